/*
 * Lets a user set a new password for the phone number passed in the launch intent, and rates its
 * strength while it is typed. A TextWatcher on the new-password field shows the strength row once
 * there is text and gets a level from StringUtils.getPasswordLevel. setSafeViewStatus turns that
 * level into coloured bars and a tip. On commit both fields are checked locally before the new
 * password is sent. When the reply's error is "1", MemberUtils.ExitByUserSession runs and a
 * package-scoped ACTION_AUTO_DO_LOGIN broadcast carries the phone number and password. Whatever
 * the reply, the success callback ends by calling MainTabPageActivity.showOnNewIntent with 3.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.StringUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseAppCompatActivity {
    /**
     * Intent extra that initData reads into mPhoneNumber; the field is null if the screen was
     * started without it.
     */
    public static final String KEY_PHONE_NUMBER = "key_phone_number";
    private String mPhoneNumber;

    private EditText etNewPassword;
    private EditText etConfirmPassword;

    // 密码安全级别
    private final int[] mSafeLevel = {R.color.red_bg, R.color.yellow_bg_3, R.color.green_bg, R.color.green_bg_2};
    /**
     * Indexed by the raw level, so it needs five entries for levels 0 to 4, whereas mSafeLevel is
     * indexed by level - 1; levels 0 and 1 both give "低".
     */
    private final String[] mSafeLevelTips = {"低", "低", "中", "安全", "很安全"};

    private LinearLayout llSafe;
    /**
     * The four strength bars in screen order; bar i is coloured when i <= level - 1.
     */
    private List<View> mSafeViewList;
    private TextView tvSafeTips;

    /**
     * These keys and ACTION_AUTO_DO_LOGIN below describe the broadcast sent after a successful
     * reset; receivers read the phone number and password under them.
     */
    public static final String KEY_RETURN_PHONE_NUMBER = "key_return_phone_number";
    public static final String KEY_RETURN_PASSWORD = "key_return_password";
    public static final String ACTION_AUTO_DO_LOGIN = "action_auto_do_login";

    public static void show(Activity activity, String phoneNumber) {
        Intent intent = new Intent();
        intent.setClass(activity, SetPasswordActivity.class);
        intent.putExtra(KEY_PHONE_NUMBER, phoneNumber);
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
        setContentView(R.layout.activity_set_password);

        // initData must run first, because initView adds the bars to mSafeViewList, which initData
        // creates.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops the bar views and detaches the watcher from the field before the base class tears
        // down.
        mSafeViewList.clear();
        etNewPassword.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    /** initData: 初始化数据 */
    private void initData() {
        mPhoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        mSafeViewList = new ArrayList<>();
    }

    /** initView: 初始化界面 */
    private void initView() {
        initToolbar();

        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        llSafe = (LinearLayout) findViewById(R.id.ll_safe);

        mSafeViewList.add(findViewById(R.id.view_safe1));
        mSafeViewList.add(findViewById(R.id.view_safe2));
        mSafeViewList.add(findViewById(R.id.view_safe3));
        mSafeViewList.add(findViewById(R.id.view_safe4));

        tvSafeTips = (TextView) findViewById(R.id.tv_safe_tips);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);

        findViewById(R.id.tv_commit).setOnClickListener(mClick);

        etNewPassword.addTextChangedListener(mTextWatcher);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);

        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("找回密码");
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying the field hides the strength row, but a level is still computed and applied
            // for the empty string.
            if (s.length() > 0) {
                llSafe.setVisibility(View.VISIBLE);
            } else {
                llSafe.setVisibility(View.GONE);
            }

            int level = StringUtils.getPasswordLevel(s.toString());
            setSafeViewStatus(level);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /** setSafeViewStatus: 设置密码安全图标颜色和文字提示 */
    private void setSafeViewStatus(int level) {
        int count = mSafeViewList.size();
        // Levels 1 to 4 colour the first level bars with that level's colour and grey the rest;
        // any other level greys all four. Example: level 3 gives newLevel 2, bars 0 to 2 take
        // green_bg, bar 3 takes gray_bg_2, and the tip reads "安全".
        if (level > 0 && level <= mSafeLevel.length) {
            int newLevel = level - 1;
            for (int i = 0; i < count; i++) {
                View safeView = mSafeViewList.get(i);
                if (i <= newLevel) {
                    safeView.setBackgroundResource(mSafeLevel[newLevel]);
                } else {
                    safeView.setBackgroundResource(R.color.gray_bg_2);
                }
            }
        } else {
            for (View safeView : mSafeViewList) {
                safeView.setBackgroundResource(R.color.gray_bg_2);
            }
        }

        // The level must lie between 0 and 4 here, since the tip array has five entries and is
        // indexed by the raw level.
        tvSafeTips.setText(mSafeLevelTips[level]);
    }

    /** doCommit: 提交密码 */
    private void doCommit() {
        String newPass = etNewPassword.getText().toString();
        String confirmPass = etConfirmPassword.getText().toString();

        // The checks run in order and the first one that fails shows its toast; no request is sent
        // unless all three pass.
        if (TextUtils.isEmpty(newPass)) {
            ToastMaster.toast("新密码不能为空");
        } else if (!StringUtils.isPassword(newPass)) {
            ToastMaster.toast("新密码必须6-16位字符");
        } else if (!newPass.equals(confirmPass)) {
            ToastMaster.toast("两次输入的密码不一致");
        } else {
            showProgress("提交中...");
            // confirmPass is sent, which equals newPass once the check above has passed.
            ServiceClient.getService().setNewPassword(mPhoneNumber, confirmPass)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult>() {
                        @Override
                        public void onSuccess(@NonNull OldServiceResult result) {
                            // The dialog is hidden first, so the toast and the navigation below do
                            // not appear under it.
                            hideProgress();

                            if ("1".equals(result.getError())) {
                                MemberUtils.ExitByUserSession(SetPasswordActivity.this);

                                ToastMaster.toast("找回密码成功");

                                Intent intent = new Intent();
                                intent.setAction(ACTION_AUTO_DO_LOGIN);
                                // setPackage limits delivery to receivers inside this app, since
                                // the broadcast carries the plain password.
                                intent.setPackage(getPackageName());
                                intent.putExtra(KEY_RETURN_PHONE_NUMBER, mPhoneNumber);
                                intent.putExtra(KEY_RETURN_PASSWORD, confirmPass);
                                sendBroadcast(intent);
                            } else {
                                ToastMaster.toast("找回密码失败，请重试");
                            }

                            // Runs after both the success and the failure branch, so a failed
                            // reset still leaves this screen.
                            MainTabPageActivity.showOnNewIntent(SetPasswordActivity.this, 3);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            ToastMaster.toast(msg);
                            hideProgress();
                        }

                        @Override
                        public boolean isCheckOldServiceResult() {
                            return false;
                        }
                    });
        }
    }

    /************************************************************************
     *                                                                      *
     *                               事件监听器
     *                                                                      *
     ************************************************************************/

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back: // 返回
                    onBackPressed();
                    break;

                case R.id.tv_commit: // 提交
                    // The keyboard is hidden before validation and the request begin.
                    hideKeyboard();
                    doCommit();
                    break;
            }
        }
    };
}
