/*
 * Shows a paged, pull-to-refresh list of purchase orders fetched for the signed-in member, with a
 * separate request for the total count. onCreate builds the shared list and adapter, wires the
 * refresh layout, then loadData fills the list from a cached first page in preferences. If the
 * cache gave items it refetches page 1 directly; otherwise it starts the layout's auto refresh,
 * which runs mRefresh. mPage is shared state: it is reset to 1 before each reload and incremented
 * by setInquiryList whenever a non-empty page is appended, so load-more asks for the next page. A
 * first-page response replaces the list and overwrites the cache, while a RESULT_OK return from
 * the detail screen updates one row in place.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.InquiryListBean;
import com.talveto.app.bean.OldListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.RefreshMessage;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.InquiryListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * List of purchase orders matched to the current member.
 */

public class InquiryListActivity extends BaseAppCompatActivity {

    /**
     * Passed when opening the detail screen and checked in onActivityResult to pick out that
     * screen's result.
     */
    private static final int REQUEST_CODE_INQUIRY_DETAIL = 1; // inquiry detail

    private SmartRefreshLayout srlInquiryList;
    private TextView tvTotalCount;
    private RecyclerView rvInquiryList;

    private InquiryListAdapter mAdapter;

    /**
     * Next page to request. Example: after a page-1 reply with 10 items, setInquiryList raises it
     * from 1 to 2, so the next load-more sends "2".
     */
    private int mPage;
    /**
     * Backing list handed to the adapter in initData; it is mutated in place, so each change must
     * be followed by an adapter notify call.
     */
    private List<InquiryListBean> mList;


    /**
     * Plain launch with no result expected by the caller.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, InquiryListActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list);
        // initData must run before initView because initView attaches mAdapter to the
        // RecyclerView; loadData runs last because it writes to the refresh layout and count text.
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result from the detail screen is handled: the first row whose id equals the
        // "key_inquiry_id" extra gets status "5" and a new status name, and only that row is
        // redrawn; a missing id or no matching row changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_INQUIRY_DETAIL) {
                if (data != null) {
                    String id = data.getStringExtra("key_inquiry_id");
                    if (!TextUtils.isEmpty(id)) {
                        for (int i = 0; i < mList.size(); i++) {
                            InquiryListBean bean = mList.get(i);
                            if (id.equals(bean.getId())) {
                                bean.setStatus("5");
                                bean.setStatusName("\u5df2\u62a5\u4ef7");
                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void initData() {
        // The list must exist before the adapter is built on it.
        mList = new ArrayList<>();
        mAdapter = new InquiryListAdapter(this, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView() {
        initToolbar();
        srlInquiryList = findViewById(R.id.srl_inquiry_list);

        tvTotalCount = findViewById(R.id.tv_total_count);
        rvInquiryList = findViewById(R.id.rv_inquiry_list);
        srlInquiryList.setRefreshHeader(new ClassicsHeader(this));
        srlInquiryList.setRefreshFooter(new ClassicsFooter(this));
        srlInquiryList.setOnRefreshListener(mRefresh);
        srlInquiryList.setOnLoadMoreListener(mLoadMore);
        // With auto load-more off, the next page is fetched only when the user pulls up on the
        // footer.
        srlInquiryList.setEnableAutoLoadMore(false);
        // Content is disabled while refreshing or loading, so rows cannot be tapped while a page-1
        // reply clears and rebuilds mList.
        srlInquiryList.setDisableContentWhenRefresh(true);
        srlInquiryList.setDisableContentWhenLoading(true);
        rvInquiryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvInquiryList.setAdapter(mAdapter);
        rvInquiryList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
        rvInquiryList.setFocusable(false);
        // Starts at zero; replaced by the cached page size or by the server count once it arrives.
        tvTotalCount.setText("\u5171\u67090\u5f20\u91c7\u8d2d\u5355");
    }

    private void initToolbar() {
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("\u914d\u5bf9\u7ed9\u6211\u7684\u91c7\u8d2d\u5355");
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void loadData() {
        getInquiryListCache();
        // A non-empty cache means rows are already visible, so the refetch runs without the
        // refresh header; an empty cache shows the header via autoRefresh, which calls mRefresh.
        if (mList.size() > 0)  {
            // Reset needed because appending the cached page in setInquiryList already raised
            // mPage from 0 to 1.
            mPage = 1;
            getInquiryListCount();// fetch order count
            getInquiryList();     // fetch order list
        } else {
            srlInquiryList.autoRefresh();
        }
    }


    /**
     * Loads the locally cached first page.
     */
    private void getInquiryListCache() {
        // An empty default means nothing has been cached yet, which skips parsing.
        String json = PreferencesUtil.getString("user_info", "key_inquiry_list_cache", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            // The TypeToken keeps the nested generic types so Gson can build InquiryListBean items
            // rather than plain maps.
            OldServiceResult<OldListBean<InquiryListBean>> result = gson
                    .fromJson(json, new TypeToken<OldServiceResult<OldListBean<InquiryListBean>>>(){}.getType());
            if (result != null) {
                setInquiryList(result);
                OldListBean<InquiryListBean> list = result.getResult();
                if (list != null) {
                    List<InquiryListBean> inquiryList = list.getData();
                    if (inquiryList != null && !inquiryList.isEmpty()) {
                        // Until getInquiryListCount replies, the count shown is only the cached
                        // page size, not the server total.
                        tvTotalCount.setText("\u5171\u6709" + String.valueOf(inquiryList.size()) + "\u5f20\u91c7\u8d2d\u5355");
                    }
                }
            }
        }
    }


