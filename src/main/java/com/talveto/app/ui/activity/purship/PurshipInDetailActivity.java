/*
 * Shows one stock-entry record fetched from the server by its id and lets the user open it for
 * editing or delete it. onCreate reads the id from the launching intent, builds the adapter around
 * an empty list, wires the views, then requests the detail. bindDetailData copies the response
 * into mSaveBean and mProductList, and the edit button later serializes these two to JSON for
 * PurshipInEditActivity. A RefreshPurshipDetail event requests the detail again, and a successful
 * delete posts RefreshProductManageList and closes the screen.
 */
package com.talveto.app.ui.activity.purship;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ProductStockDetailBean;
import com.talveto.app.bean.ProductStockProductbean;
import com.talveto.app.bean.PurshipSaveBean;
import com.talveto.app.bean.RefreshProductManageList;
import com.talveto.app.bean.RefreshPurshipDetail;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.ProductPurshipAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurshipInDetailActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key under which show() passes the record id and initData reads it back, so both
     * sides must use this constant.
     */
    private static final String KEY_PURSHIP_ID = "key_purship_id";

    private TextView tvToolbarAction, tvDate,tvCompany,tvWarehouse,tvProductSupplier,tvExplain,tvRealname,tvProductMsg,tvDel;
    private LinearLayout llCompany,llWarehouse,llExplain,llRealname;
    private RecyclerView rlProduct;

    private DefaultAlertDialog mAlertDialog;
    private String mPurshipID;
    /**
     * Request-shaped copy of the loaded record, filled by bindDetailData and handed as JSON to the
     * edit screen; until a load succeeds it is an empty bean.
     */
    private PurshipSaveBean mSaveBean;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place rather than replaced,
     * because the adapter was built with this same reference.
     */
    private List<ProductStockProductbean> mProductList;
    private ProductPurshipAdapter mAdapter;

    /**
     * Starts this screen for the record with the given id; an empty id is still sent with the
     * detail request, but delPurship returns without calling the server.
     */
    public static void show(Activity activity, String id) {
        Intent intent = new Intent();
        intent.setClass(activity, PurshipInDetailActivity.class);
        intent.putExtra(KEY_PURSHIP_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purship_in_detail);

        // initData must run before initView because initView attaches mAdapter to the list, and
        // the request goes out last so bindDetailData finds every view already looked up.
        initData();
        initView();
        getDetailMsgRequest(true);
    }

    /**
     * Reloads with the progress dialog whenever a RefreshPurshipDetail is delivered on the main
     * thread, such as the one PurshipInEditActivity posts after a successful save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPurshipDetail refreshPurshipDetail) {
        getDetailMsgRequest(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is only created on the first delete tap, so it may still be null here.
        if (mAlertDialog != null) {
            mAlertDialog.dismissDialog();
        }
    }

    private void initData() {
        mPurshipID = getIntent().getStringExtra(KEY_PURSHIP_ID);
        mSaveBean = new PurshipSaveBean();
        mProductList = new ArrayList<>();
        // The adapter flags are false, true here while the edit screen passes true, true, so the
        // first flag is the one that differs between the two screens.
        mAdapter = new ProductPurshipAdapter(this, mProductList, false, true);
    }

    private void initView() {
        initToolbar();
        tvDate = findViewById(R.id.tv_date);
        tvCompany = findViewById(R.id.tv_company);
        tvWarehouse = findViewById(R.id.tv_warehouse);
        llCompany = findViewById(R.id.ll_company);
        llWarehouse = findViewById(R.id.ll_warehouse);
        tvProductSupplier = findViewById(R.id.tv_product_supplier);
        llExplain = findViewById(R.id.ll_explain);
        tvExplain = findViewById(R.id.tv_explain);
        tvProductMsg = findViewById(R.id.tv_product_msg);
        llRealname = findViewById(R.id.ll_realname);
        tvRealname = findViewById(R.id.tv_realname);
        rlProduct = findViewById(R.id.rl_product);
        tvDel = findViewById(R.id.tv_del);

        rlProduct.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlProduct.addItemDecoration(new DividerItemDecoration(this, 1, R.color.color_F3F3F3));
        rlProduct.setAdapter(mAdapter);
        rlProduct.setFocusable(false);

        tvDel.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);

        tvToolbarAction = findViewById(R.id.tv_toolbar_action);
        // The toolbar action shows the edit label and opens PurshipInEditActivity through mClick.
        tvToolbarAction.setText("修改");
        tvToolbarAction.setOnClickListener(mClick);
    }

    /**
     * A null result leaves the views, mSaveBean and mProductList as they were.
     */
    private void bindDetailData(ProductStockDetailBean bean) {
        if (bean == null) {
            return;
        }

        // Only these seven fields are copied into mSaveBean; any other record field the edit
        // screen needs has to be copied here as well.
        mSaveBean.setId(bean.getId());
        mSaveBean.setType(bean.getType());
        mSaveBean.setStockType(bean.getStockType());
        mSaveBean.setDeliveryType(bean.getDeliveryType());
        mSaveBean.setTotalPrice(bean.getTotalPrice());
        mSaveBean.setExplain(bean.getExplain());
        mSaveBean.setObject(bean.getObject());
        // Clearing first keeps a reload from duplicating rows, and each product's editable price
        // and count are seeded from the server values so the edit screen starts from the saved
        // numbers.
        mProductList.clear();
        for (ProductStockProductbean productStockProductbean:bean.getProduct()) {
            productStockProductbean.setPurshipEditPrice(productStockProductbean.getPrice());
            productStockProductbean.setPurshipEditCount(productStockProductbean.getCount());
        }
        mProductList.addAll(bean.getProduct());

        // An empty list hides the recycler instead of notifying the adapter.
        if (mProductList.size() <= 0) {
            rlProduct.setVisibility(View.GONE);
        } else {
            rlProduct.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }

        // When isHSBPurshipIn() is true the record gets a read-only layout: no edit or delete
        // controls, the company, warehouse, explain and realname rows hidden with their texts
        // cleared so values from an earlier bind do not linger, and the supplier line showing the
        // sale type instead of the object.
        if (bean.isHSBPurshipIn()) {
            tvToolbarAction.setVisibility(View.GONE);
            tvDel.setVisibility(View.GONE);

            llCompany.setVisibility(View.GONE);
            llWarehouse.setVisibility(View.GONE);
            llExplain.setVisibility(View.GONE);
            llRealname.setVisibility(View.GONE);
            tvCompany.setText("");
            tvWarehouse.setText("");
            tvExplain.setText("");
            tvRealname.setText("");
            tvProductSupplier.setText(bean.getSaleType());
        } else {
            tvToolbarAction.setVisibility(View.VISIBLE);
            tvDel.setVisibility(View.VISIBLE);

            // Company and warehouse rows appear only when their value is non-empty, while the
            // explain and realname rows are always shown in this branch, even when blank.
            if (TextUtils.isEmpty(bean.getMembercontact())) {
                llCompany.setVisibility(View.GONE);
                tvCompany.setText("");
            } else {
                llCompany.setVisibility(View.VISIBLE);
                tvCompany.setText(bean.getMembercontact());
            }
            if (TextUtils.isEmpty(bean.getWhName())) {
                llWarehouse.setVisibility(View.GONE);
                tvWarehouse.setText("");
            } else {
                llWarehouse.setVisibility(View.VISIBLE);
                tvWarehouse.setText(bean.getWhName());
            }
            llExplain.setVisibility(View.VISIBLE);
            llRealname.setVisibility(View.VISIBLE);
            tvExplain.setText(bean.getExplain());
            tvRealname.setText(bean.getRealname());
            tvProductSupplier.setText(bean.getObject());
        }

        tvDate.setText(bean.getRecordTime());
        // An empty total is shown as 0; for example productCount 3, quantityCount 10 and no total
        // give a summary of 3 products, 10 units and a total of 0.
        String totalPrice = bean.getTotalPrice();
        if (TextUtils.isEmpty(totalPrice)) {
            totalPrice = "0";
        }
        tvProductMsg.setText("入库" + bean.getProductCount() + "个产品，入库总数量为："+bean.getQuantityCount()+"，合计："+totalPrice+"元");
    }

    /**
     * 获取详情
     *
     * @param isShowDialog
     */
    private void getDetailMsgRequest(final boolean isShowDialog) {
        // The flag only decides whether a progress dialog is shown; both callers in this class
        // pass true.
        if (isShowDialog) {
            showProgress("加载中...");
        }

        // The request carries the logged-in member id from MemberUtils together with the record
        // id, runs on the io scheduler and delivers its callbacks on the main thread, where the
        // views can be touched.
        String mId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getProductpostStockLogdetail(mId, mPurshipID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<ProductStockDetailBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<ProductStockDetailBean> result) {
                        // The progress dialog is hidden before binding; if getResult() gives null,
                        // bindDetailData ignores it.
                        hideProgress();
                        ProductStockDetailBean productStockDetailBean = result.getResult();
                        bindDetailData(productStockDetailBean);
                    }

                    @Override
                    public void onError(String e) {
                        // A failure only toasts the message, and the screen keeps whatever was
                        // bound before.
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

    private void delPurship(boolean isShowDialog) {
        // Without a record id there is nothing to delete, so no progress dialog is shown and no
        // request is made.
        if (TextUtils.isEmpty(mPurshipID)) {
            return;
        }

        if (isShowDialog) {
            showProgress("删除中...");
        }

        String mId = MemberUtils.getMemberId(this);
        ServiceClient.getService().delPurship(mId,mPurshipID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> result) {
                        hideProgress();
                        // Posts RefreshProductManageList so subscribers can reload, then closes
                        // this screen.
                        EventBus.getDefault().post(new RefreshProductManageList());
                        finish();
                    }

                    @Override
                    public void onError(String e) {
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
            // The keyboard is hidden before the fast-click check, so even an ignored rapid tap
            // dismisses it.
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;

                case R.id.tv_toolbar_action:
                    // Passes the current record and products as JSON strings; an empty product
                    // list becomes an empty string, which the edit screen turns back into an empty
                    // list.
                    PurshipInEditActivity.show(PurshipInDetailActivity.this,PurshipInEditActivity.arrayToPurshipSaveJSON(mSaveBean),PurshipInEditActivity.arrayToProductStockJSON(mProductList));
                    break;

                case R.id.tv_del:
                    // The confirm dialog is built once and reused, with its message, buttons and
                    // listener set again on each tap.
                    if (mAlertDialog == null) {
                        mAlertDialog = new DefaultAlertDialog(PurshipInDetailActivity.this);
                    }
                    mAlertDialog.setMessage("是否删除本入库单？");
                    mAlertDialog.setCancelButton("取消");
                    mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion only starts after the user confirms.
                            delPurship(true);
                        }
                    });
                    mAlertDialog.showDialog();
                    break;
            }
        }
    };
}
