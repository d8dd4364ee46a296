/*
 * Lets the user pick the company and then the warehouse a product belongs to, loading the company
 * list from the server when the screen is created and again whenever it restarts. The type in that
 * response decides the first view: the company list when branch companies exist, the head
 * company's warehouses when there are only warehouses, and otherwise the head company is chosen at
 * once. Tapping a company asks the server for its warehouses, and an empty answer selects the
 * company alone. onSelected routes the choice by mode and then always finishes. mSelectedCompany
 * records which of the two lists is showing, and back returns from warehouses to companies only
 * when isHaveCompany is set.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CompanyListBean;
import com.talveto.app.bean.CompanySimpleInfoBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.WarehouseBean;
import com.talveto.app.bean.WarehouseListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.company.ChooseCompanyActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.SelectCompanyAdapter;
import com.talveto.app.ui.adapter.SelectWarehouseAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面功能：选择产品所属公司（分场）和仓库
 * The mode decides what happens with the choice: publish opens the category picker, management
 * opens the product list, modify returns the choice to the caller.
 */
public class SelectCompanyWarehouseActivity extends BaseAppCompatActivity {

    /**
     * Passed to show and compared in onSelected; any other mode closes the screen without opening
     * anything or setting a result.
     */
    public static final String MODE_PUBLISH = "mode_publish";
    public static final String MODE_MANAGEMENT = "mode_management";
    public static final String MODE_MODIFY = "mode_modify";

    /**
     * Extra keys: KEY_MODE carries the mode in, and the other two name the company and warehouse
     * extras of the result returned in modify mode.
     */
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_COMPANY_INFORMATION = "key_company_information";
    private static final String KEY_WAREHOUSE_INFORMATION = "key_warehouse_information";
    /**
     * Asks the warehouse list to include the default "不列入仓库的产品" entry.
     */
    private static final String SHOW_DEFAULT_WAREHOUSE = "1";

    private TextView tvHint;
    private TextView tvAction;
    private RecyclerView rvCompanyList;
    private RecyclerView rvWarehouseList;

    private String mMode;
    private String mMemberId;
    private List<CompanySimpleInfoBean> mCompanyList;
    private List<WarehouseBean> mWarehouseList;
    private SelectCompanyAdapter mCompanyAdapter;
    private SelectWarehouseAdapter mWarehouseAdapter;
    /**
     * The company whose warehouses are shown; null while the company list is shown.
     */
    private CompanySimpleInfoBean mSelectedCompany;
    /**
     * True when the member has branch companies, so back from the warehouse list returns to them.
     */
    private boolean isHaveCompany;

