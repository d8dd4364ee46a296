/*
 * Lets the user fill in a product name, a description and attribute values for a parent category,
 * then saves the entry to the local database. The parent id and name come from the launching
 * intent and are replaced in onNewIntent. getppattr fetches the attribute template for that
 * parent. Each returned PpAttrBean is kept in itemList and converted into a PPAttr in
 * mIntentPPAttrList, which is the list the adapter shows. Each of the three buttons validates the
 * form, turns the adapter's current attributes back into a JSON string inside a ProductAttrBean
 * and saves it, then resets the form, opens the category picker or opens the third page.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.bean.PpAttrBean;
import com.talveto.app.bean.ProductAttrBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.product.SelectProductTypeActivity;
import com.talveto.app.ui.adapter.InquiryPPAttrAdapter;
import com.talveto.app.ui.widget.CustomListView;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 输入产品属性界面
 */

public class ProductSecPageActivity extends BaseAppCompatActivity {

    /**
     * Each button passes one of these constants to doSave, which uses it only to choose what
     * happens after a successful save.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    /**
     * Raw template exactly as the server returned it, kept so clearSameProduct can rebuild empty
     * rows without another request.
     */
    private ArrayList<PpAttrBean> itemList;
    //产品属性集合
    private List<PPAttr> mIntentPPAttrList;
    private EditText etProductName;
    private CustomListView clvAttrList;
    private EditText etContent;
    private Button btnOne;
    private Button btnTwo;
    private Button btnThree;
    /**
     * Built in initData around mIntentPPAttrList; at save time getPPAttrList is read from it to
     * collect what the user typed.
     */
    private InquiryPPAttrAdapter mIquiryPPAttrAdatper;
    //父级品类id
    private String parentId = null;
    //父级品类名称
    private String parentName = null;

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is reused and activities
     * above it are cleared, so the new id and name arrive through onNewIntent instead of onCreate.
     */
    public static void show(Activity activity, String id, String name) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductSecPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("id", id);
        intent.putExtra("name", name);

