/*
 * Shows one order's detail, looked up by the id that show() puts in the launching intent. onCreate
 * builds the product adapter, binds the views and starts the order request. A successful order
 * response starts a second request for the selling enterprise's user info, whose phone and IM
 * status are written onto mOrderDetailInfo before configDetailInfo fills the screen, so the
 * progress dialog stays up across both calls. Taps go through one listener that drops rapid
 * repeats, and calling the enterprise runs a permission request whose granted callback shows a
 * confirm dialog before dialling.
 */
package com.talveto.app.ui.activity.miniQyOrder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.MiniOrderDetailInfo;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.MiniOrderProductListAdapter;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.DisplayUtil;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MiniOrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which show() stores the order id and initData reads it back.
     */
    private static final String KEY_ORDER_ID = "key_order_id";

    private String mOrderId;

    /**
     * Backing list for mProductAdapter, refilled from the fetched detail in configDetailInfo.
     */
    private List<MiniOrderDetailInfo.ProductsBean> mProductList;

    private View lineTop;
    private Group gpOrderEnterprise;
    private View lineBottom;
    private LinearLayout llConsignee;
    private LinearLayout llAddress;
    private RecyclerView rvProductsList;
    private TextView tvOrderTime;
    private TextView tvOrderUser;
    private TextView tvOrderEnterprise;
    private ImageView ivEnterpriseIcon;
    private TextView tvConsigneeTip;
    private TextView tvConsignee;
    private TextView tvAddressTip;
    private TextView tvAddress;
    private TextView tvSendMessage;
    private TextView tvCallPhone;

    private MiniOrderProductListAdapter mProductAdapter;
    /**
     * Detail from the last successful order request, later patched with the enterprise phone and
     * IM status; it stays null until the first response, which the chat and call branches check
     * before using it.
     */
    private MiniOrderDetailInfo mOrderDetailInfo;

    public static void show(Activity context, String orderId) {
        Intent intent = new Intent();
        intent.setClass(context, MiniOrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        context.startActivity(intent);
    }



    /**
     * Hides the keyboard first, then ignores the tap if FastClick reports it as a rapid repeat, so
     * a double tap cannot open two screens or two dialogs.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_order_enterprise:
                case R.id.iv_enterprise_icon:
                    // 跳转企业详情
                    EnterpriseDetailActivity.show(MiniOrderDetailActivity.this, mOrderDetailInfo.getEnterpriseMemberId());
                    break;

                case R.id.tv_send_message:
                    // Chat needs a logged-in member: with no member id the main tab page is opened
                    // with index 3 instead of the chat.
                    String memberId = MemberUtils.getMemberId(MiniOrderDetailActivity.this);
                    if (TextUtils.isEmpty(memberId)) {
                        MainTabPageActivity.showOnNewIntent(MiniOrderDetailActivity.this, 3);
                        return;
                    }

                    // The chat session also needs the account saved under the user_info
                    // preferences; if it is empty, chat cannot start and the user is asked to log
                    // in again.
                    String userAccount = PreferencesUtil.getString("user_info", "key_user_account", "");
                    if (TextUtils.isEmpty(userAccount)) {
                        ToastMaster.toast("聊天组件初始化失败，请重新登录");
                        return;
                    }

                    if (mOrderDetailInfo == null) {
                        ToastMaster.toast("获取当前订单详情失败，请返回重试");
                        return;
                    }

                    // Opens a one-to-one chat with the enterprise's member id taken from the order
                    // detail.
                    SessionHelper.startP2PSession(MiniOrderDetailActivity.this, mOrderDetailInfo.getEnterpriseMemberId(), null);
                    break;

                case R.id.tv_call_phone:
                    if (mOrderDetailInfo == null) {
                        ToastMaster.toast("获取当前订单详情失败，请返回重试");
                        return;
                    }
                    // This phone is the one copied from the enterprise's user info in
                    // getEnterpriseInfo when that lookup returned a result.
                    String phoneNum = mOrderDetailInfo.getEnterprisePhone();
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastMaster.toast("该企业没有电话");
                        return;
                    }

                    /* 弹窗 咨询 */
                    checkPermission();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the outcome of the call permission request started in checkPermission; on grant it
     * reads the phone and seller name from the current detail when the grant arrives, not when the
     * button was tapped.
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            showCallDialog(mOrderDetailInfo.getEnterprisePhone(), mOrderDetailInfo.getSellEnterpriseName());
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开通话权限！");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_order_detail);

        // initData must run first: it creates mProductAdapter, which initView attaches to the
        // RecyclerView before it starts the detail request.
        initData();
        initView();
    }



    private void initData() {
        mOrderId = getIntent().getStringExtra(KEY_ORDER_ID);

        // The list is created once and handed to the adapter; tapping a product opens its info
        // screen with the product id and its sale group id.
        mProductList = new ArrayList<>();
        mProductAdapter = new MiniOrderProductListAdapter(this, mProductList);
        mProductAdapter.setmListener(new MiniOrderProductListAdapter.Listener() {
            @Override
            public void clickProduct(MiniOrderDetailInfo.ProductsBean bean) {
                ProductInfoActivity.show(MiniOrderDetailActivity.this, bean.getProductId(), bean.getSaleGroupId());
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void initView() {
        initToolbar();

        tvOrderTime = findViewById(R.id.tv_order_time);
        tvOrderUser = findViewById(R.id.tv_order_user);
        tvOrderEnterprise = findViewById(R.id.tv_order_enterprise);
        ivEnterpriseIcon = findViewById(R.id.iv_enterprise_icon);
        gpOrderEnterprise = findViewById(R.id.gp_order_enterprise);
        lineTop = findViewById(R.id.line_top);
        rvProductsList = findViewById(R.id.rv_products_list);
        lineBottom = findViewById(R.id.line_bottom);
        llConsignee = findViewById(R.id.ll_consignee);
        tvConsigneeTip = findViewById(R.id.tv_consignee_tip);
        tvConsignee = findViewById(R.id.tv_consignee);
        llAddress = findViewById(R.id.ll_address);
        tvAddressTip = findViewById(R.id.tv_address_tip);
        tvAddress = findViewById(R.id.tv_address);
        tvSendMessage = findViewById(R.id.tv_send_message);
        tvCallPhone = findViewById(R.id.tv_call_phone);

        tvOrderEnterprise.setOnClickListener(mClick);
        ivEnterpriseIcon.setOnClickListener(mClick);

        tvSendMessage.setOnClickListener(mClick);
        tvCallPhone.setOnClickListener(mClick);

        // Products are shown in a two-column vertical grid with 15 dp spacing from
        // SpacingDecoration; nested scrolling and focus are turned off on the list.
        rvProductsList.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        rvProductsList.setAdapter(mProductAdapter);
        rvProductsList.setHasFixedSize(true);
        rvProductsList.setNestedScrollingEnabled(false);
        rvProductsList.setFocusable(false);
        rvProductsList.addItemDecoration(new SpacingDecoration(DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), true));

        // 获取订单详情
        getQrMiniOrderDetail(true);
    }

    /**
     * Fills the screen from mOrderDetailInfo and does nothing while it is still null; it is called
     * only after the enterprise lookup succeeds.
     */
    private void configDetailInfo() {
        if (mOrderDetailInfo == null) {
            return;
        }

        String time = mOrderDetailInfo.getCreatetime();
        String money = mOrderDetailInfo.getTotalFee();
        // The time line joins the converted create time and the total fee, with a full-width space
        // between them, e.g. a fee of "12.5" ends the line with "合计：12.5元".
        String createTime = "下单时间：" + DateTimeUtils.longDateTimeToCnDateTime(time) +
                "　合计：" + money + "元";

        String enterpriseName = mOrderDetailInfo.getSellEnterpriseName();

        // Consignee name and mobile are joined by a full-width space into one line.
        String consignee = mOrderDetailInfo.getConsignee() + "　" + mOrderDetailInfo.getMobile();
        String address = mOrderDetailInfo.getAddress();

        tvOrderTime.setText(createTime);
        // The buyer line is hidden and the enterprise group shown, so this screen always shows the
        // selling enterprise, which is tappable through mClick.
        tvOrderUser.setVisibility(View.GONE);
        gpOrderEnterprise.setVisibility(View.VISIBLE);
        tvOrderEnterprise.setText(enterpriseName);
        tvConsignee.setText(consignee);
        tvAddress.setText(address);

        // The list is cleared and refilled in place rather than reassigned, because it is the
        // instance passed to the adapter in initData; a null product list leaves the previous
        // items shown.
        if (mOrderDetailInfo.getProducts() != null) {
            mProductList.clear();
            mProductList.addAll(mOrderDetailInfo.getProducts());
            mProductAdapter.notifyDataSetChanged();
        }

        // The chat button is only ever hidden here, never shown again, so its visibility otherwise
        // comes from the layout.
        if (!mOrderDetailInfo.isEnterpriseOpenIM()) {
            tvSendMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 获取订单详情
     */
    private void getQrMiniOrderDetail(boolean isLoading) {
        // Without an order id it returns before any progress dialog, leaving the screen empty.
        if (TextUtils.isEmpty(mOrderId)) {
            return;
        }
        if (isLoading) {
            // On success the progress dialog is left open here and closed in getEnterpriseInfo, so
            // the user sees one loading state for both requests.
            showProgress("加载中...");
        }
        String token = MemberUtils.getSessionId(this);
        ServiceClient.getService()
                .getQrMiniOrderDetail(token, mOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<MiniOrderDetailInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<MiniOrderDetailInfo> result) {
                        MiniOrderDetailInfo info = result.getResult();
                        mOrderDetailInfo = info;
                        // Chains the enterprise lookup; configDetailInfo runs only from its
                        // success path.
                        getEnterpriseInfo(mOrderDetailInfo.getEnterpriseMemberId());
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
     * 获取企业资料
     * @param enterpriseId
     */
    private void getEnterpriseInfo(String enterpriseId) {
        // Looks up the enterprise by its member id with the current session token; this result
        // supplies the phone and IM status the detail shows and uses.
        String token = MemberUtils.getSessionId(MiniOrderDetailActivity.this);
        ServiceClient.getService()
                .getUserInformation(token, enterpriseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<UserInfoBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<UserInfoBean> result) {
                        hideProgress();
                        UserInfoBean bean = result.getResult();
                        if (bean != null) {
                            // The detail's own enterprise phone and IM status are replaced by the
                            // values from the user info response.
                            mOrderDetailInfo.setEnterpriseIMstatus(bean.getIMstatus());
                            mOrderDetailInfo.setEnterprisePhone(bean.getResMobile());
                        }
                        // The screen is filled even when the lookup returned no bean, using the
                        // detail's own enterprise fields.
                        configDetailInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress is closed but configDetailInfo is not called, so
                        // the views stay empty.
                        hideProgress();
                        super.onError(e);
                    }
                });
    }

    /**
     * Shows the enterprise name in the title and the number as the message; phoneNum is final so
     * the button listener can use it.
     */
    private void showCallDialog(final String phoneNum, String enterpriseName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定拨打 " + enterpriseName + " 电话：");
        builder.setMessage(phoneNum);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call directly without the dialer's confirmation;
                        // the missing-permission lint warning is suppressed because this dialog is
                        // only reached after the permission flow reports a grant.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
                    }
                })
                .setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //检查权限是否开启
    private void checkPermission() {
        // A new helper is built on every call tap and replaces the previous one, so the result
        // callbacks below always go to the latest request.
        mPermissionsHelper = new PermissionsHelper.Builder().callPhone().build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(MiniOrderDetailActivity.this);
    }

    //请求权限结果的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the grant results to the helper made in checkPermission; before the call button
        // has been used, mPermissionsHelper is null and results are ignored.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(MiniOrderDetailActivity.this, grantResults);
        }
    }

    //当权限没有开启时，引导用户主动开启权限的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPermissionsHelper != null) {
            // Passes results from a screen the helper started, such as the settings page reached
            // after cancelToSettings, back to it by request code.
            mPermissionsHelper.activityResult(this, requestCode);
        }
    }
}