    /**
     * A requestCode of -1 starts the screen without expecting a result.
     */
    public static void show(Activity activity, int requestCode, String mode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectCompanyWarehouseActivity.class);
        intent.putExtra(KEY_MODE, mode);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company_warehouse);
        // initData must come first because initView attaches the adapters it creates, and
        // getBranchCompany comes last because its callback writes to tvHint and both lists.
        initData();
        initView();
        getBranchCompany();
    }

    /**
     * Warehouses may have been added through the warehouse editor, so the lists are read again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // This also resets the view: with branch companies, showCompanyList clears
        // mSelectedCompany, so a user on a warehouse list is sent back to the company list, and
        // with neither branches nor warehouses the head company is selected and the screen closes.
        getBranchCompany();
    }

    @Override
    public void onBackPressed() {
        // mSelectedCompany is non-null only while a warehouse list is shown. When that list was
        // the first view (no branches), back leaves the screen instead.
        if (isHaveCompany && mSelectedCompany != null) {
            showCompanyList();
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        mMode = getIntent().getStringExtra(KEY_MODE);
        // The member id is sent with both the company request and the warehouse request.
        mMemberId = MemberUtils.getMemberId(this);
        mCompanyList = new ArrayList<>();
        mWarehouseList = new ArrayList<>();
        // Both lists are only cleared and refilled in place, each time followed by
        // notifyDataSetChanged on the adapter built over them.
        mCompanyAdapter = new SelectCompanyAdapter(this, mCompanyList);
        mCompanyAdapter.setListClick(mCompanyClick);
        mWarehouseAdapter = new SelectWarehouseAdapter(this, mWarehouseList);
        mWarehouseAdapter.setListClick(mWarehouseClick);
    }

    private void initView() {
        initToolbar();
        tvHint = findViewById(R.id.tv_hint);
        rvCompanyList = findViewById(R.id.rv_company_list);
        rvWarehouseList = findViewById(R.id.rv_warehouse_list);
        rvCompanyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvCompanyList.setAdapter(mCompanyAdapter);
        rvCompanyList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
        rvWarehouseList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvWarehouseList.setAdapter(mWarehouseAdapter);
        rvWarehouseList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
    }

    private void initToolbar() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        tvAction = findViewById(R.id.tv_toolbar_action);
        tvTitle.setText("选择公司和仓库");
        tvAction.setText("添加仓库");
        // Stays hidden until setCompanyData has filled mCompanyList, which this action hands to
        // ChooseCompanyActivity.
        tvAction.setVisibility(View.GONE);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvAction.setOnClickListener(mClick);
    }

    private void showCompanyList() {
        // Clearing the selection marks the company list as the visible one; onBackPressed relies
        // on this.
        mSelectedCompany = null;
        tvHint.setText("请选择产品所属公司（分场）");
        rvCompanyList.setVisibility(View.VISIBLE);
        rvWarehouseList.setVisibility(View.GONE);
    }

    private void showWarehouseList(CompanySimpleInfoBean company, List<WarehouseBean> warehouses) {
        mSelectedCompany = company;
        // A null warehouse list leaves an empty list shown rather than the previous company's
        // warehouses.
        mWarehouseList.clear();
        if (warehouses != null) {
            mWarehouseList.addAll(warehouses);
        }
        mWarehouseAdapter.notifyDataSetChanged();
        tvHint.setText(company.getCompanySimpleName() + "：请选择所属仓库");
        rvCompanyList.setVisibility(View.GONE);
        rvWarehouseList.setVisibility(View.VISIBLE);
    }

    /**
     * 获取公司（分场）列表：有分公司时先选公司，只有分仓时直接选仓库，两者都没有时直接使用总部。
     */
    private void getBranchCompany() {
        showProgress("加载中...");
        ServiceClient.getService()
                .getBranchCompany(mMemberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CompanyListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CompanyListBean> result) {
                        hideProgress();
                        CompanyListBean bean = result.getResult();
                        // Without a head company nothing is refilled; on the first load the list
                        // stays empty and the action stays hidden, so the user can only leave.
                        if (bean == null || bean.getMainCom() == null) {
                            ToastMaster.toast("获取公司信息失败，请返回重试");
                            return;
                        }
                        setCompanyData(bean);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast("获取公司信息失败，请返回重试");
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }

    private void setCompanyData(CompanyListBean bean) {
        CompanySimpleInfoBean mainCompany = bean.getMainCom();
        mCompanyList.clear();
        // The head company is always at index 0, which getWarehouseList uses to choose warehouse
        // type "1".
        mCompanyList.add(mainCompany);
        if (bean.getBcomlist() != null) {
            mCompanyList.addAll(bean.getBcomlist());
        }
        mCompanyAdapter.notifyDataSetChanged();
        tvAction.setVisibility(View.VISIBLE);
        if (CompanyListBean.TYPE_HAVE_COMPANY.equals(bean.getType())) {
            isHaveCompany = true;
            showCompanyList();
        } else if (CompanyListBean.TYPE_HAVE_WAREHOUSE.equals(bean.getType())) {
            isHaveCompany = false;
            // The warehouses come with the company response, so no second request is made, and
            // because isHaveCompany is false, back closes the screen.
            showWarehouseList(mainCompany, bean.getWarehouselist());
        } else {
            // Neither branch companies nor warehouses: the head company is the only choice.
            onSelected(mainCompany, null);
        }
    }

    /**
     * 获取公司的仓库列表；公司没有仓库时直接使用该公司。
     */
    private void getWarehouseList(final CompanySimpleInfoBean company, int position) {
        showProgress("加载中...");
        // The head company is first in the list and has warehouse type "1", branches "2".
        String whType = position == 0 ? "1" : "2";
        ServiceClient.getService()
                .getWarehouseList(mMemberId, company.getId(), whType, SHOW_DEFAULT_WAREHOUSE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<WarehouseListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<WarehouseListBean> result) {
                        hideProgress();
                        WarehouseListBean bean = result.getResult();
                        // A null result or an empty list selects the company with a null
                        // warehouse, which then finishes the screen.
                        if (bean == null || bean.getWarehouselist() == null || bean.getWarehouselist().isEmpty()) {
                            onSelected(company, null);
                        } else {
                            showWarehouseList(company, bean.getWarehouselist());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        // The company list stays visible, so the user can tap the company again to
                        // retry.
                        ToastMaster.toast("获取仓库列表失败，请重试");
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }

    private void onSelected(CompanySimpleInfoBean company, WarehouseBean warehouse) {
        if (MODE_PUBLISH.equals(mMode)) {
            SelectProductTypeActivity.show(this, company, warehouse, SelectProductTypeActivity.TO_EDIT_PRODUCT, true);
        } else if (MODE_MANAGEMENT.equals(mMode)) {
            ManageProductListActivity.show(this, company, warehouse);
        } else if (MODE_MODIFY.equals(mMode)) {
            // In modify mode the warehouse extra is null when the company had no warehouses.
            Intent data = new Intent();
            data.putExtra(KEY_COMPANY_INFORMATION, company);
            data.putExtra(KEY_WAREHOUSE_INFORMATION, warehouse);
            setResult(RESULT_OK, data);
        }
        // Runs for every mode, including an unrecognised one, in which case the caller gets no
        // RESULT_OK.
        finish();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    // The toolbar arrow goes through onBackPressed, so it too returns from
                    // warehouses to companies first.
                    onBackPressed();
                    break;
                case R.id.tv_toolbar_action:
                    // Passes a new ArrayList holding the current companies, so changes made to it
                    // don't touch mCompanyList; returning here triggers onRestart, which reloads
                    // the lists.
                    ChooseCompanyActivity.show(SelectCompanyWarehouseActivity.this, new ArrayList<>(mCompanyList));
                    break;
                default:
                    break;
            }
        }
    };

    private OnListClickListener mCompanyClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The row position is passed along because it decides the warehouse type sent to the
            // server.
            getWarehouseList(mCompanyList.get(position), position);
        }
    };

    private OnListClickListener mWarehouseClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // showWarehouseList sets mSelectedCompany before this list becomes visible, so it is
            // set whenever a warehouse row can be tapped.
            onSelected(mSelectedCompany, mWarehouseList.get(position));
        }
    };
}