        activity.startActivity(intent);
    }

    /**
     * Always creates a new instance, started for a result with the caller's request code and no
     * reuse flags.
     */
    public static void show(Activity activity, String id, String name, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductSecPageActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_inquiry_second);
        // Order matters: initView attaches the adapter that initData creates, and getppattr must
        // come last because its callback writes into those lists and that adapter.
        initData();
        initView();
        getppattr();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later code reads parentId and parentName from the fields, not from getIntent(), so
        // updating the fields here is enough to switch categories before reloading the template.
        if (intent != null) {
            parentId = intent.getStringExtra("id");
            parentName = intent.getStringExtra("name");
            etProductName.setText("");
            etContent.setText("");
            // Makes the name field focusable again and moves the cursor there so the next entry
            // starts at the product name.
            etProductName.setFocusable(true);
            etProductName.setFocusableInTouchMode(true);
            etProductName.requestFocus();
            getppattr();
        }
    }

    private void initData() {
        parentId = getIntent().getStringExtra("id");
        parentName = getIntent().getStringExtra("name");
        itemList = new ArrayList<>();
        mIntentPPAttrList = new ArrayList<>();
        mIquiryPPAttrAdatper = new InquiryPPAttrAdapter(this);
        mIquiryPPAttrAdatper.setData(mIntentPPAttrList);
    }

    private void initView() {
        initToolbar();
        etProductName = (EditText) findViewById(R.id.et_product_name);
        clvAttrList = (CustomListView) findViewById(R.id.clv_attr_list);
        etContent = (EditText) findViewById(R.id.et_content);
        btnOne = (Button) findViewById(R.id.btn_one);
        btnTwo = (Button) findViewById(R.id.btn_two);
        btnThree = (Button) findViewById(R.id.btn_three);
        clvAttrList.setAdapter(mIquiryPPAttrAdatper);
        btnOne.setOnClickListener(mClick);
        btnTwo.setOnClickListener(mClick);
        btnThree.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("发布询价");
    }


    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.btn_one:
                    doSave(TYPE_ONE);
                    break;
                case R.id.btn_two:
                    doSave(TYPE_TWO);
                    break;
                case R.id.btn_three:
                    doSave(TYPE_THREE);
                    break;
            }
        }
    };

    /**
     * 数据拼装
     */
    private ProductAttrBean dealWithData() {
        // The values come from the adapter rather than from mIntentPPAttrList, so edits made in
        // the list rows are included.
        List<PPAttr> ppAttrList = mIquiryPPAttrAdatper.getPPAttrList();
        String productName = etProductName.getText().toString();
        String content = etContent.getText().toString();

        List<PpAttrBean> ppAttrBeanList = new ArrayList<>();
        Gson gson = new GsonBuilder().create();
        for (PPAttr ppAttr : ppAttrList) {
            PpAttrBean ppAttrBean = new PpAttrBean();
            ppAttrBean.setName(ppAttr.getName());
            ppAttrBean.setPp(ppAttr.getPP());
            ppAttrBean.setDw(ppAttr.getDw());
            ppAttrBean.setV1(ppAttr.getV1());
            ppAttrBean.setV2(ppAttr.getV2());
            // PPAttr holds the type as an int while PpAttrBean holds it as a string; for example,
            // type 3 is stored as "3".
            ppAttrBean.setType(String.valueOf(ppAttr.getType()));
            ppAttrBean.setCtrl(ppAttr.getCtrl());
            ppAttrBeanList.add(ppAttrBean);
        }
        // The TypeToken keeps the generic element type, so the whole list is serialized as one
        // JSON array string and stored in the bean's ppAttrList field.
        String json = gson.toJson(ppAttrBeanList, new TypeToken<List<PpAttrBean>>() {
        }.getType());

        ProductAttrBean productAttrBean = new ProductAttrBean();
        productAttrBean.setParentId(parentId);
        productAttrBean.setParentName(parentName);
        productAttrBean.setProductName(productName);
        productAttrBean.setContent(content);
        productAttrBean.setPpAttrList(json);
        return productAttrBean;
    }

    /**
     * 判断数量是否为空
     */
    private boolean doCheckNumber() {
        // Only the first attribute named "数量" is checked, and the break stops at that match. If no
        // such attribute exists the method returns true, so saving is allowed.
        boolean canSave = true;
        List<PPAttr> ppAttrList = mIquiryPPAttrAdatper.getPPAttrList();
        for (PPAttr ppAttr : ppAttrList) {
            if ("数量".equals(ppAttr.getName())) {
                if (TextUtils.isEmpty(ppAttr.getV1())) {
                    canSave = false;
                }
                break;
            }
        }
        return canSave;
    }

    /**
     * 数据保存到本地数据库
     */
    private void doSave(int type) {
        //保存到本地数据库
        String tempProductName = etProductName.getText().toString();
        // The name is checked before the quantity, so at most one toast appears and nothing is
        // written when either check fails.
        if (TextUtils.isEmpty(tempProductName)) {
            ToastMaster.toast("产品名称不能为空");
            return;
        }
        if (!doCheckNumber()) {
            ToastMaster.toast("数量不能为空");
            return;
        }
        // A helper is opened for each save and closed right after the write, before any navigation
        // starts.
        LiteOrmHelper helper = new LiteOrmHelper(this);
        ProductAttrBean bean = dealWithData();
        long result = helper.save(bean);
        helper.closeDB();
        // A positive result from save counts as success; zero or a negative value shows the retry
        // toast and leaves the form as typed.
        if (result > 0) {
            switch (type) {

                // Saves this product, then resets the form to the same template so the user can
                // add another product under the same parent.
                case TYPE_ONE:
                    clearSameProduct();
                    ToastMaster.toast("添加同类品种成功，请继续填写");
                    break;
                // Hands control to the category picker without clearing this form.
                case TYPE_TWO:
                    SelectProductTypeActivity.showOnNewIntent(this);
                    break;
                // Clears the form first, then opens the third page with the same parent id and
                // name.
                case TYPE_THREE:
                    clearSameProduct();
                    Intent intent = new Intent(this, ProductThirdPageActivity.class);
                    intent.putExtra("id", parentId);
                    intent.putExtra("name", parentName);
                    startActivity(intent);
                    break;
            }
        } else {
            ToastMaster.toast("数据保存失败，请重试");
        }
    }

    /**
     * 保存添加同类品种后清空所输入的信息
     */
    private void clearSameProduct() {
        etProductName.setText("");
        etContent.setText("");
        etProductName.setFocusable(true);
        etProductName.setFocusableInTouchMode(true);
        etProductName.requestFocus();
        // The rows are rebuilt from itemList as new PPAttr objects, which restores the template's
        // default values instead of what was just saved.
        mIntentPPAttrList.clear();
        if (itemList != null && !itemList.isEmpty()) {
            for (PpAttrBean ppAttrBean: itemList) {
                PPAttr ppAttr = new PPAttr();
                // The type string must be numeric or parseInt throws. Ctrl is copied only for type
                // "3", the same rule that getppattr applies.
                ppAttr.setType(Integer.parseInt(ppAttrBean.getType()));
                ppAttr.setName(ppAttrBean.getName());
                ppAttr.setV1(ppAttrBean.getV1());
                ppAttr.setV2(ppAttrBean.getV2());
                ppAttr.setPP(ppAttrBean.getPp());
                ppAttr.setDw(ppAttrBean.getDw());
                if (ppAttrBean.getType().equals("3")){
                    ppAttr.setCtrl(ppAttrBean.getCtrl());
                }
                mIntentPPAttrList.add(ppAttr);
            }
        }
        mIquiryPPAttrAdatper.AgaindData(mIntentPPAttrList);
    }

    /**
     * 获取产品属性集合
     */
    private void getppattr() {
        // The session id and member id from MemberUtils are sent together with parentId. The
        // request runs on the io scheduler and the callback runs on the main thread because it
        // updates views.
        showProgress("加载中...");
        String sessionId = MemberUtils.getSessionId(this);
        String loginUserId = MemberUtils.getMemberId(this);
        ServiceClient.getService()
                .getppattr(sessionId, loginUserId, parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<PpAttrBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<List<PpAttrBean>> oldServiceResult) {
                        // Both lists are cleared before refilling so a reload from onNewIntent
                        // replaces the old rows instead of appending to them. A null or empty
                        // result leaves an empty form.
                        itemList.clear();
                        mIntentPPAttrList.clear();
                        List<PpAttrBean> result = oldServiceResult.getResult();
                        if (result != null && result.size() > 0) {
                            for (PpAttrBean ppAttrBean : result) {
                                itemList.add(ppAttrBean);
                                PPAttr ppAttr = new PPAttr();
                                ppAttr.setType(Integer.parseInt(ppAttrBean.getType()));
                                ppAttr.setName(ppAttrBean.getName());
                                ppAttr.setV1(ppAttrBean.getV1());
                                ppAttr.setV2(ppAttrBean.getV2());
                                ppAttr.setPP(ppAttrBean.getPp());
                                ppAttr.setDw(ppAttrBean.getDw());
                                if (ppAttrBean.getType().equals("3")){
                                    ppAttr.setCtrl(ppAttrBean.getCtrl());
                                }
                                mIntentPPAttrList.add(ppAttr);
                            }
                        }
                        // The rebuilt list is handed back to the adapter only after every row is
                        // converted, and the progress indicator is hidden after that.
                        mIquiryPPAttrAdatper.AgaindData(mIntentPPAttrList);
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the lists keep their previous content; only the progress
                        // indicator is hidden and the message is shown.
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }
                });
    }

}
