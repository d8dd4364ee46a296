/*
 * Runs the phone step of registration: it verifies a number by SMS code, then moves on with the
 * chosen register type. Get code first asks the server to check the number; when the reply's error
 * field is "1" a captcha dialog opens, and its callback passes the captcha ticket and randstr to
 * getCheckCode, which requests the SMS code and starts a 60 second countdown on the button. Commit
 * needs the agreement box checked and a non-empty code, sends both to the server, and on "1" opens
 * RegisterSetInformationActivity with the phone, code and register type.
 */
package com.talveto.app.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.mine.MemberAgreementActivity;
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

public class RegisterCheckPhoneActivity extends BaseAppCompatActivity {
    /**
     * 跳转
     */
    public static void show(Activity activity, String registerType) {
        // registerType travels unchanged to the next step; RegisterSelectTypeActivity supplies
        // register_type_company or register_type_personal.
        Intent intent = new Intent();
        intent.setClass(activity, RegisterCheckPhoneActivity.class);
        intent.putExtra(KEY_REGISTER_TYPE, registerType);
        activity.startActivity(intent);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- listener ------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    // 腾讯云验证码
    private TCaptchaVerifyListener tCaptchaListener = new TCaptchaVerifyListener() {
        // Reads ret from the captcha result. A ret of 0 forwards the ticket and randstr with the
        // phone field as it reads now, -1001 toasts the info text (or a default when that is
        // empty), and any other value is ignored. A missing key lands in the catch, which only
        // prints the stack trace.
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            try {
                int res = jsonObject.getInt("ret"); // 验证结果
                if (res == 0) {
                    String phoneNumber = etPhoneNumber.getText().toString();
                    String ticket = jsonObject.getString("ticket");
                    String appId = jsonObject.getString("randstr");

                    getCheckCode(phoneNumber, ticket, appId);
                } else if (res == -1001) {
                    String errorMsg = jsonObject.getString("info");
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "验证失败";
                    }
                    ToastMaster.toast(errorMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        // Hides the keyboard on every click before dispatching on the view id.
        @Override
        public void onClick(View view) {
            // 隐藏软键盘
            hideKeyboard();
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_get_code:
                    doCheckPhoneNumber();
                    break;
                case R.id.tv_agreement:
                    // Opens the member agreement screen; this activity stays underneath, so the
                    // fields and checkbox keep their state on return.
                    startActivity(new Intent(RegisterCheckPhoneActivity.this, MemberAgreementActivity.class));
                    break;
                case R.id.tv_commit:
                    doCommit();
                    break;
            }
        }
    };

    /*--------------------------------------------------------------------------------------------*/
    /*---- view ----------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private TextView tvTitle;
    private EditText etPhoneNumber, etCheckCode;
    private TextView tvGetCode;
    private TextView tvAgreement;
    private CheckBox cbAgree;
    private TextView tvCommit;

    /*--------------------------------------------------------------------------------------------*/
    /*---- field ---------------------------------------------------------------------------------*/
    /*---- data ----------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private String mRegisterType;

    /*--------------------------------------------------------------------------------------------*/
    /*---- activity ------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    /**
     * 注册类型
     */
    private static final String KEY_REGISTER_TYPE = "key_register_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_check_phone);
        initData();
        initView();
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- method --------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private void initData() {
        // This is null when the Intent carries no extra, and it is passed to the next screen as
        // is.
        mRegisterType = getIntent().getStringExtra(KEY_REGISTER_TYPE);
    }

    private void initView() {
        initToolbar();
        etPhoneNumber = findViewById(R.id.et_phone_number);
        etCheckCode = findViewById(R.id.et_check_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvAgreement = findViewById(R.id.tv_agreement);
        cbAgree = findViewById(R.id.cb_agree);
        tvCommit = findViewById(R.id.tv_commit);

        tvGetCode.setOnClickListener(mClick);
        tvAgreement.setOnClickListener(mClick);
        tvCommit.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("注册");
    }

    /**
     * The number of one-second ticks in the resend countdown.
     */
    public static final int COUNT_DOWN_TIME = 60;
    private void doCountDown() {
        tvGetCode.setEnabled(false);
        // Emits the values 0 to 59, the first at once and then one each second; the button is
        // disabled first, so the captcha flow cannot be started from it again during the run.
        Observable.intervalRange(0, COUNT_DOWN_TIME, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // do nothing
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Converts the tick index into seconds left: aLong 0 shows 59 and aLong 59
                        // shows 0.
                        int countDown = (int) (COUNT_DOWN_TIME - aLong - 1);
                        tvGetCode.setText(countDown + "秒后重新获取");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // do nothing
                    }

                    @Override
                    public void onComplete() {
                        // Runs right after the last tick, replacing the 0 second text and
                        // re-enabling the button for a resend.
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("重新获取验证码");
                    }
                });
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- request -------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    /**
     * 检查手机号，获取图像验证码
     */
    private void doCheckPhoneNumber() {
        showProgress("获取中...");
        String phoneNumber = etPhoneNumber.getText().toString();
        // Only the length is checked: exactly 11 characters passes, while 10 or 12 stops with a
        // toast. The progress shown just above is hidden again before returning.
        if (phoneNumber.length() != 11) {
            hideProgress();
            ToastMaster.toast("请输入完整的中国大陆手机号码");
            return;
        }
        ServiceClient.getService().doCheckPhoneNumber(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        hideProgress();

                        String error = result.getError();
                        // An error field of "1" is the success case for these responses; only then
                        // is the captcha dialog shown, and otherwise the server's msg is toasted.
                        if ("1".equals(error)) {
                            // 显示验证码
                            TCaptchaDialog tCaptchaDialog = new TCaptchaDialog(RegisterCheckPhoneActivity.this, "YOUR_CAPTCHA_APP_ID", tCaptchaListener, null);
                            tCaptchaDialog.show();
                        } else {
                            String errorMsg = result.getMsg();
                            ToastMaster.toast(errorMsg);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });
    }

    /**
     * 获取手机验证码
     */
    private void getCheckCode(String phoneNumber, String ticket, String appId) {
        showProgress("获取中...");
        ServiceClient.getService().getRegisterCheckCode(phoneNumber, ticket, appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        // On success the countdown starts. In both branches the progress is hidden
                        // after the toast, and the result is then handed to setCheckCode.
                        String error = result.getError();
                        if ("1".equals(error)) {
                            // 成功，60秒倒计时
                            doCountDown();
                            ToastMaster.toast("验证码已发送");
                        } else {
                            String errorMsg = result.getMsg();
                            ToastMaster.toast(errorMsg);
                        }

                        hideProgress();
                        setCheckCode(result);
                    }

                    // Returns false from MyObserver's isCheckOldServiceResult hook for this
                    // request only; the other requests in this class keep its default.
                    @Override
                    public boolean isCheckOldServiceResult() {
                        return false;
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Shows a fixed retry message instead of the error text that the other
                        // requests display.
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 下一步
     */
    private void doCommit() {
        // The agreement box is checked first, so an unchecked box is reported even when the code
        // field is empty.
        if (!cbAgree.isChecked()) {
            ToastMaster.toast("请同意用户协议");
            return;
        }

        // The phone is taken from the field as it reads now and is not checked again here; only
        // the code's emptiness is validated before the request.
        String phoneNumber = etPhoneNumber.getText().toString();
        String checkCode = etCheckCode.getText().toString();

        if (TextUtils.isEmpty(checkCode)) {
            ToastMaster.toast("验证码不能为空");
            return;
        }

        showProgress("提交中...");
        ServiceClient.getService().doCheckCode(phoneNumber, checkCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult result) {
                        hideProgress();
                        String error = result.getError();
                        // phoneNumber and checkCode are captured from doCommit, so the next screen
                        // receives the same values the server just verified.
                        if ("1".equals(error)) {
                            // 成功，跳转到下一步
                            RegisterSetInformationActivity.show(RegisterCheckPhoneActivity.this, phoneNumber, checkCode, mRegisterType);
                        } else {
                            String errorMsg = result.getMsg();
                            ToastMaster.toast(errorMsg);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });
    }

    private void setCheckCode(OldServiceResult result) {
    }
}
