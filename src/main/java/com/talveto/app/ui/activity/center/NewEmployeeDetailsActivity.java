/*
 * Shows one subordinate employee passed in through the launching Intent and lets an enterprise
 * administrator delete that employee on the server. show() packs the bean as a Parcelable extra,
 * and onCreate reads it back, fills the name and mobile views, and wires the back and delete
 * buttons. A delete first goes through a confirmation dialog. It then runs as an RxJava request on
 * the io scheduler, with the result handled on the main thread; on success a
 * RefreshEmployeeListBean is posted on EventBus and the screen closes.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EmployeesListBean;
import com.talveto.app.bean.RefreshEmployeeListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.dialog.EnterpriseOperationDialog;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 企业管理员 查看从属员工信息
 */
public class NewEmployeeDetailsActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key used by both show() and initData(); the bean only arrives if both sides use
     * the same key.
     */
    private static final String EMPLOYEE_DETAILS = "employeesDetails";
    private EmployeesListBean mBean;

    private TextView tvEmployeeName; //员工姓名
    private TextView tvMobile; //手机号
    private TextView tvDelete; //删除从属员工

    private EnterpriseOperationDialog mDialog;

    public static void show(Activity activity, EmployeesListBean bean) {
        Intent intent = new Intent();
        intent.setClass(activity, NewEmployeeDetailsActivity.class);
        intent.putExtra(EMPLOYEE_DETAILS, bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_employee_details);
        // initData must run before configData, because configData reads mBean and returns early
        // when it is null.
        initData();
        initView();
        configData();
    }

    private void initData() {
        mBean = getIntent().getParcelableExtra(EMPLOYEE_DETAILS);
    }

    private void initView() {
        initToolbar();

        tvEmployeeName = (TextView) findViewById(R.id.tv_employee_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);

        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(mClick);
    }


    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks for which FastClick.isFastClick() reports true are dropped, so a quick double
            // tap cannot open the dialog or go back twice.
            if (FastClick.isFastClick()) return;

            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_delete:
                    showDeleteDialog();
                    break;
            }
        }
    };

    private void configData() {
        if (mBean == null) {
            return;
        }

        String realname = mBean.getRealname();
        String gender = mBean.getGender();
        String mobile = mBean.getMobile();

        // Name and gender share one view, joined by a full-width space rather than an ASCII one.
        tvEmployeeName.setText(realname + "　" + gender);

        tvMobile.setText(mobile);
    }

    private void deleteEmployee() {
        String uid = mBean.getUid();
        // An empty uid stops here before any request is sent or progress is shown, and the user is
        // asked to go back and retry.
        if (TextUtils.isEmpty(uid)) {
            ToastMaster.toast("从属员工信息错误，请返回重试");
            return;
        }

        showProgress("删除中...");
        ServiceClient.getService()
                .deleteEmployee(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<String> result) {
                        hideProgress();
                        ToastMaster.toast("删除从属员工成功");
                        //刷新从属员工列表
                        EventBus.getDefault().post(new RefreshEmployeeListBean());
                        // The screen closes only after the refresh event is posted, so any list
                        // subscriber already has its reload request.
                        finish();
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        // Progress is hidden on failure too, and the screen stays open so the user
                        // can confirm the delete again.
                        hideProgress();
                        ToastMaster.toast("删除失败，请重试");
                    }
                });
    }

    //删除此员工
    private void showDeleteDialog() {
        // The dialog is built once and reused, while its listener is replaced on every call;
        // confirmAction therefore deletes the employee shown on this screen.
        if (mDialog == null) {
            mDialog = new EnterpriseOperationDialog(this);
        }
        mDialog.setmListener(new EnterpriseOperationDialog.Listener() {
            @Override
            public void confirmAction() {
                deleteEmployee();
            }
        });
        mDialog.show();
        mDialog.configTitle("删除此员工");
    }
}
