/*
 * Shows the products matching a search whose conditions are all fixed by the intent extras. Each
 * request posts a form body built from those conditions plus the current page number, and the
 * footer's load-more requests the next page. setProductList appends each page, advances the page
 * counter, decides whether more data remains and updates the total line. Only the first request
 * shows the progress dialog; later pages use the footer's own loading state.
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
import com.talveto.app.bean.AdvancedSearchProductListBean;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.ProductListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.EncodeUtils;
import com.talveto.app.utils.ToastMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：高级搜索结果
 * Opened by ProductListFilterActivity ("key_filter": the name is the type name "A->B") and by
 * SearchAdvancedPPAttrProActivity ("key_advanced_search": the name is the product name typed in).
 */
public class AdvancedSearchProductListActivity extends BaseAppCompatActivity {

    /**
     * Extra keys written by show and read back in initData.
     */
    private static final String KEY_NAME = "key_name";
    private static final String KEY_TYPE_ID = "key_type_id";
    private static final String KEY_PROVINCE_ID = "key_province_id";
    private static final String KEY_CITY_IDS = "key_city_ids";
    private static final String KEY_GROUP = "key_group";
    private static final String KEY_PPATTR = "key_ppattr";
    private static final String KEY_FROM = "key_from";
    /**
     * Compared against mFrom; any other value, including "key_filter", is treated as the filter
     * case both in the request and in the total line.
     */
    private static final String FROM_ADVANCED_SEARCH = "key_advanced_search";

    private String mName;
    private String mTypeId;
    private String mProvinceId;
    private String mCityIds;
    private String mGroup;
    private String mPPAttr;
    private String mFrom;

    /**
     * Next page to request, starting at 1; advanced only after a page with products arrives.
     */
    private int mPage = 1;
    private List<OldProductInfoBean> mProductList;
    private ProductListAdapter mProductAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout llContent;
    private TextView tvTotalCount;

    /**
     * @param cityIds comma-separated city ids
     * @param ppAttr  attribute pairs already form-encoded by EncodeUtils.SetSearchPPAttr, may be null
     * @param key     "key_filter" or "key_advanced_search"
     */
    public static void show(Activity activity, String name, String typeId, String provinceId, String cityIds,
                            String group, String ppAttr, String key) {
        Intent intent = new Intent();
        intent.setClass(activity, AdvancedSearchProductListActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_TYPE_ID, typeId);
        intent.putExtra(KEY_PROVINCE_ID, provinceId);
        intent.putExtra(KEY_CITY_IDS, cityIds);
        intent.putExtra(KEY_GROUP, group);
        intent.putExtra(KEY_PPATTR, ppAttr);
        intent.putExtra(KEY_FROM, key);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search_product_list);

