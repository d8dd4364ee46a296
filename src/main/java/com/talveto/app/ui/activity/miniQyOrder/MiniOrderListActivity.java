/*
 * Lists the user's orders page by page from getBuyOrderList and groups them into sections keyed by
 * the day part of each order's create time. The SmartRefreshLayout drives every load:
 * pull-to-refresh resets mPage to 1 and rebuilds the sections, and load-more asks for mPage, which
 * moves forward only after a full page arrives. mList holds the sections shared with
 * MiniOrderListAdapter, and tapping an order opens its detail screen.
 */
package com.talveto.app.ui.activity.miniQyOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.MiniOrderInfo;
import com.talveto.app.bean.MiniOrderListInfo;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.MiniOrderListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;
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

public class MiniOrderListActivity extends BaseActivity {

    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;

    private MiniOrderListAdapter mAdapter;
    private ArrayList<MiniOrderListInfo> mList;
    /**
     * Page to request next; refresh sets it to 1 and a full page advances it by one.
     */
    private int mPage;
    /**
     * Page size sent to the server and also the threshold that decides whether more data may
     * exist.
     */
    private int mPageSize = 10;

    public static void show(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, MiniOrderListActivity.class);
        context.startActivity(intent);
    }



    /*刷新*/
    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout r) {
            // Refresh always starts from page 1, which makes the success handler clear the
            // existing sections.
            mPage = 1;
            getOrderList(false);
        }
    };

    /*加载*/
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout r) {
            // 获取列表
            getOrderList(false);
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_order_list);

        // initView calls autoRefresh before initAdapter creates mList and mAdapter, which the
        // response handler in getOrderList relies on.
        initData();

        initView();

        initAdapter();

    }

    private void initData() {

    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void initView() {
        initToolbar();

        srlOrderList = findViewById(R.id.srl_order_list);
        rvOrderList = findViewById(R.id.rv_order_list);

        srlOrderList.setRefreshHeader(new ClassicsHeader(this));
        srlOrderList.setRefreshFooter(new ClassicsFooter(this));
        srlOrderList.setOnRefreshListener(mRefresh);
        srlOrderList.setOnLoadMoreListener(mLoadMore);
        srlOrderList.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        srlOrderList.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        srlOrderList.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作

        // Starts the first load through mRefresh, i.e. page 1, with the refresh header showing.
        srlOrderList.autoRefresh();
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        mAdapter = new MiniOrderListAdapter(MiniOrderListActivity.this, mList);

        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition,
                                     int childPosition) {

                // Group position indexes mList directly and child position indexes that section's
                // order list, matching how the adapter was built from mList.
                MiniOrderListInfo groupBean = mList.get(groupPosition);
                MiniOrderInfo child = groupBean.getList().get(childPosition);

                MiniOrderDetailActivity.show(MiniOrderListActivity.this, child.getId());
            }
        });

        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        rvOrderList.setAdapter(mAdapter);
        rvOrderList.addItemDecoration(new DividerItemDecoration(this,0.5f, R.color.color_EFEFEF));
        rvOrderList.setFocusable(false);
    }



    // 获取订单列表
    private void getOrderList(boolean isLoading) {
        if (isLoading) {
            showProgress("加载中...");
        }

        String token = MemberUtils.getSessionId(this);
        ServiceClient.getService()
                .getBuyOrderList(token, mPage, mPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<MiniOrderInfo>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<MiniOrderInfo>> result) {
                        hideProgress();
                        // Both finish calls are made because the request may have come from either
                        // a refresh or a load-more.
                        srlOrderList.finishLoadMore();
                        srlOrderList.finishRefresh();

                        List<MiniOrderInfo> list = result.getResult();
                        // 刷新
                        if (mPage == 1) {
                            mList.clear();
                        }

                        // size counts every returned order, including ones skipped for an empty
                        // date, so paging follows the server's page size.
                        int size = 0;
                        if (list != null) {
                            size = list.size();
                            for (MiniOrderInfo order : list) {
                                // The date key is the text before the first space of the create
                                // time; an order whose create time begins with a space yields an
                                // empty key and gets no section of its own.
                                String[] split = order.getCreatetime().split(" ");
                                String date = "";
                                if (split.length > 0) {
                                    date = split[0];
                                }

                                if (TextUtils.isEmpty(date)) {
                                    continue;
                                }

                                // A section is added only if no existing one has the same date,
                                // compared ignoring case, so each day appears once in mList.
                                boolean isInsert = true;
                                for (MiniOrderListInfo orderList : mList) {
                                    if (orderList.getOrderDate().equalsIgnoreCase(date)) {
                                        isInsert = false;
                                        break;
                                    }
                                }

                                if (isInsert) {
                                    MiniOrderListInfo orderListInfo = new MiniOrderListInfo();
                                    orderListInfo.setOrderDate(date);
                                    mList.add(orderListInfo);
                                }
                            }

                            // Placement uses contains, so an order goes to the first section whose
                            // date appears anywhere in its create time, not only as its leading
                            // part.
                            for (MiniOrderInfo order : list) {
                                for (MiniOrderListInfo orderList : mList) {
                                    if (order.getCreatetime().contains(orderList.getOrderDate())) {
                                        orderList.getList().add(order);
                                        break;
                                    }
                                }
                            }
                        }

                        // With mPageSize 10, a page of 7 marks no more data and leaves mPage
                        // unchanged; a page of 10 re-enables load-more and moves mPage from, say,
                        // 2 to 3.
                        if (size < mPageSize) {
                            srlOrderList.setNoMoreData(true);
                        } else {
                            srlOrderList.setNoMoreData(false);
                            mPage ++;
                        }

                        // Redraws all groups after the rebuild.
                        mAdapter.notifyDataChanged();
                    }

                    @Override
                    public void onError(String message) {
                        // On error both indicators are finished and mPage is left as it was, so
                        // the next load-more asks for the same page again.
                        super.onError(message);
                        hideProgress();
                        srlOrderList.finishLoadMore();
                        srlOrderList.finishRefresh();
                        ToastMaster.toast(message);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

}
