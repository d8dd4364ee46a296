/*
 * Shows and toggles whether a platform salesperson may act as assistant manager of the member's
 * back office. onCreate wires the views and then fetches the current status for the stored member
 * id. The reply fills in the assistant's name when there is one and sets the switch through
 * setIsAuthorization. Tapping the switch image sends the opposite flag to the server, and the
 * local state flips only when the reply's error field is "1", so the switch follows the server's
 * answer rather than the tap. Both requests show a progress dialog and hide it in their success
 * and error callbacks.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AssistantBean;
import com.talveto.app.bean.AuthorizationStatusBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetAssistantActivity extends BaseAppCompatActivity {
    private TextView tvTips;
    private TextView tvAuthorization;
    private ImageView ivIsAuthorization;
    private TextView tvIsAuthorization;

    // 当前是否授权
    private boolean mIsAuthorization = false;

    /**
     * Starts this screen with an explicit intent that carries no extras; the member id and session
     * id are read later from MemberUtils.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SetAssistantActivity.class);
        activity.startActivity(intent);
    }

    /************************************************************************
     *                                                                      *
     *                           生命周期回调方法
     *                                                                      *
     ************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_assistant);

        initView();
        // The status request is made only after initView, because its success callback writes to
        // tvTips, tvAuthorization and the switch views that initView finds.
        getAuthorizationStatus();
    }

    /************************************************************************
     *                                                                      *
     *                               视图渲染方法
     *                                                                      *
     ************************************************************************/

    private void initView() {
        initToolbar();

        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvAuthorization = (TextView) findViewById(R.id.tv_authorization);
        ivIsAuthorization = (ImageView) findViewById(R.id.iv_is_authorization);
        tvIsAuthorization = (TextView) findViewById(R.id.tv_is_authorization);

        // Default wording with no name in it; it is replaced only if the status reply carries an
        // assistant with a non-empty user name.
        tvTips.setText("　　您可以授权示例平台的业务员：" + "作为您的会员后台的协管员，如果您在此授权，则这位业务员就可以登录您的后台，帮助您上传和管理相关资料。他登录您的后台后，可以使用的栏目有：");
        tvAuthorization.setText("授权：" + "协管员");

        // Only the switch image starts a save; tvIsAuthorization just mirrors the state as a
        // label.
        ivIsAuthorization.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /** setIsAuthorization: 设置授权状态 */
    private void setIsAuthorization(boolean isAuthorization) {
        // Every state change goes through here, so the field, the icon and the label are updated
        // together.
        mIsAuthorization = isAuthorization;

        ivIsAuthorization.setImageResource(mIsAuthorization ? R.drawable.btn_open : R.drawable.btn_close);
        tvIsAuthorization.setText(mIsAuthorization ? "授权" : "不授权");
    }

    /************************************************************************
     *                                                                      *
     *                               业务处理方法
     *                                                                      *
     ************************************************************************/

    /** getAuthorizationStatus: 获取业务员授权状态 */
    private void getAuthorizationStatus() {
        showProgress("获取中。。。");

        // The lookup sends only the member id, while the save below also sends the session id.
        String memberId = MemberUtils.getMemberId(SetAssistantActivity.this);

        ServiceClient.getService().getAuthorizationStatus(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<AuthorizationStatusBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<AuthorizationStatusBean> result) {
                        AuthorizationStatusBean statusBean = result.getResult();
                        String statusCode = statusBean.getAssistManage();

                        AssistantBean assistantBean = statusBean.getAssistManager();
                        if (assistantBean != null) {
                            String assistantName = assistantBean.getUserName();
                            if (!TextUtils.isEmpty(assistantName)) {
                                tvTips.setText("　　您可以授权示例平台的业务员：" + assistantName + "作为您的会员后台的协管员，如果您在此授权，则这位业务员就可以登录您的后台，帮助您上传和管理相关资料。他登录您的后台后，可以使用的栏目有：");
                                tvAuthorization.setText("授权：" + assistantName + "作为协管员");
                            }
                        }

                        // Only the exact string "1" counts as authorized; null, "0" or any other
                        // code leaves the switch off.
                        setIsAuthorization("1".equals(statusCode));

                        // The progress dialog is hidden only after the texts and the switch have
                        // been updated.
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The observer's message is shown unchanged here, while a failed save
                        // shows a fixed message instead.
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });
    }

    /** saveAuthorizationStatus: 保存授权状态 */
    private void saveAuthorizationStatus(String flag) {
        showProgress("提交中。。。");

        String sessionId = MemberUtils.getSessionId(SetAssistantActivity.this);
        String memberId = MemberUtils.getMemberId(SetAssistantActivity.this);

        ServiceClient.getService().saveAuthorizationStatus(sessionId, memberId, flag).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(OldServiceResult result) {
                        // An error field of "1" means success; any other value leaves the state as
                        // it was and asks the user to retry.
                        if ("1".equals(result.getError())) { // 授权设置成功
                            // The state is toggled rather than set from the sent flag, which holds
                            // because the flag was the opposite of mIsAuthorization at tap time.
                            // Example: state false, "1" sent, reply error "1", state becomes true.
                            setIsAuthorization(!mIsAuthorization);
                        } else {
                            ToastMaster.toast("设置失败，请返回重试");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("提交失败，请重试");
                        hideProgress();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that FastClick rejects are dropped. This keeps a double tap from sending the
            // same flag twice, since each successful reply would flip the state again.
            if (!FastClick.isFastClick()) {
                switch (v.getId()) {
                    case R.id.iv_toolbar_back:
                        onBackPressed();
                        break;

                    case R.id.iv_is_authorization:
                        // Sends the opposite of the current state: "1" to grant when the switch is
                        // off, "0" to revoke when it is on.
                        saveAuthorizationStatus(mIsAuthorization ? "0" : "1");
                        break;
                }
            }
        }
    };
}
