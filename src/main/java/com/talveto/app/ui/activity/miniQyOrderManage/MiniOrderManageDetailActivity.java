/*
 * Shows one order's details, fetched by the order id passed in through the launching intent. On
 * create, the screen sends a read-marker request and a detail request, and the two run
 * independently. When the detail arrives it is stored in mOrderDetailInfo, and configDetailInfo
 * fills the text views and refills the product list that the two-column grid adapter shares. The
 * click handlers read that stored detail to open the buying enterprise, start a chat or place a
 * call. A call first goes through the permission helper, then a confirm dialog, and only then
 * ACTION_CALL. Permission and activity results are forwarded back to the helper.
 */
package com.talveto.app.ui.activity.miniQyOrderManage;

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

public class MiniOrderManageDetailActivity extends BaseActivity {

	/**
	 * Intent extra key that show() writes and initData reads, so both sides must use this same
	 * constant.
	 */
	private static final String KEY_ORDER_ID = "key_order_id";

	/**
	 * Read once in initData. When it is null or empty, both network methods return at once and the
	 * screen stays unfilled.
	 */
	private String mOrderId;

	/**
	 * The adapter is given this same list instance. configDetailInfo changes it in place and then
	 * notifies, so reassigning the field would detach it from what the adapter renders.
	 */
	private List<MiniOrderDetailInfo.ProductsBean> mProductList;
	private MiniOrderProductListAdapter mProductAdapter;

	private TextView tvOrderTime;
	private TextView tvOrderUser;
	private TextView tvOrderEnterprise;
	private ImageView ivEnterpriseIcon;
	private Group gpOrderEnterprise;
	private View lineTop;
	private RecyclerView rvProductsList;
	private View lineBottom;
	private LinearLayout llConsignee;
	private TextView tvConsigneeTip;
	private TextView tvConsignee;
	private LinearLayout llAddress;
	private TextView tvAddressTip;
	private TextView tvAddress;
	private TextView tvSendMessage;
	private TextView tvCallPhone;

	/**
	 * Stays null until the detail request succeeds. The chat and call paths check it before use.
	 */
	private MiniOrderDetailInfo mOrderDetailInfo;

	public static void show(Activity activity, String orderId) {
		Intent intent = new Intent();
		intent.setClass(activity, MiniOrderManageDetailActivity.class);
		intent.putExtra(KEY_ORDER_ID, orderId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_order_detail);
		// initData must run first, because initView attaches mProductAdapter to the RecyclerView
		// and that adapter is created in initData.
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra(KEY_ORDER_ID);
		mProductList = new ArrayList<>();
		mProductAdapter = new MiniOrderProductListAdapter(this, mProductList);
		// A tap on a product opens the product page with that item's product id and sale group id.
		mProductAdapter.setmListener(new MiniOrderProductListAdapter.Listener() {
			@Override
			public void clickProduct(MiniOrderDetailInfo.ProductsBean bean) {
				ProductInfoActivity.show(MiniOrderManageDetailActivity.this, bean.getProductId(), bean.getSaleGroupId());
			}
		});
	}

	private void initToolbar() {
		View ivBack = findViewById(R.id.iv_toolbar_back);
		ivBack.setOnClickListener(mClick);
	}

	private void initView() {
		initToolbar();
		tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		tvOrderUser = (TextView) findViewById(R.id.tv_order_user);
		tvOrderEnterprise = (TextView) findViewById(R.id.tv_order_enterprise);
		ivEnterpriseIcon = (ImageView) findViewById(R.id.iv_enterprise_icon);
		gpOrderEnterprise = (Group) findViewById(R.id.gp_order_enterprise);
		lineTop = findViewById(R.id.line_top);
		rvProductsList = (RecyclerView) findViewById(R.id.rv_products_list);
		lineBottom = findViewById(R.id.line_bottom);
		llConsignee = (LinearLayout) findViewById(R.id.ll_consignee);
		tvConsigneeTip = (TextView) findViewById(R.id.tv_consignee_tip);
		tvConsignee = (TextView) findViewById(R.id.tv_consignee);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		tvAddressTip = (TextView) findViewById(R.id.tv_address_tip);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
		tvCallPhone = (TextView) findViewById(R.id.tv_call_phone);

		tvOrderEnterprise.setOnClickListener(mClick);
		ivEnterpriseIcon.setOnClickListener(mClick);
		tvSendMessage.setOnClickListener(mClick);
		tvCallPhone.setOnClickListener(mClick);

		// Lays the products out in two vertical columns. Nested scrolling is turned off, so the
		// grid does not run its own nested scroll inside the page.
		rvProductsList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
		rvProductsList.setAdapter(mProductAdapter);
		rvProductsList.setHasFixedSize(true);
		rvProductsList.setNestedScrollingEnabled(false);
		rvProductsList.setFocusable(false);
		rvProductsList.addItemDecoration(new SpacingDecoration(DisplayUtil.dip2px(15.0F),
				DisplayUtil.dip2px(15.0F), true));

		// The read marker is sent without waiting for the detail, and the detail load does not
		// depend on its outcome.
		setQrMiniOrderRead();
		getQrMiniOrderDetail(true);
	}

