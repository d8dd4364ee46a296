/*
 * Lets the current account manager pick one of the enterprise's sub-employees and hand management
 * rights to that person. onCreate builds the adapter over mEmployeesList and wires the views. It
 * then fetches the employee list on an IO thread and fills it on the main thread. Tapping a row
 * stores its index in mCurrentPosition and opens a reusable confirmation dialog; confirming reads
 * that same index to send the transfer request. On success the user session is ended and
 * TransferControlCompleteActivity opens with the enterprise name and the chosen employee.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EmployeesBean;
import com.talveto.app.bean.EmployeesListBean;
import com.talveto.app.bean.EnterpriseInfoBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.EmployeesListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TransferControlActivity extends BaseAppCompatActivity {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<EmployeesListBean> mEmployeesList;
    private EmployeesListAdapter mAdapter;
    /**
     * Created on the first tap and reused afterwards; onDestroy dismisses it so its window is not
     * left attached to a destroyed activity.
     */
    private RemindDialog mDialog;
    /**
     * Index of the last tapped row. It is set before showRemindDialog runs and read again when the
     * confirm button calls doTransferControl, so both act on the same employee.
     */
    private int mCurrentPosition;

    private TextView tvNoEmployees;
    private LinearLayout llEmployeesList;
    private RecyclerView rvEmployeesList;


    /**
     * Starts this screen with no extras; all of its data comes from the network request made in
     * onCreate.
     */
    public static void show(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, TransferControlActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_control);

        // initData must run before initView, because initView attaches mAdapter to the
        // RecyclerView.
        initData();
        initView();

        getEmployeesList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initData() {
        mEmployeesList = new ArrayList<>();
        mAdapter = new EmployeesListAdapter(this, mEmployeesList);
        mAdapter.setOnListClickListener(mListClick);
        mAdapter.setHaveMore(false);
    }

    private void initView() {
        initToolbar();

        initToolbar();

        tvNoEmployees = (TextView) findViewById(R.id.tv_no_employees);
        llEmployeesList = (LinearLayout) findViewById(R.id.ll_employees_list);

        rvEmployeesList = (RecyclerView) findViewById(R.id.rv_employees_list);
        rvEmployeesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvEmployeesList.setAdapter(mAdapter);

        // Fixed size, no nested scrolling and not focusable, so the list does not run its own
        // nested scroll or grab focus when the screen opens.
        rvEmployeesList.setHasFixedSize(true);
        rvEmployeesList.setNestedScrollingEnabled(false);
        rvEmployeesList.setFocusable(false);
    }

    private void initToolbar() {
        View backClick = findViewById(R.id.iv_toolbar_back);
        backClick.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before any click is handled; only the toolbar back button is
            // registered with this listener.
            hideKeyboard();
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;

            }
        }
    };

    //列表 item 点击回调
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            mCurrentPosition = position;
            showRemindDialog();
        }
    };

    private void showRemindDialog() {
        EmployeesListBean bean = mEmployeesList.get(mCurrentPosition);
        String realname = bean.getRealname();
        String gender = bean.getGender();
        String position = bean.getPosition();
        String mobile = bean.getMobile();

        // The title and both buttons are set only when the dialog is first created; later taps
        // only rewrite the employee line. The confirm lambda reads mCurrentPosition at click time,
        // so it acts on whichever row was tapped last.
        if (mDialog == null) {
            mDialog = new RemindDialog(this);
            mDialog.show();

            //设置第一个提示内容
            mDialog.setTitleText("此企业账户管理者的权限将转移给：", Gravity.START, ContextCompat.getColor(this, R.color.gray));

            // Joins name and gender, then appends position and mobile only when they are
            // non-empty. For example, an empty position gives name，gender，mobile followed by a
            // newline.
            mDialog.setContentText1(realname + "，" + gender
                    + (TextUtils.isEmpty(position) ? "" : "，" + position)
                    + (TextUtils.isEmpty(mobile) ? "" : "，" + mobile)
                    + "\n"
                    , Gravity.START);

            mDialog.setConfirmButton("确定", v -> {
                mDialog.dismiss();
                //转移权限
                doTransferControl();
            });
            mDialog.setCancelButton("取消");
        } else {
            // The text is refreshed and the dialog reshown only when it is not already visible.
            if (!mDialog.isShowing()) {
                mDialog.setContentText1(realname + "，" + gender
                        + (TextUtils.isEmpty(position) ? "" : "，" + position)
                        + (TextUtils.isEmpty(mobile) ? "" : "，" + mobile)
                        + "\n"
                        , Gravity.START);
                mDialog.show();
            }
        }
    }

    private void getEmployeesList() {
        showProgress("加载中...");

        String mMemberId = MemberUtils.getMemberId(this);
        String mPhoneNum = MemberUtils.getUserMobile(this);

        // Sends the stored member id and mobile. The request runs on an IO thread, and its
        // callbacks run on the main thread, where the list and views are changed.
        ServiceClient.getService().getEmployeesList(mMemberId, mPhoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<EmployeesBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<EmployeesBean> result) {
                        // Old rows are cleared first so the list holds only this response's
                        // employees.
                        mEmployeesList.clear();

                        EmployeesBean employees = result.getResult();

                        if (employees != null) {
                            List<EmployeesListBean> list = employees.getSubEmpList();
                            // A non-empty list fills the list container; an empty or null list
                            // shows the no-employees text instead. The progress indicator is
                            // hidden in every success case, including a null result.
                            if (list != null && list.size() > 0) {
                                mEmployeesList.addAll(list);
                                mAdapter.notifyDataSetChanged();

                                tvNoEmployees.setVisibility(View.GONE);
                                llEmployeesList.setVisibility(View.VISIBLE);
                            } else {
                                tvNoEmployees.setVisibility(View.VISIBLE);
                                llEmployeesList.setVisibility(View.GONE);
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        // The base observer's error handling runs first; then the spinner is
                        // hidden and a failure message is toasted.
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast("请求失败，请返回重试");
                    }
                });
    }

    private void doTransferControl() {
        showProgress("请求中...");

        // Captured as final so the success callback passes this same employee to the completion
        // screen.
        final EmployeesListBean employeesBean = mEmployeesList.get(mCurrentPosition);
        String uid = employeesBean.getUid();

        String mMemberId = MemberUtils.getMemberId(this);
        String mPhoneNum = MemberUtils.getUserMobile(this);

        ServiceClient.getService().transfer(mMemberId, mPhoneNum, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<EnterpriseInfoBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<EnterpriseInfoBean> result) {
                        EnterpriseInfoBean enterpriseInfo = result.getResult();
                        // Starts as an empty string and stays so when the response carries no
                        // enterprise info.
                        String enterpriseName = "";
                        if (enterpriseInfo != null) {
                            enterpriseName = enterpriseInfo.getName();
                        }

                        //需要退出登录
                        MemberUtils.ExitByUserSession(TransferControlActivity.this);

                        // The session is already ended when the completion screen opens; this
                        // activity is not finished here.
                        TransferControlCompleteActivity.show(TransferControlActivity.this, enterpriseName, employeesBean);

                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast("转移失败");
                    }
                });
    }

}
