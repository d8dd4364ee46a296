/*
 * Edits or deletes one locally stored product record, looked up in the LiteOrm database by the id
 * passed in the launch Intent. onCreate reads the extras and loads the record, builds the view,
 * then fills the name, the content and the attribute list. The record keeps its attributes as a
 * JSON string, which is converted to PPAttr items for InquiryPPAttrAdapter. Saving converts the
 * adapter's items back to JSON and writes a ProductAttrBean with the same id, parent id and parent
 * name. Deleting removes rows with that id after a confirm dialog, and both actions leave the page
 * once they finish.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.bean.PpAttrBean;
import com.talveto.app.bean.ProductAttrBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.ui.adapter.InquiryPPAttrAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.widget.CustomListView;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 修改产品参数界面
 */
public class ProductModPageActivity extends BaseAppCompatActivity {

    /**
     * Extra keys written by show and read back in initData.
     */
    private static final String KEY_ID = "key_id";
    private static final String KEY_PARENTNAME = "key_parentName";
    private static final String KEY_PARENTID = "key_parentId";
    /**
     * These values belong to this page instance and are set when it opens; save and delete read
     * them.
     */
    private long id;
    private String parentName;
    private String parentId;

    /**
     * Record loaded in initData; it is null when no row matches the id, and loadData then only
     * shows a toast.
     */
    private ProductAttrBean mProductAttrBean;
    private EditText etProductName;
    private CustomListView clvAttrList;
    private EditText etContent;
    private Button btnOne, btnTwo, btnThree;
    private LinearLayout llModify;
    private Button btnSave, btnDelete;

    private DefaultAlertDialog mAlertDialog;

    private InquiryPPAttrAdapter mIquiryPPAttrAdatper;
    /**
     * Attribute list handed to the adapter; loadData refills it in place.
     */
    private List<PPAttr> mIntentPPAttrList;

