/*
 * Searches enterprises by text and lets the user follow or unfollow each result. The keyboard's
 * search action resets paging and calls searchEnterprise, and load-more calls it again for the
 * next page. Results are appended to mList, which the adapter displays; mPage is the next page to
 * fetch and advances only when a page returns items. A row tap opens the enterprise detail, while
 * a follow-button tap calls collectEnterprise or discollectEnterprise. Those change the row's
 * isCollect flag after the server succeeds and set RESULT_OK. RxJava runs each request on the io
 * scheduler and delivers the callbacks on the main thread.
 */
package com.talveto.app.ui.activity.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.SearchEnterpriseBean;
import com.talveto.app.bean.SearchEnterpriseListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.SearchEnterpriseListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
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
 * 添加我的关注：搜索企业，并在结果行上关注或取消关注。
 * Started for a result by MyConcernFragment; RESULT_OK tells it that the follow list changed.
 */
public class SearchMyConcernEnterpriseActivity extends BaseAppCompatActivity {

    private EditText etSearchProduct;

    private ImageView ivDelete;

    private TextView tvTotalCount;

    private SmartRefreshLayout srlEnterpriseList;

    private RecyclerView rvEnterpriseList;

    private SearchEnterpriseListAdapter mAdapter;

    /**
     * The same list the adapter was built with, so every change here must be followed by a notify
     * call on mAdapter.
     */
    private List<SearchEnterpriseListBean> mList;

    private String mSearchContent;

    /**
     * One-based page index of the next request.
     */
    private int mPage;

