/*
 * Shows one member's cases as a paged list, with an optional horizontal row of group filters above
 * it. onCreate reads the four intent extras first. It then requests the groups and builds the
 * list, whose first page loads at once. Group taps, pull-to-refresh and load-more all call
 * getCaseListByMemberId with the shared memberId and gid. Group taps and refresh fetch page 1 and
 * set page to 2. Load-more fetches the current page and advances page only when rows come back.
 * Tapping a case opens CaseDetailActivity with that case's id and the member details received in
 * the intent.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CaseBean;
import com.talveto.app.bean.CaseGroupBean;
import com.talveto.app.bean.CaseListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.CaseGroupAdapter;
import com.talveto.app.ui.adapter.OnItemClickListener;
import com.talveto.app.ui.adapter.ProjectCaseAdapter;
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

public class CaseListActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys. show and showForResult write all four, and initData reads the same four
     * back.
     */
    public static final String MEMBER_ID = "MEMBER_ID";
    public static final String ENTERPRISE_NAME = "ENTERPRISE_NAME";
    public static final String ENTERPRISE_PHONE = "ENTERPRISE_PHONE";
    public static final String IM_STATUS = "IM_STATUS";

    /**
     * Filled only by initData and passed on unchanged to CaseDetailActivity. memberId also scopes
     * the group request and every list request. Any of them is null if the starter did not supply
     * it.
     */
    public String memberId;
    public String enterpriseName;
    public String enterprisePhone;
    public String imStatus;

    public static void show(Activity activity,String memberId,String enterpriseName,String enterprisePhone,String imStatus){
        Intent intent = new Intent(activity,CaseListActivity.class);
        intent.putExtra(MEMBER_ID,memberId);
        intent.putExtra(ENTERPRISE_NAME,enterpriseName);
        intent.putExtra(ENTERPRISE_PHONE,enterprisePhone);
        intent.putExtra(IM_STATUS,imStatus);
        activity.startActivity(intent);
    }

    /**
     * Takes the same extras as show, but starts with startActivityForResult so the caller's
     * onActivityResult is called with requestCode.
     */
    public static void showForResult(Activity activity,int requestCode,String memberId,String enterpriseName,String enterprisePhone,String imStatus){
        Intent intent = new Intent(activity,CaseListActivity.class);
        intent.putExtra(MEMBER_ID,memberId);
        intent.putExtra(ENTERPRISE_NAME,enterpriseName);
        intent.putExtra(ENTERPRISE_PHONE,enterprisePhone);
        intent.putExtra(IM_STATUS,imStatus);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_list);
        // initData has to run before setGroups and setListView, because both send requests that
        // read memberId.
        initData();
        setGroups();
        setListView();
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){
        memberId = getIntent().getStringExtra(MEMBER_ID);
        enterpriseName = getIntent().getStringExtra(ENTERPRISE_NAME);
        enterprisePhone = getIntent().getStringExtra(ENTERPRISE_PHONE);
        imStatus = getIntent().getStringExtra(IM_STATUS);
    }

    RecyclerView rv_group;
    CaseGroupAdapter caseGroupAdapter;
    /**
     * Lays the group row out horizontally and requests the groups asynchronously. The adapter is
     * created only when the response arrives on the main thread.
     */
    private void setGroups(){
        rv_group = findViewById(R.id.rv_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_group.setLayoutManager(layoutManager);
        ServiceClient.getService()
                .getCaseGroupByMemberId(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<CaseGroupBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<CaseGroupBean>> ret) {
                        // With at least one group, the row becomes a synthetic "all" entry at
                        // index 0 followed by the server groups, so two server groups give three
                        // chips. A null or empty result hides the row, but an adapter is still set
                        // over whatever groups holds.
                        if (ret.getResult() != null && ret.getResult().size() > 0){
                            // Clearing first keeps the list to a single "all" entry plus this
                            // response's groups.
                            groups.clear();
                            CaseGroupBean group_all = new CaseGroupBean();
                            group_all.setName("全部");
                            // The empty id matches gid's initial value, so choosing "all" drops
                            // the group filter again.
                            group_all.setId("");
                            groups.add(group_all);
                            for (CaseGroupBean group : ret.getResult()){
                                groups.add(group);
                            }
                        }else{
                            rv_group.setVisibility(View.GONE);
                        }
                        caseGroupAdapter = new CaseGroupAdapter(CaseListActivity.this,groups);
                        caseGroupAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                // A new gid is followed by a full reload from page 1, so rows from
                                // the previously chosen group are not mixed with the new ones.
                                gid = groups.get(position).getId();
                                loadCaseList();
                            }
                        });
                        CaseListActivity.this.rv_group.setAdapter(caseGroupAdapter);
                    }
                });
    }

    /**
     * groups backs the group adapter and is looked up by position on each tap. gid and page are
     * read by all three list requests.
     */
    ArrayList<CaseGroupBean> groups = new ArrayList<>();
    String gid = "";
    /**
     * Next page for load-more. It stays 1 until a first-page load succeeds and sets it to 2.
     */
    int page = 1;

    private SmartRefreshLayout refreshlayout;
    RecyclerView rv_waterfall;

    private void setListView(){
        //拿到控件设置属性
        refreshlayout = findViewById(R.id.refreshlayout);
        rv_waterfall = findViewById(R.id.rv_waterfall);
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        // One staggered column, so the cases stack vertically as a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv_waterfall.setLayoutManager(layoutManager);

        caseAdapter = new ProjectCaseAdapter();
        caseAdapter.setDescriptionHiddend(false);
        caseAdapter.setHeaderType("COUNTER_HEADER");
        rv_waterfall.setAdapter(caseAdapter);

        // Opens the detail screen for the tapped case, forwarding the member details kept from the
        // intent.
        caseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String caseId = caseAdapter.getData().get(position).getId();

                CaseDetailActivity.show(CaseListActivity.this,
                        caseId,
                        memberId,
                        enterpriseName,
                        enterprisePhone,
                        imStatus,false);
            }
        });

        refreshlayout.setRefreshHeader(new ClassicsHeader(this));
        refreshlayout.setRefreshFooter(new ClassicsFooter(this));

        // Both listeners are fields initialised when the activity is constructed, so they already
        // exist when setListView runs.
        refreshlayout.setOnRefreshListener(refreshListener);
        refreshlayout.setOnLoadMoreListener(mLoadMore);

        // The first page request runs at the same time as the group request started in setGroups.
        // Neither waits for the other.
        loadCaseList();
    }

    private ProjectCaseAdapter caseAdapter;
    /**
     * Replaces the list with page one (size 10) of the current group. It uses
     * getCaseListByMemberId, as refresh and load-more do.
     */
    private void loadCaseList(){
        ServiceClient.getService()
                .getCaseListByMemberId(memberId,1,10, gid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<CaseListBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<CaseListBean> ret) {

                        // The rows are replaced before the count is parsed, so a count that does
                        // not parse still shows the new rows, with a total of 0.
                        caseAdapter.replaceAll(ret.getResult().getList());
                        int count = 0 ;
                        try{
                            count = Integer.parseInt(ret.getResult().getCount());
                        }catch(Exception ex){
                            // unparsable count leaves the total at 0
                        }
                        caseAdapter.setTotalRecords(count);
                        // The next load-more asks for page 2, continuing right after the ten rows
                        // just shown.
                        page = 2 ;
                    }
                });
    }

    //loadmore 监听
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
            ServiceClient.getService()
                    .getCaseListByMemberId(memberId,page,10, gid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<CaseListBean>>() {
                        @Override
                        public void onSuccess(OldServiceResult<CaseListBean> ret) {
                            // Only a non-empty page advances page. For example, with page 3, rows
                            // from page 3 make page 4. An empty page leaves page as it is, so the
                            // next load-more asks for the same page again.
                            if (ret != null && ret.getResult().getList() != null && ret.getResult().getList().size() > 0) {
                                page = page + 1;

                                List<CaseBean> dataList = ret.getResult().getList();
                                // A count that does not parse leaves the total as it was.
                                try {
                                    caseAdapter.setTotalRecords(Integer.parseInt(ret.getResult().getCount()));
                                } catch (NumberFormatException ex) {
                                    // keep the current total
                                }
                                // Appends after the items the adapter currently reports, so
                                // earlier pages stay in place.
                                caseAdapter.addData(caseAdapter.getItemCount(), dataList);
                                caseAdapter.notifyDataSetChanged();
                            }
                            // Both indicators are finished on every success, including an empty
                            // page, so the footer never stays spinning.
                            refreshlayout.finishLoadMore();
                            refreshlayout.finishRefresh();
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            onError(e.getMessage());
                            // On failure the indicators still finish, and the list, total and page
                            // stay as they were.
                            refreshlayout.finishLoadMore();
                            refreshlayout.finishRefresh();
                        }
                    });
        }
    };

    //refresh监听
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull final RefreshLayout refreshlayout) {

            ServiceClient.getService().
                    getCaseListByMemberId(memberId,1,10, gid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<CaseListBean>>(){
                        @Override
                        public void onSuccess(OldServiceResult<CaseListBean> ret) {
                            // A null result leaves the rows, total and page unchanged, but the
                            // indicators below are still finished.
                            if (ret.getResult() != null) {
                                int count = 0;
                                try {
                                    count = Integer.parseInt(ret.getResult().getCount());
                                } catch (NumberFormatException ex) {
                                    // unparsable count leaves the total at 0
                                }
                                caseAdapter.setTotalRecords(count);
                                caseAdapter.replaceAll(ret.getResult().getList());
                                caseAdapter.notifyDataSetChanged();
                                // Page 1 was just reloaded, so load-more continues from page 2
                                // whatever page it had reached before.
                                page = 2;
                            }
                            refreshlayout.finishLoadMore();
                            refreshlayout.finishRefresh();
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            onError(e.getMessage());
                            refreshlayout.finishLoadMore();
                            refreshlayout.finishRefresh();
                        }
                    });
        }
    };
}
