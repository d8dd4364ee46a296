/*
 * Shows the detail of one stock-out record. A static launcher puts the record id into the Intent,
 * and onCreate reads it back, builds the two product lists and their adapters, wires the views,
 * then fetches the record from the network service. The request runs on an IO thread and delivers
 * on the main thread, where bindDetailData refills the lists the adapters already hold and fills
 * the text fields. The shop title click reads the stored record to open that shop's WeChat mini
 * program, so it only does so after a successful load.
 */
package com.talveto.app.ui.activity.purship;

import android.app.Activity;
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
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.ProductPurshipAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PurshipOutDetailHSBActivity extends BaseAppCompatActivity {

    /**
     * Extra key shared by show() and initData(); both must use it for the id to arrive.
     */
    private final static String KEY_PURSHIP_ID = "key_purship_id";

    /**
     * Entry point for other screens; the id passed here is what getDetailMsgRequest later sends as
     * the record id, unchecked for null.
     */
    public static void show(Activity ctx, String purshipId) {
        Intent intent = new Intent();
        intent.setClass(ctx, PurshipOutDetailHSBActivity.class);
        intent.putExtra(KEY_PURSHIP_ID, purshipId);
        ctx.startActivity(intent);
    }

    private String mPurshipID;
    /**
     * Last bound record; stays null until the first successful response, which the shop-title
     * click checks.
     */
    private ProductStockDetailBean mDetailBean;

    private TextView tvDate,
            tvDelevery,
            tvProductMsg,
            tvOrder;

    private LinearLayout llRealname;

    private TextView tvName,
    tvSex,
    tvTel,
    tvMsgOneTip,
    tvMsgOne,
    tvMsgTwoTip,
    tvMsgTwo,
    tvMsgThreeTip,
    tvMsgThree,
    tvMyProductTitle;

    private RecyclerView rlProducCloud,
            rlProducShop;

    /**
     * The adapters are built over these exact list objects, so bindDetailData must clear and
     * refill them in place rather than assign new lists, or the adapters would keep showing the
     * old ones.
     */
    private List<ProductStockProductbean> mCloudProductList;
    private ProductPurshipAdapter mCloudAdapter;

    private List<ProductStockProductbean> mShopProductList;
    private ProductPurshipAdapter mShopdAdapter;

    private TextView tvShopTitle;

    /**
     * Order matters: initData must create the adapters before initView attaches them, and the
     * request is issued last so its callback finds every view already looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purship_out_detail_hsb);
        initData();
        initView();
        getDetailMsgRequest(true);
    }

    private void initData() {
        mPurshipID = getIntent().getStringExtra(KEY_PURSHIP_ID);
        mCloudProductList = new ArrayList<>();
        // Both adapters get the same flags; only the list they show differs.
        mCloudAdapter = new ProductPurshipAdapter(this, mCloudProductList, false, false, true);
        mShopProductList = new ArrayList<>();
        mShopdAdapter = new ProductPurshipAdapter(this, mShopProductList, false, false, true);
    }

    private void initView() {
        initToolbar();
        tvDate = findViewById(R.id.tv_date);
        tvDelevery = findViewById(R.id.tv_delevery);
        tvProductMsg = findViewById(R.id.tv_product_msg);
        tvOrder = findViewById(R.id.tv_order);

        llRealname = findViewById(R.id.ll_realname);
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvTel = findViewById(R.id.tv_tel);
        tvMsgOneTip = findViewById(R.id.tv_msg_one_tip);
        tvMsgOne = findViewById(R.id.tv_msg_one);
        tvMsgTwoTip = findViewById(R.id.tv_msg_two_tip);
        tvMsgTwo = findViewById(R.id.tv_msg_two);
        tvMsgThreeTip = findViewById(R.id.tv_msg_three_tip);
        tvMsgThree = findViewById(R.id.tv_msg_three);
        tvMyProductTitle = findViewById(R.id.tv_myProduct_title);

        rlProducCloud = findViewById(R.id.rl_produc_cloud);

        tvShopTitle = findViewById(R.id.tv_shop_title);
        rlProducShop = findViewById(R.id.rl_produc_shop);

        // Each list is vertical and not reversed, with a 1-unit divider; setFocusable(false) keeps
        // the list from taking focus on its own.
        rlProducCloud.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rlProducCloud.addItemDecoration(new DividerItemDecoration(this, 1, R.color.color_F3F3F3));
        rlProducCloud.setAdapter(mCloudAdapter);
        rlProducCloud.setFocusable(false);

        rlProducShop.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rlProducShop.addItemDecoration(new DividerItemDecoration(this, 1, R.color.color_F3F3F3));
        rlProducShop.setAdapter(mShopdAdapter);
        rlProducShop.setFocusable(false);

        // The shop title doubles as the button that opens the shop's mini program.
        tvShopTitle.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }


    /**
     * A null result is ignored and the screen keeps whatever it showed before.
     */
    private void bindDetailData(ProductStockDetailBean data) {
        if (data == null) {
            return;
        }
        mDetailBean = data;
        // Clearing first means a repeated bind replaces rather than appends; a null product list
        // in the bean leaves the matching list empty.
        mCloudProductList.clear();
        mShopProductList.clear();
        if (mDetailBean.getCloudProduct() != null) {
            mCloudProductList.addAll(mDetailBean.getCloudProduct());
        }
        if (mDetailBean.getMyProduct() != null) {
            mShopProductList.addAll(mDetailBean.getMyProduct());
        }

        // An empty cloud list hides both rlProducCloud and tvMyProductTitle, and an empty shop
        // list hides rlProducShop and its title; nothing in this method makes them visible again.
        if (mCloudProductList.size() <= 0) {
            rlProducCloud.setVisibility(View.GONE);
            tvMyProductTitle.setVisibility(View.GONE);
        } else {
            mCloudAdapter.notifyDataSetChanged();
        }

        if (mShopProductList.size() <= 0) {
            rlProducShop.setVisibility(View.GONE);
            tvShopTitle.setVisibility(View.GONE);
        } else {
            mShopdAdapter.notifyDataSetChanged();
        }


        tvDate.setText(mDetailBean.getRecordTime());
        tvDelevery.setText(mDetailBean.getSaleType());
        // A null or empty total price is shown as 0, so with 3 products, quantity 10 and price ""
        // the summary ends in a total of 0.
        String price = mDetailBean.getTotalPrice();
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        tvProductMsg.setText("出库" + mDetailBean.getProductCount()
                + "个产品，出库总数量为：" + mDetailBean.getQuantityCount() + "，合计：" + price + "元");
        tvOrder.setText(mDetailBean.getPf_orderId());
        tvName.setText("姓名：" + mDetailBean.getPf_orderMan());
        tvSex.setText("性别：" + mDetailBean.getSex());
        tvTel.setText(mDetailBean.getPf_orderMobile());
        // Delivery records label the three rows as consignee, address and freight; otherwise row
        // one is the pick-up person and the other rows depend on the order type.
        if (mDetailBean.isFast()) {
            tvMsgOneTip.setText("收货人：");
            tvMsgTwoTip.setText("收货地址：");
            tvMsgThreeTip.setText("物流费用：");
            tvMsgTwo.setText(mDetailBean.getConsigneeAdds());
            tvMsgThree.setText(mDetailBean.getFreight() + "元");
        } else {
            tvMsgOneTip.setText("到店提货人：");
            // For "shop" orders row two shows the pick-up shop and row three its address; any
            // other type puts the address in row two and hides row three with INVISIBLE, which
            // keeps its space in the layout.
            if ("shop".equals(mDetailBean.getOrderType())) {
                tvMsgThreeTip.setVisibility(View.VISIBLE);
                tvMsgThree.setVisibility(View.VISIBLE);
                tvMsgTwoTip.setText("提货花店：");
                tvMsgThreeTip.setText("提货地址：");
                tvMsgTwo.setText(mDetailBean.getTakeFlowerShop());
                tvMsgThree.setText(mDetailBean.getConsigneeAdds());
            } else {
                tvMsgThreeTip.setVisibility(View.INVISIBLE);
                tvMsgThree.setVisibility(View.INVISIBLE);
                tvMsgTwoTip.setText("提货地址：");
                tvMsgTwo.setText(mDetailBean.getConsigneeAdds());
            }
        }
        // Row one is filled the same way in every branch: consignee and phone separated by a tab.
        tvMsgOne.setText(mDetailBean.getConsignee() + "\t" + mDetailBean.getConsigneeTel());

        tvShopTitle.setText("花店自营产品：" + mDetailBean.getTakeFlowerShop());

    }

    /**
     * Shared handler for the back button and the shop title.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the fast-click check, so even a swallowed rapid click
            // still closes it.
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back://返回
                    onBackPressed();
                    break;

                case R.id.tv_shop_title://进入小程序
                    // Needs a loaded record with a non-empty shop id; before the first response or
                    // without an id only a toast is shown.
                    if (mDetailBean == null || TextUtils.isEmpty(mDetailBean.getTakeFlowerShopId())) {
                        ToastMaster.toast("该店没有小程序");
                        return;
                    }
                    // The shop id becomes the mini program's userName and the shop path its page
                    // path; the request targets the release build.
                    IWXAPI api = WXAPIFactory.createWXAPI(PurshipOutDetailHSBActivity.this, "YOUR_WX_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = mDetailBean.getTakeFlowerShopId(); // 填小程序原始id
                    req.path = mDetailBean.getTakeFlowerShopWay();                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                    break;
            }
        }
    };


    /**
     * isNeedLoading only controls the progress dialog; the one caller here passes true.
     */
    private void getDetailMsgRequest(boolean isNeedLoading) {
        if (isNeedLoading) {
            showProgress("加载中...");
        }
        // The member id from MemberUtils and the record id from the Intent together identify the
        // record on the server.
        String memberID = MemberUtils.getMemberId(this);
        ServiceClient.getService().getProductpostStockLogdetail(memberID, mPurshipID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<ProductStockDetailBean>>() {

                    @Override
                    public void onSuccess(ServiceResult<ProductStockDetailBean> result) {
                        // The progress dialog is hidden on both success and error; a null result
                        // then reaches bindDetailData, which ignores it.
                        hideProgress();
                        ProductStockDetailBean pageResult = result.getResult();
                        bindDetailData(pageResult);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }

                    // Adds nothing beyond MyObserver's own handling of a bad token.
                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }

                });
    }

}
