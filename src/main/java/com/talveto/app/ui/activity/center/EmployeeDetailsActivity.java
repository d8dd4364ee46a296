/*
 * Shows one employee's details from an EmployeesListBean passed in the intent, with only the
 * position field editable. The toolbar action saves the edited position with editEmployee. The
 * delete button asks for confirmation in a RemindDialog before calling deleteEmployee. Both
 * requests need the bean's uid, and on success each posts a RefreshEmployeeListBean on the default
 * EventBus and closes the screen. Any subscriber to that event can reload the employee list, while
 * a failure shows a fixed toast and leaves the screen open for another try.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EmployeesListBean;
import com.talveto.app.bean.RefreshEmployeeListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class EmployeeDetailsActivity extends BaseAppCompatActivity {

    /**
     * Extra key shared by show(), which writes the bean, and initData(), which reads it back.
     */
    private static final String EMPLOYEE_DETAILS = "employeesDetails";

    private TextView tvEmployeeName;
    private TextView tvEmployeeSex;
    private TextView tvEmployeeMobile;
    private TextView tvEmployeeRegisterDate;
    private TextView tvEmployeePasswordSecurity;
    private EditText etEmployeePosition;
    private TextView tvDeleteEmployee;
    /**
     * Created on the first delete tap and reused after that.
     */
    private RemindDialog mDialog;

    /**
     * The display strings below are filled once from the bean in initData() and are never null.
     */
    private String mEmployeeName;
    private String mEmployeeSex;
    private String mEmployeeMobile;
    private String mEmployeePosition;
    private String mEmployeeRegisterDate;
    private String mEmployeePasswordSecurity;
    /**
     * Kept for its uid, which both the save and delete requests send.
     */
    private EmployeesListBean mEmployeesListBean;

    /**
     * The bean must be non-null, because initData() calls its getters directly.
     */
    public static void show(Activity activity, EmployeesListBean bean) {
        Intent intent = new Intent();
        intent.setClass(activity, EmployeeDetailsActivity.class);
        intent.putExtra(EMPLOYEE_DETAILS, bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_details);
        // initData() must run before initView(), which writes the prepared strings into the views.
        initData();
        initView();
    }

    private void initData() {
        mEmployeesListBean = getIntent().getParcelableExtra(EMPLOYEE_DETAILS);
        // isEmpty is true for both null and "", so either becomes "". For example, a null gender
        // leaves the sex label with nothing after it instead of the word null.
        mEmployeeName = TextUtils.isEmpty(mEmployeesListBean.getRealname()) ? "" : mEmployeesListBean.getRealname();
        mEmployeeSex = TextUtils.isEmpty(mEmployeesListBean.getGender()) ? "" : mEmployeesListBean.getGender();
        mEmployeeMobile = TextUtils.isEmpty(mEmployeesListBean.getMobile()) ? "" : mEmployeesListBean.getMobile();
        mEmployeePosition = TextUtils.isEmpty(mEmployeesListBean.getPosition()) ? "" : mEmployeesListBean.getPosition();
        mEmployeeRegisterDate = TextUtils.isEmpty(mEmployeesListBean.getRegdate()) ? "" : mEmployeesListBean.getRegdate();
        mEmployeePasswordSecurity = TextUtils.isEmpty(mEmployeesListBean.getPwdLevel()) ? "" : mEmployeesListBean.getPwdLevel();
    }

    private void initView() {
        initToolbar();
        tvEmployeeName = (TextView) findViewById(R.id.tv_employee_name);
        tvEmployeeSex = (TextView) findViewById(R.id.tv_employee_sex);
        tvEmployeeMobile = (TextView) findViewById(R.id.tv_employee_mobile);
        etEmployeePosition = (EditText) findViewById(R.id.et_employee_position);
        tvEmployeeRegisterDate = (TextView) findViewById(R.id.tv_employee_register_date);
        tvEmployeePasswordSecurity = (TextView) findViewById(R.id.tv_employee_password_security);
        tvDeleteEmployee = (TextView) findViewById(R.id.tv_delete_employee);
        tvEmployeeName.setText("姓名：" + mEmployeeName);
        tvEmployeeSex.setText("性别：" + mEmployeeSex);
        tvEmployeeMobile.setText("手机号码：" + mEmployeeMobile);
        // The position goes into the editable field with no label, so whatever text the user
        // leaves there is what gets saved.
        etEmployeePosition.setText(mEmployeePosition);
        tvEmployeeRegisterDate.setText("注册日期：" + mEmployeeRegisterDate);
        tvEmployeePasswordSecurity.setText("密码安全度：" + mEmployeePasswordSecurity);
        tvDeleteEmployee.setOnClickListener(mClick);
    }

    private void initToolbar() {
        // The toolbar's generic action view is relabeled, made visible and used as the save
        // button.
        TextView tvSave = (TextView) findViewById(R.id.tv_toolbar_action);
        tvSave.setText("保存");
        tvSave.setVisibility(View.VISIBLE);
        // The back and save views share mClick, which tells them apart by view id.
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvSave.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            int i = v.getId();
            if (i == R.id.iv_toolbar_back) {
                onBackPressed();

            } else if (i == R.id.tv_toolbar_action) {
                editEmployee();

            } else if (i == R.id.tv_delete_employee) {
                showRemindDialog();

            }
        }
    };

    private void showRemindDialog() {
        // The first call builds and configures the dialog. Later calls only show it if it is not
        // already showing, so a repeated tap does not stack it.
        if (mDialog == null) {
            mDialog = new RemindDialog(EmployeeDetailsActivity.this);
            mDialog.show();
            mDialog.setTitleText("您确定要删除此用户？", Gravity.START, ContextCompat.getColor(this, R.color.black));
            mDialog.setContentText1("删除后，此用户将不再从属本企业。", Gravity.START);
            mDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation closes before the request starts, so only the progress
                    // indicator stays on screen.
                    mDialog.dismiss();
                    deleteEmployee();
                }
            });
            mDialog.setCancelButton("取消");

        } else if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void editEmployee() {
        String employeeUid = mEmployeesListBean.getUid();
        // An empty or null uid stops here with a toast before any progress or request, so nothing
        // is sent.
        if (TextUtils.isEmpty(employeeUid)) {
            ToastMaster.toast("从属员工信息错误，请返回重试");
            return;
        }
        showProgress("保存中...");
        // The position is sent as typed, with no checks; an empty field sends "".
        String position = etEmployeePosition.getText().toString();
        ServiceClient.getService().editEmployee(employeeUid, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    // The event is posted before finish(), so a listening list screen refreshes
                    // while this screen closes.
                    @Override
                    public void onSuccess(@NonNull ServiceResult serviceResult) {
                        hideProgress();
                        ToastMaster.toast("保存成功");
                        //发送通知刷新列表
                        EventBus.getDefault().post(new RefreshEmployeeListBean());
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        // The server message is not shown; the user sees a fixed save-failed toast
                        // and can try again.
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast("保存失败，请重试");
                    }
                });
    }

    private void deleteEmployee() {
        String employeeUid = mEmployeesListBean.getUid();
        // Same uid guard as editEmployee(). Here it runs after the user has already confirmed the
        // delete dialog.
        if (TextUtils.isEmpty(employeeUid)) {
            ToastMaster.toast("从属员工信息错误，请返回重试");
            return;
        }
        showProgress("删除中...");
        ServiceClient.getService().deleteEmployee(employeeUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    // The String payload of the result is not read; any success posts the refresh
                    // event and finishes.
                    @Override
                    public void onSuccess(@NonNull ServiceResult<String> result) {
                        hideProgress();
                        ToastMaster.toast("删除从属员工成功");
                        //发送通知刷新列表
                        EventBus.getDefault().post(new RefreshEmployeeListBean());
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure a fixed delete-failed toast is shown and the employee screen
                        // stays open.
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast("删除失败，请重试");
                    }
                });
    }
}
