/*
 * Loads the member's VIP data, lets the user pick a one-, two- or three-year term, creates a
 * payment order on the server for the "wechat" channel, and hands the returned fields to the
 * WeChat SDK as a PayReq. The flow runs in order: getVipData fills the level, end date, service
 * phone, comparison table and price list, a price tap sets mSelectedYear, the pay button calls
 * payVipOrder, and that calls sendPayReq. When a WxPaySuccessMessage reaches onWxPaySuccess, the
 * stored mOrderNo is checked with the server, and only a non-null status opens the success screen.
 * Getting RESULT_OK back from that screen closes this one.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.VipBuyStatusBean;
import com.talveto.app.bean.VipDataBean;
import com.talveto.app.bean.VipPayBean;
import com.talveto.app.bean.WxPaySuccessMessage;
import com.talveto.app.config.Constants;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.VipPriceListAdapter;
import com.talveto.app.ui.adapter.VipTypeListAdapter;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 购买/续费VIP会员：选择年限，生成订单后用微信支付；支付是否成功只以服务器的订单状态为准。
 */
public class BuyVipActivity extends BaseAppCompatActivity {
    /**
     * Request code for the success screen, matched in onActivityResult so that only that screen's
     * RESULT_OK closes this activity.
     */
    private static final int REQUEST_CODE_BUY_SUCCESS = 1001;
    /**
     * 支付渠道：微信
     */
    private static final String CHANNEL_WECHAT = "wechat";

    private TextView tvMemberLevel;
    private TextView tvVipEndTime;
    private TextView tvServicePhone;
    private RecyclerView rvVipTypeList;
    private RecyclerView rvPriceList;
    private TextView tvPay;

