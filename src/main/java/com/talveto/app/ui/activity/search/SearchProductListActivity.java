/*
 * Shows the product search results for one search string: a horizontal bar of product types and,
 * below it, a product list that loads one page at a time. The static show methods put the search
 * text and two flags into the intent. onCreate reads them, builds the views, then asks for page 1
 * with an empty type id. getSearchProductList sends each request to one of two endpoints. Both
 * success handlers fill the type bar once, mark the current type, reset the list on page 1, append
 * the page and move mPage forward. Type clicks and load-more pulls make new requests that share
 * mPage, mTypeId and mCurrentTypePosition.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductTypeBean;
import com.talveto.app.bean.SearchNewProductListBean;
import com.talveto.app.bean.SearchProductListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.ProductListAdapter;
import com.talveto.app.ui.adapter.ProductTypeAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.ToastMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索结果
 */
public class SearchProductListActivity extends BaseAppCompatActivity {


    /**
     * Page size; it is sent to both endpoints as a decimal string, "20".
     */
    private static final int MAX_COUNT = 20;
    /**
     * The type adapter shares this same list instance, so it is only changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<ProductTypeBean> mTypeList;
    /**
     * The product adapter shares this list, and product clicks look items up in it by adapter
     * position.
     */
    private List<OldProductInfoBean> mProductList;
    /**
     * The next page to request. It moves forward only after a successful page and only while it is
     * below the server's page count.
     */
    private int mPage;
    /**
     * Empty for the first request. After any successful response that has types, it holds the id
     * of the selected type, which load-more and the filter action then use.
     */
    private String mTypeId;
    private String mTypeName;
    private NestedScrollView nsvProductList;
    private RecyclerView rvProductList;
    private LinearLayout llTypeList;
    private RecyclerView rvTypeList;
    private SmartRefreshLayout srlProductList;
    private ProductTypeAdapter mTypeAdapter;
    private ProductListAdapter mProductListAdapter;
    private TextView tvTotalCount;
    /**
     * Index into mTypeList of the selected type. Both success handlers read it to pick mTypeId and
     * mTypeName.
     */
    private int mCurrentTypePosition;
    private String content;
    /**
     * Boxed flags that initData sets from the extras with defaults. Code that reads them must run
     * after initData, or unboxing a null would throw.
     */
    private Boolean mIsHiddleBar;
    private Boolean mIsSearchInput;

    private static final String KEY_SEARCH_CONTENT = "key_search_content";
    private static final String KEY_HIDE_BAR = "key_hide_bar";
    private static final String KEY_SEARCH_INPUT = "key_search_input";

