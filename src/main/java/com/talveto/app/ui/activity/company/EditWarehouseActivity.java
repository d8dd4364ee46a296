/*
 * Edits the warehouses of the company passed in the intent, with mType "1" for the head company
 * and "2" for a branch. On create, the current warehouses are fetched into mList, which the
 * adapter shows. Adding appends an empty WarehouseBean, and the toolbar action saves every row at
 * once, then replaces mList with the server's answer. A row without an id is dropped locally. A
 * row with an id is deleted on the server only after the user confirms in mAlertDialog. The
 * company extra must be present, since initView, loading and saving all read mCompany.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CompanySimpleInfoBean;
import com.talveto.app.bean.MemberWareHouseBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.WarehouseBean;
import com.talveto.app.bean.WarehouseListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.WarehouseListAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑一个公司（总公司或分公司）的仓库：增加、改名、删除后保存。
 */
public class EditWarehouseActivity extends BaseAppCompatActivity {

    /**
     * Extra keys written by show and read back in initData.
     */
    private static final String KEY_COMPANY = "key_company";
    private static final String KEY_TYPE = "key_type";

    private RecyclerView rvWarehouseList;
    /**
     * Built in initView and reused for every delete confirmation; dismissed in onDestroy.
     */
    private DefaultAlertDialog mAlertDialog;

    private CompanySimpleInfoBean mCompany;
    /**"1" 总公司（场），"2" 分公司（场）*/
    private String mType;
    private List<WarehouseBean> mList;
    private WarehouseListAdapter mAdapter;

