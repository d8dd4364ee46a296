/*
 * Account-management menu in which each row opens a sub-screen, logs the user out, or asks to
 * cancel the account. initData reads member values from MemberUtils and the first stored
 * UserInfoBean from the local database. It uses them to label the chat row and to show or hide
 * four rows. Most rows first pass through isFromOtherApp, which blocks the action with a
 * permission dialog when that flag is set; logout and cancel-account skip this check. The chat
 * screen is opened for a result, so its label can be read again from the database when that screen
 * returns.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.NullableBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.ChangePasswordActivity;
import com.talveto.app.ui.activity.more.TransferControlActivity;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class MineAccountManagerActivity extends BaseAppCompatActivity {

    /**
     * Request code passed to OpenChatActivity and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_OPEN_CHAT = 1001;// 打开即时聊天
    private TextView tvChangePassword, tvOpenChatStatus, tvSetCoordinator, tvTransferControl, tvColumnManage, tvPushMessageManage, tvLogout, tvCancelAccount;
    /**
     * Read once in initData; every later permission check reads this field rather than asking
     * MemberUtils again.
     */
    private boolean isFromOtherApp;
    /**
     * Both dialogs are built on first use and then reused, so their text and buttons are set only
     * once.
     */
    private RemindDialog mPermissionDialog;
    private RemindDialog cancelAccountDialog;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MineAccountManagerActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account_manager);

        // initView must run first, because initData writes to tvOpenChatStatus and to the row
        // views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both dialogs here keeps their windows from outliving the activity.
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        if (cancelAccountDialog != null) {
            cancelAccountDialog.dismiss();
            cancelAccountDialog = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the chat request code triggers a refresh. The label is read again
        // from the stored user record, not from data, so it shows whatever state that record holds
        // at that moment.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OPEN_CHAT:
                    LiteOrmHelper liteOrmHelper = new LiteOrmHelper(this);
                    UserInfoBean userInfoBean = liteOrmHelper.queryFirst(UserInfoBean.class);
                    String IMStatus = userInfoBean.getIMstatus();
                    liteOrmHelper.closeDB();
                    // "1" gives the enabled label. Any other value, including null, gives the
                    // closed label; putting the constant first keeps a null status from throwing.
                    tvOpenChatStatus.setText("即时聊天" + ("1".equals(IMStatus) ? "（已启用）" : "（已关闭）"));
                    break;
            }
        }
    }

    private void initView() {
        initToolbar();

        tvChangePassword = (TextView) findViewById(R.id.tv_change_password);
        tvOpenChatStatus = (TextView) findViewById(R.id.tv_open_chat_status);
        tvSetCoordinator = (TextView) findViewById(R.id.tv_set_coordinator);
        tvTransferControl = (TextView) findViewById(R.id.tv_transfer_control);
        tvColumnManage = (TextView) findViewById(R.id.tv_column_manage);
        tvPushMessageManage = (TextView) findViewById(R.id.tv_push_message_manage);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvCancelAccount = (TextView) findViewById(R.id.tv_cancel_account);

        tvChangePassword.setOnClickListener(mClick);
        tvOpenChatStatus.setOnClickListener(mClick);
        tvSetCoordinator.setOnClickListener(mClick);
        tvTransferControl.setOnClickListener(mClick);
        tvColumnManage.setOnClickListener(mClick);
        tvPushMessageManage.setOnClickListener(mClick);
        tvLogout.setOnClickListener(mClick);
        tvCancelAccount.setOnClickListener(mClick);
    }

    private void initToolbar() {
        View back = findViewById(R.id.iv_toolbar_back);
        back.setOnClickListener(mClick);
    }

    private void initData() {
        isFromOtherApp = MemberUtils.getIsFromOtherApp(this);
        String memberId = MemberUtils.getMemberId(this);
        int flowerMember = MemberUtils.getFlowerMember(this);
        LiteOrmHelper liteOrmHelper = new LiteOrmHelper(this);
        UserInfoBean userInfoBean = liteOrmHelper.queryFirst(UserInfoBean.class);
        String IMStatus = userInfoBean.getIMstatus();
        liteOrmHelper.closeDB();
        tvOpenChatStatus.setText("即时聊天" + ("1".equals(IMStatus) ? "（已启用）" : "（已关闭）"));

        // These rows are visible only when a member id exists and the flower-member value is
        // exactly 2. For example, an id with value 1 gives GONE, and so does a null id with value
        // 2.
        int state = memberId == null || 2 != flowerMember ? View.GONE : View.VISIBLE;
        tvOpenChatStatus.setVisibility(state);
        tvSetCoordinator.setVisibility(state);
        tvTransferControl.setVisibility(state);
        tvColumnManage.setVisibility(state);
    }

    /**
     * This check has a side effect: when the flag is set it shows the permission dialog and
     * returns true, so callers only have to skip their action.
     */
    private boolean isFromOtherApp() {
        if (isFromOtherApp) {
            showPermissionDialog();
        }
        return isFromOtherApp;
    }

    private void showPermissionDialog() {
        // The first call builds the dialog, shows it, and then sets its text and button. Later
        // calls only show it again if it is hidden, so two copies are never stacked.
        if (mPermissionDialog == null) {
            mPermissionDialog = new RemindDialog(this);
            mPermissionDialog.show();
            mPermissionDialog.setTitleText("您没有此权限！", Gravity.START, ContextCompat.getColor(this, R.color.black));
            mPermissionDialog.setConfirmButton2("知道了");
        } else if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_change_password:// 密码修改
                    if (!isFromOtherApp()) {
                        Intent intent = new Intent(MineAccountManagerActivity.this, ChangePasswordActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_open_chat_status:// 打开即时聊天
                    if (!isFromOtherApp()) {
                        OpenChatActivity.show(MineAccountManagerActivity.this, REQUEST_CODE_OPEN_CHAT);
                    }
                    break;
                case R.id.tv_set_coordinator:// 协调员设置
                    if (!isFromOtherApp()) {
                        SetAssistantActivity.show(MineAccountManagerActivity.this);
                    }
                    break;
                case R.id.tv_transfer_control:// 移交账户控制权
                    if (!isFromOtherApp()) {
                        TransferControlActivity.show(MineAccountManagerActivity.this);
                    }
                    break;
                case R.id.tv_column_manage:// 目录栏目
                    if (!isFromOtherApp()) {
                        ColumnManageActivity.show(MineAccountManagerActivity.this);
                    }
                    break;
                case R.id.tv_push_message_manage:// 推送消息变更
                    if (!isFromOtherApp()) {
                        PushMessageManageActivity.show(MineAccountManagerActivity.this);
                    }
                    break;
                // Logout clears the stored login through MemberUtils and closes this screen. It
                // makes no server call and does not check the other-app flag.
                case R.id.tv_logout:// 退出登陆
                    // 真正执行清空登陆信息的方法
                    MemberUtils.ExitByUserSession(MineAccountManagerActivity.this);
                    finish();
                    break;
                case R.id.tv_cancel_account:// 注销账户
                    // Nothing is sent here; the cancel request is sent only from the dialog's
                    // confirm button.
                    showCancelAccountDialog();
                    break;
            }
        }
    };

    private void showCancelAccountDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = new RemindDialog(this);
            cancelAccountDialog.show();
            cancelAccountDialog.setTitleText("您真的需要注销本账户？注销后所有用户数据不被保留，并且本操作不可撤回！", Gravity.START, ContextCompat.getColor(this, R.color.black));
            // Confirm starts requestCancelAccount. The cancel button gets only its label here, so
            // its behaviour is whatever the dialog's own handling does.
            cancelAccountDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCancelAccount();
                }
            });
            cancelAccountDialog.setCancelButton("取消");
        } else if (!cancelAccountDialog.isShowing()) {
            cancelAccountDialog.show();
        }
    }

    /**
     * Sends the session id to the cancel-account endpoint on an IO thread and handles the reply on
     * the main thread, with a spinner shown while it waits.
     */
    private void requestCancelAccount() {
        showProgress("加载中...");
        String session = MemberUtils.getSessionId(this);
        ServiceClient.getService().getCancelAccount(session)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<NullableBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<NullableBean> nullableBeanServiceResult) {
                        hideProgress();
                        // On success the server's message is shown, then the login data is cleared
                        // and the screen closes, the same final steps as logout.
                        ToastMaster.toast(nullableBeanServiceResult.getMsg());
                        // 真正执行清空登陆信息的方法
                        MemberUtils.ExitByUserSession(MineAccountManagerActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On failure the user stays on this screen. Because the dialog is reused,
                        // tapping cancel-account again shows it and allows another try.
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }
}
