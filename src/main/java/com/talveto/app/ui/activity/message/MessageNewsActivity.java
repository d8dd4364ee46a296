/*
 * Shows a paged list of news groups in a pull-to-refresh list. onCreate builds the views with an
 * empty adapter, then loadData shows the cached first page, if there is one, and calls
 * autoRefresh, which reaches mRefresh. Refresh resets mPage to 1 and load-more keeps it. Both go
 * through getNewsList, whose success callback replaces the list and the cache on page 1, appends
 * on later pages, and then advances mPage. mPage is the state shared by the two listeners and the
 * callback, and only a successful response moves it on.
 */
package com.talveto.app.ui.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.service.http.HttpRequestFacade;
import com.talveto.app.service.http.HttpRequestPostString;
import com.talveto.app.ui.adapter.MessageNewsListAdapter;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Map;

/**
 * Paged list of platform news. Each row is one push group: the first item as headline and the
 * rest in a nested list (MessageNewsListAdapter). The first page is cached and shown right away,
 * then replaced from the server.
 */
public class MessageNewsActivity extends BaseActivity {

    /**每页几条数据*/
    private static final int MAX_COUNT = 10;

    private SmartRefreshLayout srlNewsList;
    private ListView lvNewsList;
    /**
     * Holds the JsonArray of push groups; page 1 replaces it and each later page extends it.
     */
    private MessageNewsListAdapter mAdapter;
    /**当前页*/
    private int mPage;

    /**
     * initView must run before loadData, because loadData writes to mAdapter and calls
     * srlNewsList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_news);
        initView();
        loadData();
    }

    private void initView() {
        TextView toolbarTv = findViewById(R.id.tv_toolbar_title);
        toolbarTv.setText("系统消息");
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        srlNewsList = findViewById(R.id.srl_news_list);
        lvNewsList = findViewById(R.id.lv_news_list);

        // 下拉加载控件
        srlNewsList.setRefreshHeader(new ClassicsHeader(this));
        srlNewsList.setRefreshFooter(new ClassicsFooter(this));
        srlNewsList.setOnRefreshListener(mRefresh);
        srlNewsList.setOnLoadMoreListener(mLoadMore);
        // With auto load-more off, the next page loads only when the user pulls up past the
        // footer, not when the list merely scrolls to its end.
        srlNewsList.setEnableAutoLoadMore(false);

        // getCount reads the array, so the adapter gets an empty one before it is attached.
        mAdapter = new MessageNewsListAdapter(this);
        mAdapter.setData(new JsonArray());
        lvNewsList.setAdapter(mAdapter);
    }

    private void loadData() {
        // 先读取缓存
        String cache = PreferencesUtil.getString(PreferencesUtil.APP_SETTING, PreferencesUtil.KEY_NEWS_CACHE, "");
        if (!TextUtils.isEmpty(cache)) {
            // The cached string is the array that a page-1 success wrote, so it parses straight
            // back into the same JsonArray shape the adapter expects.
            mAdapter.setData(GsonJsonUtil.parse(cache).getAsJsonArray());
            mAdapter.notifyDataSetChanged();
        }
        // autoRefresh animates the header and fires mRefresh, so the first server request takes
        // the same path as a user pull; the cached rows stay visible until page 1 arrives.
        srlNewsList.autoRefresh();
    }

    private void getNewsList() {
        IHttpProcess process = new IHttpProcess() {
            @Override
            public String processUrl(int which) {
                return "https://www.petalmarket.example/app/News/newsList/";
            }

            @Override
            public void processParams(Map<String, Object> params, int which) {
                // mPage is read here, when the request is built, after the refresh or load-more
                // listener has set it; pages are numbered from 1.
                params.put("page", mPage);
                params.put("count", MAX_COUNT);
            }

            @Override
            public boolean processResponseSucceed(String result, int which) throws Exception {
                // One callback serves both gestures, so both finish calls run and whichever
                // animation is active stops.
                srlNewsList.finishRefresh();
                srlNewsList.finishLoadMore();
                JsonArray array = GsonJsonUtil.parse(result).getAsJsonObject().get("result").getAsJsonArray();
                // Only the first page is cached, and it replaces whatever was shown before.
                if (mPage == 1) {
                    PreferencesUtil.setData(PreferencesUtil.APP_SETTING, PreferencesUtil.KEY_NEWS_CACHE, array.toString());
                    // Storing the array in the cache first means the next launch shows exactly
                    // what this page showed.
                    mAdapter.setData(array);
                } else {
                    mAdapter.appendData(array);
                }
                mAdapter.notifyDataSetChanged();
                // A short page means there is nothing after it.
                if (array.size() < MAX_COUNT) {
                    srlNewsList.finishLoadMoreWithNoMoreData();
                } else {
                    // A full page turns load-more back on, since an earlier short page may have
                    // switched it off before a refresh.
                    srlNewsList.setNoMoreData(false);
                }
                // Example: a refresh sets mPage to 1 and success moves it to 2; a load-more then
                // requests page 2 and, on success, moves it to 3.
                mPage++;
                return true;
            }

            @Override
            public boolean processResponseFailed(String result, int which) throws Exception {
                // mPage is not advanced on failure, so the next pull-up asks for the same page
                // again.
                ToastMaster.toast("获取新闻列表失败，请重试");
                srlNewsList.finishRefresh();
                srlNewsList.finishLoadMore();
                return true;
            }
        };
        // The pull header already shows progress, so no dialog is shown.
        HttpRequestFacade.requestHttp(this, process, HttpRequestPostString.DEFAULT_SIGN,
                HttpRequestPostString.REQUEST_POST, false);
    }

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resetting to 1 makes the answer replace the list and the cache instead of appending
            // to them.
            mPage = 1;
            getNewsList();
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Requests whatever page mPage holds after the last successful response, which is the
            // next unread page.
            getNewsList();
        }
    };
}