    /**
     * Shared by the toolbar back button and the clear icon.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_delete:
                    // Clearing the text triggers mTextWatcher, which hides the clear icon; the
                    // results already shown stay.
                    etSearchProduct.setText("");
                    break;
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The clear icon is visible only while the field has text.
            ivDelete.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private TextView.OnEditorActionListener mEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                // Whitespace-only input is refused with a toast; otherwise the trimmed text
                // becomes the search term.
                String searchContent = etSearchProduct.getText().toString();
                if (!TextUtils.isEmpty(searchContent.trim())) {
                    hideKeyboard();
                    mSearchContent = searchContent.trim();
                    // A new search starts again from page 1 with an empty list.
                    mPage = 1;
                    mList.clear();
                    tvTotalCount.setText("");
                    mAdapter.notifyDataSetChanged();
                    searchEnterprise();
                } else {
                    ToastMaster.toast("搜索内容不能为空！");
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position comes from the adapter, which shows this same mList, so the index
            // matches.
            SearchEnterpriseListBean bean = mList.get(position);
            // A row without a member id can be neither opened nor followed.
            if (TextUtils.isEmpty(bean.getMember())) {
                ToastMaster.toast("企业信息错误，请重新刷新数据");
                return;
            }
            EnterpriseDetailActivity.show(SearchMyConcernEnterpriseActivity.this, bean.getMember(), bean.getCityName());
        }

        /**
         * The adapter reports a tap on the row's follow button as onTagClick(0, position).
         */
        @Override
        public void onTagClick(int type, int position) {
            SearchEnterpriseListBean bean = mList.get(position);
            if (TextUtils.isEmpty(bean.getMember())) {
                ToastMaster.toast("企业信息错误，请重新刷新数据");
                return;
            }
            // "1" marks an enterprise already followed, so the tap unfollows it. Any other value,
            // null included, follows.
            if ("1".equals(bean.getIsCollect())) {
                discollectEnterprise(bean, position);
            } else {
                collectEnterprise(bean, position);
            }
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Continues the last search, using the current mSearchContent and mPage.
            searchEnterprise();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_my_concern_enterprise);
        // initData must come first, because initView attaches the adapter and listeners created
        // there.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        etSearchProduct.removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, whether back comes from the toolbar or the system.
        hideKeyboard();
        super.onBackPressed();
    }

    private void initData() {
        mSearchContent = "";
        mPage = 1;
        mList = new ArrayList<>();
        mAdapter = new SearchEnterpriseListAdapter(this, mList);
        mAdapter.setListClick(mListClick);
        mAdapter.setShowCollection(true);
    }

    private void initView() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        etSearchProduct = (EditText) findViewById(R.id.et_search_product);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        srlEnterpriseList = (SmartRefreshLayout) findViewById(R.id.srl_enterprise_list);
        rvEnterpriseList = (RecyclerView) findViewById(R.id.rv_enterprise_list);

        srlEnterpriseList.setRefreshFooter(new ClassicsFooter(this));
        srlEnterpriseList.setOnLoadMoreListener(mLoadMore);
        // Pull-to-refresh is off; new data comes only from searching or the load-more footer.
        srlEnterpriseList.setEnableRefresh(false);
        // Nothing to load until the first search.
        srlEnterpriseList.setEnableLoadMore(false);
        // Content is disabled while a page is loading.
        srlEnterpriseList.setDisableContentWhenLoading(true);
        rvEnterpriseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvEnterpriseList.setAdapter(mAdapter);
        rvEnterpriseList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
        rvEnterpriseList.setFocusable(false);

        etSearchProduct.addTextChangedListener(mTextWatcher);
        etSearchProduct.setOnEditorActionListener(mEditorAction);
        ivDelete.setOnClickListener(mClick);
    }

    private void searchEnterprise() {
        // The progress dialog appears only for the first page; later pages use the footer instead.
        if (mPage == 1) {
            showProgress("搜索中。。。");
        }
        // Captured so that onSuccess can tell whether mSearchContent changed while this request
        // was in flight.
        final String searchContent = mSearchContent;
        // The member id lets the server mark the enterprises already followed (isCollect).
        ServiceClient.getService().getSearchEnterpriseList(MemberUtils.getMemberId(this), searchContent, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<SearchEnterpriseBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<SearchEnterpriseBean> result) {
                        // Progress and footer are both ended before the staleness check, so
                        // neither stays visible for a dropped response.
                        hideProgress();
                        srlEnterpriseList.finishLoadMore();
                        // A newer search has been started meanwhile.
                        if (!searchContent.equals(mSearchContent)) {
                            return;
                        }
                        SearchEnterpriseBean enterpriseBean = result.getResult();
                        List<SearchEnterpriseListBean> list = enterpriseBean == null ? null : enterpriseBean.getData();
                        String countNum = enterpriseBean == null ? null : enterpriseBean.getCount();
                        // The total is written with the first page only. A count of "12" for "abc"
                        // gives "共有12条符合“abc”记录", while a null, empty or "0" count gives the
                        // no-record text.
                        if (mPage == 1) {
                            tvTotalCount.setText(TextUtils.isEmpty(countNum) || "0".equals(countNum)
                                    ? "没有符合的记录。" : "共有" + countNum + "条符合“" + searchContent + "”记录");
                        }
                        if (null != list && !list.isEmpty()) {
                            mList.addAll(list);
                            // mPage advances only here, so after an empty page it stays put and
                            // the footer reports no more data.
                            mPage++;
                            // Load-more first becomes possible after a non-empty page;
                            // setNoMoreData(false) clears a no-more state left by an earlier
                            // search.
                            srlEnterpriseList.setEnableLoadMore(true);
                            srlEnterpriseList.setNoMoreData(false);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            srlEnterpriseList.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        srlEnterpriseList.finishLoadMore();
                        // mPage is unchanged on error, so the next load-more asks for the same
                        // page again.
                        ToastMaster.toast("搜索失败，请重试");
                    }
                });
    }

    private void collectEnterprise(SearchEnterpriseListBean bean, int position) {
        showProgress("关注中。。。");
        ServiceClient.getService().collectEnterprise(MemberUtils.getMemberId(this), bean.getMember())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        // The flag changes only after the server succeeds. The payload key lets
                        // the adapter refresh just the follow view of that row.
                        bean.setIsCollect("1");
                        mAdapter.notifyItemChanged(position, SearchEnterpriseListAdapter.KEY_REFRESH_COLLECT_VIEW);
                        // RESULT_OK makes MyConcernFragment reload its lists.
                        setResult(RESULT_OK);
                        ToastMaster.toast("关注成功");
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // Shows the message that came with the error.
                        ToastMaster.toast(message);
                        hideProgress();
                    }
                });
    }

    private void discollectEnterprise(SearchEnterpriseListBean bean, int position) {
        showProgress("取消关注中。。。");
        ServiceClient.getService().discollectEnterprise(MemberUtils.getMemberId(this), bean.getMember())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        // Mirrors collectEnterprise: "0" marks the row as no longer followed.
                        bean.setIsCollect("0");
                        mAdapter.notifyItemChanged(position, SearchEnterpriseListAdapter.KEY_REFRESH_COLLECT_VIEW);
                        // Unfollowing also changes the follow list, so the caller reloads too.
                        setResult(RESULT_OK);
                        ToastMaster.toast("已取消关注");
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast(message);
                        hideProgress();
                    }
                });
    }
}
