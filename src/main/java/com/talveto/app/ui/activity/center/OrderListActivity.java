/*
 * Shows the member's orders as a paged list with pull-to-refresh and pull-up loading, starting
 * from a copy of the last first page kept in preferences. Each server page groups order rows under
 * a date with a count and a total. setOrderList flattens these groups into mList, copies the three
 * values onto every row, and advances mPage. mPage holds the next page to request: a refresh sets
 * it to 1, and a page-1 response clears the list and overwrites the cache. A RefreshMessage of
 * type "appcg_order" received through EventBus reloads from page 1, and tapping a row marks it
 * read locally and opens OrderDetailActivity.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.OrderBean;
import com.talveto.app.bean.OrderListBean;
import com.talveto.app.bean.OrderListDetailBean;
import com.talveto.app.bean.RefreshMessage;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.OrderListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单页面
 */
public class OrderListActivity extends BaseAppCompatActivity {


    /**
     * Page size, sent as a string with every list request.
     */
    private static final int MAX_COUNT = 10;
    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;

    private List<OrderListDetailBean> mList;
    private OrderListAdapter mAdapter;

    /**
     * Next page to request. It starts at 0, and each non-empty page handled by setOrderList,
     * cached or fresh, adds 1.
     */
    private int mPage;


    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new OrderListAdapter(this, mList);
        mAdapter.setListClick(mClickList);
    }

    private void initView() {
        initToolbar();

        srlOrderList = (SmartRefreshLayout) findViewById(R.id.srl_order_list);
        rvOrderList = (RecyclerView) findViewById(R.id.rv_order_list);

        srlOrderList.setRefreshHeader(new ClassicsHeader(this));
        srlOrderList.setRefreshFooter(new ClassicsFooter(this));

        srlOrderList.setOnRefreshListener(mRefresh);
        srlOrderList.setOnLoadMoreListener(mLoadMore);

        // More rows load only when the user pulls past the end, not automatically on reaching it.
        srlOrderList.setEnableAutoLoadMore(false);
        // The content is blocked while refreshing or loading, so rows cannot be tapped while mList
        // is being cleared and refilled.
        srlOrderList.setDisableContentWhenRefresh(true);
        srlOrderList.setDisableContentWhenLoading(true);

        rvOrderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvOrderList.setAdapter(mAdapter);
        rvOrderList.addItemDecoration(new DividerItemDecoration(this, 0.5F, R.color.color_F3F3F3));
        rvOrderList.setFocusable(false);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void loadData() {
        // For example, a cached non-empty page fills mList and moves mPage from 0 to 1, so
        // getOrderList asks for page 1 and its response replaces the cached rows. Without a cache,
        // autoRefresh runs mRefresh, which sets mPage to 1 itself.
        getOrderListCache();

        if (mList.size() > 0) {
            getOrderList();
        } else {
            srlOrderList.autoRefresh();
        }
    }

    private void getOrderListCache() {
        String orderJson = PreferencesUtil.getString("user_info", "key_order_list_cache", "");
        if (!TextUtils.isEmpty(orderJson)) {

            Gson gson = new GsonBuilder().create();
            // The TypeToken keeps the generic arguments, so Gson can rebuild
            // OldServiceResult<OrderBean> with its typed nested lists.
            Type type = new TypeToken<OldServiceResult<OrderBean>>() {
            }.getType();

            OldServiceResult<OrderBean> result = gson.fromJson(orderJson, type);
            if (result != null) {
                setOrderList(result);
            }
        }
    }

    /**
     * Called only for page-1 responses, so the cache holds the newest first page as the whole
     * result JSON.
     */
    private void saveOrderListCache(OldServiceResult<OrderBean> result) {
        Gson gson = new GsonBuilder().create();
        String orderJson = gson.toJson(result);
        PreferencesUtil.setData("user_info", "key_order_list_cache", orderJson);
    }

    @Subscribe
    public void doRefresh(RefreshMessage message) {
        if (message == null) {
            return;
        }

        String type = message.getType();

        // Only "appcg_order" triggers a reload, and other types are ignored. It branches the same
        // way as loadData: reload in place when rows are showing, otherwise let the refresh header
        // run.
        switch (type) {
            case "appcg_order":
                if (mList.size() > 0) {
                    mPage = 1;
                    getOrderList();
                } else {
                    srlOrderList.autoRefresh();
                }
                break;
        }

    }

    private OnListClickListener mClickList = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            OrderListDetailBean bean = mList.get(position);
            String id = bean.getId();

            // The read flag changes only on this bean and no request is sent here, so just this
            // row is redrawn.
            if (!"2".equals(bean.getRead_status())) {
                bean.setRead_status("2");
                mAdapter.notifyItemChanged(position);
            }

            // The row is marked read even when its id is empty; only opening the detail screen
            // depends on the id.
            if (TextUtils.isEmpty(id)) {
                ToastMaster.toast("该订单不存在");
            } else {
                OrderDetailActivity.show(OrderListActivity.this, bean);
            }
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            mPage = 1;
            getOrderList();
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Load more keeps mPage as the last non-empty page left it, so it requests the
            // following page.
            getOrderList();
        }
    };

    private void setOrderList(OldServiceResult<OrderBean> result) {
        OrderBean orderBean = result.getResult();
        if (orderBean != null) {
            List<OrderListBean> listBeanList = orderBean.getPagedata();
            // Empty or missing pagedata marks the end: the footer shows no more data and mPage
            // stays unchanged. A null result body changes nothing at all.
            if (listBeanList != null && !listBeanList.isEmpty()) {

                List<OrderListDetailBean> oldList = new ArrayList<>();
                for (OrderListBean listBean : listBeanList) {
                    String date = listBean.getDate();
                    String count = listBean.getCount();
                    String total = listBean.getTotal();

                    List<OrderListDetailBean> list = listBean.getDetal();
                    // For example, one group with three details adds three rows, each carrying
                    // that group's date, count and total.
                    for (OrderListDetailBean detailBean : list) {
                        detailBean.setDate(date);
                        detailBean.setCount(count);
                        detailBean.setTotal(total);
                        oldList.add(detailBean);
                    }
                }

                mPage++;

                mList.addAll(oldList);
                // Clears any earlier no-more-data state, so later pulls can load again.
                srlOrderList.setNoMoreData(false);
                mAdapter.notifyDataSetChanged();
            } else {
                srlOrderList.finishLoadMoreWithNoMoreData();
            }
        }
    }

    private void getOrderList() {
        String memberId = MemberUtils.getMemberId(this);
        // Without a member id, both the refresh and load animations are stopped before redirecting
        // to tab 3 of the main page.
        if (TextUtils.isEmpty(memberId)) {
            srlOrderList.finishRefresh();
            srlOrderList.finishLoadMore();

            ToastMaster.toast("请先登录");
            MainTabPageActivity.showOnNewIntent(this, 3);
        } else {
            ServiceClient.getService()
                    .getOrderList(memberId, String.valueOf(MAX_COUNT), String.valueOf(mPage))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<OrderBean>>() {
                        @Override
                        public void onSuccess(@NonNull OldServiceResult<OrderBean> result) {
                            srlOrderList.finishRefresh();
                            srlOrderList.finishLoadMore();

                            // For page 1 the old rows are cleared only when the response arrives,
                            // so they stay visible during the request and remain if it fails.
                            if (mPage == 1) {
                                saveOrderListCache(result);
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            setOrderList(result);
                        }

                        @Override
                        public void onError(String e) {
                            super.onError(e);
                            ToastMaster.toast("获取订单列表失败，请重试");
                            srlOrderList.finishRefresh();
                            srlOrderList.finishLoadMore();
                        }
                    });
        }
    }
}
