/*
 * Shows paged enterprise search results for a keyword passed in the launch intent. show() stores
 * the keyword under KEY_SEARCH_CONTENT; onCreate reads it in initData, builds the views and loads
 * page 1. Each non-empty page is appended to mList and advances mPage, so the SmartRefreshLayout
 * footer's load-more fetches the next page. An empty page or a null result marks the list as
 * having no more data. Tapping a row opens the enterprise detail with its member id and city name.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.SearchEnterpriseBean;
import com.talveto.app.bean.SearchEnterpriseListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.SearchEnterpriseListAdapter;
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

public class SearchEnterpriseListActivity extends BaseAppCompatActivity {

    private static final String KEY_SEARCH_CONTENT = "key_search_content";

    private SmartRefreshLayout srlEnterpriseList;

    private RecyclerView rvEnterpriseList;

    private TextView tvTotalCount;

    private SearchEnterpriseListAdapter mAdapter;

    private List<SearchEnterpriseListBean> mList;

    /**
     * Keyword read from the launch intent; it is null when the activity is started without the
     * extra.
     */
    private String content;

    /**
     * Next page to request, starting at 1. It rises only after a non-empty page, so a failed or
     * empty load leaves it unchanged and the same page is requested again.
     */
    private int mPage;

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // Rows without a member id do nothing when tapped.
            SearchEnterpriseListBean bean = mList.get(position);
            String memberId = bean.getMember();
            String cityName = bean.getCityName();
            if (!TextUtils.isEmpty(memberId)) {
                EnterpriseDetailActivity.show(SearchEnterpriseListActivity.this, memberId, cityName);
            }
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            getSearchEnterpriseList();
        }
    };

    /**
     * Puts the keyword under KEY_SEARCH_CONTENT, the key initData reads it back from.
     */
    public static void show(Activity owner, String content) {
        Intent intent = new Intent();
        intent.setClass(owner, SearchEnterpriseListActivity.class);
        intent.putExtra(KEY_SEARCH_CONTENT, content);
        owner.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_enterprise_list);
        initData();
        initView();
        // The first page is requested at once; later pages load only through load-more.
        getSearchEnterpriseList();
    }

    private void initData() {
        content = getIntent().getStringExtra(KEY_SEARCH_CONTENT);
        mPage = 1;
        mList = new ArrayList<>();
        mAdapter = new SearchEnterpriseListAdapter(this, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView() {
        initToolbar();
        srlEnterpriseList = (SmartRefreshLayout) findViewById(R.id.srl_enterprise_list);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        rvEnterpriseList = (RecyclerView) findViewById(R.id.rv_enterprise_list);

        srlEnterpriseList.setRefreshFooter(new ClassicsFooter(this));
        srlEnterpriseList.setOnLoadMoreListener(mLoadMore);
        // Pull-to-refresh and automatic load-more are both off, so further pages load only when
        // the user pulls the footer. The content is blocked during loading, so the list cannot be
        // touched while it changes.
        srlEnterpriseList.setEnableRefresh(false);
        srlEnterpriseList.setEnableAutoLoadMore(false);
        srlEnterpriseList.setDisableContentWhenRefresh(true);
        srlEnterpriseList.setDisableContentWhenLoading(true);
        rvEnterpriseList.setLayoutManager(new LinearLayoutManager(SearchEnterpriseListActivity.this, LinearLayoutManager.VERTICAL, false));
        rvEnterpriseList.setAdapter(mAdapter);
        rvEnterpriseList.addItemDecoration(new DividerItemDecoration(SearchEnterpriseListActivity.this, 0.5f, R.color.color_CCCCCC));
        rvEnterpriseList.setFocusable(false);
    }

    private void initToolbar() {
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(R.string.search_enterprise_result_title);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void getSearchEnterpriseList() {
        // The progress dialog appears only for the first page; later pages rely on the footer's
        // own indicator.
        if (mPage == 1) {
            showProgress("加载中...");
        }
        // The first argument is sent as an empty string, and the page number is sent as a string.
        ServiceClient.getService().getSearchEnterpriseList("", content, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<SearchEnterpriseBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<SearchEnterpriseBean> searchEnterpriseBeanOldServiceResult) {
                        // Both finish calls run whichever gesture started the request, so the
                        // layout never stays in a loading state.
                        srlEnterpriseList.finishRefresh();
                        srlEnterpriseList.finishLoadMore();
                        SearchEnterpriseBean enterpriseBean = searchEnterpriseBeanOldServiceResult.getResult();
                        if (null != enterpriseBean) {
                            //总条数
                            String countNum = enterpriseBean.getCount();
                            //当前页的数据
                            List<SearchEnterpriseListBean> list = enterpriseBean.getData();
                            // The count is shown as the server's string without parsing, for
                            // example "37".
                            tvTotalCount.setText("共有" + countNum + "条符合“" + content + "”记录。");
                            if (null != list && !list.isEmpty()) {
                                mList.addAll(list);
                                // Example: after page 1 returns 20 rows, mPage becomes 2 and the
                                // next load-more asks for page 2. setNoMoreData(false) keeps the
                                // footer able to load.
                                mPage++;
                                srlEnterpriseList.setNoMoreData(false);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page stops further load-more, and mPage stays where it
                                // was.
                                srlEnterpriseList.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            // A null result is shown as zero matches and also ends load-more.
                            tvTotalCount.setText("共有0条符合“" + content + "”记录。");
                            srlEnterpriseList.finishLoadMoreWithNoMoreData();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // Unlike success, this path shows the server's message. Both indicators
                        // are finished so the footer can be pulled again to retry.
                        ToastMaster.toast(message);
                        srlEnterpriseList.finishRefresh();
                        srlEnterpriseList.finishLoadMore();
                        hideProgress();
                    }
                });
    }
}
