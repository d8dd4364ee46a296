/*
 * Shows one outbound stock record fetched by id and lets the user edit or delete it. onCreate
 * reads the id from the launching intent, builds the product and image lists with their adapters,
 * wires the views, then requests the detail. The same request runs again when a
 * RefreshPurshipDetail event is delivered. bindDetailData copies the response into mSaveBean and
 * the two lists, which the toolbar action serializes and passes to PurshipOutEditActivity. The
 * delete button asks for confirmation and calls the delete service; on success it posts
 * RefreshProductManageList and closes the screen.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ProductStockDetailBean;
import com.talveto.app.bean.ProductStockImageBean;
import com.talveto.app.bean.ProductStockProductbean;
import com.talveto.app.bean.PurshipSaveBean;
import com.talveto.app.bean.RefreshProductManageList;
import com.talveto.app.bean.RefreshPurshipDetail;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.BigImageActivity;
import com.talveto.app.ui.adapter.ProductPurshipAdapter;
import com.talveto.app.ui.adapter.PurshipImageAdapter;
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

public class PurshipOutDetailActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key under which show() stores the record id and initData reads it back.
     */
    private static final String KEY_PURSHIP_ID = "key_purship_id";

    private LinearLayout llCompany;
    private LinearLayout llBuyer;
    private LinearLayout llWarehouse;
    private LinearLayout llRealname;
    private LinearLayout llExplain;
    private RecyclerView rlProduct;
    private RecyclerView rlImage;
    private TextView tvCompany;
    private TextView tvWarehouse;
    private TextView tvBuyer;
    private TextView tvExplain;
    private TextView tvRealname;
    private TextView tvDelevery;
    private TextView tvDate;
    private TextView tvProductMsg;
    private TextView tvDel;

    /**
     * The adapters are built over mProductList and mImageList, and those list objects are cleared
     * and refilled in place rather than replaced, so the adapters always read the current data.
     */
    private ProductPurshipAdapter mAdapter;
    private List<ProductStockProductbean> mProductList;

    private ArrayList<String> mImageList;
    private PurshipImageAdapter mImageAdapter;

    /**
     * Mirror of the loaded record kept for the edit screen. bindDetailData fills it, and it is
     * serialized only when the edit action is tapped, so tapping before the first load succeeds
     * passes a newly constructed bean.
     */
    private PurshipSaveBean mSaveBean;

    /**
     * Created on the first delete tap and reused for later taps; onDestroy dismisses it if it
     * exists.
     */
    private DefaultAlertDialog mAlertDialog;

    private String mPurshipID;//出库单详情id

    /**
     * Entry point for other screens; the id passed here is the only input the detail and delete
     * requests use.
     */
    public static void show(Activity activity, String purshipID) {
        Intent intent = new Intent();
        intent.setClass(activity, PurshipOutDetailActivity.class);
        intent.putExtra(KEY_PURSHIP_ID, purshipID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purship_out_detail);
        // initData must run before initView because initView attaches the adapters that initData
        // creates. The request comes last so the views it fills already exist.
        initData();
        initView();
        getDetailMsgRequest(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only if delete was tapped at least once, hence the null check.
        if(mAlertDialog != null) {
            mAlertDialog.dismissDialog();
        }
    }

    /**
     * Reloads the whole record with the progress indicator on the main thread, rebuilding the
     * views and mSaveBean from fresh server data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPurshipDetail event) {
        getDetailMsgRequest(true);
    }

    private void initData() {
        mPurshipID = getIntent().getStringExtra(KEY_PURSHIP_ID);
        mSaveBean = new PurshipSaveBean();
        mProductList = new ArrayList<>();
        mAdapter = new ProductPurshipAdapter(this, mProductList, false, false);
        mImageList = new ArrayList<>();
        mImageAdapter = new PurshipImageAdapter(this, mImageList);
        // Tapping an image opens the full image list in BigImageActivity at the tapped index, so
        // the viewer can page through every image.
        mImageAdapter.setmListener(new PurshipImageAdapter.Listener() {
            @Override
            public void showBigImage(final int position) {
                BigImageActivity.show(PurshipOutDetailActivity.this, mImageList, position);
            }
        });
    }

    private void initView() {
        initToolbar();
        tvDate = (TextView) findViewById(R.id.tv_date);
        llCompany = (LinearLayout) findViewById(R.id.ll_company);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        llWarehouse = (LinearLayout) findViewById(R.id.ll_warehouse);
        tvWarehouse = (TextView) findViewById(R.id.tv_warehouse);
        llBuyer = (LinearLayout) findViewById(R.id.ll_buyer);
        tvBuyer = (TextView) findViewById(R.id.tv_buyer);
        llExplain = (LinearLayout) findViewById(R.id.ll_explain);
        tvExplain = (TextView) findViewById(R.id.tv_explain);
        tvProductMsg = (TextView) findViewById(R.id.tv_product_msg);
        llRealname = (LinearLayout) findViewById(R.id.ll_realname);
        tvRealname = (TextView) findViewById(R.id.tv_realname);
        rlProduct = (RecyclerView) findViewById(R.id.rl_product);
        rlImage = (RecyclerView) findViewById(R.id.rl_image);
        tvDelevery = (TextView) findViewById(R.id.tv_delevery);
        tvDel = (TextView) findViewById(R.id.tv_del);

        rlProduct.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlProduct.addItemDecoration(new DividerItemDecoration(this, 1, R.color.color_F3F3F3));
        rlProduct.setAdapter(mAdapter);
        rlProduct.setFocusable(false);

        // Images are laid out five per row.
        rlImage.setLayoutManager(new GridLayoutManager(this, 5));
        rlImage.setAdapter(mImageAdapter);
        rlImage.setFocusable(false);

        tvDel.setOnClickListener(mClick);
    }

    /**
     * The toolbar action is made visible and labelled "修改" (edit). Its clicks, like those of the
     * back icon, go through mClick.
     */
    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView tvToolbar = (TextView) findViewById(R.id.tv_toolbar_action);
        tvToolbar.setVisibility(View.VISIBLE);
        tvToolbar.setText("修改");
        tvToolbar.setOnClickListener(mClick);
    }

    /**
     * A null result returns early, leaving the previously shown data and mSaveBean unchanged.
     */
    private void bindDetailData(ProductStockDetailBean bean) {
        if(bean == null) {
            return;
        }
        mSaveBean.setId(bean.getId());
        mSaveBean.setType(bean.getType());
        mSaveBean.setStockType(bean.getStockType());
        mSaveBean.setDeliveryType(bean.getDeliveryType());
        mSaveBean.setTotalPrice(bean.getTotalPrice());
        mSaveBean.setExplain(bean.getExplain());
        mSaveBean.setObject(bean.getObject());

        // The bean's image lists are cleared before the refill below, so a reload does not append
        // duplicates to the earlier entries.
        mSaveBean.getImg().clear();
        mSaveBean.getPics().clear();

        mProductList.clear();
        // Each product's editable price and count are seeded from its saved values, so the edit
        // screen starts from the current figures.
        for (ProductStockProductbean productbean : bean.getProduct()) {
            productbean.setPurshipEditPrice(productbean.getPrice());
            productbean.setPurshipEditCount(productbean.getCount());
        }
        mProductList.addAll(bean.getProduct());
        // An empty product list hides the list view; otherwise the view is shown and the adapter
        // is told to redraw.
        if(mProductList.size() <= 0) {
            rlProduct.setVisibility(View.GONE);
        } else {
            rlProduct.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }

        mImageList.clear();
        // img and pics are added in the same loop, so index i refers to the same image in
        // mImageList and in both mSaveBean lists.
        for (ProductStockImageBean item : bean.getImg()) {
            mImageList.add(item.getImg());
            mSaveBean.getImg().add(item.getImg());
            mSaveBean.getPics().add(item.getPics());
        }
        if(mImageList.size() <= 0) {
            rlImage.setVisibility(View.GONE);
        } else {
            rlImage.setVisibility(View.VISIBLE);
            mImageAdapter.notifyDataSetChanged();
        }

        // The buyer row is shown only when deliveryType equals "1" (compared ignoring case). Any
        // other value, including null, hides it.
        if("1".equalsIgnoreCase(bean.getDeliveryType())){
            llBuyer.setVisibility(View.VISIBLE);
        }else{
            llBuyer.setVisibility(View.GONE);
        }
        // The company and warehouse rows are hidden and their text is cleared when the value is
        // null or empty. The buyer, explain and realname texts are set without any such check.
        if(TextUtils.isEmpty(bean.getMembercontact())) {
            llCompany.setVisibility(View.GONE);
            tvCompany.setText("");
        } else {
            llCompany.setVisibility(View.VISIBLE);
            tvCompany.setText(bean.getMembercontact());
        }
        if(TextUtils.isEmpty(bean.getWhName())) {
            llWarehouse.setVisibility(View.GONE);
            tvWarehouse.setText("");
        } else {
            llWarehouse.setVisibility(View.VISIBLE);
            tvWarehouse.setText(bean.getWhName());
        }
        tvBuyer.setText(bean.getObject());
        tvExplain.setText(bean.getExplain());
        tvRealname.setText(bean.getRealname());
        tvDate.setText(bean.getRecordTime());
        tvDelevery.setText(bean.getSaleType());

        // A missing total is shown as "0" while mSaveBean keeps the raw value. For example, with 3
        // products, quantity 10 and an empty total, the summary reads "出库3个产品，出库总数量为：10，合计：0元".
        String totalPrice = bean.getTotalPrice();
        if(TextUtils.isEmpty(totalPrice)) {
            totalPrice = "0";
        }
        tvProductMsg.setText("出库"+bean.getProductCount()+"个产品，出库总数量为："+bean.getQuantityCount()+"，合计："+totalPrice+"元");
    }

    /**
     * Fetches the detail for the current member and mPurshipID on an IO thread and handles the
     * result on the main thread. On success it hides the progress indicator and binds the result;
     * on error it hides the indicator and toasts the message. Both callers pass true.
     */
    private void getDetailMsgRequest(boolean showProgress) {
        if(showProgress) {
            showProgress("加载中...");
        }
        String mid = MemberUtils.getMemberId(this);
        ServiceClient.getService()
                .getProductpostStockLogdetail(mid, mPurshipID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<ProductStockDetailBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<ProductStockDetailBean> result) {
                        hideProgress();
                        ProductStockDetailBean detailBean = result.getResult();
                        bindDetailData(detailBean);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    /**
     * Returns without a request when the id is null or empty. On success it posts
     * RefreshProductManageList so list subscribers can reload, then closes this screen.
     */
    private void delPurship(boolean showProgress) {
        if(TextUtils.isEmpty(mPurshipID)) {
            return;
        }
        if(showProgress) {
            showProgress("删除中...");
        }
        String mid = MemberUtils.getMemberId(this);
        ServiceClient.getService()
                .delPurship(mid, mPurshipID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> result) {
                        hideProgress();
                        EventBus.getDefault().post(new RefreshProductManageList());
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    /**
     * Every click first hides the keyboard. Then, when FastClick.isFastClick() reports a rapid
     * repeat, the click is dropped, and this applies to back, edit and delete alike.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            if(FastClick.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_toolbar_action:
                    // The current bean and product list are converted to JSON with
                    // PurshipInEditActivity's helpers and passed to the edit screen, so the edit
                    // screen gets the data from the last successful load.
                    PurshipOutEditActivity.show(PurshipOutDetailActivity.this, PurshipInEditActivity.arrayToPurshipSaveJSON(mSaveBean), PurshipInEditActivity.arrayToProductStockJSON(mProductList));
                    break;
                case R.id.tv_del:
                    if(mAlertDialog == null) {
                        mAlertDialog = new DefaultAlertDialog(PurshipOutDetailActivity.this);
                    }
                    // The message and both buttons are set on every tap because the same dialog
                    // instance is reused. Confirming starts the delete with a progress indicator.
                    mAlertDialog.setMessage("是否删除本出库单？");
                    mAlertDialog.setCancelButton("取消");
                    mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delPurship(true);
                        }
                    });
                    mAlertDialog.showDialog();
                    break;
                default:
                    break;
            }
        }
    };


}
