/*
 * Collects a phone number for password recovery and asks the server to check it; when the server
 * accepts it, PasswordCheckCodeActivity opens with that number. The confirm button calls the
 * no-argument doCheckPhone, which rejects an empty field. The one-argument overload then shows
 * progress and sends the request on the io scheduler, and the reply is handled on the main thread.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseAppCompatActivity {

    private EditText etPhoneNumber;


    /**
     * 点击事件实现
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_commit:
                    doCheckPhone();
                    break;
            }
        }
    };

    public static void show(Activity context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, FindPasswordActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initToolbarView();
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        findViewById(R.id.tv_commit).setOnClickListener(mClick);
    }

    /**
     * Wires the back button to the shared listener and sets the title from the findPwd string
     * resource.
     */
    private void initToolbarView() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getString(R.string.findPwd));
    }

    /**
     * Only emptiness is checked: whitespace or any other text is passed on unchanged, and checking
     * the number itself is left to the server.
     */
    private void doCheckPhone() {
        String phone = etPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastMaster.toast("手机号不能为空");
        } else {
            doCheckPhone(phone);
        }
    }

    /**
     * phone is final so the observer can hand it to the next screen.
     */
    private void doCheckPhone(final String phone) {
        showProgress("提交中...");
        ServiceClient.getService().doCheckPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        // An error field of "1" means the number was accepted; any other value
                        // shows the server's message and keeps the user on this screen.
                        if ("1".equals(result.getError())) {
                            PasswordCheckCodeActivity.show(FindPasswordActivity.this, phone);
                        } else {
                            ToastMaster.toast(result.getMsg());
                        }
                        FindPasswordActivity.this.hideProgress();

                    }

                    @Override
                    public void onError(String msg) {
                        // Network or service failures show the observer's message, and progress is
                        // hidden on every path.
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        FindPasswordActivity.this.hideProgress();
                    }
                });
    }
}
