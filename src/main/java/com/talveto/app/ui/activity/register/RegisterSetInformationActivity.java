/*
 * Collects the rest of a registration after phone verification: name, gender and password, plus a
 * company name for company accounts. It checks these on the device and then submits them to the
 * registration service. The phone number, check code and registration type come in as intent
 * extras set by show. initData reads them before initView, because initView uses them to fill the
 * account label and to show or hide the company row. A commit tap runs checkCompanyName. For
 * company registrations it first asks the service whether the name exists and calls doCommit only
 * when no match comes back; personal registrations go straight to doCommit.
 */
package com.talveto.app.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CompanyInfoBean;
import com.talveto.app.bean.LoginInfoBean;
import com.talveto.app.bean.OldListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.dialog.TipsAlertDialog;
import com.talveto.app.ui.widget.PasswordLevelLayout;
import com.talveto.app.utils.StringUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterSetInformationActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys are private, so callers must go through show to supply the phone number,
     * check code and registration type.
     */
    private static final String KEY_PHONE_NUMER = "key_phone_number";
    private static final String KEY_CHECK_CODE = "key_check_code";
    private static final String KEY_REGISTER_TYPE = "key_register_type";

    /**
     * Any register type other than REGISTER_TYPE_COMPANY, including null, is handled as a personal
     * registration everywhere in this class.
     */
    public static final String REGISTER_TYPE_PERSONAL = "register_type_personal";
    public static final String REGISTER_TYPE_COMPANY = "register_type_company";

    /**
     * Message shown in the tips dialog when the company name check returns at least one existing
     * company.
     */
    private static final String TEXT_COMPANY_EXIST = "\t\t\t\t此企业（单位）名称已被注册，您可以：修改名称再提交；或者返回上一步，选择个人会员；或者联系客服拿回此企业（单位）的管理权。";

    private String mPhoneNumber;
    private String mCheckCode;
    /**
     * Gender code sent as "gender": "1" once the male button is checked, "2" once the female one
     * is. It stays null until one is checked, and checkCompanyName rejects that.
     */
    private String mSex;
    private String mRegisterType;

    private TextView tvAccount;
    private EditText etName;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private RelativeLayout rlCompany;
    private EditText etCompanyName;
    private EditText etPassword;
    private PasswordLevelLayout pllLevel;
    private EditText etConfirmPassword;
    private TextView tvCommit;

    private TipsAlertDialog mAlertDialog;
    /**
     * Subscription of the company-name check, captured in doOnSubscribe so onDestroy can cancel a
     * request still in flight.
     */
    private Disposable mCheckDisposable;

    /**
     * Packs the three values into extras under the private keys and starts the screen from the
     * given activity.
     */
    public static void show(Activity activity, String phone, String checkCode, String registerType) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterSetInformationActivity.class);
        intent.putExtra(KEY_PHONE_NUMER, phone);
        intent.putExtra(KEY_CHECK_CODE, checkCode);
        intent.putExtra(KEY_REGISTER_TYPE, registerType);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_information);
        initData();
        initView();
    }

    /**
     * One listener serves both the toolbar back arrow and the commit button, dispatching on the
     * view id.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_commit:
                    checkCompanyName();
                    break;
            }
        }
    };

    /**
     * Attached only to the password field, not the confirmation field, so the strength bar tracks
     * the first entry alone.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-rates the whole current text on every edit rather than just the changed
            // characters.
            int level = StringUtils.getPasswordLevel(s.toString());
            pllLevel.setCurrentLevel(level);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only checked events update mSex. An unchecked event leaves it unchanged, so mSex holds the
     * last selection made.
     */
    private CompoundButton.OnCheckedChangeListener mCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.rb_male && isChecked) {
                mSex = "1";
            } else if (id == R.id.rb_female && isChecked) {
                mSex = "2";
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the watcher, cancelling the pending check and dismissing the dialog keep late
        // callbacks and windows from outliving the activity.
        etPassword.removeTextChangedListener(watcher);
        if (mCheckDisposable != null) {
            mCheckDisposable.dispose();
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * getStringExtra returns null for any extra that is missing, which happens if the activity is
     * started without show.
     */
    private void initData() {
        mPhoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMER);
        mCheckCode = getIntent().getStringExtra(KEY_CHECK_CODE);
        mRegisterType = getIntent().getStringExtra(KEY_REGISTER_TYPE);
    }

    private void initView() {
        initToolbar();
        tvAccount = findViewById(R.id.tv_account);
        etName = findViewById(R.id.et_name);
        rbMale = findViewById(R.id.rb_male);
        rbFemale = findViewById(R.id.rb_female);
        rlCompany = findViewById(R.id.rl_company);
        etCompanyName = findViewById(R.id.et_company_name);
        etPassword = findViewById(R.id.et_password);
        pllLevel = findViewById(R.id.pll_level);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        tvCommit = findViewById(R.id.tv_commit);

        tvAccount.setText(mPhoneNumber);
        tvCommit.setOnClickListener(mClick);
        rbMale.setOnCheckedChangeListener(mCheckChange);
        rbFemale.setOnCheckedChangeListener(mCheckChange);
        etPassword.addTextChangedListener(watcher);

        // The company name row is visible only for company registrations; for all other types it
        // takes no space in the layout.
        if (REGISTER_TYPE_COMPANY.equals(mRegisterType)) {
            rlCompany.setVisibility(View.VISIBLE);
        } else {
            rlCompany.setVisibility(View.GONE);
        }

    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("注册");
    }

    /**
     * Builds the dialog on first use, with its text and a confirm button that only dismisses it.
     * Later calls show the same instance again, so this setup runs once.
     */
    private void showTipsDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new TipsAlertDialog(this);
            mAlertDialog.show();
            mAlertDialog.setContentText(TEXT_COMPANY_EXIST);
            TextView tvConfirm = mAlertDialog.getTvConfirm();
            tvConfirm.setText("确定");
            tvConfirm.setEnabled(true);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    /**
     * Checks in a fixed order: name, gender, password format, then confirmation match. It stops at
     * the first failure with a toast, so an empty name with no gender chosen reports only the
     * name.
     */
    private void checkCompanyName() {
        final String realName = etName.getText().toString();
        String password = etPassword.getText().toString();
        String confirm = etConfirmPassword.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastMaster.toast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mSex)) {
            ToastMaster.toast("请选择性别");
            return;
        }
        if (!StringUtils.isPassword(password)) {
            ToastMaster.toast("密码格式不正确");
            return;
        }
        if (!password.equals(confirm)) {
            ToastMaster.toast("两次输入的密码不一致");
            return;
        }
        // Only company registrations check the name remotely. Personal ones submit with an empty
        // company name, which doCommit does not send.
        if (REGISTER_TYPE_COMPANY.equals(mRegisterType)) {
            final String companyName = etCompanyName.getText().toString();
            if (TextUtils.isEmpty(companyName)) {
                ToastMaster.toast("企业名称不能为空");
                return;
            }
            showProgress("提交中...");
            ServiceClient.getService().checkCompanyExist(companyName).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            mCheckDisposable = disposable;
                        }
                    })
                    .subscribe(new MyObserver<ServiceResult<OldListBean<CompanyInfoBean>>>() {
                        @Override
                        public void onSuccess(@NonNull ServiceResult<OldListBean<CompanyInfoBean>> oldListBeanServiceResult) {
                            List<CompanyInfoBean> data = oldListBeanServiceResult.getResult().getData();
                            // A missing or empty list means the name is free. The progress
                            // indicator is then left for doCommit to show and hide rather than
                            // hidden here.
                            if (data == null || data.size() <= 0) {
                                doCommit(companyName);
                            } else {
                                // A match keeps the user on this screen so they can change the
                                // name, and the progress indicator is cleared.
                                showTipsDialog();
                                hideProgress();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            ToastMaster.toast("请求失败，请重试");
                            hideProgress();
                        }
                    });
        } else {
            doCommit("");
        }
    }

    /**
     * Re-reads the name and password from the fields and combines them with the intent extras and
     * mSex into the form map. companyName is used only for company registrations, where it is sent
     * as field1.
     */
    private void doCommit(String companyName) {
        showProgress("提交中...");
        String realName = etName.getText().toString();
        String password = etPassword.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mPhoneNumber);
        params.put("mverify", mCheckCode);
        params.put("realname", realName);
        params.put("gender", mSex);
        params.put("password", password);
        // account type: "2" for company, "3" for personal
        params.put("st", REGISTER_TYPE_COMPANY.equals(mRegisterType) ? "2" : "3");
        if (REGISTER_TYPE_COMPANY.equals(mRegisterType)) {
            params.put("field1", companyName);
        }
        ServiceClient.getService().doRegister(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<LoginInfoBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<LoginInfoBean> loginInfoBeanServiceResult) {
                        hideProgress();
                        LoginInfoBean result = loginInfoBeanServiceResult.getResult();
                        // Success is judged only by a non-null result: one opens the success
                        // screen, and null shows a failure toast while the user stays here.
                        if (result != null) {
                            RegisterSuccessActivity.show(RegisterSetInformationActivity.this);
                        } else {
                            ToastMaster.toast("注册失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }
}
