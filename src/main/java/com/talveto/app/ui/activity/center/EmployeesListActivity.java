/*
 * Lists the signed-in account's subordinate employees and its pending employee applications, and
 * lets the user approve or reject an application. Loading is a fixed chain: getEmployeesList
 * fetches the subordinates, and only its success starts getAuthEmployeesList, whose success
 * updates the empty state and closes the progress indicator. Both lists belong to the activity and
 * are shared with their adapters, so each load clears and refills the same instances and then
 * notifies. A decision made in the dialog posts a verification and, on success, reruns the whole
 * chain; a RefreshEmployeeListBean event does the same without a progress indicator.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EmployeesAuthListBean;
import com.talveto.app.bean.EmployeesBean;
import com.talveto.app.bean.EmployeesListBean;
import com.talveto.app.bean.RefreshEmployeeListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.EmployeesAuthListAdapter;
import com.talveto.app.ui.adapter.EmployeesListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.EnterpriseAuthDialog;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmployeesListActivity extends BaseAppCompatActivity {

    /**
     * Backing list handed to mAdapter; it is refilled in place and never replaced, so the adapter
     * always renders the current data.
     */
    private List<EmployeesListBean> mEmployeesList;

    private EmployeesListAdapter mAdapter;

    /**
     * Pending applications, shared with mAuthAdapter the same way; checkEmpty reads this list
     * together with mEmployeesList.
     */
    private List<EmployeesAuthListBean> mAuthEmployeesList;

    private EmployeesAuthListAdapter mAuthAdapter;

    private LinearLayout llNoEmployees, llEmployeesList, llAuthEmployeesList;

    private RecyclerView rvEmployeesList, rvAuthEmployeesList;

    private TextView tvEmployeesCount;

    /**
     * Created on first use and reused for every application, so its listener is attached only
     * once.
     */
    private EnterpriseAuthDialog mAuthDialog;

    /**
     * Starts this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void show(Activity mActivity) {
        Intent intent = new Intent();
        intent.setClass(mActivity, EmployeesListActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Runs on the main thread, so the reload can touch views directly; it passes false so a
     * background refresh shows no progress indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEmployeeListBean mBean) {
        getEmployeesList(false);
    }

    /**
     * initData must run before initView because initView attaches the adapters that initData
     * creates; the first load is the only one that shows a progress indicator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_list);
        initData();
        initView();
        getEmployeesList(true);
    }

    /**
     * The placeholder shows only when both lists are empty. It is checked only after the second
     * request of the chain succeeds, so both lists reflect the same refresh; if either request
     * fails, the placeholder keeps its previous state.
     */
    private void checkEmpty() {
        if (mEmployeesList.size() == 0 && mAuthEmployeesList.size() == 0) {
            llNoEmployees.setVisibility(View.VISIBLE);
        } else {
            llNoEmployees.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mEmployeesList = new ArrayList<>();
        mAdapter = new EmployeesListAdapter(this, mEmployeesList);
        mAdapter.setOnListClickListener(mListClick);
        mAdapter.setHaveMore(true);
        mAuthEmployeesList = new ArrayList<>();
        mAuthAdapter = new EmployeesAuthListAdapter(this, mAuthEmployeesList);
        // Tapping the approve control on a pending item opens the decision dialog for that item.
        mAuthAdapter.setmListener(new EmployeesAuthListAdapter.Listener() {
            @Override
            public void authEmployee(EmployeesAuthListBean mBean) {
                showAuthEnterpriseDialog(mBean);
            }
        });
    }

    /**
     * Binds the views and gives each RecyclerView a vertical, non-reversed LinearLayoutManager
     * together with its adapter.
     */
    private void initView() {
        initToolbar();
        llNoEmployees = (LinearLayout) findViewById(R.id.ll_no_employees);
        llEmployeesList = (LinearLayout) findViewById(R.id.ll_employees_list);
        tvEmployeesCount = (TextView) findViewById(R.id.tv_employees_count);
        rvEmployeesList = (RecyclerView) findViewById(R.id.rv_employees_list);
        llAuthEmployeesList = (LinearLayout) findViewById(R.id.ll_auth_employees_list);
        rvAuthEmployeesList = (RecyclerView) findViewById(R.id.rv_auth_employees_list);
        rvEmployeesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvEmployeesList.setAdapter(mAdapter);
        rvAuthEmployeesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvAuthEmployeesList.setAdapter(mAuthAdapter);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * isShowProgress is true only for the first load from onCreate; refreshes after an event or a
     * decision pass false. The indicator opened here is closed by the second request's success or
     * by either error handler.
     */
    private void getEmployeesList(Boolean isShowProgress) {
        if (isShowProgress) {
            showProgress("加载中...");
        }

        String sessionId = MemberUtils.getMemberId(this);
        String mobile = MemberUtils.getUserMobile(this);
        ServiceClient.getService().getEmployeesList(sessionId, mobile)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<EmployeesBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<EmployeesBean> mResult) {
                        // Clearing before refilling means a null result or an empty subEmpList
                        // leaves the section hidden rather than showing stale rows; for example, 3
                        // subordinates set the count text to "共有3位从属员工" and show the section.
                        mEmployeesList.clear();
                        EmployeesBean mData = mResult.getResult();
                        if (mData != null) {
                            List<EmployeesListBean> subEmpList = mData.getSubEmpList();
                            if (subEmpList != null && subEmpList.size() > 0) {
                                mEmployeesList.addAll(subEmpList);
                            }
                        }
                        if (mEmployeesList.size() > 0) {
                            tvEmployeesCount.setText("共有" + mEmployeesList.size() + "位从属员工");
                            mAdapter.notifyDataSetChanged();
                            llEmployeesList.setVisibility(View.VISIBLE);
                        } else {
                            llEmployeesList.setVisibility(View.GONE);
                        }
                        // Chained here, not started in parallel, so the empty check and
                        // hideProgress run once, after both lists are current.
                        getAuthEmployeesList();
                    }

                    // An error ends the chain: the pending list is not requested and its previous
                    // rows stay on screen.
                    @Override
                    public void onError(String mMsg) {
                        super.onError(mMsg);
                        hideProgress();
                        ToastMaster.toast(mMsg);
                    }
                });
    }

    private void getAuthEmployeesList() {
        String sessionId = MemberUtils.getSessionId(this);
        ServiceClient.getService().getEmployeeApplyList(sessionId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<EmployeesAuthListBean>>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<List<EmployeesAuthListBean>> mResult) {
                        // Same clear-then-refill rule as the subordinate list; a null or empty
                        // result hides the pending section.
                        mAuthEmployeesList.clear();
                        List<EmployeesAuthListBean> mData = mResult.getResult();
                        if (mData != null && mData.size() > 0) {
                            mAuthEmployeesList.addAll(mData);
                        }
                        if (mAuthEmployeesList.size() > 0) {
                            mAuthAdapter.notifyDataSetChanged();
                            llAuthEmployeesList.setVisibility(View.VISIBLE);
                        } else {
                            llAuthEmployeesList.setVisibility(View.GONE);
                        }
                        checkEmpty();
                        hideProgress();
                    }

                    @Override
                    public void onError(String mMsg) {
                        super.onError(mMsg);
                        hideProgress();
                        ToastMaster.toast(mMsg);
                    }
                });
    }

    /**
     * Sends the decision for one application, encoded as "1" for approve and "0" for reject,
     * together with the application id from the bean.
     */
    private void authEmployees(EmployeesAuthListBean mBean, boolean isAgree) {
        String sessionId = MemberUtils.getSessionId(this);
        String id = mBean.getId();
        String agree = isAgree ? "1" : "0";
        showProgress("正在提交...");
        ServiceClient.getService().verifyEmployee(sessionId, id, agree)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<Object> mResult) {
                        hideProgress();
                        // Reloads both lists without a second progress indicator, so the screen
                        // shows the state after the decision.
                        getEmployeesList(false);
                    }

                    @Override
                    public void onError(String mMsg) {
                        super.onError(mMsg);
                        hideProgress();
                        ToastMaster.toast(mMsg);
                    }
                });
    }

    //认证从属员工对话框
    private void showAuthEnterpriseDialog(EmployeesAuthListBean mAuthBean) {
        // The dialog is built lazily once; later calls only show it and then load the new
        // application into it.
        if (mAuthDialog == null) {
            mAuthDialog = new EnterpriseAuthDialog(this);
            mAuthDialog.setmListener(new EnterpriseAuthDialog.Listener() {
                @Override
                public void agree(EmployeesAuthListBean mAuthBean) {
                    authEmployees(mAuthBean, true);
                }

                @Override
                public void disAgree(EmployeesAuthListBean mAuthBean) {
                    authEmployees(mAuthBean, false);
                }
            });
        }
        mAuthDialog.show();
        mAuthDialog.configData(mAuthBean);
    }

    /**
     * Hides the keyboard before handling any click; only the toolbar back icon is wired to this
     * listener, and it maps to onBackPressed.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            int id = v.getId();
            if (id == R.id.iv_toolbar_back) {
                onBackPressed();

            }
        }
    };

    /**
     * Created at construction, before onCreate, so initData can hand it to the adapter. The
     * position indexes mEmployeesList directly, which holds because the adapter was built on that
     * same list.
     */
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            EmployeesListBean mBean = mEmployeesList.get(position);
            NewEmployeeDetailsActivity.show(EmployeesListActivity.this,mBean);
        }
    };


}
