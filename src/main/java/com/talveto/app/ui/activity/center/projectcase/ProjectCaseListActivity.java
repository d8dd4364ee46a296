/*
 * Shows the signed-in member's project cases in a two-column staggered grid, with a horizontal row
 * of case groups to filter by and a bottom bar of actions for one selected case. onCreate reads
 * the session and member ids, then initView wires the views, loads page 1, fetches enterprise
 * contact details and loads the groups. The fields gid, page and selectedCaseIndex are shared by
 * every flow: each list request filters by gid, load-more asks for page and advances it, and each
 * full reload resets page to 2 and hands the selection to the adapter. Edit, delete, move and view
 * act on the case at selectedCaseIndex, and the new-case and group screens report back through the
 * static resultReflash flag, which onActivityResult checks.
 */
package com.talveto.app.ui.activity.center.projectcase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CaseBean;
import com.talveto.app.bean.CaseGroupBean;
import com.talveto.app.bean.CaseListBean;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.company.CaseDetailActivity;
import com.talveto.app.ui.adapter.CaseGroupAdapter;
import com.talveto.app.ui.adapter.OnItemClickListener;
import com.talveto.app.ui.adapter.ProjectCaseAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.utils.FastClick;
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

public class ProjectCaseListActivity extends BaseAppCompatActivity {
    ImageView ivBack;
    TextView tvNew;
    TextView tvGroup;
    LinearLayout llBottom;
    TextView tvEdit;
    TextView tvDel;
    TextView tvUp;
    TextView tvDown;
    TextView tvView;
    /**
     * Backing list for the group row; after a non-empty load its first entry is a synthetic one
     * with an empty id, so picking position 0 clears the filter.
     */
    ArrayList<CaseGroupBean> groups = new ArrayList<>();
    private String imStatus;
    DefaultAlertDialog mAlertDialog;
    private RecyclerView rv_group;
    String memberId;
    private RecyclerView rv_waterfall;
    CaseGroupAdapter caseGroupAdapter;
    private ProjectCaseAdapter caseAdapter;
    private SmartRefreshLayout refreshlayout;
    String sessionId;
    private String enterpriseName;
    private String enterprisePhone;
    /**
     * Adapter position of the selected case, or -1 when nothing is selected; setSelectedCase shows
     * the bottom bar when this becomes a position and hides it when it returns to -1.
     */
    private int selectedCaseIndex = -1;
    /**
     * Next page number for load-more; every full reload sets it to 2 because page 1 has just been
     * fetched, and load-more raises it only when a non-empty page arrives, so an empty page is
     * asked for again on the next pull.
     */
    int page = 1;
    /**
     * Id of the current group filter; the empty string means all cases and matches the synthetic
     * first entry in groups.
     */
    String gid = "";

    /**
     * Static so another screen can reach it; this class sets it to false before launching the
     * new-case or group screen and reloads on return only if it is true by then.
     */
    public static boolean resultReflash;

    /**
     * Both request codes get the same handling in onActivityResult.
     */
    final int CODE_NEW_CASE = 0;
    final int CODE_EDIT_GROUP = 1;

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops the click when FastClick reports a rapid repeat, so a double tap does not
            // start two screens or two requests.
            if(FastClick.isFastClick()) return;
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_edit:
                    if(selectedCaseIndex == -1) return;

                    // The case id goes to the editor through its static caseId field rather than
                    // an Intent extra; the new-case button clears that field to null before the
                    // same launch.
                    NewProjectCaseActivity.caseId = caseAdapter.getData().get(selectedCaseIndex).getId();
                    startActivityForResult(new Intent(ProjectCaseListActivity.this, NewProjectCaseActivity.class), CODE_NEW_CASE);
                    break;
                case R.id.tv_del:

