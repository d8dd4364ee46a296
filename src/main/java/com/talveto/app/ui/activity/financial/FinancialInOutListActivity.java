/*
 * Shows a paged list of financial records of one direction, income or expense, for a given date,
 * filtered by a company id and a warehouse id. The show method packs the direction flag, date and
 * the two ids into the intent, and initData reads them back. Pull-to-refresh, changes in the
 * filter widget and a RefreshFinancialInOutList event all reload from page 1, while pull-up
 * requests the next page. Every request goes through getOtherFinanceList, whose result handler
 * either replaces or extends the row list shared with the adapter and advances mPage. Tapping a
 * row opens its detail screen, and tapping an image opens the image viewer.
 */
package com.talveto.app.ui.activity.financial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.FinanceOtherDetailBean;
import com.talveto.app.bean.FinanceOtherInoutListBean;
import com.talveto.app.bean.RefreshFinancialInOutList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.BigImageActivity;
import com.talveto.app.ui.adapter.FinanceInOutListAdapter;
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

public class FinancialInOutListActivity extends BaseAppCompatActivity {

    /**
     * These keys are written by show and read back by initData, so a key renamed on one side only
     * makes the screen fall back to defaults.
     */
    private static final String KEY_TYPE="key_type";
    private static final String KEY_DATE="key_date";
    private static final String KEY_COMPANY_ID="key_company_id";
    private static final String KEY_WAREHOUSE_ID="key_warehouse_id";


    private SmartRefreshLayout srlFinancialList;
    private CompanyWarehouseView cwvWarehouse;
    private RecyclerView rvFinancialInoutList;

    private List<FinanceOtherDetailBean> mList;
    private FinanceInOutListAdapter mAdapter;

    /**
     * The next page to request, counting from 1; it is reset to 1 for a reload and increased only
     * after a successful response that reports more pages.
     */
    private int mPage;
    private boolean mIsFinancialIn;//財務收入
    private String mDate;
    private String mMembercontactId;
    private String mWarehouseId;

    /**
     * The ids may be null or empty, since initData turns both into empty strings.
     */
    public static void show(Activity activity,String date,
                            String membercontactId,String warehouseId,boolean isFinancialIn){
        Intent intent=new Intent();
        intent.setClass(activity,FinancialInOutListActivity.class);
        intent.putExtra(KEY_TYPE,isFinancialIn);
        intent.putExtra(KEY_DATE,date);
        intent.putExtra(KEY_COMPANY_ID,membercontactId);
        intent.putExtra(KEY_WAREHOUSE_ID,warehouseId);
        activity.startActivity(intent);
    }


