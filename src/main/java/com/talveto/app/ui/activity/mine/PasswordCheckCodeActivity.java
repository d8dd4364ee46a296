/*
 * Second step of password recovery for the phone number passed in the intent: it requests an SMS
 * code behind a captcha and submits the code the user types. Every code request first passes
 * through a captcha dialog. The dialog's callback hands the ticket and random string to
 * getCheckCode, whose shared observer starts a 60-second countdown that keeps the resend link
 * disabled until the countdown completes. A successful submit opens SetPasswordActivity with the
 * same phone number. In both requests, a server error field equal to "1" is treated as success.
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
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordCheckCodeActivity extends BaseAppCompatActivity {
    private static final String KEY_PHONE_NUMBER = "key_phone_number";
    /**
     * Length of the resend cooldown in seconds, and also the number of ticks doCountDown emits.
     */
    private static final int COUNT_DOWN_TIME = 60;

    private String mPhoneNumber;

    private TextView tvPhoneNumber;
    private EditText etCheckCode;
    private TextView tvResend;


    /**
     * The phone number is required; initData closes the screen when it is missing or empty.
     */
    public static void show(Activity context,String phone) {
        Intent intent = new Intent();
        intent.setClass(context,PasswordCheckCodeActivity.class);
        intent.putExtra(KEY_PHONE_NUMBER,phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_check_code);
        initData();
        initView();
        // Re-enables the resend link that initView disabled, so the user can retry if the captcha
        // dialog below is dismissed without a code being sent.
        resetResendCood();
        // The first code request starts right away, without the user pressing resend.
        showTCaptchaDialog();
    }

    private void initData(){
        mPhoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        if (TextUtils.isEmpty(mPhoneNumber)){
            ToastMaster.toast("手机号码为空");
            // finish() only schedules the close, so onCreate still goes on to initView and the
            // captcha dialog after this returns.
            finish();
        }
    }

    private void initView(){
        initToolbar();
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        etCheckCode = findViewById(R.id.et_check_code);
        tvResend = findViewById(R.id.tv_resend);
        tvPhoneNumber.setText(mPhoneNumber);
        tvResend.setOnClickListener(mClick);
        tvResend.setEnabled(false);
        findViewById(R.id.btn_commit).setOnClickListener(mClick);
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(getString(R.string.findPwd));
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_toolbar_back){
                onBackPressed();
            }else if (id == R.id.tv_resend){
                showTCaptchaDialog();
            }else if (id == R.id.btn_commit){
                doCommit();
            }
        }
    };

    private void doCountDown() {
        tvResend.setEnabled(false);
        // Emits 0 through 59, the first at once and then one per second, so the label counts from
        // 59 down to 0 and onComplete fires about a minute after the start.
        Observable.intervalRange(0, COUNT_DOWN_TIME, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Converts the tick index to seconds left: tick 0 gives 60 - 0 - 1 = 59,
                        // and tick 59 gives 0.
                        int countDown = (int) (COUNT_DOWN_TIME - aLong - 1);
                        tvResend.setText(countDown + "秒后重新获取");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Re-enables the link and restores its text once all ticks have been
                        // emitted.
                        resetResendCood();
                    }
                });
    }

    private void resetResendCood() {
        tvResend.setEnabled(true);
        tvResend.setText("重新获取验证码");
    }

    /**
     * Builds a new dialog on each call; the verdict arrives in tCaptchaListener, not here.
     */
    private void showTCaptchaDialog() {
        TCaptchaDialog captchaDialog = new TCaptchaDialog(this,
                "YOUR_CAPTCHA_APP_ID",
                tCaptchaListener,
                null);
        captchaDialog.show();
    }

    private TCaptchaVerifyListener tCaptchaListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            try {
                // getInt and getString throw JSONException when a key is missing; the catch below
                // only prints it.
                int ret = jsonObject.getInt("ret");
                // ret 0 means the captcha passed and ticket and randstr are present, so they are
                // forwarded to the server with the phone number.
                if (ret == 0) {
                    String ticket = jsonObject.getString("ticket");
                    String randStr = jsonObject.getString("randstr");
                    getCheckCode(ticket, randStr);
                } else if (ret == -1001){
                    String errorMsg = jsonObject.getString("info");
                    ToastMaster.toast(TextUtils.isEmpty(errorMsg) ? "验证失败" : errorMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void getCheckCode(String ticket, String randStr) {
        showProgress("获取验证码中...");
        ServiceClient.getService().getCheckCode(mPhoneNumber, ticket, randStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    /**
     * One observer instance serves every code request, including resends.
     */
    private MyObserver<OldServiceResult> mObserver = new MyObserver<OldServiceResult>() {
        @Override
        public void onSuccess(@NonNull OldServiceResult result) {
            // The countdown starts only when the server reports "1". The server message is shown
            // either way, so failures also reach the user.
            if ("1".equals(result.getError())){
                doCountDown();
            }
            ToastMaster.toast(result.getMsg());
            hideProgress();
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            ToastMaster.toast(message);
            hideProgress();
        }
    };

    /**
     * 提交验证码
     */
    private void doCommit(){
        // Only emptiness is checked here; whether the code is valid is left to the server.
        String checkCode = etCheckCode.getText().toString();
        if (TextUtils.isEmpty(checkCode)){
            ToastMaster.toast("验证码不能为空");
            return;
        }
        showProgress("提交中...");
        ServiceClient.getService().doCheckCode(mPhoneNumber,checkCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        hideProgress();
                        if ("1".equals(result.getError())){
                            // This screen stays on the back stack. For any other error value, the
                            // server message is shown and the user can edit the code and submit
                            // again.
                            SetPasswordActivity.show(PasswordCheckCodeActivity.this,mPhoneNumber);
                        }else {
                            ToastMaster.toast(result.getMsg());
                        }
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
