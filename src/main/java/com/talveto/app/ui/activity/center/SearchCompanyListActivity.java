/*
 * Shows paged enterprise search results for a keyword, starting with the keyword passed in by
 * show(). doSearch calls getSearchEnterpriseList on the IO scheduler and handles the result on the
 * main thread. Page 1 clears the list and sets the total-count header, while later pages add to
 * the end; mPage moves forward only while fewer items are held than the server's total.
 * Pull-to-refresh and the keyboard's search action go back to page 1, and load-more asks for the
 * current mPage. Tapping a row passes the matching SearchCompanyBean to PersonalInfoActivity.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.SearchCompanyBean;
import com.talveto.app.bean.SearchEnterpriseBean;
import com.talveto.app.bean.SearchEnterpriseListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.SearchCompanyAdapter;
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
 * <pre>
 *     desc  : 搜索企业列表页面
 * </pre>
 */
public class SearchCompanyListActivity extends BaseAppCompatActivity {

    private static final String KEY_KEYWORD = "key_keyword";

    private EditText etKeyword;
    private SmartRefreshLayout srlList;
    private TextView tvTotalCount;
    private RecyclerView rvCompanyList;

    private SearchCompanyAdapter mCompanyAdapter;
    /**
     * The adapter is given this same list instance, so any change here followed by
     * notifyDataSetChanged updates the rows.
     */
    private List<SearchCompanyBean> mCompanyList;
    /**
     * This is the next page to request. It starts at 1 and goes up only after a page leaves items
     * still to load.
     */
    private int mPage;
    /**
     * This is the last keyword that passed validation. Later pages reuse it, so edits in the field
     * don't change a search that is already paging.
     */
    private String mKeyword;

    public static void show(Activity activity, String keyword) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchCompanyListActivity.class);
        intent.putExtra(KEY_KEYWORD, keyword);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company_list);
        initData();
        initView();

        // The first search shows a progress dialog, and its keyword comes from the field that
        // initView filled from the intent.
        doSearch(true);
    }

    private void initData() {
        mPage = 1;
        mKeyword = getIntent().getStringExtra(KEY_KEYWORD);

        mCompanyList = new ArrayList<>();
        mCompanyAdapter = new SearchCompanyAdapter(this, mCompanyList);
        mCompanyAdapter.setListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int position) {
                hideKeyboard();
                // The position indexes mCompanyList, the list the adapter displays.
                SearchCompanyBean company = mCompanyList.get(position);
                PersonalInfoActivity.showOnNewIntent(SearchCompanyListActivity.this, company);
            }
        });
    }

    private void initView() {
        etKeyword = findViewById(R.id.et_keyword);
        srlList = findViewById(R.id.srl_list);
        tvTotalCount = findViewById(R.id.tv_total_count);
        rvCompanyList = findViewById(R.id.rv_company_list);

        srlList.setRefreshHeader(new ClassicsHeader(this));
        srlList.setRefreshFooter(new ClassicsFooter(this));
        srlList.setOnRefreshListener(mRefresh);
        srlList.setOnLoadMoreListener(mLoadMore);
        // Load-more runs only when the user pulls up, and the two disable calls block touches on
        // the list while a refresh or load is running.
        srlList.setEnableAutoLoadMore(false);
        srlList.setDisableContentWhenRefresh(true);
        srlList.setDisableContentWhenLoading(true);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        findViewById(R.id.iv_clean).setOnClickListener(mClick);
        etKeyword.setText(mKeyword);
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索按钮
                    hideKeyboard();
                    // Resetting to page 1 makes doSearch read the edited field and replace the
                    // current results.
                    mPage = 1;
                    doSearch(true);
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });

        rvCompanyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvCompanyList.setAdapter(mCompanyAdapter);
    }

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Page 1 starts a fresh search from the field text; there is no dialog because the
            // pull header shows progress.
            mPage = 1;
            doSearch(false);
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // mPage is left as it is, so the next page is requested with the saved keyword.
            doSearch(false);
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    // 返回按钮
                    hideKeyboard();
                    onBackPressed();
                    break;
                case R.id.iv_clean:
                    // 清空按钮
                    etKeyword.setText("");
                    break;
            }
        }
    };

    /**
     * 执行搜索操作
     */
    private void doSearch(boolean showProgress) {
        // Page 1 reads the field as a new search, and later pages reuse mKeyword. With an empty
        // keyword, both indicators are stopped so a pull that started this call does not spin
        // forever.
        String keyword = mPage == 1 ? etKeyword.getText().toString() : mKeyword;
        if (TextUtils.isEmpty(keyword)) {
            srlList.finishRefresh();
            srlList.finishLoadMore();
            ToastMaster.toast("企业关键词不能为空");
            return;
        }
        mKeyword = keyword;
        if (showProgress) {
            showProgress("搜索中...");
        }

        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService()
                .getSearchEnterpriseList(memberId, keyword, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<SearchEnterpriseBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<SearchEnterpriseBean> listBean) {
                        srlList.finishRefresh();
                        srlList.finishLoadMore();
                        hideProgress();

                        SearchEnterpriseBean pageData = listBean.getResult();
                        // A null result leaves the list and mPage as they were; the indicators
                        // have already been stopped above.
                        if (pageData == null) return;

                        // 获取总条数
                        String totalCount = pageData.getCount();
                        List<SearchEnterpriseListBean> list = pageData.getData();
                        int count = 0;
                        try {
                            // A count that can't be parsed stays 0 and a negative one becomes 0,
                            // so the check below then always reports no more data.
                            count = Integer.parseInt(totalCount);
                            if (count <= 0) count = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (mPage == 1) {
                            // 清空数据列表
                            mCompanyList.clear();

                            // 设置总条数
                            if (count > 0) {
                                // The header shows the server's count string unchanged.
                                tvTotalCount.setText("共有" + totalCount + "条符合的记录：");
                            } else {
                                tvTotalCount.setText("共有0条符合的记录！");
                            }
                        }

                        // 设置当前页数据
                        if (list != null && !list.isEmpty()) {
                            for (SearchEnterpriseListBean info : list) {
                                SearchCompanyBean company = new SearchCompanyBean();
                                company.setCompanyId(info.getId());
                                company.setCompanyName(info.getEnterpriseName());
                                company.setSimpleName(info.getSimpleName());
                                company.setMemberId(info.getMember());
                                mCompanyList.add(company);
                            }
                        }

                        // Worked example: with a total of 25 and pages of 10, page 1 leaves 10 <
                        // 25 so mPage becomes 2, and after page 3 the list holds 25 >= 25 so the
                        // footer reports no more data.
                        if (mCompanyList.size() >= count) {
                            srlList.finishLoadMoreWithNoMoreData();
                        } else {
                            // This turns the footer back on after an earlier search had marked it
                            // as having no more data.
                            srlList.setNoMoreData(false);
                            mPage++;
                        }

                        // 刷新数据通知
                        mCompanyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On error the list and mPage stay as they were, so a retry asks for the
                        // same page, and a failed new search leaves the old results on screen.
                        super.onError(errorMsg);
                        srlList.finishRefresh();
                        srlList.finishLoadMore();
                        hideProgress();
                        ToastMaster.toast(errorMsg);
                    }
                });
    }

}
