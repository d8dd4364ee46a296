/*
 * Shows the head company in a fixed header and its branches in a list the user can reorder by
 * long-press drag, reloading both from the server whenever the screen resumes. getCompanyList
 * fills mList, which the adapter displays, and sets mMainCompanyId, which is passed on to the
 * detail screen. Dragging moves rows in the adapter and sets mSortChanged. When the finger lifts,
 * clearView rebinds all rows and, if anything moved, doSortCompany renumbers mList and uploads the
 * order, reloading the list if that fails. Tapping a row opens its detail, and tapping its
 * warehouse tag opens warehouse editing as a branch.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CompanyListBean;
import com.talveto.app.bean.CompanySimpleInfoBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.CompanyWarehouseListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 分公司（分场）列表：总公司固定在第 1 位，分公司从 2 开始编号，长按拖动调整排序。
 */
public class CompanyListActivity extends BaseAppCompatActivity {

    /**
     * The head company sits in this separate header, outside rvCompanyList, so the ItemTouchHelper
     * attached to the list cannot drag it.
     */
    private View mMainCompanyView;
    private TextView tvMainCompanyName;
    private TextView tvMainShortName;
    private TextView tvMainProductCount;
    private View llMainWarehouse;
    private TextView tvMainWarehouse;
    private RecyclerView rvCompanyList;

    /**
     * Handed to the adapter at construction; this class then changes it in place (load, drag,
     * renumber) and notifies the adapter itself.
     */
    private List<CompanySimpleInfoBean> mList;
    private CompanyWarehouseListAdapter mAdapter;
    /**总公司（场）的id*/
    private String mMainCompanyId;
    /**拖动后排序是否有变化*/
    private boolean mSortChanged;

    /**
     * 打开界面
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CompanyListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        // initData must run first because initView attaches mAdapter, which initData creates; no
        // data is fetched here, the first load comes from onResume, which follows onCreate.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CompanyDetailActivity saves or deletes without returning a result, so the list is read
        // again every time this screen comes back to the front.
        getCompanyList();
    }

    private void initData() {
        // Only a starting value: setMainCompany replaces it with the head company's id, so an add
        // tapped before the first load passes the member id.
        mMainCompanyId = MemberUtils.getMemberId(this);
        mList = new ArrayList<>();
        mAdapter = new CompanyWarehouseListAdapter(this, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView() {
        initToolbar();
        mMainCompanyView = findViewById(R.id.layout_main_company);
        tvMainCompanyName = mMainCompanyView.findViewById(R.id.tv_company_name);
        tvMainShortName = mMainCompanyView.findViewById(R.id.tv_short_name);
        tvMainProductCount = mMainCompanyView.findViewById(R.id.tv_product_count);
        llMainWarehouse = mMainCompanyView.findViewById(R.id.ll_warehouse);
        tvMainWarehouse = mMainCompanyView.findViewById(R.id.tv_warehouse);
        // Stays hidden until a loaded result carries a head company.
        mMainCompanyView.setVisibility(View.GONE);

        rvCompanyList = findViewById(R.id.rv_company_list);
        rvCompanyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCompanyList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_EFEFEF));
        rvCompanyList.setAdapter(mAdapter);
        // Attaching the helper is what turns on long-press dragging for the rows, driven by
        // mItemTouch.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouch);
        itemTouchHelper.attachToRecyclerView(rvCompanyList);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        findViewById(R.id.tv_toolbar_action).setOnClickListener(mClick);
    }

    /**
     * 显示总公司（场）
     */
    private void setMainCompany(CompanySimpleInfoBean mainCom) {
        // A null head hides the header but leaves mMainCompanyId at its previous value.
        if (mainCom == null) {
            mMainCompanyView.setVisibility(View.GONE);
            return;
        }
        mMainCompanyId = mainCom.getId();
        mMainCompanyView.setVisibility(View.VISIBLE);
        // The head company is numbered 1 here; doSortCompany numbers the branches from 2, so the
        // list continues this count.
        tvMainCompanyName.setText("1、" + mainCom.getCompanyName());
        tvMainShortName.setText("简称：" + mainCom.getHeadquarters());
        tvMainProductCount.setText("产品数量：" + mainCom.getProcount());
        String warehouse = mainCom.getWhName();
        // The warehouse line is shown only when the head company has a warehouse name.
        if (!TextUtils.isEmpty(warehouse)) {
            llMainWarehouse.setVisibility(View.VISIBLE);
            tvMainWarehouse.setText(warehouse);
        } else {
            llMainWarehouse.setVisibility(View.GONE);
        }
    }