        initData();
        initView();
        // The progress dialog is shown only for the first page; hideProgress is still called on
        // every response.
        showProgress("加载中...");
        getProductList();
    }

    private void initData() {
        mName = getIntent().getStringExtra(KEY_NAME);
        mTypeId = getIntent().getStringExtra(KEY_TYPE_ID);
        mProvinceId = getIntent().getStringExtra(KEY_PROVINCE_ID);
        mCityIds = getIntent().getStringExtra(KEY_CITY_IDS);
        mGroup = getIntent().getStringExtra(KEY_GROUP);
        mPPAttr = getIntent().getStringExtra(KEY_PPATTR);
        mFrom = getIntent().getStringExtra(KEY_FROM);

        mProductList = new ArrayList<>();
        mProductAdapter = new ProductListAdapter(this, mProductList);
        mProductAdapter.setListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int position) {
                OldProductInfoBean bean = mProductList.get(position);
                // Rows without an id are not opened.
                if (!TextUtils.isEmpty(bean.getId())) {
                    ProductInfoActivity.show(AdvancedSearchProductListActivity.this, bean.getId(), bean.getSaleGroupId());
                }
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.search_result_title);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = findViewById(R.id.refreshLayout);
        llContent = findViewById(R.id.ll_content);
        tvTotalCount = findViewById(R.id.tv_total_count);
        RecyclerView rvProductList = findViewById(R.id.rv_product_list);

        rvProductList.setLayoutManager(new LinearLayoutManager(this));
        rvProductList.setAdapter(mProductAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(this, 1, R.color.lightgray));

        // Only the footer loads more; every search condition comes from the caller.
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down refresh is switched off, so the list only grows by appending pages.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(mLoadMore);
    }

    /**
     * The form SearchAdvancedPPAttrProActivity.setSearchParams builds, plus the page number. Only
     * the advanced search sends its name as productName; from the filter it is the type name.
     */
    private RequestBody getSearchBody() {
        // Example: a filter search with type id T and no other conditions sends
        // "parentClass=T&p=1" on the first request, with T encoded.
        StringBuilder params = new StringBuilder("parentClass=" + EncodeUtils.StrToEncode(mTypeId));
        if (FROM_ADVANCED_SEARCH.equals(mFrom) && !TextUtils.isEmpty(mName)) {
            params.append("&productName=").append(EncodeUtils.StrToEncode(mName));
        }
        if (!TextUtils.isEmpty(mProvinceId)) {
            params.append("&provinceid=").append(EncodeUtils.StrToEncode(mProvinceId));
        }
        if (!TextUtils.isEmpty(mCityIds)) {
            params.append("&cityid=").append(EncodeUtils.StrToEncode(mCityIds));
        }
        if (!TextUtils.isEmpty(mGroup)) {
            params.append("&group=").append(EncodeUtils.StrToEncode(mGroup));
        }
        // Already encoded pairs, appended as they come
        if (!TextUtils.isEmpty(mPPAttr)) {
            params.append("&ppAttr=").append(mPPAttr);
        }
        // mPage is read when the body is built, so a request sent again after a failure asks for
        // the same page.
        params.append("&p=").append(mPage);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), params.toString());
    }

    private void getProductList() {
        ServiceClient.getService().getAdvancedSearchProductList(getSearchBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<AdvancedSearchProductListBean>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<AdvancedSearchProductListBean> serviceResult) {
                        hideProgress();
                        // The footer's loading state is ended on both success and error; a null
                        // result adds no rows and leaves the total line unchanged.
                        mRefreshLayout.finishLoadMore();
                        if (serviceResult.getResult() != null) {
                            setProductList(serviceResult.getResult());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        // mPage is unchanged here, so the next load-more retries the page that
                        // failed.
                        ToastMaster.toast("请求失败，请返回重试");
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Appends one page. Paging stops on an empty page or once the server's total is loaded.
     */
    private void setProductList(AdvancedSearchProductListBean bean) {
        String count = bean.getCount();
        List<OldProductInfoBean> newList = bean.getData();
        if (newList != null && !newList.isEmpty()) {
            mProductList.addAll(newList);
            // The page advances only when products arrive, so an empty page leaves mPage where it
            // was.
            mPage++;
        }
        // An empty or non-numeric count leaves allLoaded false, so paging then stops only on an
        // empty page. Example: count "45" with pages of 20, 20 and 5 gives 45 >= 45 after the
        // third page, and the footer shows no more data.
        boolean allLoaded = !TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)
                && mProductList.size() >= Integer.parseInt(count);
        if (newList == null || newList.isEmpty() || allLoaded) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Otherwise the footer is re-enabled so the next scroll to the end loads again.
            mRefreshLayout.setNoMoreData(false);
        }
        mProductAdapter.notifyDataSetChanged();

        // Without a server count, the number of products loaded so far is shown instead.
        String total = TextUtils.isEmpty(count) ? String.valueOf(mProductList.size()) : count;
        // Example with 45 results: the advanced search shows "共有45条产品记录", while a filter named
        // "A->B" shows "共有45条符合“A->B”记录".
        if (FROM_ADVANCED_SEARCH.equals(mFrom) || TextUtils.isEmpty(mName)) {
            tvTotalCount.setText("共有" + total + "条产品记录");
        } else {
            tvTotalCount.setText("共有" + total + "条符合“" + mName + "”记录");
        }
        // The content is revealed only once a page has arrived with a non-null result.
        llContent.setVisibility(View.VISIBLE);
    }

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Relies on setProductList having already advanced mPage after the last non-empty
            // page.
            getProductList();
        }
    };
}
