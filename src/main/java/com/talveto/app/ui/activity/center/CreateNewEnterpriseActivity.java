/*
 * Tells a personal member that only enterprise members may publish products, and offers to create
 * an enterprise. Tapping create opens CreateCompanyActivity for a result with isChange set to
 * false. An accepted name stored in mNewCompanyName opens a confirmation dialog. Confirming sends
 * createEnterprise with the session id and that name, and closes the screen on success; cancelling
 * the dialog closes the screen at once.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.SearchCompanyBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.dialog.EnterpriseOperationDialog;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 创建新企业
 */
public class CreateNewEnterpriseActivity extends BaseActivity {

    /**
     * Links the launch from tv_create to the branch in onActivityResult that reads the company.
     */
    private static final int REQUEST_CODE_SET_COMPANY = 1001;
    /**
     * Must match the key CreateCompanyActivity puts its result under; both constants are
     * "return_data".
     */
    public static final String RETURN_DATA = "return_data";
    private EnterpriseOperationDialog mDialog;
    private TextView tvContent;
    private TextView tvCreate;
    /**
     * Set only from a returned company; both the dialog title and the create request read it.
     */
    private String mNewCompanyName;

    /**
     * Started without a request code, so this screen returns no result to its launcher.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateNewEnterpriseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_enterprise);
        initView();
    }

    private void initView() {
        initToolbar();
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCreate = (TextView) findViewById(R.id.tv_create);
        tvContent.setText("\u3000\u3000只有企业会员才可以发布产品，而您目前是个人会员。您可以选择创建一个企业，成为这个企业的管理者，就可以发布产品了。");
        tvCreate.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that FastClick reports as too quick is dropped, so a double tap cannot launch
            // the company screen twice.
            if (FastClick.isFastClick()) {
                return;
            }
            int i = v.getId();
            if (i == R.id.iv_toolbar_back) {
                onBackPressed();

            } else if (i == R.id.tv_create) {
                CreateCompanyActivity.show(CreateNewEnterpriseActivity.this, REQUEST_CODE_SET_COMPANY, false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass. Backing out of the company screen gives no RESULT_OK, so no
        // dialog appears and the stored name stays unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_SET_COMPANY) {
                    SearchCompanyBean company = data.getParcelableExtra(RETURN_DATA);
                    if (company != null) {
                        mNewCompanyName = company.getCompanyName();
                        showDialog();
                    }
                }
            }
        }
    }

    /**
     * 显示会员操作dialog
     */
    private void showDialog() {
        // With no stored name, nothing is shown.
        if (!TextUtils.isEmpty(mNewCompanyName)) {
            if (null == mDialog) {
                mDialog = new EnterpriseOperationDialog(this);
            }
            // The dialog object is reused, but both listeners are re-set on every call.
            mDialog.setmListener(new EnterpriseOperationDialog.Listener() {
                @Override
                public void confirmAction() {
                    requestEnterpriseManage();
                }
            });
            mDialog.setmCancelListener(new EnterpriseOperationDialog.CancelListener() {
                @Override
                public void cancelAction() {
                    // Declining to become the manager also closes this screen.
                    finish();
                }
            });
            mDialog.show();
            // The title is built from the stored name and set after show().
            String title = "是否要成为\"" + mNewCompanyName + "\"的企业管理者";
            mDialog.configTitle(title);
        }

    }

    /**
     * 新单位管理结果接口,创建新企业
     */
    private void requestEnterpriseManage() {
        showProgress("正在处理...");
        String sessionid = MemberUtils.getSessionId(this);
        MemberUtils.getMemberId(this);
        // The company name chosen earlier is sent together with the session id.
        ServiceClient.getService().createEnterprise(sessionid, mNewCompanyName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult response) {
                        hideProgress();
                        // On success the screen just closes; no result or event is sent.
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        // The server's message is shown and the screen stays open.
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });
    }
}
