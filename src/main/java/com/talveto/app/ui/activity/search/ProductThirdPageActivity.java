/*
 * Builds the last step of an inquiry form: category tabs and product rows come from product
 * attribute records in the local database, and the contact fields are filled from an
 * enterprise-info request. Selecting a tab stores its id and name in static fields, then rebuilds
 * the tabs and the product list. The city choice comes back from another activity as a JSON id
 * array. On submit, checkFillView and the 3 to 15 day check must pass before setParams builds the
 * POST body. The static selection and city list outlive this instance, so a new instance reopens
 * on the last tab and city choice.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.EnterpriseInfoBean;
import com.talveto.app.bean.PpAttrBean;
import com.talveto.app.bean.ProductAttrBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.interfaces.IHttpStrProcess;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.list.base.SelectSupplyCityActivity;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.DisplayUtil;
import com.talveto.app.utils.EncodeUtils;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.SetAttrUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductThirdPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until a city list comes back; checkFillView uses null to mean no location chosen
     * yet.
     */
    private static String mCityIdList;
    private EditText ed_title, ed_lxr, ed_phone, ed_gddh, ed_validDays, ed_memo;
    private ArrayList<String> parentNameList;
    private ArrayList<String> parentIdList;
    private LinearLayout tabMainLay, itemMainLay;
    private Button btn_goon,btn_location,btn_sure, btn_cancle;
    /**
     * Id of the selected tab; 0 is the "all" tab, otherwise a parentId parsed from the database.
     */
    private static int mViewSelected = 0;
    private static String mViewSelectedName = "";
    /**
     * Kept so that tab clicks can redraw the tabs without querying the database again.
     */
    private List<String[]> mParentNameArrList;

    private DefaultAlertDialog mAlertDialog;
    /**
     * Passed to startActivityForResult in selectLocation; onActivityResult does not compare
     * requestCode, so it accepts any OK result.
     */
    public static final int REQUEST_CODE_LOCATION = 4900;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_third);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPPAttrItem();
    }

    /**
     * Views are looked up and wired only once, the first time itemMainLay is null, but
     * getEnterprise runs on every call.
     */
    protected void initView() {
        if (itemMainLay == null) {
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.head_title)).setText("询价详细页");

            parentNameList = new ArrayList<String>();
            parentIdList = new ArrayList<String>();
            parentIdList.add(getIntent().getStringExtra("id"));
            parentNameList.add(getIntent().getStringExtra("name"));

            itemMainLay = (LinearLayout) findViewById(R.id.lay_item);
            tabMainLay = (LinearLayout) findViewById(R.id.item_list_layout_button_type);

            btn_goon = (Button) findViewById(R.id.btn_goonadd);
            btn_goon.setOnClickListener(this);

            ed_title = (EditText) findViewById(R.id.ed_bt);
            ed_lxr = (EditText) findViewById(R.id.ed_lxr);
            ed_phone = (EditText) findViewById(R.id.ed_sj);
            ed_gddh = (EditText) findViewById(R.id.ed_gddh);
            ed_validDays = (EditText) findViewById(R.id.ed_validDays);
            btn_location=(Button) findViewById(R.id.btn_szd);
            btn_location.setOnClickListener(this);
            ed_memo = (EditText) findViewById(R.id.ed_bz);

            btn_sure = (Button) findViewById(R.id.btn_sure);
            btn_sure.setOnClickListener(this);
            btn_cancle = (Button) findViewById(R.id.btn_cancle);
            btn_cancle.setOnClickListener(this);

            //获取焦点
            ed_title.setFocusable(true);
            ed_title.setFocusableInTouchMode(true);
            ed_title.requestFocus();

            // Tabs are built here, while the product rows are built in onResume, so the list is
            // refreshed each time the user returns from an edit or add screen.
            mParentNameArrList = getParentNameList();
            cateItemView(mParentNameArrList);
            //读取缓存 标题
            String inTitle = SetAttrUtils.getInquiryTitle(this);
            if (inTitle != null) {
                ed_title.setText(inTitle);
            }
        }
        getEnterprise();//获取真实姓名和电话
    }

    //保持标题
    private void saveTitle() {
        // Whatever is stored here is loaded back into the title field by the next initView.
        SetAttrUtils.SaveIquiryTitle(this, ed_title.getText().toString());
    }

    /**
     * 渲染分类
     */
    private void cateItemView(List<String[]> list) {
        // The "all" tab with id 0 always comes first, followed by one tab per {parentId,
        // parentName} pair; strs[0] must parse as an int or parseInt throws.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(34));
        tabMainLay.removeAllViews();
        if (list != null) {
            TextView textView = newTextView(0, "全部");
            textView.setText("全部");
            tabMainLay.addView(textView, params);
            for (int i = 0; i < list.size(); i++) {
                String[] strs = list.get(i);
                TextView textView1 = newTextView(Integer.parseInt(strs[0]), strs[1]);
                textView1.setText(strs[1]);
                tabMainLay.addView(textView1, params);
            }
        }
    }

    //设置属性
    public void setPPAttrItem() {
        // With mViewSelected at 0 there is no single parent category, so the button that adds a
        // product under one category is hidden.
        itemMainLay.removeAllViews();
        if (mViewSelected == 0)
            btn_goon.setVisibility(View.GONE);
        else
            btn_goon.setVisibility(View.VISIBLE);

        List<ProductAttrBean> productAttrBeans = getPPAttrItemById(mViewSelected);
        if (productAttrBeans != null && !productAttrBeans.isEmpty())
            for (ProductAttrBean bean : productAttrBeans) {
                itemMainLay.addView(itemlayView(bean));
            }
    }

    //    获取所有父分类的名称
    private List<String[]> getParentNameList() {
        // Asks the helper for records grouped by parentId and turns each into a {parentId,
        // parentName} pair for cateItemView.
        List<String[]> list = new ArrayList<String[]>();
        LiteOrmHelper orm = new LiteOrmHelper(this);
        List<ProductAttrBean> ees = orm.queryAllOrderGroupBy(ProductAttrBean.class, "parentId");
        orm.closeDB();
        for (ProductAttrBean bean : ees) {
            list.add(new String[]{bean.getParentId(), bean.getParentName()});
        }
        return list;
    }

    //    根据父分类id获取子分类集合
    private List<ProductAttrBean> getPPAttrItemById(int id) {
        // An id of 0 returns every stored product; any other id filters on parentId.
        LiteOrmHelper orm = new LiteOrmHelper(this);
        List<ProductAttrBean> ees = null;
        if (id == 0) {
            ees = orm.queryAll(ProductAttrBean.class);
        } else {
            ees = orm.queryAll(ProductAttrBean.class, "parentId = ?", id);
        }
        orm.closeDB();
        return ees;
    }

    public void selectLocation(){
        Intent intent = new Intent(this,SelectSupplyCityActivity.class);
        startActivityForResult(intent,REQUEST_CODE_LOCATION);
    }

    /**
     * The view id carries the category id and the tag carries its name, and ItemOnclickListener
     * reads both back; the highlighted colours go only to the tab whose id equals mViewSelected.
     */
    private TextView newTextView(int id, String name) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setTag(name);
        tv.setTextSize(14);
        if(id == mViewSelected){
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.parseColor("#f15f60"));
        }else{
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setBackgroundColor(0x00000000);
        }
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(2));
        tv.setOnClickListener(new ItemOnclickListener());
        return tv;
    }

    /**
     * Turns the record's JSON attribute list into one summary line, for example width/1/5/cm gives
     * "width:1~5 cm、". With only v1 = 3 it gives "width:3、" and drops the unit, and an entry with
     * only v2 is skipped.
     */
    private View itemlayView(final ProductAttrBean bean) {
        Gson gson = new Gson();
        StringBuilder sb = new StringBuilder();
        for (PpAttrBean ppAttrBean : (List<PpAttrBean>) gson.fromJson(bean.getPpAttrList(), new TypeToken<List<PpAttrBean>>() {
        }.getType())) {
            String name = TextUtils.isEmpty(ppAttrBean.getName()) ? "" : ppAttrBean.getName();
            String v1 = TextUtils.isEmpty(ppAttrBean.getV1()) ? "" : ppAttrBean.getV1();
            String v2 = TextUtils.isEmpty(ppAttrBean.getV2()) ? "" : ppAttrBean.getV2();
            String dw = TextUtils.isEmpty(ppAttrBean.getDw()) ? "" : ppAttrBean.getDw();
            if (!TextUtils.isEmpty(v1) && !TextUtils.isEmpty(v2)) {
                sb.append(name + ":" + v1 + "~" + v2 + " " + dw + "、");
            } else {
                if (!TextUtils.isEmpty(v1))
                    sb.append(name + ":" + v1 + "、");
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.inquiry_cont_list_item, null);
        TextView tv1 = (TextView) view.findViewById(R.id.inquiry_listitem_productname);
        TextView tv2 = (TextView) view.findViewById(R.id.inquiry_item_ppattr);
        TextView tv3 = (TextView) view.findViewById(R.id.inquiry_listitem_reply);
        tv1.setText(bean.getProductName());
        // The text ends with the separator "、" before it is handed to Common.subLastString.
        tv2.setText(Common.subLastString(sb.toString()));
        tv3.setText("修改");
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductModPageActivity.show(ProductThirdPageActivity.this, bean.getId(), bean.getParentId(), bean.getParentName());
            }
        });
        return view;
    }

    /**
     * The dialog is created once and reused; confirming closes the page without calling saveTitle,
     * unlike the back paths.
     */
    private void CancelPostProduct() {
        if (mAlertDialog == null) {
            mAlertDialog = new DefaultAlertDialog(this);
            mAlertDialog.setMessage("注意：所有数据不被保留！");
            mAlertDialog.setCancelButton("取消");
            mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mAlertDialog.dismissDialog();
                    finish();
                }
            });
        }
        mAlertDialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                // Saving the title before leaving lets initView put it back into the field later.
                saveTitle();
                finish();
                break;
            case R.id.btn_szd:
                    selectLocation();
                break;
            case R.id.btn_sure:
                 doAddInquriy();
                break;
            case R.id.btn_cancle:
                CancelPostProduct();
                break;
            case R.id.btn_goonadd:
                saveTitle();
                // Opens the add screen for the category of the selected tab; this button can only
                // be reached when mViewSelected is not 0.
                ProductSecPageActivity.show(this, String.valueOf(mViewSelected), mViewSelectedName);
                break;
        }
    }

    //判断填写数据是否合理
    private void doAddInquriy() {
        // Nothing happens and no message is shown if the member id is null; otherwise a numeric
        // value outside 3..15 inclusive, such as 2 or 16, only shows a toast.
        if(checkFillView() && MemberUtils.getMemberId(getBaseContext())!=null){
            int vd = Integer.parseInt(ed_validDays.getText().toString());
                if(vd<=15 && vd>=3){
                    requestHttpData();
                }else
                    ToastMaster.toast("有效时间必须在3-15天");
        }

    }

    /**获取个人信息*/
    private void getEnterprise(){
        // The progress indicator is hidden on both success and error, and on success the server
        // values replace whatever is in the three contact fields.
        showProgress("加载中...");
        String sessionId = MemberUtils.getSessionId(this);
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getEnterprise(sessionId,memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<EnterpriseInfoBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<EnterpriseInfoBean> result) {
                        EnterpriseInfoBean bean = result.getResult();
                        ed_lxr.setText(bean.getContact());
                        ed_phone.setText(bean.getContactMobile());
                        ed_gddh.setText(bean.getContactTel());
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("获取个人信息失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * The callbacks passed to requestHttpPostStr build the body through setParams, show a toast on
     * success and switch the main tab page to index 3, or show a failure toast and return false.
     */
    private void requestHttpData() {
        requestHttpPostStr(new IHttpStrProcess() {

            @Override
            public void processPostStrs(StringBuffer sb, int method) {
                setParams(sb);
                Log.d("postString", sb.toString());
            }

            @Override
            public boolean processResponseSucceed(String data, int method)
                    throws Exception {
                //   success
                ToastMaster.toast("发布询价成功");
                MainTabPageActivity.showOnNewIntent(ProductThirdPageActivity.this, 3);
                return true;
            }

            @Override
            public boolean processResponseFailed(String data, int method)
                    throws Exception {
                ToastMaster.toast("发布询价失败");
                return false;
            }

            @Override
            public String processUrl(int method) {
                return "https://www.shop.example/app/inquiry/save/";
            }
        });
    }

    public void setParams(StringBuffer sb) {
        // User-entered values are percent-encoded as form fields; province and city are always sent
        // as 0 and area carries the comma-joined city id list.
        String postString = "sessionId=" + MemberUtils.getSessionId(this);
        postString += "&memberId=" + MemberUtils.getMemberId(this);
        postString += "&title=" + Uri.encode(ed_title.getText().toString());
        postString += "&content=" + Uri.encode(ed_memo.getText().toString());
        postString += "&tel=" + Uri.encode(ed_gddh.getText().toString());
        postString += "&contact=" + Uri.encode(ed_lxr.getText().toString());
        postString += "&mobile=" + Uri.encode(ed_phone.getText().toString());
        postString += "&validDays=" + Uri.encode(ed_validDays.getText().toString());
        postString += "&province=" + 0;
        postString += "&city=" + 0;
        // checkFillView has already made sure this is not null before requestHttpData can run.
        postString += "&area=" + mCityIdList;
        postString += "&" + EncodeUtils.Http_Build_Query(this);
        sb.append(postString);
    }

    /**
     * Checks run in order and only the first failure is shown. The memo and landline are optional,
     * and at least one product record must be stored locally.
     */
    private boolean checkFillView() {
        Boolean isfillAll = false;
        String strTitle = ed_title.getText().toString();//标题
        String strLink = ed_lxr.getText().toString();//联系人
        String strPhone = ed_phone.getText().toString();//电话
        String strFixedphone = ed_gddh.getText().toString();//固话
        String strDate = ed_validDays.getText().toString();//有效天数

        LiteOrmHelper orm = new LiteOrmHelper(this);
        List<ProductAttrBean> list = orm.queryAll(ProductAttrBean.class);
        orm.closeDB();

        if ("".equals(strTitle)) {
            ToastMaster.toast("标题不得为空");
        } else if ("".equals(strLink)) {
            ToastMaster.toast("联系人不得为空");
        } else if ("".equals(strPhone)) {
            ToastMaster.toast("手机不得为空");
        } else if (!Common.isMobileNO(strPhone)) {
            ToastMaster.toast("手机号码格式错误");
        }  else if (mCityIdList == null) {
            ToastMaster.toast("请选择所在地");
        } else if ("".equals(strDate)) {
            ToastMaster.toast("有效天数不得为空");
        } else if (list == null || list.isEmpty()) {
            ToastMaster.toast("请至少添加一个产品");
        }  else {
            isfillAll = true;
        }
        return isfillAll;
    }

    /**
     * Handled like the navBack button: the title is saved and the page is closed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveTitle();
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            // The extra is expected to be a JSON array string; it is parsed once to build the id
            // string and again to count the cities for the button label.
            String resultIdList = data.getStringExtra("resultIdList");
            mCityIdList=ListEachData(resultIdList);
            int cityNum = GsonJsonUtil.parse(resultIdList).getAsJsonArray().size();
            btn_location.setText("共"+cityNum+"个城市");
        }
    }

    /**
     * For example, ["12","34"] builds "12,34," before Common.subLastString; an empty array returns
     * null, which checkFillView treats as no city chosen.
     */
    private String ListEachData(String idList){
        String res = "";
        JsonArray array = GsonJsonUtil.parse(idList).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            res += array.get(i).getAsString() + ",";
        }
        if (!"".equals(res))
            return Common.subLastString(res);
        return null;
    }

    /**
     * Saves the tapped tab's id and tag as the static selection, then redraws the tabs to move the
     * highlight and reloads that category's products.
     */
    class ItemOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mViewSelected = v.getId();
            mViewSelectedName = (String)v.getTag();
            cateItemView(mParentNameArrList);
            setPPAttrItem();//加载子集合
        }
    }

}
