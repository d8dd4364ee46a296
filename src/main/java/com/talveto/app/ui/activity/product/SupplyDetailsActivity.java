/*
 * Shows one supply listing, loaded by id, and lets the viewer call or message the person who
 * posted it. onCreate reads the id from the launch intent and binds the views. It then fetches the
 * detail on an IO thread and fills the views on the main thread. Each successful load rebuilds
 * mPhoneList and sets mMember, which the call and message buttons read later. A call goes through
 * a permission request, then a bottom list of numbers, then a confirmation dialog. The contact
 * area is hidden when the logged-in member posted the listing.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.SupplyDetailBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.ui.dialog.BottomListSelectDialog;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplyDetailsActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key, written by show() and read back in initData().
     */
    private static final String KEY_SUPPLY_ID = "key_supply_id";

    /**
     * Null when the activity is started without the extra; it is passed to the service request
     * unchanged.
     */
    private String mSupplyId;
    /**
     * Set by each successful load and null until then. It is compared with the logged-in member id
     * to hide the contact area, and it is the chat target for the message button.
     */
    private String mMember;
    /**
     * Numbers offered by the call list: the mobile number first, then the landline unless it
     * duplicates the mobile. It stays empty until a load succeeds, so an early call tap only shows
     * a toast.
     */
    private List<String> mPhoneList;
    /**
     * Created lazily on the first call, then reused; dismissed and released in onDestroy.
     */
    private BottomListSelectDialog mListSelectDialog;


    private TextView tvTitle;
    private TextView tvCreateData;
    private TextView tvSeedlingArea;
    private TextView tvContactName;
    private TextView tvContactPhone;
    private TextView tvContactTel;
    private TextView tvContent;
    private Group groupContactPhone;
    private Group groupContactTel;
    private TextView tvCallPhone;
    private TextView tvSendMessage;
    private Group groupContact;

    /**
     * Entry point for other screens; the id travels in the KEY_SUPPLY_ID extra.
     */
    public static void show(Activity activity, String supplyId) {
        Intent intent = new Intent();
        intent.setClass(activity, SupplyDetailsActivity.class);
        intent.putExtra(KEY_SUPPLY_ID, supplyId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_details);
        initData();
        initView();
        getSupplyDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the reused dialog so it does not outlive the activity's window.
        if (mListSelectDialog != null) {
            mListSelectDialog.dismiss();
            mListSelectDialog = null;
        }
    }

    private void initData() {
        mSupplyId = getIntent().getStringExtra(KEY_SUPPLY_ID);
        mPhoneList = new ArrayList<>();
    }

    private void initView() {
        initToolbar();
        tvTitle = findViewById(R.id.tv_title);
        tvCreateData = findViewById(R.id.tv_create_data);
        tvSeedlingArea = findViewById(R.id.tv_seedling_area);
        tvContactName = findViewById(R.id.tv_contact_name);
        tvContactPhone = findViewById(R.id.tv_contact_phone);
        tvContactTel = findViewById(R.id.tv_contact_tel);
        tvContent = findViewById(R.id.tv_content);
        groupContactPhone = findViewById(R.id.group_contact_phone);
        groupContactTel = findViewById(R.id.group_contact_tel);
        tvCallPhone = findViewById(R.id.tv_call_phone);
        tvSendMessage = findViewById(R.id.tv_send_message);
        groupContact = findViewById(R.id.group_contact);

        // Both buttons share mClick, which dispatches on the view id.
        tvCallPhone.setOnClickListener(mClick);
        tvSendMessage.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * The dialog is built once and keeps a copy of mPhoneList, so the list, which a reload
     * refills, is given to it again on each later show.
     */
    private void showListSelectDialog() {
        if (mListSelectDialog == null) {
            mListSelectDialog = new BottomListSelectDialog(this);
            mListSelectDialog.show();
            mListSelectDialog.setList(mPhoneList);
            // The listener is attached only on creation, because the same dialog object is reused
            // for every later show.
            mListSelectDialog.setClickListener(mDialogClick);
        } else {
            if (!mListSelectDialog.isShowing()) {
                mListSelectDialog.show();
            }
            mListSelectDialog.setList(mPhoneList);
        }
    }

    /**
     * Asks for confirmation before dialing. ACTION_CALL starts the call directly rather than
     * opening the dialer, which is why the call-phone permission is requested first.
     */
    private void showCallPhoneDialog(final String phone) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("确定拨打电话：");
        dialog.setMessage(phone);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, a phone value of "12345" becomes the URI "tel:12345".
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        }).setNegativeButton("取消", null);
        dialog.create().show();
    }

    private void getSupplyDetail() {
        // The progress indicator is hidden in both the success path and onError.
        showProgress("加载中...");
        ServiceClient.getService().getSupplyDetail(mSupplyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<SupplyDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<SupplyDetailBean> supplyDetailBeanOldServiceResult) {
                        SupplyDetailBean result = supplyDetailBeanOldServiceResult.getResult();
                        // A response with no result is routed to onError, so the user gets the
                        // same failure toast as for a network error.
                        if (result != null) {
                            String title = result.getTitle();
                            String createDate = result.getCreateDate();
                            String seedlingArea = result.getSeedlingArea();
                            String iContact = result.getIContact();
                            String iPhone = result.getIPhone();
                            String iTel = result.getITel();
                            String wContent = result.getWContent();
                            mMember = result.getMember();

                            String date = DateTimeUtils.longDateTimeToEnDate(createDate);
                            String memberId = MemberUtils.getMemberId(SupplyDetailsActivity.this);
                            // Cleared before refilling so that repeated loads do not pile up
                            // numbers.
                            mPhoneList.clear();
                            // The trimmed check rejects blank values: " " hides the mobile row. A
                            // value that passes is stored and shown untrimmed.
                            if (!TextUtils.isEmpty(iPhone) && !TextUtils.isEmpty(iPhone.trim())) {
                                mPhoneList.add(iPhone);
                                tvContactPhone.setText(iPhone);
                                groupContactPhone.setVisibility(View.VISIBLE);
                            } else {
                                groupContactPhone.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(iTel) && !TextUtils.isEmpty(iTel.trim())) {
                                // If the mobile and the landline are both "12345", the list holds
                                // only one entry, while both rows stay visible.
                                if (!mPhoneList.contains(iTel)) {
                                    mPhoneList.add(iTel);
                                }
                                tvContactTel.setText(iTel);
                                groupContactTel.setVisibility(View.VISIBLE);
                            } else {
                                groupContactTel.setVisibility(View.GONE);
                            }
                            // When nobody is logged in, memberId is empty, so the contact area is
                            // shown.
                            if (!TextUtils.isEmpty(memberId) && memberId.equals(mMember)) {
                                groupContact.setVisibility(View.GONE);
                            } else {
                                groupContact.setVisibility(View.VISIBLE);
                            }

                            // Null or empty fields are shown as empty text instead of reusing
                            // whatever text the view held before.
                            tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
                            tvCreateData.setText(TextUtils.isEmpty(date) ? "" : date);
                            tvSeedlingArea.setText(TextUtils.isEmpty(seedlingArea) ? "" : seedlingArea);
                            tvContactName.setText(TextUtils.isEmpty(iContact) ? "" : iContact);
                            tvContent.setText(TextUtils.isEmpty(wContent) ? "" : wContent);
                        } else {
                            this.onError("");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast("获取求购详情失败，请返回重试");
                        hideProgress();
                    }
                });
    }


    /**
     * The position indexes mPhoneList, which is the list passed to the dialog in
     * showListSelectDialog.
     */
    private BottomListSelectDialog.OnClickListener mDialogClick = new BottomListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int position) {
            mListSelectDialog.dismiss();
            showCallPhoneDialog(mPhoneList.get(position));
        }

        @Override
        public void onDismissClick() {
            mListSelectDialog.dismiss();
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_call_phone:
                    // An empty list means no usable number was loaded, so the permission request
                    // is skipped.
                    if (mPhoneList.isEmpty()) {
                        ToastMaster.toast("暂无联系电话");
                    } else {
                        checkPermission();
                    }
                    break;
                case R.id.tv_send_message:
                    // Messaging needs three things in turn: a logged-in member id, a stored chat
                    // account, and a loaded poster id.
                    String memberId = MemberUtils.getMemberId(SupplyDetailsActivity.this);
                    String userAccount = PreferencesUtil.getString("user_info", "key_user_account", "");
                    if (TextUtils.isEmpty(memberId)) {
                        ToastMaster.toast("请先登录");
                        // Without a member id, the user is sent to the main tab page at index 3.
                        MainTabPageActivity.showOnNewIntent(SupplyDetailsActivity.this, 3);
                    } else if (TextUtils.isEmpty(userAccount)) {
                        ToastMaster.toast("聊天组件初始化失败，请重新登录");
                    } else {
                        if (TextUtils.isEmpty(mMember)) {
                            ToastMaster.toast("联系人不存在");
                            return;
                        }
                        // Opens a one-to-one chat with the listing's poster, identified by
                        // mMember.
                        SessionHelper.startP2PSession(SupplyDetailsActivity.this, mMember);
                    }
                    break;
            }
        }
    };



    ///////////////////////////权限相关////////////////////////////

    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        // The call list opens only after the permission is granted.
        @Override
        public void allPermissionGranted() {
            showListSelectDialog();
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开通话权限！");
        }
    };

    /**
     * A new helper is built on each call tap and stored in mPermissionsHelper, so the two result
     * callbacks below reach the current request.
     */
    private void checkPermission() {
        mPermissionsHelper = new PermissionsHelper.Builder()
                .callPhone()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPermissionsHelper != null) {
            mPermissionsHelper.activityResult(this, requestCode);
        }
    }

}
