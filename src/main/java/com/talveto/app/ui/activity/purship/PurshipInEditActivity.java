/*
 * Edits a stock-entry record that arrives as two JSON strings, one for the record fields and one
 * for its product rows, and saves it to the server. onCreate reads both extras, bindData decodes
 * them into mPurshipSaveBean and the adapter's list, and the total is computed, then recomputed on
 * each adapter callback. Saving validates the supplier and each row's count and price, rebuilds
 * the request bean with one product entry per row, serializes it back to JSON and posts refresh
 * events on success. The static JSON helpers are shared with PurshipInDetailActivity, which uses
 * them to build the extras.
 */
package com.talveto.app.ui.activity.purship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ProductStockProductbean;
import com.talveto.app.bean.PurshipSaveBean;
import com.talveto.app.bean.PurshipSaveProductBean;
import com.talveto.app.bean.RefreshProductManageList;
import com.talveto.app.bean.RefreshPurshipDetail;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.ProductPurshipAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.NumberFormatUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PurshipInEditActivity extends BaseAppCompatActivity {

    /**
     * Extra keys for the record JSON and the product-list JSON; show() and initData must agree on
     * them.
     */
    private static final String KEY_PURSHIP_SAVE = "key_purship_save";
    private static final String KEY_PURSHIP_INFO = "key_purship_info";

    private TextView tvSave,tvCaculateAmount;
    private EditText etRealname,etExplain;
    private RecyclerView rlProduct;

    /**
     * Record sent on save; it starts as the decoded extra, or as an empty bean when that extra is
     * empty or decodes to null.
     */
    private PurshipSaveBean mPurshipSaveBean;
    private List<ProductStockProductbean> mProductList;
    private ProductPurshipAdapter mAdapter;
    /**
     * Raw JSON extras, kept until bindData decodes them.
     */
    private String mPurshipSaveInfo;
    private String mProductInfo;

    public static void show(Activity activity,String purshipSaveBean,String productList) {
        Intent intent = new Intent();
        intent.setClass(activity, PurshipInEditActivity.class);
        intent.putExtra(KEY_PURSHIP_SAVE, purshipSaveBean);
        intent.putExtra(KEY_PURSHIP_INFO, productList);
        activity.startActivity(intent);
    }

    /**
     * Always returns a new mutable list: an empty or null string, or JSON that decodes to null or
     * to an empty list, gives an empty one, so callers need no null check.
     */
    public static List<ProductStockProductbean> jsonToProductStockArray(String jsonString) {
        List<ProductStockProductbean> array = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new GsonBuilder().create();
            List<ProductStockProductbean> temp = gson.fromJson(jsonString, new TypeToken<List<ProductStockProductbean>>() {
            }.getType());
            if (temp != null && !temp.isEmpty()) {
                array.addAll(temp);
            }
        }

        return array;
    }

    /**
     * A null or empty list becomes an empty string rather than "[]", which jsonToProductStockArray
     * maps back to an empty list.
     */
    public static String arrayToProductStockJSON(List<ProductStockProductbean> list) {
        String jsonString = "";
        if (list != null && !list.isEmpty()) {
            Gson gson = new GsonBuilder().create();
            jsonString = gson.toJson(list);
        }

        return jsonString;
    }

    /**
     * Decodes a single PurshipSaveBean; an empty string or a null decode yields a fresh bean, so
     * the result is never null.
     */
    public static PurshipSaveBean jsonToPurshipSaveArray(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new GsonBuilder().create();
            PurshipSaveBean temp = gson.fromJson(jsonString, new TypeToken<PurshipSaveBean>() {
            }.getType());
            if (temp != null) {
                return temp;
            }
        }

        return new PurshipSaveBean();
    }

    /**
     * A null bean becomes an empty string, which jsonToPurshipSaveArray turns back into an empty
     * bean.
     */
    public static String arrayToPurshipSaveJSON(PurshipSaveBean title) {
        String jsonString = "";
        if (title != null) {
            Gson gson = new GsonBuilder().create();
            jsonString = gson.toJson(title);
        }

        return jsonString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purship_in_edit);
        // Order matters: initData creates the adapter that initView attaches, bindData needs the
        // views found by initView, and the total can only be computed once the list is filled.
        initData();
        initView();
        bindData();
        caculatePurshipInAmount();
    }

    private void initData() {
        mPurshipSaveInfo = getIntent().getStringExtra(KEY_PURSHIP_SAVE);
        mProductInfo = getIntent().getStringExtra(KEY_PURSHIP_INFO);
        mProductList = new ArrayList<>();
        mAdapter = new ProductPurshipAdapter(this, mProductList, true, true);
        // Each callback from the adapter recomputes the total label.
        mAdapter.setmListener(new ProductPurshipAdapter.Listener() {
            @Override
            public void caludateAmount() {
                caculatePurshipInAmount();
            }
        });
    }

    private void initView() {
        initToolbar();
        etRealname = findViewById(R.id.et_realname);
        etExplain = findViewById(R.id.et_explain);
        rlProduct = findViewById(R.id.rl_product);
        tvSave = findViewById(R.id.tv_save);
        tvCaculateAmount = findViewById(R.id.tv_caculate_amount);

        rlProduct.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlProduct.addItemDecoration(new DividerItemDecoration(this, 1, R.color.color_F3F3F3));
        rlProduct.setAdapter(mAdapter);
        rlProduct.setFocusable(false);

        tvSave.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void bindData() {
        mPurshipSaveBean = PurshipInEditActivity.jsonToPurshipSaveArray(mPurshipSaveInfo);
        mProductList.clear();
        mProductList.addAll(jsonToProductStockArray(mProductInfo));
        // Price editing is switched on only when the record has no id; an id copied from a loaded
        // record turns it off.
        mAdapter.setPriceEditable(TextUtils.isEmpty(mPurshipSaveBean.getId()));

        if (mProductList.size() <= 0) {
            rlProduct.setVisibility(View.GONE);
        } else {
            rlProduct.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }

        // The supplier field is filled from the object field, the same field the save writes it
        // back to.
        etRealname.setText(mPurshipSaveBean.getObject());
        etExplain.setText(mPurshipSaveBean.getExplain());
    }

    private void caculatePurshipInAmount() {
        // Sums price times count, multiplied through NumberFormatUtil.mul, over rows where both
        // are non-empty and skips the rest; for example rows 2.5 x 4 and 3 x 2 give 16, which is
        // formatted through NumberFormatUtil.zeroFormat, while a zero sum is written directly as
        // 0.00.
        BigDecimal mTotalAmountPrice = new BigDecimal(0);

        for(ProductStockProductbean productbean:mProductList){
            String price = productbean.getPurshipEditPrice();
            String productCount = productbean.getPurshipEditCount();

            if(!TextUtils.isEmpty(price)&&!TextUtils.isEmpty(productCount)){
                mTotalAmountPrice = mTotalAmountPrice.add(NumberFormatUtil.mul(Double.valueOf(price),Double.valueOf(productCount)));
            }
        }

        if (mTotalAmountPrice.floatValue() == 0.0f) {
            tvCaculateAmount.setText("入库合计：0.00 元");
        } else {
            String inStockMoney = NumberFormatUtil.zeroFormat(mTotalAmountPrice.toString(), 2);
            tvCaculateAmount.setText("入库合计："+inStockMoney+" 元");
        }
    }

    private void saveProductpostStockLog(boolean isShowDialog) {
        String realname = etRealname.getText().toString();
        String explain = etExplain.getText().toString();
        // Validation stops at the first problem with a toast, first a blank supplier and then the
        // first row missing a count or price; nothing is sent in either case.
        if(TextUtils.isEmpty(realname)){
            ToastMaster.toast("请填写供应商");
            return;
        }

        for(ProductStockProductbean productbean:mProductList){
            String productCount = productbean.getPurshipEditCount();
            String price = productbean.getPurshipEditPrice();
            if(TextUtils.isEmpty(productCount)||TextUtils.isEmpty(price)){
                ToastMaster.toast("请填写完整"+productbean.getProductName()+"的入库信息");
                return;
            }
        }

        String mId = MemberUtils.getMemberId(this);
        // Stock type is set to "1" and the member to the current user on every save, overwriting
        // what the detail screen copied.
        mPurshipSaveBean.setStockType("1");
        mPurshipSaveBean.setMember(mId);
        mPurshipSaveBean.setObject(realname);
        mPurshipSaveBean.setExplain(explain);
        // Each row sends only its product id, count and price, taken from the edited values rather
        // than the server values.
        List<PurshipSaveProductBean> list = new ArrayList<>();
        for(ProductStockProductbean productbean:mProductList){
            PurshipSaveProductBean list1 = new PurshipSaveProductBean();
            list1.setProductId(productbean.getProductId());
            list1.setCount(productbean.getPurshipEditCount());
            list1.setPrice(productbean.getPurshipEditPrice());
            list.add(list1);
        }
        mPurshipSaveBean.setProduct(list);

        // The whole bean, product list included, goes to the server as one JSON string next to the
        // member id.
        String productMsg = PurshipInEditActivity.arrayToPurshipSaveJSON(mPurshipSaveBean);
        // The progress dialog opens only after validation has passed, so a rejected save never
        // leaves one showing.
        if (isShowDialog) {
            showProgress("正在保存...");
        }
        ServiceClient.getService().saveProductpostStockLog(mId, productMsg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> result) {
                        hideProgress();
                        // Both refresh events go out before the screen closes, so an open
                        // PurshipInDetailActivity reloads the saved record.
                        EventBus.getDefault().post(new RefreshProductManageList());
                        EventBus.getDefault().post(new RefreshPurshipDetail());
                        // A new record, one without an id, that is flagged by isToPurshipList also
                        // opens PurshipListActivity with the customer company and warehouse ids
                        // before this screen finishes.
                        if(mPurshipSaveBean.isToPurshipList()&&TextUtils.isEmpty(mPurshipSaveBean.getId())){
                            PurshipListActivity.show(PurshipInEditActivity.this,true,mPurshipSaveBean.getCustomerCompanyID(),mPurshipSaveBean.getCustomerWareHouseID());
                        }
                        finish();
                    }

                    @Override
                    public void onError(String e) {
                        // A failed save only toasts, and the edits stay on screen for another
                        // attempt.
                        super.onError(e);
                        hideProgress();
                        ToastMaster.toast(e);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden first, and taps that FastClick reports as too fast are
            // dropped before any action runs.
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;

                case R.id.tv_save:
                    saveProductpostStockLog(true);
                    break;
            }
        }
    };
}