                    // Deletion is confirmed first; deleteCase runs only from the dialog's confirm
                    // button, which then dismisses the dialog.
                    mAlertDialog = new DefaultAlertDialog(ProjectCaseListActivity.this);
                    mAlertDialog.setCancelButton("取消");
                    mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCase();
                            mAlertDialog.dismissDialog();
                        }
                    });
                    mAlertDialog.setMessage("确定删除项目案例");
                    mAlertDialog.showDialog();
                    break;
                case R.id.tv_up:
                    moveCase(true);
                    break;
                case R.id.tv_down:
                    moveCase(false);
                    break;
                case R.id.tv_view:
                    // Name, phone and IM status come from getContacts and stay null until that
                    // request succeeds.
                    CaseDetailActivity.show(ProjectCaseListActivity.this,caseAdapter.getData().get(selectedCaseIndex).getId(),memberId,enterpriseName,enterprisePhone,imStatus,false);
                    break;
                case R.id.tv_toolbar_new:
                    // Cleared before launch so a true left over from an earlier return cannot
                    // trigger a reload.
                    resultReflash = false;
                    NewProjectCaseActivity.caseId = null;
                    startActivityForResult(new Intent(ProjectCaseListActivity.this, NewProjectCaseActivity.class),CODE_NEW_CASE);

                    break;
                case R.id.tv_toolbar_group:
                    resultReflash = false;
                    startActivityForResult(new Intent(ProjectCaseListActivity.this, ProjectCaseGroupActivity.class), CODE_EDIT_GROUP);
                    break;
            }
        }
    };

    private OnLoadMoreListener mLoadMore= new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
             // Fetches the next page of ten cases for the current group, using the shared page
             // counter.
             ServiceClient.getService().getCaseList(sessionId, page, 10, gid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<CaseListBean>>() {
                @Override
                public void onSuccess(OldServiceResult<CaseListBean> result) {
                    // Only a non-empty page advances page and appends; an empty or missing list
                    // just stops the footer animation.
                    if(result.getResult() != null && result.getResult().getList() != null && result.getResult().getList().size()>0){
                        page ++;
                        List<CaseBean> list = result.getResult().getList();
                        // The total arrives as a string and is parsed into the adapter's record
                        // count.
                        caseAdapter.setTotalRecords(Integer.parseInt(result.getResult().getCount()));
                        // Appends after the items already shown, so earlier pages stay in place.
                        caseAdapter.addData(caseAdapter.getItemCount(), list);
                        caseAdapter.notifyDataSetChanged();
                    }
                    // Both finish calls are made so whichever of the header or footer animations
                    // is running stops.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    // Resolves to the observer's own onError(String) overload, passing the
                    // exception message.
                    onError(e.getMessage());
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            });

        }
    };

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
            // Pull-to-refresh always restarts at page 1 for the current group and keeps the
            // current selection.
            ServiceClient.getService().getCaseList(sessionId, 1, 10, gid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<CaseListBean>>() {
                @Override
                public void onSuccess(final OldServiceResult<CaseListBean> result) {

                    // Descriptions are hidden whenever a group filter is active and shown for the
                    // all-cases list.
                    if (TextUtils.isEmpty(gid))
                        caseAdapter.setDescriptionHiddend(false);
                    else
                        caseAdapter.setDescriptionHiddend(true);
                    // Reapplies selectedCaseIndex to the reloaded data so the highlighted card
                    // survives the refresh.
                    caseAdapter.setSelectedIndex(selectedCaseIndex);
                    caseAdapter.setTotalRecords(Integer.parseInt(result.getResult().getCount()));
                    caseAdapter.replaceAll(
                            result.getResult().getList());


                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    // Page 1 was just loaded, so the next load-more asks for page 2.
                    page = 2;
                }
                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    onError(e.getMessage());
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_case_list);
        // Both ids are read before initView because every request it starts sends them.
        sessionId = MemberUtils.getSessionId(this);
        memberId = MemberUtils.getMemberId(this);
        initView();
    }

    private void getContacts() {
        // Fetches the member's own enterprise details and keeps only the name, contact phone and
        // IM status for the view action; no onError override is given, so failures get
        // MyObserver's default handling.
        ServiceClient.getService().getEnterpriseInfo(memberId, sessionId, memberId, "true").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<EnterpriseDetailBean>() {
                    @Override
                    public void onSuccess(EnterpriseDetailBean bean) {
                        EnterpriseDetailBean.ResultEntity resultEntity = bean.getResult();
                        if (resultEntity != null && resultEntity.getInfo() != null) {
                            enterpriseName = resultEntity.getInfo().getName();
                            enterprisePhone = resultEntity.getInfo().getContactTel();
                            imStatus = resultEntity.getInfo().getIMstatus();
                        }
                    }
                });
    }

    /**
     * Called from initView and again after a returning screen; each call re-finds the view, resets
     * the layout manager and builds a new adapter.
     */
    private void setGroups(){
        rv_group = (RecyclerView) findViewById(R.id.rv_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(layoutManager);
        ServiceClient.getService().getCaseGroup(sessionId, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<List<CaseGroupBean>>>() {
            @Override
            public void onSuccess(OldServiceResult<List<CaseGroupBean>> result) {
                // Only a non-empty result clears and rebuilds groups; an empty one hides the row
                // and leaves groups unchanged.
                if (result.getResult() != null && result.getResult().size() > 0) {
                    groups.clear();
                    // Synthetic first entry with an empty id, which maps to the unfiltered list.
                    CaseGroupBean adapterBean = new CaseGroupBean();
                    adapterBean.setName("全部");
                    adapterBean.setId("");
                    groups.add(adapterBean);
                    for(CaseGroupBean bean : result.getResult()){
                        groups.add(bean);
                    }
                    rv_group.setVisibility(View.VISIBLE);
                }else
                    rv_group.setVisibility(View.GONE);
                caseGroupAdapter = new CaseGroupAdapter(ProjectCaseListActivity.this,groups);
                caseGroupAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Picking a group sets the filter, reloads from page 1 with no selection
                        // and hides the bottom bar.
                        gid = groups.get(position).getId();
                        refreshCaseList(-1);
                        llBottom.setVisibility(View.GONE);
                        //在全部分组（即id为空），才可编辑排序
                        if(gid == ""){
                            tvUp.setVisibility(View.VISIBLE);
                            tvDown.setVisibility(View.VISIBLE);
                        }else{
                            tvUp.setVisibility(View.INVISIBLE);
                            tvDown.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                rv_group.setAdapter(caseGroupAdapter);
            }
        });
    }

    private void setListView() {
        refreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        rv_waterfall = (RecyclerView) findViewById(R.id.rv_waterfall);
        // With no item animator, replaceAll and notifyDataSetChanged redraw the grid without fade
        // or move animations.
        rv_waterfall.setItemAnimator(null);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Stops the staggered grid from moving items between columns to close gaps while
        // scrolling.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_waterfall.setLayoutManager(staggeredGridLayoutManager);

        caseAdapter = new ProjectCaseAdapter();
        rv_waterfall.setAdapter(caseAdapter);
        caseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the selected card again clears the selection.
                setSelectedCase(position);
            }
        });

        refreshlayout.setRefreshHeader(new ClassicsHeader(this));
        refreshlayout.setRefreshFooter(new ClassicsFooter(this));
        refreshlayout.setOnRefreshListener(refreshListener);
        refreshlayout.setOnLoadMoreListener(mLoadMore);
    }


    /**
     * Toggles the selection: with case 3 selected, tapping 5 selects 5 and shows the bar, while
     * tapping 3 sets -1 and hides it; either way the adapter gets the new index.
     */
    private void setSelectedCase(int position) {
        if (position != selectedCaseIndex) {
            selectedCaseIndex = position;
            llBottom.setVisibility(View.VISIBLE);
        } else {
            selectedCaseIndex = -1;
            llBottom.setVisibility(View.GONE);
        }
        caseAdapter.setSelectedIndex(selectedCaseIndex);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_toolbar_back);
        tvNew = (TextView) findViewById(R.id.tv_toolbar_new);
        tvGroup = (TextView) findViewById(R.id.tv_toolbar_group);

        ivBack.setOnClickListener(mClick);
        tvNew.setOnClickListener(mClick);
        tvGroup.setOnClickListener(mClick);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        findViewById(R.id.tv_edit).setOnClickListener(mClick);
        findViewById(R.id.tv_del).setOnClickListener(mClick);
        tvUp = (TextView) findViewById(R.id.tv_up);
        tvUp.setOnClickListener(mClick);
        tvDown = (TextView) findViewById(R.id.tv_down);
        tvDown.setOnClickListener(mClick);
        tvView = (TextView) findViewById(R.id.tv_view);
        tvView.setOnClickListener(mClick);

        setListView();
        // First load of page 1 with gid still empty; unlike the other reloads it skips a null
        // result, sets no selection or description mode, and sets page to 2 either way.
        ServiceClient.getService().getCaseList(sessionId, 1, 10, gid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<CaseListBean>>() {
            @Override
            public void onSuccess(OldServiceResult<CaseListBean> result) {
                if(result.getResult() != null){
                    caseAdapter.setTotalRecords(Integer.parseInt(result.getResult().getCount()));
                    caseAdapter.replaceAll(
                            result.getResult().getList());
                }
                page = 2;
            }
        });

        // These two requests run alongside the list request, and neither depends on its result.
        getContacts();
        setGroups();

    }

    /**
     * Full reload from page 1 with a progress dialog; selectIndex is stored before the request so
     * the adapter marks that position in the new data; used after a group tap, delete, move and a
     * returning screen.
     */
    private void refreshCaseList(final int selectIndex){
        selectedCaseIndex = selectIndex;
        showProgress("加载中");
        ServiceClient.getService().getCaseList(sessionId, 1, 10, gid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<CaseListBean>>() {
            @Override
            public void onSuccess(final OldServiceResult<CaseListBean> result) {

                if (TextUtils.isEmpty(gid))
                    caseAdapter.setDescriptionHiddend(false);

                else
                    caseAdapter.setDescriptionHiddend(true);
                caseAdapter.setSelectedIndex(selectIndex);
                caseAdapter.setTotalRecords(Integer.parseInt(result.getResult().getCount()));
                caseAdapter.replaceAll(
                        result.getResult().getList());
                page = 2;
                hideProgress();

            }
            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                ToastMaster.toast("加载失败");
                hideProgress();

            }
        });

    }


    private void deleteCase(){
        showProgress("加载中");
        if(selectedCaseIndex == -1) return;
        // The id is read from the adapter's current data at the selected position.
        String caseId = caseAdapter.getData().get(selectedCaseIndex).getId();
        ServiceClient.getService().deleteCase(sessionId, caseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<Object>>() {
            @Override
            public void onSuccess(OldServiceResult<Object> result) {
                // After deletion the list is reloaded with no selection.
                refreshCaseList(-1);
                hideProgress();


            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                ToastMaster.toast("删除失败");
                hideProgress();

            }
        });
    }

    /**
     * Moves the selected case one step in the server-side order; up at position 0 or down at the
     * last item returns before any request.
     */
    private void moveCase(boolean isUp){
        // The id is read before the index shifts, so the request names the case that was selected.
        String caseId = caseAdapter.getData().get(selectedCaseIndex).getId();
        String direction = "";
        if(isUp){
            direction = "up";
            if(selectedCaseIndex == 0) return;
            // The index moves to where the case will land; with case 2 selected, up sends "up",
            // sets the index to 1, and the reload keeps the same case selected.
            selectedCaseIndex --;

        }else{
            direction = "down";
            if(caseAdapter.getItemCount()-1 == selectedCaseIndex) return;
            selectedCaseIndex ++;
        }
        showProgress("加载中");
        if(selectedCaseIndex == -1) return;

        ServiceClient.getService().sortCase(sessionId, caseId, direction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<Object>>() {
            @Override
            public void onSuccess(OldServiceResult<Object> result) {
                // Reloads with the shifted index so the selection follows the moved case.
                refreshCaseList(selectedCaseIndex);
                hideProgress();


            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                ToastMaster.toast("删除失败");
                hideProgress();

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes fall through to the same handling.
        switch (requestCode){
            case CODE_NEW_CASE:
            case CODE_EDIT_GROUP:
                // Reloads only when the launched screen left the flag true; it is cleared again at
                // once so a later return does not reload twice.
                if(resultReflash){
                    resultReflash = false;
                    // Groups are reloaded and the filter reset to all cases before the list
                    // reload, so the request asks for every case.
                    setGroups();
                    gid = "";
                    refreshCaseList(-1);
                    llBottom.setVisibility(View.GONE);

                }
                break;
        }
    }
}
