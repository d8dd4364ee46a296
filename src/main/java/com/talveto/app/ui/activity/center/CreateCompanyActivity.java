/*
 * Lets a user enter a company name and submits it to the server with doCreateCompany, showing a
 * progress indicator while the request runs. If the server returns a non-empty list of matches,
 * the name counts as already registered: a reusable dialog explains this and the screen stays
 * open. Otherwise the typed name is wrapped in a SearchCompanyBean and returned to the caller with
 * RESULT_OK under RETURN_DATA, and the screen finishes. Callers start it through show() with a
 * request code and an isChange flag, and the flag only changes the rules text shown under the
 * field.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.SearchCompanyBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.dialog.TipsAlertDialog;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 创建企业单位
 */
public class CreateCompanyActivity extends BaseAppCompatActivity {

    /**
     * Extra key for the returned SearchCompanyBean; CreateNewEnterpriseActivity reads it through
     * its own constant with the same value.
     */
    public static final String RETURN_DATA = "return_data";
    private static final String TEXT_CONTENT = "此企业（单位）名称已被注册，您可以：修改名称再提交；或者联系客服拿回此企业（单位）的管理权。";
    /**
     * Intent extra written by show() and read in initData(); if it is absent, the flag defaults to
     * false.
     */
    private static final String KEY_IS_CHANGE = "key_enterprise_change";

    private EditText etName;
    private TextView tvTip;
    private TipsAlertDialog mAlertDialog;
    /**
     * When true, the tip text gains a third rule line about leaving the current enterprise.
     */
    private boolean mIsChange = false;

    /**
     * Starts the screen for a result, so the caller must handle onActivityResult with the same
     * requestCode. RESULT_OK is set only on the path where the name is accepted.
     */
    public static void show(Activity activity, int requestCode, boolean isChange) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateCompanyActivity.class);
        intent.putExtra(KEY_IS_CHANGE, isChange);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);
        // initData() must run before initView() because initView() picks the tip text from
        // mIsChange.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
        }
    }

    private void initData() {
        mIsChange = getIntent().getBooleanExtra(KEY_IS_CHANGE, false);
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        findViewById(R.id.tv_save).setOnClickListener(mClick);
        String tip;
        if (mIsChange) {
            tip = "1、此企业（单位）名称不能与花卉世界网已主册的企业(单位)名称重复。\n" +
                    "2、您的账户将成为此企业会员的管理者（管理者可转移至他人）。" +
                    "\n3、创建新企业后，您将不会再从属原有企业。";
        } else {
            tip = "1、此企业（单位）名称不能与花卉世界网已主册的企业(单位)名称重复。\n" +
                    "2、您的账户将成为此企业会员的管理者（管理者可转移至他人）。";
        }
        tvTip.setText(tip);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before either button acts.
            hideKeyboard();
            int i = v.getId();
            if (i == R.id.iv_toolbar_back) {
                onBackPressed();

            } else if (i == R.id.tv_save) {
                doSave();

            }
        }
    };

    private void showDialog() {
        // The dialog is built and wired once; later calls only re-show it, because its text and
        // listener never change.
        if (null == mAlertDialog) {
            mAlertDialog = new TipsAlertDialog(CreateCompanyActivity.this);
            mAlertDialog.show();
            mAlertDialog.setContentText(TEXT_CONTENT);
            TextView tvConfirm = mAlertDialog.getTvConfirm();
            tvConfirm.setText("知道了");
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
     * 提交
     */
    private void doSave() {
        String name = etName.getText().toString();
        // TextUtils.isEmpty rejects null and "" but not whitespace, so a name of spaces is still
        // submitted.
        if (TextUtils.isEmpty(name)) {
            ToastMaster.toast("企业名称不能为空");
            return;
        }
        showProgress("提交中...");
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // progress, dialog and finish() calls are made on the UI thread.
        ServiceClient.getService().doCreateCompany(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<SearchCompanyBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<SearchCompanyBean>> listServiceResult) {
                        hideProgress();
                        List<SearchCompanyBean> list = listServiceResult.getResult();
                        // A non-empty result list means the name matched an existing company, for
                        // example a list of 1 opens the dialog. A null or empty list means the
                        // name is accepted.
                        if (list != null && list.size() > 0) {
                            showDialog();
                        } else {
                            // Only the company name is set on the returned bean, so the caller
                            // gets nothing beyond the name.
                            SearchCompanyBean bean = new SearchCompanyBean();
                            bean.setCompanyName(name);
                            Intent intent = new Intent();
                            intent.putExtra(RETURN_DATA, bean);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the server message is toasted and the screen stays open, so
                        // the user can edit the name and retry.
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });
    }


}