	/**
	 * Called only after a successful fetch, and it returns early if no detail has been stored.
	 */
	private void configDetailInfo() {
		if (mOrderDetailInfo == null)
			return;
		String orderTime = mOrderDetailInfo.getCreatetime();
		String totalFee = mOrderDetailInfo.getTotalFee();
		// Joins the creation time, converted by DateTimeUtils, and the total fee into one line,
		// with a full-width space between the parts.
		String orderTimeText = "下单时间：" + DateTimeUtils.longDateTimeToCnDateTime(orderTime)
				+ "　合计：" + totalFee + "元";

		String userName = mOrderDetailInfo.getRealname();
		String userSex = mOrderDetailInfo.getGendarString();
		String userPhone = mOrderDetailInfo.getUserMobile();
		// The buyer line uses the account holder's name, gender text and user mobile. The
		// consignee line below uses the separate consignee name and mobile fields.
		String orderUserText = userName + "　" + userSex + "　" + userPhone;
		String orderEnterprise = mOrderDetailInfo.getBuyEnterpriseName();
		String orderUser = mOrderDetailInfo.getConsignee();
		String orderUserPhone = mOrderDetailInfo.getMobile();
		String orderUserText2 = orderUser + "　" + orderUserPhone;
		String orderAddress = mOrderDetailInfo.getAddress();

		tvOrderTime.setText(orderTimeText);
		tvOrderUser.setText(orderUserText);
		// With no buying-enterprise name, the whole constraint Group is hidden, which hides every
		// view it references together.
		if (TextUtils.isEmpty(orderEnterprise)) {
			gpOrderEnterprise.setVisibility(View.GONE);
		} else {
			gpOrderEnterprise.setVisibility(View.VISIBLE);
			tvOrderEnterprise.setText(orderEnterprise);
		}
		tvConsignee.setText(orderUserText2);
		tvAddress.setText(orderAddress);
		// A null product list leaves the previous items untouched. Otherwise the list is fully
		// replaced before the adapter is notified.
		if (mOrderDetailInfo.getProducts() != null) {
			mProductList.clear();
			mProductList.addAll(mOrderDetailInfo.getProducts());
			mProductAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only initView calls this, and it passes true. The request runs on the io scheduler and
	 * delivers on the main thread, so the callbacks can touch views directly.
	 */
	private void getQrMiniOrderDetail(boolean showLoading) {
		if (TextUtils.isEmpty(mOrderId))
			return;
		if (showLoading)
			showProgress("加载中...");
		String sessionId = MemberUtils.getSessionId(this);
		ServiceClient.getService().getQrMiniOrderDetail(sessionId, mOrderId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new MyObserver<ServiceResult<MiniOrderDetailInfo>>() {
					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						// The progress shown at the start is hidden on the error path too, so it
						// does not stay on screen after a failed load.
						hideProgress();
						ToastMaster.toast(errorMessage);
					}

					@Override
					public void onTokenIncorrect() {
						super.onTokenIncorrect();
					}

					@Override
					public void onSuccess(ServiceResult<MiniOrderDetailInfo> result) {
						hideProgress();
						MiniOrderDetailInfo info = result.getResult();
						// The field is assigned before configDetailInfo runs, because that method
						// reads the field rather than taking a parameter.
						mOrderDetailInfo = info;
						configDetailInfo();
					}
				});
	}

	/**
	 * Sends the read marker without showing any progress. On success it does nothing further, and
	 * a failure only shows the error message.
	 */
	private void setQrMiniOrderRead() {
		if (TextUtils.isEmpty(mOrderId))
			return;
		String sessionId = MemberUtils.getSessionId(this);
		ServiceClient.getService().setQrMiniOrderRead(sessionId, mOrderId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new MyObserver<ServiceResult<Object>>() {
					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						ToastMaster.toast(errorMessage);
					}

					@Override
					public void onTokenIncorrect() {
						super.onTokenIncorrect();
					}

					@Override
					public void onSuccess(ServiceResult<Object> result) {

					}
				});
	}

