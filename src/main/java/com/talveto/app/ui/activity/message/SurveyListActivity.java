/*
 * Lists surveys page by page from the service in a pull-to-refresh list and opens the chosen one
 * in SurveyDetailActivity. Refresh and load-more both call getSurveyList, which shares mPage with
 * them. Refresh resets mPage to 1, each non-empty page advances it, and page 1 results replace the
 * list instead of being appended. A successful submission in the detail screen comes back through
 * onActivityResult with REQUEST_CODE_DO_SURVEY and reloads from page 1. Without a session id no
 * request is made, and the user is sent to the main tab page instead.
 */
package com.talveto.app.ui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.SurveyBean;
import com.talveto.app.bean.SurveyListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.SurveyListAdapter;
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
 * 问卷列表Activity
 *
 */
public class SurveyListActivity extends BaseAppCompatActivity {

    /**
     * Passed to SurveyDetailActivity.show and checked in onActivityResult, so both uses must stay
     * this one constant.
     */
    private static final int REQUEST_CODE_DO_SURVEY = 1001;

    private RecyclerView rvSurveyList;
    private SmartRefreshLayout mRefreshLayout;
    private SurveyListAdapter mSurveyAdapter;

    /**
     * Next page to request, counted from 1; after pages 1 and 2 succeed it holds 3.
     */
    private int mPage = 1;
    private List<SurveyBean> mSurveyList;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SurveyListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);
        initData();
        initView();

        // autoRefresh fires mRefresh, so the first load goes through the refresh listener and
        // starts at page 1.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen or any other request code leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DO_SURVEY) {
            //问卷填写成功刷新列表
            mPage = 1;
            // Clearing and notifying first shows an empty list while page 1 loads; the page 1
            // success path would clear it again anyway.
            mSurveyList.clear();
            mSurveyAdapter.notifyDataSetChanged();
            getSurveyList();
        }
    }

    private void initData() {
        mSurveyList = new ArrayList<>();
        mSurveyAdapter = new SurveyListAdapter(this, mSurveyList);
        mSurveyAdapter.setListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int position) {
                //问卷填写
                SurveyBean survey = mSurveyList.get(position);
                // The position indexes mSurveyList directly, which works because the adapter was
                // built on this same list.
                SurveyDetailActivity.show(SurveyListActivity.this, survey, REQUEST_CODE_DO_SURVEY);
            }
        });
    }

    private void initView() {
        initToolbar();

        mRefreshLayout = findViewById(R.id.refreshLayout);
        rvSurveyList = findViewById(R.id.rv_survey_list);

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshLayout.setOnRefreshListener(mRefresh);
        mRefreshLayout.setOnLoadMoreListener(mLoadMore);
        // Auto load-more is off, so the next page loads only when the user pulls up, and content
        // is disabled while either load runs to block taps on changing rows.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);

        rvSurveyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvSurveyList.setAdapter(mSurveyAdapter);

        rvSurveyList.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, R.color.whitesmoke));
        rvSurveyList.setFocusable(false);
    }

    private void initToolbar() {
        TextView title = findViewById(R.id.tv_toolbar_title);
        title.setText("问卷调查");
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * 获取列表
     */
    private void getSurveyList() {
        String mSessionId = MemberUtils.getSessionId(this);
        if (TextUtils.isEmpty(mSessionId)) {
            // Both indicators are finished so the layout is not left spinning, since no request
            // callback will ever run to end them.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            ToastMaster.toast("请先登录");
            MainTabPageActivity.showOnNewIntent(this, 3);
        } else {
            ServiceClient.getService().getSurveyList(mSessionId, String.valueOf(mPage))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<SurveyListBean>>() {
                        @Override
                        public void onSuccess(ServiceResult<SurveyListBean> response) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();

                            if (mPage == 1) {
                                //避免刷新时重复添加数据
                                mSurveyList.clear();
                            }

                            SurveyListBean listBean = response.getResult();
                            if (listBean != null) {
                                List<SurveyBean> list = listBean.getList();
                                // A null or empty page marks no more data and leaves mPage
                                // unchanged: if pages 1 and 2 gave rows, mPage is 3, page 3 comes
                                // back empty, the footer shows no more data, and mPage stays 3.
                                if (list == null || list.isEmpty()) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    mPage++;
                                    mSurveyList.addAll(list);
                                    // Clears the no-more-data state, so load-more works again
                                    // after a refresh that followed an empty page.
                                    mRefreshLayout.setNoMoreData(false);
                                }
                            }

                            // Runs even when the result is null, so a page 1 response without a
                            // result leaves the list shown empty.
                            mSurveyAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            // mPage is not changed on error, so a retry asks for the same page
                            // again.
                            ToastMaster.toast("请求失败，请返回重试");
                            mRefreshLayout.finishRefresh(false);  //结束刷新，表示失败
                            mRefreshLayout.finishLoadMore(false);
                        }
                    });
        }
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

    //刷新事件监听
    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Resetting to 1 makes the success path clear the old rows before it adds the fresh
            // first page.
            mPage = 1;
            getSurveyList();
        }
    };

    //加载更多事件监听
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Uses mPage as the last successful load left it, which is already the page after the
            // rows shown.
            getSurveyList();
        }
    };
}
