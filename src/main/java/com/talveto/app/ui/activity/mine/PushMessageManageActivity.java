/*
 * Lets the user turn all push messages and instant-message notifications on or off. Both start
 * from "user_info" preferences that default to true. Each switch change is applied at once to the
 * JPush schedule or to the NIM notification toggle and UserPreferences. The two flags go to the
 * server only when the user leaves: onBackPressed, also reached from the toolbar back icon, posts
 * the settings and finishes only on success, so on failure the screen stays open for another try.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.im.UserPreferences;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.kyleduo.switchbutton.SwitchButton;
import com.netease.nimlib.sdk.NIMClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

/**
 * @description 推送消息管理页
 */
public class PushMessageManageActivity extends BaseAppCompatActivity {
    /**
     * Mirrors the first switch; the IM switch's enabled state depends on it.
     */
    private boolean isReceivePushMessage;
    private boolean isReceiveIMMessage;

    private SwitchButton sbReceiveAllPushMessage;
    private SwitchButton sbDoNotReceiveImMessage;

    public static void show(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, PushMessageManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_manage);
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes this screen only through the finish() after a
        // successful save.
        saveSetting();
    }

    private void initData() {
        isReceivePushMessage = PreferencesUtil.getBoolean("user_info", "key_open_receive_push_message", true);
        isReceiveIMMessage = PreferencesUtil.getBoolean("user_info", "key_open_receive_im_message", true);
    }

    private void initView() {
        initToolbar();
        sbReceiveAllPushMessage = findViewById(R.id.sb_receive_all_push_message);
        sbDoNotReceiveImMessage = findViewById(R.id.sb_do_not_receive_im_message);

        sbReceiveAllPushMessage.setChecked(isReceivePushMessage);
        // The IM switch shows as on only when both flags are on, and it can be changed only while
        // push is on.
        sbDoNotReceiveImMessage.setChecked(isReceivePushMessage && isReceiveIMMessage);
        sbDoNotReceiveImMessage.setEnabled(isReceivePushMessage);

        sbReceiveAllPushMessage.setAnimationDuration(300);
        sbDoNotReceiveImMessage.setAnimationDuration(300);
        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // does not re-apply the SDK settings.
        sbReceiveAllPushMessage.setOnCheckedChangeListener(mCheckedChange);
        sbDoNotReceiveImMessage.setOnCheckedChangeListener(mCheckedChange);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_toolbar_back) {
                onBackPressed();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (R.id.sb_receive_all_push_message == buttonView.getId()) {
                isReceivePushMessage = isChecked;
                // 设置极光推送消息接收
                if (isReceivePushMessage) {
                    // Push on: passes no day set and hours 0 to 23 to JPush.
                    JPushInterface.setPushTime(PushMessageManageActivity.this, null, 0, 23);
                } else {
                    HashSet<Integer> dates=new HashSet<Integer>();
                    // Push off: passes an empty day set and hours 0 to 0.
                    JPushInterface.setPushTime(PushMessageManageActivity.this, dates, 0, 0);
                    if (isReceiveIMMessage){
                        // Unchecking the IM switch re-enters this listener through the other
                        // branch, which clears isReceiveIMMessage and also turns off NIM
                        // notifications. Turning push back on later leaves the IM switch off.
                        sbDoNotReceiveImMessage.setChecked(false);
                    }else {
                        ToastMaster.toast("不接收推送消息");
                    }
                }
                // Keeps the IM switch usable only while push is on.
                sbDoNotReceiveImMessage.setEnabled(isReceivePushMessage);
            } else if (R.id.sb_do_not_receive_im_message == buttonView.getId()) {
                isReceiveIMMessage = isChecked;
                // 设置IM消息接收
                NIMClient.toggleNotification(isReceiveIMMessage);
                // 更新配置项
                UserPreferences.setNotificationToggle(isReceiveIMMessage);
            }
        }
    };

    /**
     * 保存信息
     */
    private void saveSetting() {
        showProgress("保存设置中。。。");
        String sessionId = MemberUtils.getSessionId(this);
        // The server gets "1" or "0" for each flag, in the order push and then IM.
        ServiceClient.getService().savePushMessageSetting(sessionId,
                isReceivePushMessage ? "1" : "0",
                isReceiveIMMessage ? "1" : "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        // Preferences are written only here, so after a failed save the next visit
                        // starts from the previous values even though the SDK settings were
                        // already changed.
                        PreferencesUtil.setData("user_info", "key_open_receive_push_message", isReceivePushMessage);
                        PreferencesUtil.setData("user_info", "key_open_receive_im_message", isReceiveIMMessage);

                        ToastMaster.toast(result.getMsg());
                        hideProgress();
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast(message);
                        hideProgress();
                    }
                });
    }
}