	/**
	 * One listener is shared by the back button, the enterprise name and icon, the message button
	 * and the call button. Rapid repeat clicks caught by FastClick are ignored after the keyboard
	 * is hidden.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard();
			if (FastClick.isFastClick())
				return;
			switch (v.getId()) {
				case R.id.iv_toolbar_back:
					onBackPressed();
					break;
				case R.id.tv_order_enterprise:
				case R.id.iv_enterprise_icon:
					// Opens the enterprise page using the buying enterprise's member id from the
					// loaded detail.
					EnterpriseDetailActivity.show(
							MiniOrderManageDetailActivity.this, mOrderDetailInfo.getBuyEnterpriseMemberId());
					break;
				case R.id.tv_send_message:
					// With no stored member id, the user is sent to MainTabPageActivity with tab
					// index 3 instead of opening a chat.
					if (TextUtils.isEmpty(MemberUtils.getMemberId(MiniOrderManageDetailActivity.this))) {
						MainTabPageActivity.showOnNewIntent(MiniOrderManageDetailActivity.this, 3);
						return;
					}
					// A chat also needs an account string stored under "key_user_account" in the
					// "user_info" preferences. If it is empty, a toast asks the user to log in
					// again.
					if (TextUtils.isEmpty(PreferencesUtil.getString("user_info", "key_user_account", ""))) {
						ToastMaster.toast("聊天组件初始化失败，请重新登录");
						return;
					}
					if (mOrderDetailInfo == null) {
						ToastMaster.toast("获取当前订单详情失败，请返回重试");
						return;
					}
					// Opens a one-to-one chat session with the buying enterprise's member id.
					SessionHelper.startP2PSession(MiniOrderManageDetailActivity.this,
							mOrderDetailInfo.getBuyEnterpriseMemberId(), null);
					break;
				case R.id.tv_call_phone:
					//打电话
					checkPermission();
					break;
			}
		}
	};

	/**
	 * Once granted, it dials the account holder's user mobile, not the consignee's mobile.
	 */
	private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
		@Override
		public void allPermissionGranted() {
			if (mOrderDetailInfo == null) {
				ToastMaster.toast("获取当前订单详情失败，请返回重试");
				return;
			}
			String phoneNum = mOrderDetailInfo.getUserMobile();
			showCallDialog(phoneNum);
		}

		@Override
		public void cancelToSettings() {
			ToastMaster.toast("请打开通话权限！");
		}
	};

	/**
	 * The positive button fires ACTION_CALL with a tel: URI, which places the call itself rather
	 * than opening a dialer. The negative button has no listener, so it only dismisses the dialog.
	 */
	private void showCallDialog(String phoneNum) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定拨打电话：");
		builder.setMessage(phoneNum);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@SuppressLint("MissingPermission")
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
			}
		}).setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Each tap builds a new helper for the call-phone permission, replacing any earlier one, and
	 * then starts the request from this activity.
	 */
	private void checkPermission() {
		mPermissionsHelper = new PermissionsHelper.Builder().callPhone().build();
		mPermissionsHelper.setPermissionsResult(mPermissionsResult);
		mPermissionsHelper.requestPermissions(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// mPermissionsHelper is only assigned in checkPermission, so these callbacks do nothing
		// unless a permission request was started from this screen.
		if (mPermissionsHelper != null) {
			mPermissionsHelper.requestPermissionsResult(this, grantResults);
		}
	}

	/**
	 * Passes the request code on to the current permission helper, if one has been created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mPermissionsHelper != null) {
			mPermissionsHelper.activityResult(this, requestCode);
		}
	}
}