    /**
     * Created and registered with Constants.APP_ID in onCreate, before any payment can start.
     * sendPayReq uses it to check that WeChat is installed and to send the request.
     */
    private IWXAPI mWxApi;
    // Labels and years are filled together, so a price position is also a year position.
    private List<String> mPriceList = new ArrayList<>();
    /**
     * Holds "1", "2" or "3" for each offered term. The element at a tapped position becomes the
     * year sent with the order.
     */
    private List<String> mYearList = new ArrayList<>();
    private VipPriceListAdapter mPriceAdapter;
    /**
     * Null until a price is tapped, and reset to null on every data load. The pay button refuses
     * to create an order while it is empty.
     */
    private String mSelectedYear;
    // Set by payVIPOrder, read when WeChat reports the payment.
    private String mOrderNo;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BuyVipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        mWxApi.registerApp(Constants.APP_ID);
        initView();
        getVipData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success screen answers RESULT_OK on back: the purchase is over.
        if (requestCode == REQUEST_CODE_BUY_SUCCESS && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initView() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvMemberLevel = findViewById(R.id.tv_member_level);
        tvVipEndTime = findViewById(R.id.tv_vip_end_time);
        tvServicePhone = findViewById(R.id.tv_service_phone);
        rvVipTypeList = findViewById(R.id.rv_vip_type_list);
        rvPriceList = findViewById(R.id.rv_price_list);
        tvPay = findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(mClick);

        rvVipTypeList.setNestedScrollingEnabled(false);
        // Three columns fit the at most three prices that addPrice can add, so the list stays on
        // one row.
        rvPriceList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPriceList.setNestedScrollingEnabled(false);
        mPriceAdapter = new VipPriceListAdapter(this, mPriceList);
        mPriceAdapter.setListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the year list, not a fixed year. If only the two- and
                // three-year prices are set, position 0 maps to "2".
                mSelectedYear = mYearList.get(position);
                // The adapter keeps no selection, so the chosen label is marked here.
                for (int i = 0; i < rvPriceList.getChildCount(); i++) {
                    View tvPrice = rvPriceList.getChildAt(i).findViewById(R.id.tv_price);
                    tvPrice.setSelected(Integer.valueOf(position).equals(tvPrice.getTag()));
                }
            }
        });
        rvPriceList.setAdapter(mPriceAdapter);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fast-click guard covers both the back arrow and the pay button, so a double tap
            // cannot create two orders.
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_pay:
                    if (TextUtils.isEmpty(mSelectedYear)) {
                        ToastMaster.toast("请选择购买年限");
                    } else {
                        payVipOrder();
                    }
                    break;
            }
        }
    };

    private void getVipData() {
        // Each of the three callbacks below hides this progress, so it is dismissed on success, on
        // error and on a token failure.
        showProgress("加载中...");
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getVipData(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<VipDataBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<VipDataBean> result) {
                        hideProgress();
                        // A response without a result leaves the screen and the price list as they
                        // were.
                        if (result.getResult() != null) {
                            setVipData(result.getResult());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }

    private void setVipData(VipDataBean data) {
        // An empty level name is shown as a dash rather than an empty value.
        tvMemberLevel.setText("会员等级：" + (TextUtils.isEmpty(data.getMemberLevelName()) ? "—" : data.getMemberLevelName()));
        String endTime = data.getVIPendTime();
        if (TextUtils.isEmpty(endTime)) {
            tvVipEndTime.setVisibility(View.GONE);
        } else {
            tvVipEndTime.setText("VIP有效期至：" + DateTimeUtils.enDateToCnDate(endTime));
            tvVipEndTime.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(data.getServicePhone())) {
            tvServicePhone.setVisibility(View.GONE);
        } else {
            tvServicePhone.setText("客服电话：" + data.getServicePhone());
            tvServicePhone.setVisibility(View.VISIBLE);
        }

        // One column per table entry; the adapter works out the row count when it is made.
        List<List<String>> table = data.getTable() == null ? new ArrayList<List<String>>() : data.getTable();
        // GridLayoutManager needs a span count of at least one. An empty or missing table
        // therefore still gets one column instead of zero.
        rvVipTypeList.setLayoutManager(new GridLayoutManager(this, Math.max(1, table.size())));
        rvVipTypeList.setAdapter(new VipTypeListAdapter(this, table));

        // Both lists and the selection are cleared together so positions stay aligned and a year
        // from an earlier load cannot remain selected.
        mPriceList.clear();
        mYearList.clear();
        mSelectedYear = null;
        // For example, prices "100", "" and "250" give the years ["1", "3"] and the labels "1年
        // ￥100" and "3年 ￥250".
        addPrice("1", data.getOneYearPrice());
        addPrice("2", data.getTwoYearPrice());
        addPrice("3", data.getThreeYearPrice());
        // The adapter is notified only after both lists have been rebuilt, so it never draws a
        // half-filled list.
        mPriceAdapter.notifyDataSetChanged();
    }

    private void addPrice(String year, String price) {
        // A year without a price is not on offer.
        if (!TextUtils.isEmpty(price)) {
            mYearList.add(year);
            mPriceList.add(year + "年 ￥" + price);
        }
    }

    /**
     * 生成订单并调起微信支付
     */
    private void payVipOrder() {
        showProgress("正在生成订单...");
        String memberId = MemberUtils.getMemberId(this);
        // The order is created for the wechat channel, the selected year and the member id. The
        // server's answer supplies every field of the PayReq.
        ServiceClient.getService().payVIPOrder(CHANNEL_WECHAT, mSelectedYear, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<VipPayBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<VipPayBean> result) {
                        hideProgress();
                        VipPayBean payBean = result.getResult();
                        if (payBean == null) {
                            ToastMaster.toast("订单生成失败，请重试");
                            return;
                        }
                        // The order number is stored before the request is sent, so onWxPaySuccess
                        // can query it. A later order replaces it.
                        mOrderNo = payBean.getOrder_no();
                        sendPayReq(payBean);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }

    private void sendPayReq(VipPayBean payBean) {
        // Without WeChat the order stays unpaid; nothing here marks it paid.
        if (!mWxApi.isWXAppInstalled()) {
            ToastMaster.toast("您还未安装微信，无法完成支付");
            return;
        }
        PayReq req = new PayReq();
        // Every field is copied as the server returned it. Nothing is computed or signed on the
        // device.
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.packageValue = payBean.getPackageValue();
        req.sign = payBean.getSign();
        // A false return means the request could not be handed to WeChat. The payment outcome is
        // handled separately in onWxPaySuccess.
        if (!mWxApi.sendReq(req)) {
            ToastMaster.toast("调起微信支付失败，请重试");
        }
    }

    /**
     * WXPayEntryActivity reports that WeChat finished the payment; the server's order status
     * decides whether it is paid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPaySuccess(WxPaySuccessMessage message) {
        // A message that arrives before any order was created on this screen is ignored, because
        // there is no order to query.
        if (TextUtils.isEmpty(mOrderNo)) {
            return;
        }
        showProgress("正在查询支付结果...");
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().checkOrderStatus(memberId, mOrderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<VipBuyStatusBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<VipBuyStatusBean> result) {
                        hideProgress();
                        VipBuyStatusBean statusBean = result.getResult();
                        // A status response without a result counts as not paid, and the user
                        // stays on this screen.
                        if (statusBean == null) {
                            ToastMaster.toast("订单尚未支付成功");
                            return;
                        }
                        // The status bean is passed to the success screen, which is opened for a
                        // result. Its RESULT_OK answer finishes this activity in onActivityResult.
                        BuyVipSuccessActivity.show(BuyVipActivity.this, statusBean, REQUEST_CODE_BUY_SUCCESS);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }
}