    /**
     * 打开界面
     * @param activity  Activity
     * @param company  公司
     * @param type  "1" 总公司（场），"2" 分公司（场）
     */
    public static void show(Activity activity, CompanySimpleInfoBean company, String type) {
        Intent intent = new Intent();
        intent.setClass(activity, EditWarehouseActivity.class);
        // Read back with getParcelableExtra in initData.
        intent.putExtra(KEY_COMPANY, company);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_warehouse);
        initData();
        initView();
        // Loaded once per creation; unlike the company list, this screen does not reload on
        // resume.
        getWarehouseList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog is not left attached to a finished activity.
        if (mAlertDialog != null) {
            mAlertDialog.dismissDialog();
        }
    }

    private void initData() {
        mCompany = getIntent().getParcelableExtra(KEY_COMPANY);
        mType = getIntent().getStringExtra(KEY_TYPE);
        mList = new ArrayList<>();
        mAdapter = new WarehouseListAdapter(this, mList);
        mAdapter.setOnListClickListener(mListClick);
    }

    private void initView() {
        initToolbar();
        mAlertDialog = new DefaultAlertDialog(this);
        TextView tvCompanyName = findViewById(R.id.tv_company_name);
        // the head company shows the fixed label "总部" in front of its name
        if ("1".equals(mType)) {
            tvCompanyName.setText(mCompany.getHeadquarters() + "：" + mCompany.getCompanyName());
        } else {
            // A branch shows only its name, without the headquarters prefix.
            tvCompanyName.setText(mCompany.getCompanyName());
        }
        rvWarehouseList = findViewById(R.id.rv_warehouse_list);
        rvWarehouseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvWarehouseList.setAdapter(mAdapter);
        findViewById(R.id.tv_add_warehouse).setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        findViewById(R.id.tv_toolbar_action).setOnClickListener(mClick);
    }

    /**
     * 获取公司现有的仓库
     */
    private void getWarehouseList() {
        showProgress("加载中...");
        // The query takes the member id, the company id and the company type; the final "0" is
        // passed as it stands.
        ServiceClient.getService().getWarehouseList(MemberUtils.getMemberId(this), mCompany.getId(), mType, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<WarehouseListBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<WarehouseListBean> result) {
                        hideProgress();
                        mList.clear();
                        // A missing result or list leaves mList empty rather than keeping stale
                        // rows.
                        if (result.getResult() != null && result.getResult().getWarehouselist() != null) {
                            mList.addAll(result.getResult().getWarehouselist());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 保存仓库
     */
    private void saveWarehouse() {
        hideKeyboard();
        // An empty list is refused locally, before any request is built.
        if (mList.isEmpty()) {
            ToastMaster.toast("请先添加仓库");
            return;
        }
        // Every row is sent with the company it belongs to and the company type, so new rows
        // (without id) are created under this company and the others are renamed.
        List<MemberWareHouseBean> warehouseList = new ArrayList<>();
        for (WarehouseBean bean : mList) {
            // A single row with a blank name aborts the whole save: nothing is sent and the
            // entries built so far are discarded.
            if (TextUtils.isEmpty(bean.getWhName())) {
                ToastMaster.toast("仓库名称不能为空");
                return;
            }
            MemberWareHouseBean warehouse = new MemberWareHouseBean();
            warehouse.setId(bean.getId());
            warehouse.setWhName(bean.getWhName());
            warehouse.setSubMember(mCompany.getId());
            warehouse.setWhType(mType);
            warehouseList.add(warehouse);
        }
        // Plain Gson with no @Expose filter, so every field of MemberWareHouseBean is sent. Gson
        // drops null fields by default, so new rows go out without an id.
        String param = new GsonBuilder().create().toJson(warehouseList);
        showProgress("提交中...");
        // This call identifies the user with getUcId, not the member id used for loading.
        ServiceClient.getService().saveWarehouse(param, MemberUtils.getUcId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<WarehouseBean>>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<List<WarehouseBean>> result) {
                        hideProgress();
                        // The server's own message is preferred when it is not empty.
                        ToastMaster.toast(TextUtils.isEmpty(result.getMsg()) ? "保存成功" : result.getMsg());
                        // The saved list carries the ids of newly created warehouses, so later
                        // deletes and saves address them correctly.
                        if (result.getResult() != null) {
                            // Only a non-null result replaces the rows; otherwise local rows,
                            // including unsaved ones without ids, stay as they were.
                            mList.clear();
                            mList.addAll(result.getResult());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast("保存失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 删除已保存的仓库
     */
    private void delWarehouse(final WarehouseBean bean) {
        showProgress("删除中...");
        // Reached only for rows with a non-empty id; see mListClick.
        ServiceClient.getService().delWarehouse(bean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                        hideProgress();
                        ToastMaster.toast("删除成功");
                        // Removed by object rather than by position, because the list can change
                        // while the request is running.
                        mList.remove(bean);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        // The server's error text is shown when there is one, otherwise a generic
                        // message.
                        ToastMaster.toast(TextUtils.isEmpty(error) ? "删除失败，请重试" : error);
                        hideProgress();
                    }
                });
    }

    /**
     * 按钮监听
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:  //  标题栏返回
                    onBackPressed();
                    break;
                case R.id.tv_toolbar_action:  //  保存
                    saveWarehouse();
                    break;
                case R.id.tv_add_warehouse:  //  添加仓库
                    // The new row has no id and no name, so saving refuses it until a name is set.
                    mList.add(new WarehouseBean());
                    mAdapter.notifyItemInserted(mList.size() - 1);
                    // Scrolls to the appended row so the user can see and fill it.
                    rvWarehouseList.scrollToPosition(mList.size() - 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除按钮：未保存的仓库直接移除，已保存的先确认再请求删除
     */
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int type, int position) {
            final WarehouseBean bean = mList.get(position);
            // An empty id marks a row that was never saved, so there is nothing to delete on the
            // server.
            if (TextUtils.isEmpty(bean.getId())) {
                mList.remove(position);
                // the labels "仓库N" depend on position, so every row is bound again
                mAdapter.notifyDataSetChanged();
                return;
            }
            mAlertDialog.setMessage("是否删除仓库“" + bean.getWhName() + "”？");
            mAlertDialog.setCancelButton("取消");
            mAlertDialog.setConfirmButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the bean captured at tap time, not whatever row is at that position
                    // now.
                    delWarehouse(bean);
                }
            });
            mAlertDialog.showDialog();
        }
    };
}
