/*
 * Lets a logged-in user start a one-to-one chat with the customer-service contact for their area.
 * On creation it reads the session id and, only if one exists, fetches the contact's chat id from
 * the server into mCustomerId. Tapping send checks login, then the stored chat account, then that
 * contact id, in that order. It opens the chat session only when all three are present.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CustomerBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 管理员公邮房询盘
 */
public class AdminPublicInquiryActivity extends BaseAppCompatActivity {

    /**
     * Chat id of the service contact. It stays null until getCustomer succeeds with a non-null
     * result, and the send button treats null as "no contact in this area".
     */
    private String mCustomerId;
    private String mSessionId;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AdminPublicInquiryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_public_inquiry);
        initData();
        initView();
        getCustomer();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                // 发送消息
                case R.id.tv_send_message:

                    // Without a session the user is sent to the main tab page at index 3, and
                    // nothing more happens here.
                    if (TextUtils.isEmpty(mSessionId)) {
                        ToastMaster.toast("请先登录");
                        MainTabPageActivity.showOnNewIntent(AdminPublicInquiryActivity.this, 3);
                        return;
                    }

                    // An empty account in the user_info preferences blocks the chat even when the
                    // session is valid.
                    if (TextUtils.isEmpty(PreferencesUtil.getString("user_info", "key_user_account", ""))) {
                        ToastMaster.toast("聊天组件初始化失败，请重新登录");
                        return;
                    }

                    // This branch is also reached while the lookup is still running or after it
                    // failed, because mCustomerId is only set on success.
                    if (TextUtils.isEmpty(mCustomerId)) {
                        ToastMaster.toast("当前地区暂无客服");
                        return;
                    }

                    SessionHelper.startP2PSession(AdminPublicInquiryActivity.this, mCustomerId, null);
                    break;
            }
        }
    };

    private void initData() {
        mSessionId = MemberUtils.getSessionId(this);
    }

    private void initView() {
        initToolbar();

        findViewById(R.id.tv_send_message).setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * 获取当前地区的客服
     */
    private void getCustomer() {
        // Without a session, no request is made and no progress dialog is shown, so mCustomerId
        // stays null.
        if (TextUtils.isEmpty(mSessionId)) {
            return;
        }
        showProgress("加载中。。。");
        ServiceClient.getService()
                .getCustomer(mSessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CustomerBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CustomerBean> serviceResult) {
                        CustomerBean result = serviceResult.getResult();
                        if (result != null) {
                            // A null result leaves mCustomerId unchanged; the progress dialog is
                            // hidden on both success paths.
                            mCustomerId = result.getRongcloud_id();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String err) {
                        // Calls the base observer first, then shows this screen's own message
                        // before hiding the progress dialog.
                        super.onError(err);
                        ToastMaster.toast("获取客服失败，请返回重试");
                        hideProgress();
                    }
                });
    }
}