    /**
     * isSearchInput picks the endpoint: true uses the first search endpoint and false uses the
     * product class endpoint.
     */
    public static void show(Activity activity, String content,  boolean hideBar, boolean isSearchInput) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchProductListActivity.class);
        intent.putExtra(KEY_SEARCH_CONTENT, content);
        intent.putExtra(KEY_HIDE_BAR, hideBar);
        intent.putExtra(KEY_SEARCH_INPUT, isSearchInput);
        activity.startActivity(intent);
    }

    /**
     * Leaves out KEY_SEARCH_INPUT, so initData falls back to true and the first endpoint is used.
     */
    public static void show(Activity activity, String content, boolean hideBar) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchProductListActivity.class);
        intent.putExtra(KEY_SEARCH_CONTENT, content);
        intent.putExtra(KEY_HIDE_BAR, hideBar);
        activity.startActivity(intent);
    }

    /**
     * Leaves out both flags, so the toolbar stays visible and the first endpoint is used.
     */
    public static void show(Activity activity, String content) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchProductListActivity.class);
        intent.putExtra(KEY_SEARCH_CONTENT, content);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_list);

        // initData must run first, because initView attaches the adapters it creates and
        // initToolbar unboxes mIsHiddleBar. The request runs last because its callbacks change
        // these views.
        initData();
        initView();
        getSearchProductList(mTypeId);
    }

    private void initData() {
        content = getIntent().getStringExtra(KEY_SEARCH_CONTENT);
        mIsHiddleBar = getIntent().getBooleanExtra(KEY_HIDE_BAR, false);
        // Defaults to true when the extra is missing.
        mIsSearchInput = getIntent().getBooleanExtra(KEY_SEARCH_INPUT, true);
        mPage = 1;
        mTypeId = "";
        mTypeName = "";
        mCurrentTypePosition = 0;

        mTypeList = new ArrayList<>();
        mProductList = new ArrayList<>();

        // Each adapter gets the same list object that the responses later fill.
        mTypeAdapter = new ProductTypeAdapter(this, mTypeList);
        mTypeAdapter.setListClick(mTypeListClick);

        mProductListAdapter = new ProductListAdapter(this, mProductList);
        mProductListAdapter.setListClick(mProductListClick);

    }

    private void initView() {
        initToolbar();

        llTypeList = findViewById(R.id.ll_type_list);
        rvTypeList = findViewById(R.id.rv_type_list);

        srlProductList = findViewById(R.id.srl_product_list);
        nsvProductList = findViewById(R.id.nsv_product_list);
        tvTotalCount = findViewById(R.id.tv_total_count);
        rvProductList = findViewById(R.id.rv_product_list);

        LinearLayoutManager llType = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvTypeList.setLayoutManager(llType);
        rvTypeList.setAdapter(mTypeAdapter);
        // Keeps the type list from taking focus.
        rvTypeList.setFocusable(false);

        srlProductList.setRefreshFooter(new ClassicsFooter(this));
        srlProductList.setOnLoadMoreListener(mLoadMore);
        // Only load-more is used: pull-to-refresh is off, and auto load-more is off, so the user
        // has to pull the footer.
        srlProductList.setEnableRefresh(false);
        srlProductList.setEnableAutoLoadMore(false);
        // Blocks touches on the content while a request runs, so the lists cannot be tapped while
        // the data changes.
        srlProductList.setDisableContentWhenRefresh(true);
        srlProductList.setDisableContentWhenLoading(true);

        LinearLayoutManager llProduct = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvProductList.setLayoutManager(llProduct);
        rvProductList.setAdapter(mProductListAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.color.lightgray));
        rvProductList.setHasFixedSize(true);
        // The product list sits inside nsvProductList, which does the scrolling and is reset to
        // the top on page 1.
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setFocusable(false);
    }

    private void initToolbar() {
        TextView tvRight = findViewById(R.id.tv_toolbar_action);
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);

        tvTitle.setText(R.string.search_result_title);
        tvRight.setText(R.string.search_result_select);
        tvRight.setVisibility(View.VISIBLE);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvRight.setOnClickListener(mClick);

        // With hideBar set, the filter action and the title are hidden, but the back button still
        // works.
        if (mIsHiddleBar) {
            tvRight.setVisibility(View.GONE);
            findViewById(R.id.tv_toolbar_title).setVisibility(View.GONE);
        }
    }

    /**
     * Both paths use the same mPage and content; they differ only in the endpoint and the shape of
     * the reply.
     */
    private void getSearchProductList(String type) {
        if (mIsSearchInput) {
            getOldSearchProductList(type);
        } else {
            getNewSearchProductList(type);
        }
    }

    /**
     * 描述：请求数据
     *
     * @param type 产品类型id
     */
    private void getOldSearchProductList(String type) {
        // Shown for every request and hidden in both onSuccess and onError.
        showProgress("加载中...");
        // Page and size go as strings. On the very first call type is the empty string.
        ServiceClient.getService().getSearchProductList(content, mPage + "", type, MAX_COUNT + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<SearchProductListBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<SearchProductListBean> value) {
                        // Clears both the refresh and load-more states before the result is
                        // checked, so the footer never stays busy.
                        srlProductList.finishRefresh();
                        srlProductList.finishLoadMore();
                        SearchProductListBean result = value.getResult();
                        if (result != null) {
                            String nowCount = result.getNowcount();
                            result.getIdSet();
                            // countpage is expected to be a decimal integer string;
                            // Integer.parseInt throws on anything else.
                            int countPage = Integer.parseInt(result.getCountpage());

                            List<ProductTypeBean> pc2arr = result.getPc2Arr();
                            List<List<OldProductInfoBean>> sear = result.getData();

                            // The type bar is filled only from the first response that brings
                            // types. Later pc2arr values are ignored, so each type keeps its index
                            // across type switches and pages.
                            if (mTypeList.isEmpty() && pc2arr != null && !pc2arr.isEmpty()) {
                                mTypeList.addAll(pc2arr);
                            }

                            // If no types were ever received, the empty state is shown even when
                            // the response has products.
                            if (!mTypeList.isEmpty()) {
                                tvTotalCount.setText("共有" + nowCount + "条符合“" + content + "”记录");
                                llTypeList.setVisibility(View.VISIBLE);
                                rvProductList.setVisibility(View.VISIBLE);

                                // On the first response mCurrentTypePosition is 0, so the first
                                // type becomes mTypeId even though the request had no type.
                                // Load-more then asks for that type.
                                mTypeId = mTypeList.get(mCurrentTypePosition).getId();
                                mTypeName = mTypeList.get(mCurrentTypePosition).getName();
                                // Marks exactly one type as selected, the one at
                                // mCurrentTypePosition.
                                for (int j = 0; j < mTypeList.size(); j++) {
                                    mTypeList.get(j).setSelected(j == mCurrentTypePosition);
                                }
                                mTypeAdapter.notifyDataSetChanged();
                                rvTypeList.scrollToPosition(mCurrentTypePosition);

                                // Page 1 means a new search or a type switch, so earlier items are
                                // dropped and the view goes back to the top.
                                if (mPage == 1) {
                                    mProductList.clear();
                                    nsvProductList.scrollTo(0, 0);
                                }

                                if (sear != null && !sear.isEmpty()) {
                                    // This endpoint nests the products in a list of lists, and
                                    // only the first inner list is used.
                                    List<OldProductInfoBean> productLists = sear.get(0);
                                    if (productLists != null && !productLists.isEmpty()) {
                                        mProductList.addAll(productLists);
                                    }
                                }

                                // With countPage 3: page 1 succeeds and mPage becomes 2, then 3;
                                // after page 3 it stays at 3 and the footer shows no more data.
                                if (mPage < countPage) {
                                    mPage++;
                                    srlProductList.setNoMoreData(false);
                                } else {
                                    srlProductList.finishLoadMoreWithNoMoreData();
                                }

                                mProductListAdapter.notifyDataSetChanged();
                            } else {
                                // Shows the literal zero and not nowCount, and shuts off
                                // load-more.
                                tvTotalCount.setText("共有0条符合“" + content + "”记录");
                                srlProductList.finishLoadMoreWithNoMoreData();
                                llTypeList.setVisibility(View.GONE);
                                rvProductList.setVisibility(View.GONE);
                            }
                        }
                        hideProgress();
                    }

                    // mPage is left as it was, so the next load-more asks for the same page again.
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("请求失败，请返回重试");

                        srlProductList.finishRefresh();
                        srlProductList.finishLoadMore();
                        hideProgress();
                    }
                });
    }

    /**
     * 描述：请求数据
     *
     * @param type 产品类型id
     */
    private void getNewSearchProductList(String type) {
        showProgress("加载中...");
        // Same parameters as the first endpoint, but the reply holds the products as one flat
        // list.
        ServiceClient.getService().requestSearchProductClass(content, mPage + "", type, MAX_COUNT + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<SearchNewProductListBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<SearchNewProductListBean> value) {
                        srlProductList.finishRefresh();
                        srlProductList.finishLoadMore();
                        SearchNewProductListBean result = value.getResult();
                        if (result != null) {
                            String nowCount = result.getNowcount();
                            result.getIdSet();
                            int countPage = Integer.parseInt(result.getCountpage());

                            List<ProductTypeBean> pc2arr = result.getPc2Arr();
                            List<OldProductInfoBean> sear = result.getData();

                            // The rules for the type bar, the count text and paging match the
                            // first endpoint's handler.
                            if (mTypeList.isEmpty() && pc2arr != null && !pc2arr.isEmpty()) {
                                mTypeList.addAll(pc2arr);
                            }

                            if (!mTypeList.isEmpty()) {
                                tvTotalCount.setText("共有" + nowCount + "条符合“" + content + "”记录");
                                llTypeList.setVisibility(View.VISIBLE);
                                rvProductList.setVisibility(View.VISIBLE);

                                mTypeId = mTypeList.get(mCurrentTypePosition).getId();
                                mTypeName = mTypeList.get(mCurrentTypePosition).getName();
                                for (int j = 0; j < mTypeList.size(); j++) {
                                    mTypeList.get(j).setSelected(j == mCurrentTypePosition);
                                }
                                mTypeAdapter.notifyDataSetChanged();
                                rvTypeList.scrollToPosition(mCurrentTypePosition);

                                // As above, page 1 clears the list and scrolls to the top before
                                // the items are added.
                                if (mPage == 1) {
                                    mProductList.clear();
                                    nsvProductList.scrollTo(0, 0);
                                }

                                if (sear != null && !sear.isEmpty()) {
                                    // The whole flat list is appended; with no items, only the
                                    // page counter and the footer change.
                                    mProductList.addAll(sear);
                                }

                                // Same paging rule: mPage moves forward only while it is below
                                // countPage.
                                if (mPage < countPage) {
                                    mPage++;
                                    srlProductList.setNoMoreData(false);
                                } else {
                                    srlProductList.finishLoadMoreWithNoMoreData();
                                }

                                mProductListAdapter.notifyDataSetChanged();
                            } else {
                                tvTotalCount.setText("共有0条符合“" + content + "”记录");
                                srlProductList.finishLoadMoreWithNoMoreData();
                                llTypeList.setVisibility(View.GONE);
                                rvProductList.setVisibility(View.GONE);
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        // Same recovery as the first endpoint: the toast shows, the layout states
                        // clear and mPage stays the same.
                        super.onError(msg);
                        ToastMaster.toast("请求失败，请返回重试");

                        srlProductList.finishRefresh();
                        srlProductList.finishLoadMore();
                        hideProgress();
                    }
                });
    }

    //**************************监听器********************************/

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    SearchProductListActivity.this.onBackPressed();
                    break;
                case R.id.tv_toolbar_action:
                    // mTypeId and mTypeName are set only after a response with types, so before
                    // that the filter action shows a toast and does nothing else.
                    if (!TextUtils.isEmpty(mTypeId) && !TextUtils.isEmpty(mTypeName)) {
                        // Passes the search text and the current type's id and name to the
                        // advanced filter screen.
                        SearchAdvancedPPAttrProActivity.show(SearchProductListActivity.this, content, 0, mTypeId, mTypeName, 111);
                    } else {
                        ToastMaster.toast("没有产品类型，无法筛选");
                    }
                    break;
            }
        }
    };

    private OnListClickListener mTypeListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position is stored before the request so that onSuccess selects this type and
            // reads its id and name. mTypeId itself changes only when that request succeeds.
            mCurrentTypePosition = position;
            // Resetting to page 1 makes the success handler clear the old type's products.
            mPage = 1;
            // Requests with the clicked type's id directly, because mTypeId still holds the
            // previous type.
            getSearchProductList(mTypeList.get(mCurrentTypePosition).getId());
        }
    };

    private OnListClickListener mProductListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // position indexes mProductList, the same list the adapter shows.
            OldProductInfoBean bean = mProductList.get(position);
            String id = bean.getId();

            // Items without an id do not open a detail screen.
            if (!TextUtils.isEmpty(id)) {
                ProductInfoActivity.show(SearchProductListActivity.this, id, bean.getSaleGroupId());
            }
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // mPage was already moved forward by the last successful response, so this fetches the
            // next page of the selected type.
            getSearchProductList(mTypeId);
        }
    };

}