    /**
     * Pull-down reloads page 1 without the progress dialog, because the refresh header already
     * shows progress.
     */
    private OnRefreshListener mRefresh=new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshData(false);
        }
    };

    /**
     * Uses mPage as it stands, because the previous success already moved it to the next page; a
     * failed request leaves it unchanged, so the next pull-up retries the same page.
     */
    private OnLoadMoreListener mLoadMore=new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            getOtherFinanceList(false);
        }
    };

    private View.OnClickListener mClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()){
                return;
            }
            switch (v.getId()){
                case R.id.iv_toolbar_back:{
                    onBackPressed();
                    break;
                }
            }
        }
    };

    /**
     * Reloads from page 1, so the rows shown are replaced with fresh data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshFinancialInOutList msg){
        refreshData(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_in_out_list);
        initData();
        initView();
    }

    private void initData(){
        mPage=1;
        // With no extra the default is true, so the screen falls back to the income list.
        mIsFinancialIn=getIntent().getBooleanExtra(KEY_TYPE,true);
        mDate=getIntent().getStringExtra(KEY_DATE);
        mMembercontactId=getIntent().getStringExtra(KEY_COMPANY_ID);
        mWarehouseId=getIntent().getStringExtra(KEY_WAREHOUSE_ID);

        // Missing ids become empty strings, so both the filter widget and the request get ""
        // rather than null.
        if (TextUtils.isEmpty(mMembercontactId)){
            mMembercontactId="";
        }

        if (TextUtils.isEmpty(mWarehouseId)){
            mWarehouseId="";
        }

    }

    private void initView(){
        initToolbar();

        srlFinancialList=findViewById(R.id.srl_financial_list);
        cwvWarehouse=findViewById(R.id.cwv_warehouse);
        rvFinancialInoutList=findViewById(R.id.rv_financial_inout_list);

        srlFinancialList.setRefreshHeader(new ClassicsHeader(this));
        srlFinancialList.setRefreshFooter(new ClassicsFooter(this));
        srlFinancialList.setOnRefreshListener(mRefresh);
        srlFinancialList.setOnLoadMoreListener(mLoadMore);
        // The next page is requested only on an explicit pull-up, not when the list is scrolled to
        // its end.
        srlFinancialList.setEnableAutoLoadMore(false);
        // Row taps are blocked while a refresh or load-more is running, so no row can be opened
        // while mList is being replaced.
        srlFinancialList.setDisableContentWhenRefresh(true);
        srlFinancialList.setDisableContentWhenLoading(true);

        initRecyleView();
        initWareHouseView();

    }

    private void refreshData(boolean showProgress){
        mPage=1;
        getOtherFinanceList(showProgress);
    }

    private void initRecyleView(){
        // The adapter is built on this exact list, so later code must change it in place with
        // clear and addAll and then notify, never assign a new list.
        mList=new ArrayList<>();
        mAdapter=new FinanceInOutListAdapter(this,mList);
        mAdapter.setmListener(new FinanceInOutListAdapter.Listener() {
            @Override
            public void clickItem(FinanceOtherDetailBean bean) {
                // Passes the list's direction so the detail screen matches income or expense.
                FinancialInoutDetailActivity.show(FinancialInOutListActivity.this,mIsFinancialIn,bean);
            }

            @Override
            public void clickImgs(ArrayList<String> imgs, int position) {
                BigImageActivity.show(FinancialInOutListActivity.this,imgs,position);
            }
        });
        rvFinancialInoutList.setLayoutManager(new LinearLayoutManager(this));
        rvFinancialInoutList.setAdapter(mAdapter);
        rvFinancialInoutList.addItemDecoration(new DividerItemDecoration(this,0.5f,R.color.color_EFEFEF));
        rvFinancialInoutList.setFocusable(false);
    }

    private void initWareHouseView(){
        // Seeds the widget with the ids from the intent before its request starts.
        cwvWarehouse.setJumMsg(mMembercontactId,mWarehouseId);
        cwvWarehouse.setmListener(new CompanyWarehouseView.Listener() {
            @Override
            public void chooseCompany(String companyId) {
                // Choosing a company only stores the id and resets the page; no request is sent
                // until the widget calls refreshData.
                mMembercontactId=companyId;
                mPage=1;
            }

            @Override
            public void chooseWareHouse(String warehouseId) {
                mWarehouseId=warehouseId;
                mPage=1;
            }

            @Override
            public void refreshData(String companyId, String warehouseId) {
                // autoRefresh fires mRefresh, so the reload from page 1 runs with the newly chosen
                // ids and shows the header animation.
                srlFinancialList.autoRefresh();
            }

            @Override
            public void clickAction() {
                hideKeyboard();
            }
        });

        // Started only after the ids and the listener are set, so the widget works with both.
        cwvWarehouse.startRequest();
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void getOtherFinanceList(boolean showProgress){
        if (showProgress){
            showProgress("加载中...");
        }
        String memberId= MemberUtils.getMemberId(this);
        // Type "1" asks for income and "2" for expense; the page size is fixed at 10 rows.
        String type=mIsFinancialIn?"1":"2";

        ServiceClient.getService()
                .getOtherFinanceList(memberId,mDate,mMembercontactId,mWarehouseId,type,mPage,10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<FinanceOtherInoutListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<FinanceOtherInoutListBean> result) {
                        hideProgress();
                        // Both indicators are ended because this handler serves refresh and
                        // load-more alike.
                        srlFinancialList.finishLoadMore();
                        srlFinancialList.finishRefresh();

                        FinanceOtherInoutListBean listBean=result.getResult();
                        List<FinanceOtherDetailBean> financial=listBean.getFinancial();
                        int page=listBean.getPage();
                        int totalPage=listBean.getTotalPage();

                        // Goes by the page the server reports, not by mPage; a page-1 result
                        // replaces the rows, and any later page is appended.
                        if (page==1){
                            mList.clear();
                        }

                        if (financial!=null&&!financial.isEmpty()){
                            mList.addAll(financial);
                        }

                        // Example: page 2 of 3 moves mPage to 3 and keeps pull-up on; page 3 of 3
                        // marks no more data and leaves mPage at 3. If totalPage is 0, page 1 also
                        // counts as the last page.
                        if (page>=totalPage){
                            srlFinancialList.setNoMoreData(true);
                        }else {
                            srlFinancialList.setNoMoreData(false);
                            mPage++;
                        }

                        mAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        // Ends both indicators so the layout is not left spinning; the rows and
                        // mPage stay as they were.
                        srlFinancialList.finishLoadMore();
                        srlFinancialList.finishRefresh();
                        ToastMaster.toast(message);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });



    }

}
