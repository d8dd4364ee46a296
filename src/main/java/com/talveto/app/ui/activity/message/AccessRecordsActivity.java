/*
 * Shows a paged list of access records of one of two record types. The type comes from an intent
 * extra and also picks the toolbar title, the cache key and the server path. On start the list is
 * first filled from the cached first page; then page 1 is reloaded, or, when the cache gave no
 * rows, a pull refresh is triggered. Each server page is flattened into one row per detail,
 * stamped with its group's date, and appended; mPage counts the pages loaded and is the page
 * number sent next. A row tap opens a product page, a visitor's enterprise page, or a dialog
 * offering both, depending on the type and the row's fields.
 */
package com.talveto.app.ui.activity.message;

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
import com.talveto.app.bean.AccessRecordsBean;
import com.talveto.app.bean.AccessRecordsListBean;
import com.talveto.app.bean.AccessRecordsListDetailBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.AccessRecordsListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.CenterListSelectDialog;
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
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccessRecordsActivity extends BaseAppCompatActivity {

    private SmartRefreshLayout srlRecordsList;
    private RecyclerView rvRecordsList;

    /**每页几条数据*/
    private static final int MAX_COUNT = 10;
    /**记录类型*/
    private static final String KEY_RECORD_TYPR = "key_record_type";
    /**花商*/
    public static final String TYPE_FLORIST = "type_florist";
    /**
     * Record type for the second list. Any value other than these two leaves the title unset,
     * reads and saves no cache, and sends an empty server path.
     */
    public static final String TYPE_FLOWER_WORLD = "type_flower_world";
    /**公共的类型*/
    private String mType;
    /**当前页*/
    private int mPage;
    /**数据*/
    private List<AccessRecordsListDetailBean> mList;
    /**
     * Adapter built over mList itself, so changes to mList show once a notify call is made.
     */
    private AccessRecordsListAdapter mAdapter;
    /**当前选中的列表*/
    private int mCurrentPosition;
    /**
     * Created on first need and reused after that; released in onDestroy.
     */
    private CenterListSelectDialog mListSelectDialog;

    /**
     * recordType should be TYPE_FLORIST or TYPE_FLOWER_WORLD; only then are the title, cache and
     * server path set.
     */
    public static void show(Activity activity, String recordType) {
        Intent intent = new Intent();
        intent.setClass(activity, AccessRecordsActivity.class);
        intent.putExtra(KEY_RECORD_TYPR,recordType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_records);
        // initData must run before initView, which attaches mAdapter, and loadData needs the
        // refresh layout set up by initView.
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing does not outlive the activity's window.
        if (null != mListSelectDialog){
            mListSelectDialog.dismiss();
            mListSelectDialog = null;
        }
    }

    private void initData(){
        mType = getIntent().getStringExtra(KEY_RECORD_TYPR);
        mList = new ArrayList<>();
        mAdapter = new AccessRecordsListAdapter(this,mList);
        mAdapter.setType(mType);
        mAdapter.setListClick(mListClick);
    }

    private void initView() {
        initToolbar();

        srlRecordsList = (SmartRefreshLayout) findViewById(R.id.srl_records_list);
        rvRecordsList = (RecyclerView) findViewById(R.id.rv_records_list);

        // 下拉加载控件
        srlRecordsList.setRefreshHeader(new ClassicsHeader(this));
        srlRecordsList.setRefreshFooter(new ClassicsFooter(this));
        srlRecordsList.setOnRefreshListener(mRefresh);
        srlRecordsList.setOnLoadMoreListener(mLoadMore);
        // With auto load off, the next page is fetched only when the user pulls up. Content is
        // disabled while either action runs, so rows cannot be tapped while mList changes.
        srlRecordsList.setEnableAutoLoadMore(false);
        srlRecordsList.setDisableContentWhenRefresh(true);
        srlRecordsList.setDisableContentWhenLoading(true);
        // 列表
        rvRecordsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvRecordsList.setAdapter(mAdapter);
        rvRecordsList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_EFEFEF));
        rvRecordsList.setFocusable(false);
    }

    private void initToolbar(){
        TextView toolbarTv = (TextView) findViewById(R.id.tv_toolbar_title);
        if (TYPE_FLORIST.equals(mType)){
            toolbarTv.setText("商户通平台访问记录");
        }else if (TYPE_FLOWER_WORLD.equals(mType)){
            toolbarTv.setText("绿植商城访问记录");
        }
        toolbarTv.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * mPage starts at 0, and a non-empty cache moves it to 1 through setRecordsList.
     * getRecordsList then fetches page 1, and onSuccess replaces the cached rows. With an empty
     * cache, autoRefresh runs mRefresh, which sets page 1 itself.
     */
    private void loadData(){
        // 先读取缓存
        getRecordsListCache();
        if (mList.size()>0){
            getRecordsList();
        }else {
            srlRecordsList.autoRefresh();
        }
    }

    private void getRecordsListCache(){
        // 先读取缓存
        String temp = "";
        // temp stays empty for an unknown type, so no cache is read.
        if (TYPE_FLORIST.equals(mType)){
            temp = PreferencesUtil.getString("user_info", "key_florist_records_list_cache", "");
        }else if (TYPE_FLOWER_WORLD.equals(mType)){
            temp = PreferencesUtil.getString("user_info", "key_flower_world_records_list_cache", "");
        }
        if (!TextUtils.isEmpty(temp)){
            Gson gson = new GsonBuilder().create();
            OldServiceResult<AccessRecordsBean> data = gson.fromJson(temp, new TypeToken<OldServiceResult<AccessRecordsBean>>(){}.getType());
            if (null != data){
                setRecordsList(data);
            }
        }
    }

    /**
     * Only the first page is cached, since onSuccess calls this only when mPage is 1. The whole
     * response is stored as JSON under a key chosen by record type.
     */
    private void saveRecordsListCache(OldServiceResult<AccessRecordsBean> data){
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String temp = gson.toJson(data);
        if (TYPE_FLORIST.equals(mType)) {
            PreferencesUtil.setData("user_info", "key_florist_records_list_cache", temp);
        }else if (TYPE_FLOWER_WORLD.equals(mType)) {
            PreferencesUtil.setData("user_info", "key_flower_world_records_list_cache", temp);
        }
    }

    /**
     * Flattens date groups into rows: e.g. two groups with 3 and 2 details add 5 rows, each
     * carrying its group's date, and move mPage from 1 to 2. An empty or missing page marks no
     * more data and leaves mPage alone; a missing result bean changes nothing.
     */
    private void setRecordsList(OldServiceResult<AccessRecordsBean> result){
        AccessRecordsBean recordsBean = result.getResult();
        if (null == recordsBean){
            return;
        }
        List<AccessRecordsListBean> recordsBeans = recordsBean.getPagedata();
        if (null == recordsBeans || recordsBeans.isEmpty()){
            srlRecordsList.finishLoadMoreWithNoMoreData();
        }else {
            List<AccessRecordsListDetailBean> detailBeans = new ArrayList<>();
            for (AccessRecordsListBean listBean:recordsBeans){
                String date = listBean.getDate();
                List<AccessRecordsListDetailBean> list = listBean.getDetal();
                for (AccessRecordsListDetailBean detailBean:list){
                    detailBean.setDate(date);
                    detailBeans.add(detailBean);
                }
            }
            mPage++;
            mList.addAll(detailBeans);
            // Clears a no-more-data state left by an earlier page, so loading more works again
            // after a refresh.
            srlRecordsList.setNoMoreData(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is set right after the first show and kept; later calls only reshow the dialog if
     * it is hidden.
     */
    private void showListSelectDialog(){
        if (null == mListSelectDialog){
            mListSelectDialog = new CenterListSelectDialog(this);
            mListSelectDialog.show();
            mListSelectDialog.setList(Arrays.asList("打开产品的详细页","打开访问者的企业首页"));
            mListSelectDialog.setClickListener(mDialogClick);
        }else if (!mListSelectDialog.isShowing()){
            mListSelectDialog.show();
        }
    }

    private void getRecordsList(){
        String memberId = MemberUtils.getMemberId(this);
        String model = "";
        if (TYPE_FLORIST.equals(mType)){
            model = "app/News/getPapplogList";
        }else if (TYPE_FLOWER_WORLD.equals(mType)){
            model = "app/News/flower_worlList";
        }
        // Sends MAX_COUNT as the page size and mPage as the page: 1 after a refresh, otherwise the
        // page after those already loaded.
        ServiceClient.getService()
                .getRecordsList(model,memberId, String.valueOf(MAX_COUNT), String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<AccessRecordsBean>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<AccessRecordsBean> result) {
                        // Both are finished because this request may come from either a refresh or
                        // a load-more.
                        srlRecordsList.finishRefresh();
                        srlRecordsList.finishLoadMore();
                        // Page 1 means a refresh or the first fetch after a cache load, so the
                        // response is cached and the old rows are cleared to be replaced, not
                        // appended to.
                        if (mPage == 1) {
                            saveRecordsListCache(result);
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        setRecordsList(result);
                    }

                    @Override
                    public void onError(String msg) {
                        // mPage is not changed on failure, so the next pull asks for the same page
                        // again.
                        super.onError(msg);
                        ToastMaster.toast("获取访问记录列表失败，请重试");
                        srlRecordsList.finishRefresh();
                        srlRecordsList.finishLoadMore();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_toolbar_back) {
                onBackPressed();
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // Kept so the dialog callback, which only gets the dialog's own position, knows which
            // row was tapped.
            mCurrentPosition = position;
            AccessRecordsListDetailBean detailBean = mList.get(mCurrentPosition);
            // The first type always goes to the product page by post id; when that id is empty, a
            // toast is shown and nothing opens.
            if (TYPE_FLORIST.equals(mType)){
                // 打开产品的详情页
                String productPostId = detailBean.getTalveto_product_post_id();
                if (TextUtils.isEmpty(productPostId)){
                    ToastMaster.toast("该产品不存在");
                    return;
                }
                ProductInfoActivity.show(AccessRecordsActivity.this,productPostId,detailBean.getSaleGroupId());
            }else if (TYPE_FLOWER_WORLD.equals(mType)){
                String type = detailBean.getType();
                String visitorType = detailBean.getVisitor_type();
                // For the second type, type "1" or "3" opens the product page by pid when the
                // visitor type is "1" or "2", and shows the choice dialog when it is "3". Type "2"
                // with visitor type "3" opens the enterprise page; any other combination does
                // nothing.
                if ("1".equals(type) || "3".equals(type)){
                    // 打开产品的详情页
                    String pid = detailBean.getPid();
                    if ("1".equals(visitorType) || "2".equals(visitorType)){
                        ProductInfoActivity.show(AccessRecordsActivity.this,pid,detailBean.getSaleGroupId());
                    }else if ("3".equals(visitorType)){
                        // 让用户选择打开产品详情页或访问者的企业首页
                        showListSelectDialog();
                    }
                }else if ("2".equals(type) && "3".equals(visitorType)){
                    // 打开访问者的企业首页
                    String visitorMID = detailBean.getVisitor_mid();
                    EnterpriseDetailActivity.show(AccessRecordsActivity.this,visitorMID);
                }
            }
        }
    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh restarts at page 1; onSuccess then clears the old rows before adding the
            // new ones.
            mPage = 1;
            getRecordsList();
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Fetches mPage as it stands, which setRecordsList already moved past the last page
            // loaded.
            getRecordsList();
        }
    };

    private CenterListSelectDialog.OnClickListener mDialogClick = new CenterListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int position) {
            // Reads the row saved by mListClick. Option 0 opens the product page by pid, option 1
            // opens the visitor's enterprise page, and the dialog is closed after either.
            AccessRecordsListDetailBean detailBean = mList.get(mCurrentPosition);
            if (0 == position){
                // 打开产品的详情页
                String productPostId = detailBean.getPid();
                ProductInfoActivity.show(AccessRecordsActivity.this,productPostId,detailBean.getSaleGroupId());
            }else if (1 == position){
                // 打开访问者的企业首页
                String visitorMID = detailBean.getVisitor_mid();
                EnterpriseDetailActivity.show(AccessRecordsActivity.this,visitorMID);
            }
            mListSelectDialog.dismiss();
        }

        @Override
        public void onDismissClick() {
            // Closing the dialog without a choice only dismisses it; nothing opens.
            mListSelectDialog.dismiss();
        }
    };
}
