/*
 * Shows a paged, pull-to-refresh list of products fetched from the service, and opens a product's
 * detail page when a row is tapped. On start it first fills the list from a JSON copy of the last
 * first-page response kept in preferences. It triggers an automatic refresh only when that cache
 * yields no rows. A refresh resets to page 1 and replaces both the rows and the cache, while
 * load-more requests the current mPage and appends. setProductList is the one place that appends
 * rows, advances mPage and decides whether the footer shows no more data, for both cached and live
 * responses.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldProductDetailBean;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.ProductListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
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

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 查询产品列表
 */
public class ProductListActivity extends BaseAppCompatActivity {

    /**
     * Page size the paging logic assumes: a response with fewer rows than this is taken as the
     * last page, so 7 rows ends loading while 20 rows advances mPage.
     */
    private static final int MAX_COUNT = 20;

    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout llContent;
    private TextView tvTotalCount;
    private RecyclerView rvProductList;

    private ProductListAdapter mProductAdapter;
    /**
     * Backing list shared with mProductAdapter by reference; it is changed in place and the
     * adapter is then notified, so it must not be reassigned.
     */
    private List<OldProductInfoBean> mProductList;

    /**
     * Next page to request, starting at 1; a refresh resets it, and setProductList advances it
     * only after a full page.
     */
    private int mPage = 1;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        initData();
        initView();
    }

    private void initData() {
        mProductList = new ArrayList<>();
        mProductAdapter = new ProductListAdapter(this, mProductList);
        mProductAdapter.setListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mProductList directly, since the adapter was built on this
                // same list.
                OldProductInfoBean bean = mProductList.get(position);
                String publishProductId = bean.getId();
                // Rows with an empty id open nothing.
                if (!TextUtils.isEmpty(publishProductId)) {
                    ProductInfoActivity.show(ProductListActivity.this, publishProductId, bean.getSaleGroupId());
                }
            }
        });
    }

    private void initView() {
        initToolbar();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        llContent = findViewById(R.id.ll_content);
        tvTotalCount = findViewById(R.id.tv_total_count);
        rvProductList = findViewById(R.id.rv_product_list);

        // 设定LayoutManager
        rvProductList.setLayoutManager(new LinearLayoutManager(this));
        // 设定Adapter
        rvProductList.setAdapter(mProductAdapter);
        // 设定分割线
        rvProductList.addItemDecoration(new DividerItemDecoration(this, 1, R.color.lightgray));

        // 滑顺享受
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setHasFixedSize(true);
        rvProductList.setFocusable(false);

        // 设定Header和Footer
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));

        // 设定刷新action
        mRefreshLayout.setOnRefreshListener(mRefresh);
        mRefreshLayout.setOnLoadMoreListener(mLoadMore);

        // 首先显示缓存，然后刷新
        getProductCache();
        // The cache call may already have filled the list, and a refresh starts on its own only
        // when it did not, so cached rows stay as shown until the user pulls down.
        if (mProductList.size() <= 0) {
            mRefreshLayout.autoRefresh();
        }
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.home_page_product);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView action = findViewById(R.id.tv_toolbar_action);
        action.setVisibility(View.VISIBLE);
        action.setText(R.string.product_list_select);
        action.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    finish();
                    break;
                case R.id.tv_toolbar_action:
                    // The filter page is started without a result; its choices go on to a separate
                    // search page rather than back here.
                    ProductListFilterActivity.show(ProductListActivity.this);
                    break;
            }
        }
    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Resetting before the request makes onSuccess treat the response as page 1, which
            // clears the list and rewrites the cache.
            mPage = 1;
            getProductList();
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Requests mPage as it stands; setProductList already advanced it after the last full
            // page, so this fetches the following page.
            getProductList();
        }
    };

    private void getProductCache() {
        // The cache holds the whole first-page service response as JSON, under the same
        // preferences file and key that saveProductCache writes; an empty string means nothing is
        // cached.
        String productCache = PreferencesUtil.getString("app_setting", "key_product_cache", "");
        if (!TextUtils.isEmpty(productCache)) {
            OldServiceResult<OldProductDetailBean> serviceResult = new GsonBuilder().create().fromJson(productCache,
                    new TypeToken<OldServiceResult<OldProductDetailBean>>(){}.getType());
            if (serviceResult != null) {
                // Goes through the same path as a live response, so a cached full page of 20 rows
                // also advances mPage to 2.
                setProductList(serviceResult);
            }
        }
    }

    private void saveProductCache(OldServiceResult<OldProductDetailBean> serviceResult) {
        PreferencesUtil.setData("app_setting", "key_product_cache", new GsonBuilder().create().toJson(serviceResult));
    }

    private void getProductList() {
        String page = String.valueOf(mPage);
        // The request runs on the IO scheduler and both callbacks run on the main thread, where
        // the views and the list are touched.
        ServiceClient.getService().getProductData(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldProductDetailBean>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OldProductDetailBean> serviceResult) {
                        // Both finish calls are made whichever action started the request, since
                        // this one method serves refresh and load-more alike.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();

                        // Only a first-page response is cached and replaces the current rows;
                        // later pages just append.
                        if (mPage == 1) {
                            // 写入缓存
                            saveProductCache(serviceResult);

                            mProductList.clear();
                            mProductAdapter.notifyDataSetChanged();
                        }
                        setProductList(serviceResult);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast(message);
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    private void setProductList(OldServiceResult<OldProductDetailBean> serviceResult) {
        // The response must carry a result object; count is shown as returned, apart from how many
        // rows are loaded.
        OldProductDetailBean detailBean = serviceResult.getResult();
        String count = detailBean.getCount();
        // 如果没有返回数据，显示没有更多了
        List<OldProductInfoBean> newList = detailBean.getData();
        if (newList == null || newList.isEmpty()) {
            // An empty or missing page, even on page 1, marks loading as finished with no more
            // data.
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mProductList.addAll(detailBean.getData());
            // 根据实际返回的数组判断显示加载中还是没有更多了
            if (newList.size() < MAX_COUNT) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mPage += 1;
                // Re-enables load-more, which an earlier short page may have marked as exhausted.
                mRefreshLayout.setNoMoreData(false);
            }
        }
        mProductAdapter.notifyDataSetChanged();

        // The total text and the content container are shown even when no rows came back.
        tvTotalCount.setText("共有" + count + "条产品记录");
        llContent.setVisibility(View.VISIBLE);
    }
}