    /**
     * 获取分公司列表
     */
    private void getCompanyList() {
        showProgress("加载中...");
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can touch views and mList.
        ServiceClient.getService().getCompanyList(MemberUtils.getMemberId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CompanyListBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<CompanyListBean> result) {
                        hideProgress();
                        CompanyListBean bean = result.getResult();
                        // Cleared before the null check, so an empty result empties the list; the
                        // header is then left as it was, since setMainCompany is not called.
                        mList.clear();
                        if (bean != null) {
                            setMainCompany(bean.getMainCom());
                            // bcomlist may be absent when there is no branch yet
                            if (bean.getBcomlist() != null) {
                                mList.addAll(bean.getBcomlist());
                            }
                        }
                        // A full refresh is needed because the whole content of mList was
                        // replaced.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        // On failure mList keeps its previous contents.
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 保存拖动后的排序
     */
    private void doSortCompany() {
        // The order index follows the numbers shown on screen: the head company is 1, so the first
        // branch gets 2.
        for (int i = 0; i < mList.size(); i++) {
            // Example: with three branches in their dragged order, they get "2", "3" and "4". The
            // values are written into the beans before sending, so on failure they stay until the
            // reload replaces the list.
            mList.get(i).setOrderIndex(String.valueOf(i + 2));
        }
        // Only id and orderIndex carry @Expose, so just those two fields are sent.
        String sort = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(mList);
        showProgress("保存中...");
        // The whole list goes up in a single request, not one per moved row.
        ServiceClient.getService().doSortCompany(sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                        hideProgress();
                        ToastMaster.toast("排序已保存");
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast("排序保存失败，请重试");
                        // The hide call follows the error handling in the base observer and the
                        // toast.
                        hideProgress();
                        // the list on screen no longer matches the server, so it is read again
                        getCompanyList();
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
                case R.id.tv_toolbar_action:  //  新增分公司
                    // Adding passes null as the company id, while a row tap passes that branch's
                    // id.
                    CompanyDetailActivity.show(CompanyListActivity.this, mMainCompanyId, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 列表点击：整行打开分公司详情，仓库一栏打开仓库编辑
     */
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position from the adapter indexes mList directly.
            CompanySimpleInfoBean bean = mList.get(position);
            CompanyDetailActivity.show(CompanyListActivity.this, mMainCompanyId, bean.getId());
        }

        @Override
        public void onTagClick(int type, int position) {
            // The tag type is ignored; "2" is the value EditWarehouseActivity treats as a branch.
            EditWarehouseActivity.show(CompanyListActivity.this, mList.get(position), "2");
        }
    };

    /**
     * 长按拖动排序
     */
    private ItemTouchHelper.Callback mItemTouch = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            //  开启长按拖拽
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only up and down drag flags are set and swipe flags are zero, which is why onSwiped
            // has nothing to do.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // ItemTouchHelper reports one step per neighbouring row, which is what moveItem's swap
            // expects.
            mAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // Set on every step of the drag; a long press without a move leaves it false, so
            // releasing sends nothing.
            mSortChanged = true;
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            //  暂不处理
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The row numbers depend on position, so every row is bound again once the drag ends.
            mAdapter.notifyDataSetChanged();
            // The flag is reset before saving, so each drag, however many steps it took, triggers
            // at most one upload.
            if (mSortChanged) {
                mSortChanged = false;
                doSortCompany();
            }
        }
    };
}
