/*
 * Shows one enterprise's product search results as a paged, two-column grid. The static launcher
 * puts a member id, group id and search text into the intent, and onCreate reads them back, builds
 * the views and fetches the first page. Each successful fetch appends its products to one shared
 * list that the adapter renders, then advances the page counter. The footer's load-more action
 * repeats the same request for the next page. Tapping a product opens its detail screen.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.EnterpriseProductListAdapter;
import com.talveto.app.ui.adapter.IOnListClickListener;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.utils.ToastMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseDetailSearchActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys used by both show() and initData(), so the two always stay in agreement.
     */
    private static final String KEY_MEMBER = "key_member";
    private static final String KEY_GROUP = "key_group";
    private static final String KEY_SEARCH_CONTENT = "key_search_content";

    private SmartRefreshLayout srlProductList;
    private RecyclerView rvProductList;
    private TextView tvTotalCount;

    private EnterpriseProductListAdapter mAdapter;
    private List<EnterpriseDetailBean.ResultEntity.ProductsEntity> mList;
    private String mMember;
    private String mGroup;
    private String mSearchContent;
    /**
     * One-based page number for the next request. It only advances when a page returns at least
     * one product, so a failed or empty fetch leaves it on the same page.
     */
    private int mPage = 1;

    /**
     * Any of the three strings may be null. Each is passed through unchanged to the product
     * request.
     */
    public static void show(Activity activity, String memberId, String groupId, String searchContent) {
        Intent intent = new Intent();
        intent.setClass(activity, EnterpriseDetailSearchActivity.class);
        intent.putExtra(KEY_MEMBER, memberId);
        intent.putExtra(KEY_GROUP, groupId);
        intent.putExtra(KEY_SEARCH_CONTENT, searchContent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_product_search);
        // initData must come first because initView attaches the adapter it creates. The search
        // comes last because its callback writes to views that initView looks up.
        initData();
        initView();
        searchEnterpriseProduct();
    }

    private void initData() {
        mMember = getIntent().getStringExtra(KEY_MEMBER);
        mGroup = getIntent().getStringExtra(KEY_GROUP);
        mSearchContent = getIntent().getStringExtra(KEY_SEARCH_CONTENT);
        mList = new ArrayList<>();
        // The adapter is given the same list instance that the network callback appends to. That
        // is why notifyDataSetChanged after addAll is enough to show new items.
        mAdapter = new EnterpriseProductListAdapter(this, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView() {
        initToolbar();
        srlProductList = (SmartRefreshLayout) findViewById(R.id.srl_product_list);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        rvProductList = (RecyclerView) findViewById(R.id.rv_product_list);

        srlProductList.setRefreshFooter(new ClassicsFooter(this));
        srlProductList.setOnLoadMoreListener(mLoadMore);
        // With pull-to-refresh off, nothing resets mPage or clears mList while this screen is
        // open, so results only grow.
        srlProductList.setEnableRefresh(false);//禁用刷新
        srlProductList.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        srlProductList.setDisableContentWhenLoading(true);//加载时禁止其他操作

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rvProductList.setLayoutManager(layoutManager);
        rvProductList.setAdapter(mAdapter);
        rvProductList.setHasFixedSize(true);
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setFocusable(false);
    }

    private void initToolbar() {
        View toolbarBack = findViewById(R.id.iv_toolbar_back);
        toolbarBack.setOnClickListener(mClick);
    }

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

    private IOnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The clicked position indexes mList directly, which relies on the adapter rendering
            // items in list order.
            EnterpriseDetailBean.ResultEntity.ProductsEntity bean = mList.get(position);
            String pid = bean.getId();
            // Products without an id are ignored instead of opening a detail page with no id.
            if (!TextUtils.isEmpty(pid)) {
                ProductInfoActivity.show(EnterpriseDetailSearchActivity.this, pid,bean.getSaleGroupId());
            }
        }

    };

    private void searchEnterpriseProduct() {
        showProgress("获取中...");
        ServiceClient.getService().getEnterpriseProduct(mMember, String.valueOf(mPage), mGroup, mSearchContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<EnterpriseDetailBean>() {

                    @Override
                    public void onSuccess(EnterpriseDetailBean bean) {
                        // The footer's loading state ends before the response is inspected, so it
                        // also stops when the bean or its result is null.
                        srlProductList.finishLoadMore();
                        if (bean != null) {
                            EnterpriseDetailBean.ResultEntity resultEntity = bean.getResult();
                            if (resultEntity != null) {
                                String totalNumStr = resultEntity.getTotal();
                                int totalNum = 0;
                                // The total arrives as a string. A null or non-numeric value is
                                // caught and leaves totalNum at 0, so the header text is not
                                // replaced. For example, "25" gives 25 and shows a left-aligned
                                // count line.
                                try {
                                    totalNum = Integer.parseInt(totalNumStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (totalNum > 0) {
                                    tvTotalCount.setText("所有产品（共" + totalNumStr + "条记录）");
                                    tvTotalCount.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                    tvTotalCount.setTextSize(14);
                                }
                                List<EnterpriseDetailBean.ResultEntity.ProductsEntity> list = resultEntity.getData();
                                // A page with, say, 10 items on page 1 appends them and moves
                                // mPage to 2. A null or empty list instead marks the footer as
                                // having no more data, which ends further paging.
                                if (list != null && !list.isEmpty()) {
                                    mPage++;
                                    mList.addAll(list);
                                    srlProductList.setNoMoreData(false);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    srlProductList.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                        // The progress dialog is hidden on every success, including when the bean
                        // or its result is null.
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        // On error the list and mPage stay untouched, so the next load-more asks
                        // for the same page again.
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        srlProductList.finishLoadMore();
                        hideProgress();
                    }
                });
    }

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Runs only when the user pulls the footer, because automatic load-more is disabled.
            // The layout also blocks the content while a load is in progress.
            searchEnterpriseProduct();
        }
    };

}
