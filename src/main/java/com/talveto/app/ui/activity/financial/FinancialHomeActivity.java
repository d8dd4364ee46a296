/*
 * Shows a paged list of financial entries filtered by the company and warehouse picked in a
 * CompanyWarehouseView, with buttons for initial funds and for recording income or expense. Page 1
 * is loaded by pull-to-refresh, by the view's refreshData callback through autoRefresh, or by a
 * RefreshFinancialList event, while load-more fetches the page held in mPage. getFinancialList is
 * the single request path: it clears the list on page 1, appends on later pages and advances mPage
 * while more pages remain. The current filter ids go to every detail or edit screen opened from
 * here.
 */
package com.talveto.app.ui.activity.financial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.FinanceBean;
import com.talveto.app.bean.FinanceListBean;
import com.talveto.app.bean.RefreshFinancialList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.purship.PurshipListActivity;
import com.talveto.app.ui.adapter.FinanceListAdapter;
import com.talveto.app.ui.widget.CompanyWarehouseView;
import com.talveto.app.ui.widget.DividerItemDecoration;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinancialHomeActivity extends BaseAppCompatActivity {

    private CompanyWarehouseView cwvWarehouse;
    private SmartRefreshLayout srlFinancialList;
    private RecyclerView rvFinancialList;
    private TextView tvFinancialInit;
    private LinearLayout llFinancialEdit;
    private TextView tvFinancialIn;
    private TextView tvFinancialOut;

    private List<FinanceBean> mList;
    private FinanceListAdapter mAdapter;
    /**
     * Next page to request; reset to 1 by a refresh or a filter change and advanced only after a
     * successful reply that reports more pages.
     */
    private int mPage;

    /**
     * Filters reported by the warehouse view; null until it reports them, and passed as they are
     * to the request and to every launched screen.
     */
    private String mMembercontactId;
    private String mWarehouseId;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FinancialHomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reloads from page 1 without a progress dialog when a RefreshFinancialList event is posted;
     * EventBus delivers it on the main thread, so the list and refresh layout can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshFinancialList r) {
        refreshData(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_home);
        // No request is made here; the list fills only through the refresh, load-more,
        // warehouse-view or event paths.
        initData();
        initView();
    }

    private void initData(){
        mPage = 1;
    }

    private void initView(){
        initToolbar();
        cwvWarehouse = (CompanyWarehouseView)findViewById(R.id.cwv_warehouse);
        srlFinancialList = (SmartRefreshLayout)findViewById(R.id.srl_financial_list);
        rvFinancialList = (RecyclerView)findViewById(R.id.rv_financial_list);
        tvFinancialInit = (TextView)findViewById(R.id.tv_financial_init);
        llFinancialEdit = (LinearLayout)findViewById(R.id.ll_financial_edit);
        tvFinancialIn = (TextView)findViewById(R.id.tv_financial_in);
        tvFinancialOut = (TextView)findViewById(R.id.tv_financial_out);
        srlFinancialList.setRefreshHeader(new ClassicsHeader(this));
        srlFinancialList.setRefreshFooter(new ClassicsFooter(this));
        srlFinancialList.setOnRefreshListener(mRefresh);
        srlFinancialList.setOnLoadMoreListener(mLoadMore);
        // Load-more fires only on an explicit pull-up, not by reaching the end of the list, and
        // the content ignores touches while a refresh or load-more is running.
        srlFinancialList.setEnableAutoLoadMore(false);
        srlFinancialList.setDisableContentWhenRefresh(true);
        srlFinancialList.setDisableContentWhenLoading(true);
        initWareHouseView();
        initRecyleView();
        tvFinancialInit.setOnClickListener(mClick);
        tvFinancialIn.setOnClickListener(mClick);
        tvFinancialOut.setOnClickListener(mClick);
    }

    private void initWareHouseView() {
        cwvWarehouse.setJumMsg(null, null);
        cwvWarehouse.setmListener(new CompanyWarehouseView.Listener() {
            @Override
            public void chooseCompany(String memberContactId) {
                // Choosing only a company or only a warehouse stores the id without reloading; the
                // next refresh or load-more uses it, starting again from page 1.
                mMembercontactId = memberContactId;
                mPage = 1;
            }
            @Override
            public void chooseWareHouse(String warehouseId) {
                mWarehouseId = warehouseId;
                mPage = 1;
            }
            @Override
            public void refreshData(String memberContactId, String warehouseId) {
                mMembercontactId = memberContactId;
                mWarehouseId = warehouseId;
                // autoRefresh plays the refresh header and calls mRefresh, which resets mPage to 1
                // and requests with the new ids.
                srlFinancialList.autoRefresh();
            }
            @Override
            public void clickAction() {
                hideKeyboard();
            }
        });
        cwvWarehouse.startRequest();
    }

    private void initRecyleView() {
        mList = new ArrayList<>();
        mAdapter = new FinanceListAdapter(this, mList);
        mAdapter.setmListener(new FinanceListAdapter.Listener() {
            @Override
            public void clickPurshipIn(FinanceBean f) {
                PurshipListActivity.show(FinancialHomeActivity.this, true, mMembercontactId, mWarehouseId, f.getDate());
            }
            @Override
            public void clickPurshipOut(FinanceBean f) {
                PurshipListActivity.show(FinancialHomeActivity.this, false, mMembercontactId, mWarehouseId, f.getDate());
            }
            @Override
            public void clickOtherIn(FinanceBean f) {
                FinancialInOutListActivity.show(FinancialHomeActivity.this, f.getDate(),
                        mMembercontactId, mWarehouseId, true);
            }
            @Override
            public void clickOtherOut(FinanceBean f) {
                FinancialInOutListActivity.show(FinancialHomeActivity.this, f.getDate(),
                        mMembercontactId, mWarehouseId, false);
            }
        });
        rvFinancialList.setLayoutManager(new LinearLayoutManager(this));
        rvFinancialList.setAdapter(mAdapter);
        rvFinancialList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_EFEFEF));
        rvFinancialList.setFocusable(false);
    }

    /**
     * Requests page 1; the list itself is cleared only when the reply reports page 1.
     */
    private void refreshData(boolean isShowLoading){
        mPage = 1;
        getFinancialList(isShowLoading);
    }

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshData(false);
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Uses mPage as left by the last successful reply, so after a failed load-more the
            // same page is asked for again.
            getFinancialList(false);
        }
    };

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the FastClick check, so it closes even for a click
            // that is then ignored as too quick.
            hideKeyboard();
            if (FastClick.isFastClick())
                return;
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_financial_init:
                    FinancialInitMoneyActivity.show(FinancialHomeActivity.this);
                    break;
                case R.id.tv_financial_in:
                    FinancialInOutEditActivity.show(FinancialHomeActivity.this, true, mMembercontactId, mWarehouseId);
                    break;
                case R.id.tv_financial_out:
                    FinancialInOutEditActivity.show(FinancialHomeActivity.this, false, mMembercontactId, mWarehouseId);
                    break;
            }
        }
    };

    private void getFinancialList(boolean isShowLoading){
        if (isShowLoading)
            showProgress("加载中...");
        String memberFlag = MemberUtils.getMemberId(this);
        // Pages hold 10 entries; the member id from MemberUtils is sent along with the chosen
        // company and warehouse ids.
        ServiceClient.getService().getFinancial(memberFlag, mMembercontactId, mWarehouseId, mPage, 10)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<FinanceListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<FinanceListBean> result) {
                        hideProgress();
                        // The same callback serves both refresh and load-more, so both finish
                        // calls are made to stop whichever indicator started this request.
                        srlFinancialList.finishLoadMore();
                        srlFinancialList.finishRefresh();
                        FinanceListBean flBean = result.getResult();
                        List<FinanceBean> list = flBean.getFinancialList();
                        int page = flBean.getPage();
                        int totalPage = flBean.getTotalPage();
                        // The server's page number, not mPage, decides clearing. With totalPage 3:
                        // page 1 clears and fills and mPage becomes 2; load-more appends page 2
                        // and mPage becomes 3; page 3 appends, sets no-more-data and leaves mPage
                        // at 3 until a refresh.
                        if (page == 1)
                            mList.clear();
                        // A null or empty page still updates the paging state and redraws, so a
                        // refresh that returns nothing leaves the list empty.
                        if (list != null && !list.isEmpty())
                            mList.addAll(list);
                        if (page >= totalPage)
                            srlFinancialList.setNoMoreData(true);
                        else {
                            srlFinancialList.setNoMoreData(false);
                            ++mPage;
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure mPage, mList and the no-more-data flag stay as they were;
                        // only the indicators stop and the server message is shown.
                        super.onError(msg);
                        hideProgress();
                        srlFinancialList.finishLoadMore();
                        srlFinancialList.finishRefresh();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }
}