    /**
     * Appends a page and advances mPage only when the page has items; an empty page marks no more
     * data and leaves mPage unchanged, and a null result does nothing. Example: 10 rows plus 10
     * new gives notifyItemRangeInserted(10, 10); from empty it uses notifyDataSetChanged.
     */
    private void setInquiryList(OldServiceResult<OldListBean<InquiryListBean>> result) {
        OldListBean<InquiryListBean> list = result.getResult();
        if (list != null) {
            List<InquiryListBean> newList = list.getData();
            if (newList != null && !newList.isEmpty()) {
                int size = mList.size();
                mPage++;
                mList.addAll(newList);
                // Clears an earlier no-more-data state so the footer can load again after a
                // reload.
                srlInquiryList.setNoMoreData(false);
                if (size > 0) {
                    mAdapter.notifyItemRangeInserted(size, newList.size());
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                srlInquiryList.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Stores the whole response as JSON; it is called only for page-1 replies, so the cache holds
     * the first page.
     */
    private void saveInquiryListCache(OldServiceResult<OldListBean<InquiryListBean>> result) {
        String json = new GsonBuilder().create().toJson(result);
        PreferencesUtil.setData("user_info", "key_inquiry_list_cache", json);
    }



    // reloads the list when a transaction refresh event arrives
    @Subscribe
    public void doRefresh(RefreshMessage msg) {
        // Uses the same branching as loadData: a direct page-1 refetch when rows exist, otherwise
        // the header refresh.
        if (msg != null) {
            String type = msg.getType();
            switch (type) {
                case "transaction_list":
                    if (mList.size() > 0) {
                        mPage = 1;
                        getInquiryListCount();// fetch order count
                        getInquiryList();     // fetch order list
                    } else {
                        srlInquiryList.autoRefresh();
                    }
                    break;
            }
        }
    }

    private void getInquiryListCount() {
        String sessionId = MemberUtils.getSessionId(this);
        // The request runs on the IO scheduler and the reply is handled on the main thread so the
        // TextView can be updated; any read or parse failure sets the text to zero.
        ServiceClient.getService().getInquiryCount(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        try {
                            String json = body.string();
                            JSONObject object = new JSONObject(json);
                            String num = object.getString("result");
                            tvTotalCount.setText("\u5171\u6709" + num + "\u5f20\u91c7\u8d2d\u5355");
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvTotalCount.setText("\u5171\u67090\u5f20\u91c7\u8d2d\u5355");
                        }
                    }
                });
    }

    private void getInquiryList() {
        String sessionId = MemberUtils.getSessionId(this);
        String currencyId = MemberUtils.getMemberId(this);
        // Sends the current mPage as a string, so callers must set mPage before calling.
        ServiceClient.getService().getInquiryList(sessionId, currencyId, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldListBean<InquiryListBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OldListBean<InquiryListBean>> oldListBeanOldServiceResult) {
                        // Both indicators are stopped because this reply may answer either a
                        // refresh or a load-more.
                        srlInquiryList.finishRefresh();
                        srlInquiryList.finishLoadMore();
                        // A page-1 reply replaces the list: the list is cleared and notified
                        // first, so setInquiryList sees size 0 and redraws everything.
                        if (mPage == 1) {
                            saveInquiryListCache(oldListBeanOldServiceResult);
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        setInquiryList(oldListBeanOldServiceResult);
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure mList and mPage stay as they were, so the next pull asks for
                        // the same page again.
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        srlInquiryList.finishRefresh();
                        srlInquiryList.finishLoadMore();

                    }
                });
    }


    /**
     * Toolbar click handler.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back icon uses this listener.
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };


    // opens the inquiry detail
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position indexes mList directly; a row without an id shows a toast and does not
            // open the detail.
            InquiryListBean bean = mList.get(position);
            String inquiryId = bean.getId();
            if (TextUtils.isEmpty(inquiryId)) {
                ToastMaster.toast("\u91c7\u8d2d\u5355\u4fe1\u606f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\u6570\u636e");
                return;
            }
            // Started for a result so onActivityResult can update the row after the detail screen
            // returns.
            InquiryDetailActivity.show(InquiryListActivity.this,  inquiryId, REQUEST_CODE_INQUIRY_DETAIL);
        }
    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Resetting to 1 makes the list reply replace the rows; the count and list requests
            // run independently.
            mPage = 1;
            getInquiryListCount();
            getInquiryList();
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Uses mPage as already advanced by the last non-empty append.
            getInquiryList();
        }
    };
}
