/*
 * Lists orders grouped by order, fetched page by page with pull-to-refresh and explicit load-more,
 * and opens the detail screen for a tapped item. onCreate wires the refresh layout and the grouped
 * adapter, then requests the first page. Refresh resets mPage to 1, and load-more re-requests the
 * current mPage. Each response goes into mList, which the adapter shares, and whether more pages
 * exist is inferred from the size of the returned page, not from a server total.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.MallProducerOrderItemBean;
import com.talveto.app.bean.MallProducerOrderListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.MallProducerOrderAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MallProcerOrderListActivity extends BaseActivity {

    /**
     * Groups shown by mAdapter, shared by reference and cleared or appended in place. The child
     * click handler indexes into it by group and child position.
     */
    private ArrayList<MallProducerOrderListBean> mList;
    private MallProducerOrderAdapter mAdapter;
    private int mPageSize = 10;
    /**
     * 1-based page for the next request; it advances only when a full page arrives.
     */
    private int mPage = 1;

    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;

    // 入口
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MallProcerOrderListActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_producer_order_list);

        initToolbar();
        initView();
        // The first load passes false, so no progress dialog is shown for it.
        getOrderList(false);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void initView() {
        srlOrderList = findViewById(R.id.srl_order_list);
        rvOrderList = findViewById(R.id.rv_order_list);

        srlOrderList.setRefreshHeader(new ClassicsHeader(this));
        srlOrderList.setRefreshFooter(new ClassicsFooter(this));
        srlOrderList.setOnRefreshListener(mRefresh);
        srlOrderList.setOnLoadMoreListener(mLoadMore);
        // Load-more only starts on an explicit pull, and the list content is disabled while a
        // refresh or load-more is running.
        srlOrderList.setEnableAutoLoadMore(false);
        srlOrderList.setDisableContentWhenRefresh(true);
        srlOrderList.setDisableContentWhenLoading(true);

        initAdapter();
    }

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Restarting at page 1 makes onSuccess clear the list before adding the fresh rows.
            mPage = 1;
            getOrderList(false);
        }
    };
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            getOrderList(false);
        }
    };

    // 初始化 adapter
    private void initAdapter() {
        mList = new ArrayList<>();
        mAdapter = new MallProducerOrderAdapter(this, mList);
        mAdapter.setOnChildClickListener(
                new GroupedRecyclerViewAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(GroupedRecyclerViewAdapter adapter,
                                             BaseViewHolder holder,
                                             int groupPosition,
                                             int childPosition) {
                        // groupPosition selects an order group in mList and childPosition selects
                        // an item inside that group's list. The item's id opens the detail screen.
                        MallProducerOrderItemBean item = mList.get(groupPosition).getList().get(childPosition);
                        MallProducerOrderDetailActivity.show(MallProcerOrderListActivity.this,
                                item.getId());
                    }
                });
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        rvOrderList.setAdapter(mAdapter);
        rvOrderList.addItemDecoration(new DividerItemDecoration(this, 0.5F, R.color.color_EFEFEF));
        rvOrderList.setFocusable(false); //列表不抢占焦点
    }

    /**
     * 订单列表
     */
    private void getOrderList(boolean isLoading) {
        if (isLoading) {
            showProgress("加载中...");
        }
        String sessionId = MemberUtils.getSessionId(this);
        ServiceClient.getService().getMallProducerOrderList(sessionId, mPage, mPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<MallProducerOrderListBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<MallProducerOrderListBean>> result) {
                        hideProgress();
                        srlOrderList.finishLoadMore();
                        srlOrderList.finishRefresh();

                        List<MallProducerOrderListBean> mCounts = result.getResult();

                        // Clearing is keyed on mPage, the page just requested, so a page-1
                        // response replaces the list and later pages append.
                        if (mPage == 1) {
                            mList.clear();
                        }
                        mList.addAll(mCounts);

                        // A short page ends paging. Example with mPageSize 10: 7 rows switch
                        // load-more off, while 10 rows keep it on and move mPage to 2. If page 2
                        // then returns 0 rows, load-more is switched off there.
                        if (mCounts.size() < mPageSize) { //不足10条不进行
                            srlOrderList.setNoMoreData(true);
                        } else {
                            srlOrderList.setNoMoreData(false);
                            mPage = mPage + 1;
                        }
                        // notifyDataChanged is the grouped adapter's call to redraw all groups
                        // after mList has changed.
                        mAdapter.notifyDataChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On failure mPage stays unchanged, so the next pull retries the same
                        // page. Both spinners are closed because this callback serves refresh and
                        // load-more alike.
                        hideProgress();
                        srlOrderList.finishLoadMore();
                        srlOrderList.finishRefresh();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });

    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_toolbar_back) {
                onBackPressed();
            }
        }
    };

}