    public static void show(Activity activity, long id, String parentId, String parentName) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductModPageActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_PARENTID, parentId);
        intent.putExtra(KEY_PARENTNAME, parentName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_inquiry_second);

        initData();
        // The order matters: initData loads the record and creates the adapter, initView attaches
        // that adapter and finds the fields, and loadData needs both.
        initView();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent.
        id = intent.getLongExtra(KEY_ID, 0);
        parentId = intent.getStringExtra(KEY_PARENTID);
        parentName = intent.getStringExtra(KEY_PARENTNAME);

        mProductAttrBean = queryProduct(id);
        mIntentPPAttrList = new ArrayList<>();
        mIquiryPPAttrAdatper = new InquiryPPAttrAdapter(this);
        mIquiryPPAttrAdatper.setData(mIntentPPAttrList);
    }

    private void initView() {
        initToolbar();
        etProductName = findViewById(R.id.et_product_name);
        clvAttrList = findViewById(R.id.clv_attr_list);
        etContent = findViewById(R.id.et_content);
        btnOne = findViewById(R.id.btn_one);
        btnTwo = findViewById(R.id.btn_two);
        btnThree = findViewById(R.id.btn_three);
        llModify = findViewById(R.id.ll_modify);
        btnSave = findViewById(R.id.btn_save);
        btnDelete = findViewById(R.id.btn_delete);

        // 设置按钮的显示类型
        btnOne.setVisibility(View.GONE);
        btnTwo.setVisibility(View.GONE);
        btnThree.setVisibility(View.GONE);
        llModify.setVisibility(View.VISIBLE);

        clvAttrList.setAdapter(mIquiryPPAttrAdatper);

        btnSave.setOnClickListener(mClick);
        btnDelete.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("修改询价");
    }

    private void loadData() {
        if (mProductAttrBean == null) {
            ToastMaster.toast("获取产品参数错误，请返回重试");
        } else {
            etProductName.setText(mProductAttrBean.getProductName());
            etContent.setText(mProductAttrBean.getContent());
            List<PPAttr> list = getProductDetail(mProductAttrBean.getPpAttrList());
            mIntentPPAttrList.clear();
            // A null or empty parsed list leaves the adapter with no items.
            if (list != null && !list.isEmpty()) {
                mIntentPPAttrList.addAll(list);
            }

            mIquiryPPAttrAdatper.setData(mIntentPPAttrList);
        }
    }

    private ProductAttrBean queryProduct(long id) {
        LiteOrmHelper helper = new LiteOrmHelper(this);
        // A helper is opened and closed on each call, and only the first matching row is used.
        List<ProductAttrBean> list = helper.queryAll(ProductAttrBean.class, "id = ?", id);
        helper.closeDB();
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    /**
     * Parses the record's JSON attribute array and copies each entry into a PPAttr, turning null
     * or empty fields into empty strings. The type string is parsed as an int, and ctrl is copied
     * only when the type is 3; for other types it is left unset.
     */
    private List<PPAttr> getProductDetail(String data) {
        List<PPAttr> list = new ArrayList<>();
        Type type = new TypeToken<List<PpAttrBean>>() {
        }.getType();
        List<PpAttrBean> pplist = new Gson().fromJson(data, type);
        String name;
        String v1;
        String v2;
        String PP;
        String DW;
        String _type;
        String _ctrl;
        for (PpAttrBean bean : pplist) {
            PPAttr _ppattr = new PPAttr();
            name = TextUtils.isEmpty(bean.getName()) ? "" : bean.getName();
            v1 = TextUtils.isEmpty(bean.getV1()) ? "" : bean.getV1();
            v2 = TextUtils.isEmpty(bean.getV2()) ? "" : bean.getV2();
            PP = TextUtils.isEmpty(bean.getPp()) ? "" : bean.getPp();
            DW = TextUtils.isEmpty(bean.getDw()) ? "" : bean.getDw();
            _type = TextUtils.isEmpty(bean.getType()) ? "" : bean.getType();

            _ppattr.setName(name);
            _ppattr.setV1(v1);
            _ppattr.setV2(v2);
            _ppattr.setPP(PP);
            _ppattr.setDw(DW);
            _ppattr.setType(Integer.parseInt(_type));

            if ("3".equals(_type)) {
                _ctrl = TextUtils.isEmpty(bean.getCtrl()) ? "" : bean.getCtrl();
                _ppattr.setCtrl(_ctrl);
            }
            list.add(_ppattr);
        }
        return list;
    }

    private ProductAttrBean dealWithData() {
        // Reads the items back from the adapter, so the edits made in the list are what get saved.
        List<PPAttr> list = mIquiryPPAttrAdatper.getPPAttrList(); // 产品参数
        String etProductNameStr = etProductName.getText().toString();
        String etContentStr = etContent.getText().toString();
        List<PpAttrBean> pplist = new ArrayList<>(); // 产品参数 List<>

        Gson gson = new GsonBuilder().create();
        for (PPAttr _ppattr : list) {
            PpAttrBean _bean = new PpAttrBean();
            _bean.setName(_ppattr.getName());
            _bean.setPp(_ppattr.getPP());
            _bean.setDw(_ppattr.getDw());
            _bean.setV1(_ppattr.getV1());
            _bean.setV2(_ppattr.getV2());
            // Type goes back to its string form, and ctrl is copied for every type, mirroring the
            // field mapping of getProductDetail.
            _bean.setType(String.valueOf(_ppattr.getType()));
            _bean.setCtrl(_ppattr.getCtrl());
            pplist.add(_bean);
        }

        String productJson = gson.toJson(pplist, new TypeToken<List<PpAttrBean>>() {
        }.getType());

        // 组装修改后的产品数据
        ProductAttrBean _productAttrBean = new ProductAttrBean();
        // Carries the original id, parent id and parent name so the saved record stands for the
        // same product; only the name, content and attributes come from the edit.
        _productAttrBean.setId(id);
        _productAttrBean.setParentId(parentId);
        _productAttrBean.setParentName(parentName);
        _productAttrBean.setProductName(etProductNameStr);
        _productAttrBean.setContent(etContentStr);
        _productAttrBean.setPpAttrList(productJson);

        return _productAttrBean;
    }

    // 检查数量必须填写
    private boolean doCheckNumber() {
        // Only the first attribute named 数量 decides the result, and it passes when its v1 is
        // non-empty; a list with no such attribute passes.
        for (PPAttr _ppattr : mIquiryPPAttrAdatper.getPPAttrList()) {
            if ("数量".equals(_ppattr.getName())) {// 数量字段
                if (TextUtils.isEmpty(_ppattr.getV1())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    private void doSave() {
        // Checks run in order, product name first and then the 数量 value, and saving happens only
        // when both pass.
        if (TextUtils.isEmpty(etProductName.getText().toString())) {
            ToastMaster.toast("产品名称不能为空");
        } else if (!doCheckNumber()) {
            ToastMaster.toast("数量不能为空");
        } else {
            LiteOrmHelper dbHelper = new LiteOrmHelper(this);
            long result = dbHelper.save(dealWithData());
            dbHelper.closeDB();
            // A positive result from save counts as success and closes the page; otherwise the
            // page stays open for a retry.
            if (result > 0) {
                ToastMaster.toast("修改资料成功");
                onBackPressed();
            } else {
                ToastMaster.toast("修改资料失败，请重试");
            }
        }
    }

    private void doDelete() {
        // The dialog is built once and reused, so its confirm listener always deletes by this
        // page's id.
        if (mAlertDialog == null) {
            mAlertDialog = new DefaultAlertDialog(this);
            mAlertDialog.setMessage("此产品将被删除！");
            mAlertDialog.setCancelButton("取消");
            mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 删除此产品
                    LiteOrmHelper dbHelper = new LiteOrmHelper(ProductModPageActivity.this);
                    // Deletes by the id field, captured when the page opened.
                    dbHelper.deleteWhere(ProductAttrBean.class, "id = ?", id);
                    dbHelper.closeDB();

                    mAlertDialog.dismissDialog();
                    // 回退
                    onBackPressed();
                }
            });
        }

        mAlertDialog.showDialog();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.btn_save:
                    doSave();
                    break;
                case R.id.btn_delete:
                    doDelete();
                    break;
            }
        }
    };
}
