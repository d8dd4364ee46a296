/*
 * Shows a paged list of information items for one type, with one tab per type passed in the
 * launching intent. show() packs the starting type ID and the type list into the intent, initData
 * reads them and builds the adapter, and initView wires the refresh layout and tabs and starts the
 * first load. Every load goes through requestInfoList, which fetches page mPage of mInfoType and
 * on success either replaces or extends mInfoBeans, the list given to the adapter. Tab changes
 * bump mTypeSeq so that replies for an earlier type are dropped, and mPage only moves forward
 * after a successful page.
 */
package com.talveto.app.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.InfoBean;
import com.talveto.app.bean.InfoNewTypeBean;
import com.talveto.app.bean.InfoTypeListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.InfoListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.ToastMaster;
import com.google.android.material.tabs.TabLayout;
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
 * 资讯列表界面
 */
public class InformationListActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys shared by show() and initData(); both sides must use the same strings.
     */
    private static final String KEY_INFO_TYPE_ID = "key_info_type_id";
    private static final String KEY_INFO_TYPE_LIST = "key_info_type_list";

    private String mInfoType;
    private List<InfoNewTypeBean> mInfoTypes;
    /**
     * Index of the tab whose type ID matches the intent's ID; stays 0 when no ID matches.
     */
    private int mSelecteIndex;
    /**
     * Generation counter bumped on every tab change; each request captures it, and a reply whose
     * captured value no longer matches is ignored, so a slow reply for an older type cannot
     * overwrite the current list.
     */
    private int mTypeSeq;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced only when a reply
     * says more pages exist.
     */
    private int mPage;
    private int mLimit;
    private List<InfoBean> mInfoBeans;
    private InfoListAdapter mAdapter;

    private TabLayout tlType;
    private SmartRefreshLayout srlInfoList;
    private RecyclerView rvInfoList;


    /**
     * typeID picks the initially selected tab (compared case-insensitively with each entry's ID)
     * and typeList supplies the tabs.
     */
    public static void show(Activity activity, String typeID, ArrayList<InfoNewTypeBean> typeList) {
        Intent intent = new Intent();
        intent.setClass(activity, InformationListActivity.class);
        intent.putExtra(KEY_INFO_TYPE_ID, typeID);
        intent.putParcelableArrayListExtra(KEY_INFO_TYPE_LIST, typeList);
        activity.startActivity(intent);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);

        initData();
        initView();
    }

    private void initData() {
        mInfoType = getIntent().getStringExtra(KEY_INFO_TYPE_ID);
        mInfoTypes = getIntent().getParcelableArrayListExtra(KEY_INFO_TYPE_LIST);
        mPage = 1;
        mLimit = 20;
        mInfoBeans = new ArrayList<>();
        mAdapter = new InfoListAdapter(this,mInfoBeans);
        mAdapter.setListener(new InfoListAdapter.Listener() {
            @Override
            public void gotoInfoDetail(InfoBean bean) {
                InformationDetailActivity.show(InformationListActivity.this,bean.getId());
            }
        });
    }

    private void initView() {
        initToolbar();
        srlInfoList = findViewById(R.id.srl_info_list);
        rvInfoList = findViewById(R.id.rv_info_list);
        tlType = findViewById(R.id.tl_type);

        srlInfoList.setRefreshHeader(new ClassicsHeader(this));
        srlInfoList.setRefreshFooter(new ClassicsFooter(this));
        srlInfoList.setOnRefreshListener(mRefresh);
        srlInfoList.setOnLoadMoreListener(mLoadMore);
        // More items load only on an explicit pull-up, not automatically at the end of the list;
        // content is disabled during refresh and load so taps cannot reach rows that are being
        // replaced.
        srlInfoList.setEnableAutoLoadMore(false);

        srlInfoList.setDisableContentWhenRefresh(true);
        srlInfoList.setDisableContentWhenLoading(true);

        rvInfoList.setLayoutManager(new LinearLayoutManager(this));
        rvInfoList.setAdapter(mAdapter);
        rvInfoList.addItemDecoration(new DividerItemDecoration(this,0.5f,R.color.color_EFEFEF));
        rvInfoList.setFocusable(false);

        // Without a type list no tabs are built and no initial load starts, so the list stays
        // empty.
        if (null==mInfoTypes){
            return;
        }
        int itemIndex = 0;
        // One tab per type in list order, so tab positions match indexes of mInfoTypes, which
        // onTabSelected relies on.
        for (InfoNewTypeBean item:mInfoTypes
             ) {
            tlType.addTab(tlType.newTab().setText(item.getName()));
            if (mInfoType.equalsIgnoreCase(item.getId())){
                mSelecteIndex = itemIndex;
            }
            itemIndex++;
        }

        tlType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Picking a tab switches the request type; mPage is reset to 1 (through mRefresh
                // when idle), so the new type starts from its first page.
                InfoNewTypeBean item = mInfoTypes.get(tab.getPosition());
                mInfoType = item.getId();
                mTypeSeq++;
                if (mInfoTypes.size()>0){
                    rvInfoList.scrollToPosition(0);
                }
                // While a refresh or load is running the request is sent directly instead of
                // through the refresh layout; the earlier reply is then dropped by the mTypeSeq
                // check because mTypeSeq was just incremented.
                if (!srlInfoList.isRefreshing() && !srlInfoList.isLoading()) {
                    srlInfoList.autoRefresh();
                } else {
                    mPage = 1;
                    requestInfoList(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // TabLayout selects the first added tab on its own, before the listener was attached, so
        // for index 0 no selection event would fire and the first load starts with autoRefresh;
        // other indexes are selected after a 100 ms post, which fires onTabSelected and loads from
        // there.
        if (mSelecteIndex>0) {
            tlType.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tlType.getTabAt(mSelecteIndex).select();

                }
            }, 100);
        }else {
            srlInfoList.autoRefresh();
        }

    }

    // 标题栏
    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * isHot only controls the progress dialog, and every call in this class passes false; the
     * request uses the current mInfoType and mPage, so callers set mPage first.
     */
    private void requestInfoList(Boolean isHot){
        if (isHot){
            showProgress("加载中...");
        }
        final int typeSeq = mTypeSeq;
        ServiceClient.getService()
                .getInfoList(mInfoType,mPage,mLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<InfoTypeListBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<InfoTypeListBean> result) {
                        // The reply belongs to a type that is no longer selected.
                        if (typeSeq != mTypeSeq) {
                            return;
                        }
                        hideProgress();
                        srlInfoList.finishLoadMore();
                        srlInfoList.finishRefresh();
                        InfoTypeListBean data = result.getResult();

                        List<InfoBean> list = data.getList();
                        // Paging trace: page 1 of 3 clears, appends and sets mPage to 2; page 3 of
                        // 3 appends and marks no more data with mPage left at 3; page 1 with
                        // totalPage 0 clears the list and also marks no more data.
                        int nowPage = data.getPage();
                        int raw = data.getTotalPage();
                        if (nowPage==1){
                            mInfoBeans.clear();
                        }
                        if (list != null && !list.isEmpty()) {
                            mInfoBeans.addAll(list);
                        }
                        if (nowPage>=raw){
                            // 全部加载完成
                            srlInfoList.setNoMoreData(true);
                        }else{
                            srlInfoList.setNoMoreData(false);
                            // mPage moves only on success, so a failed load-more asks for the same
                            // page again next time.
                            mPage ++;
                        }
                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        if (typeSeq != mTypeSeq) {
                            return;
                        }
                        hideProgress();

                        srlInfoList.finishLoadMore();
                        srlInfoList.finishRefresh();
                        ToastMaster.toast(msg);

                    }

                });
    }

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A pull-down always restarts from the first page; the page-1 reply then clears the
            // old items before adding the new ones.
            mPage = 1;
            requestInfoList(false);
        }
    };
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            requestInfoList(false);
        }
    };
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            // Taps that FastClick reports as too quick are ignored.
            if (FastClick.isFastClick()) {//防止重复点击
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                default:

                    break;
            }
        }
    };

}
