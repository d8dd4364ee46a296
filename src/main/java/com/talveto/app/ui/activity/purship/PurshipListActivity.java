/*
 * Shows a paged list of stock-in (type "1") or stock-out (type "2") records, filtered by a company
 * and a warehouse that the user picks from two drop-down popups. Loading runs as a chain. onCreate
 * fetches the companies, the company success handler fetches the warehouses for the chosen
 * company, and the warehouse success handler resets paging and fetches the first page of records.
 * mMembercontactId, mWarehouseId, mPage and mFilterDate form the shared query state that
 * getStockList reads. Each popup keeps a bean list and a string list that share the same
 * positions. Tapping a record opens a detail screen chosen by stock type and, for stock-out, by
 * the record's HSB flag.
 */
package com.talveto.app.ui.activity.purship;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.MemberCompanyBean;
import com.talveto.app.bean.MemberWareHouseBean;
import com.talveto.app.bean.ProductStockBean;
import com.talveto.app.bean.ProductStockListBean;
import com.talveto.app.bean.RefreshFinancialList;
import com.talveto.app.bean.RefreshProductManageList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.PopupHalfListAdapter;
import com.talveto.app.ui.adapter.ProductPurshipInListAdapter;
import com.talveto.app.ui.adapter.ProductPurshipOutListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.MyPopupWindow;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurshipListActivity extends BaseAppCompatActivity {

    private LinearLayout clWarehouse;
    private LinearLayout llCompany;
    private TextView tvCompany;
    private ImageView ivCompanyIcon;
    private LinearLayout llWarehouse;
    private TextView tvWarehouse;
    private ImageView ivWarehouseIcon;
    private SmartRefreshLayout srlPurshipList;
    private RecyclerView rvPurshipList;
    private View viewDivision;

    /**
     * Intent extra keys shared by the show overloads and initData. The stock type is passed as the
     * string "1" or "2", not as a boolean.
     */
    private static final String KEY_STOCK_TYPE = "key_stock_type";
    private static final String KEY_COMPANY_ID = "key_company_id";
    private static final String KEY_WAREHOUSE_ID = "key_warehouse_id";
    private static final String KEY_DATE = "key_date";
    /**
     * Values read from the launching intent. The two jump ids preselect a company and a warehouse
     * once, and are set to "" after their first match attempt so that later reloads fall back to
     * the default selection.
     */
    private String mStockType;
    private String mJumpCompanyId;
    private String mJumpWareHouseId;
    private String mFilterDate;

    /**
     * mPage is the next page to request: it is reset to 1 before a fresh load and advanced only
     * after a page arrives with more pages remaining. mMembercontactId and mWarehouseId hold the
     * current filters and start as "".
     */
    private int mPage;
    private String mMembercontactId;
    private String mWarehouseId;
    /**
     * Records shown in the list: page 1 replaces the contents and later pages append. Only one of
     * the two adapters below is created, depending on mStockType.
     */
    private List<ProductStockBean> mList;
    ProductPurshipInListAdapter mPurshipInListAdapter;
    ProductPurshipOutListAdapter mPurshipOutListAdapter;

    private MyPopupWindow mCompanyPopupWindow;
    /**
     * The info list and the string list are filled together, so a popup index picks the same
     * company in both. The string list stays empty when hasCompany is false, and that also keeps
     * the company popup from opening.
     */
    private List<MemberCompanyBean> mCompanyInfoList;
    private List<String> mCompanyStringList;
    private PopupHalfListAdapter mCompanyListAdapter;
    /**
     * Stays -1 until the first company load picks a position. The warehouse click handler checks
     * it before reading a company name from the string list.
     */
    private int mCurrentCompanyPosition = -1;

    private MyPopupWindow mWareHousePopupWindow;
    private List<MemberWareHouseBean> mWareHouseInfoList;
    private List<String> mWareHouseStringList;
    private PopupHalfListAdapter mWareHouseListAdapter;
    /**
     * Warehouse counterpart of mCurrentCompanyPosition; compared with the tapped index so that
     * reselecting the same warehouse triggers no reload.
     */
    private int mCurrentWareHousePosition = -1;

    /**
     * Opens the list with a preset company, warehouse and date filter. isIn selects stock-in ("1")
     * or stock-out ("2").
     */
    public static void show(Activity activity, boolean isIn, String companyId, String warehouseId, String date) {
        final Intent intent = new Intent();
        intent.setClass(activity, PurshipListActivity.class);
        if (isIn) {
            intent.putExtra(KEY_STOCK_TYPE, "1");
        } else {
            intent.putExtra(KEY_STOCK_TYPE, "2");
        }
        intent.putExtra(KEY_COMPANY_ID, companyId);
        intent.putExtra(KEY_WAREHOUSE_ID, warehouseId);
        intent.putExtra(KEY_DATE, date);
        activity.startActivity(intent);
    }

    /**
     * Same as the five-argument overload but without a date, so mFilterDate reads as null and
     * getStockList sends an empty date.
     */
    public static void show(Activity activity, boolean isIn, String companyId, String warehouseId) {
        final Intent intent = new Intent();
        intent.setClass(activity, PurshipListActivity.class);
        if (isIn) {
            intent.putExtra(KEY_STOCK_TYPE, "1");
        } else {
            intent.putExtra(KEY_STOCK_TYPE, "2");
        }
        intent.putExtra(KEY_COMPANY_ID, companyId);
        intent.putExtra(KEY_WAREHOUSE_ID, warehouseId);
        activity.startActivity(intent);
    }

    //activity外部  入库或者出库list
    public static void show(Activity activity, boolean isIn) {
        final Intent intent = new Intent();
        intent.setClass(activity, PurshipListActivity.class);
        if (isIn) {
            intent.putExtra(KEY_STOCK_TYPE, "1");
        } else {
            intent.putExtra(KEY_STOCK_TYPE, "2");
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purship_list);
        // initData must run first, because initView attaches whichever list adapter initData
        // created.
        initData();
        initView();
        // Starts the company → warehouse → records chain. Only this first request passes true, so
        // the progress dialog appears once for the whole chain.
        getCompanyRequest(true);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any popup still open so its window is not left showing once the activity is
        // gone.
        super.onDestroy();
        if (mCompanyPopupWindow != null) {
            mCompanyPopupWindow.dismiss();
            mCompanyPopupWindow = null;
        }
        if (mWareHousePopupWindow != null) {
            mWareHousePopupWindow.dismiss();
            mWareHousePopupWindow = null;
        }
    }

    /**
     * Runs on the main thread when a RefreshProductManageList event arrives. It forwards a
     * RefreshFinancialList event, then reloads from page 1 with the progress dialog while keeping
     * the current company and warehouse filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshProductManageList event) {
        EventBus.getDefault().post(new RefreshFinancialList());  //刷新资金流水和财务
        mPage = 1;
        getStockList(true);
    }

    private void initData() {
        // Extras that the shorter show overloads did not supply read as null. The later
        // TextUtils.isEmpty checks treat null and "" the same way.
        mStockType = getIntent().getStringExtra(KEY_STOCK_TYPE);
        mJumpCompanyId = getIntent().getStringExtra(KEY_COMPANY_ID);
        mJumpWareHouseId = getIntent().getStringExtra(KEY_WAREHOUSE_ID);
        mFilterDate = getIntent().getStringExtra(KEY_DATE);
        // Filters start empty, meaning no company or warehouse restriction until the company and
        // warehouse responses set them.
        mPage=1;
        mMembercontactId="";
        mWarehouseId = "";
        mList=new ArrayList<>();
        // Any value other than "1", including a missing extra, builds the stock-out adapter, so
        // exactly one of the two adapters is non-null.
        if ("1".equalsIgnoreCase(mStockType)) {
            //入库List
            mPurshipInListAdapter=new ProductPurshipInListAdapter(this,mList);
            mPurshipInListAdapter.setmListener(new ProductPurshipInListAdapter.Listener() {
                @Override
                public void didSelectItem(ProductStockBean bean) {
                    PurshipInDetailActivity.show(PurshipListActivity.this,bean.getId());
                }
            });
        } else {
            //出库List
            mPurshipOutListAdapter=new ProductPurshipOutListAdapter(this, mList);
            mPurshipOutListAdapter.setmListener(new ProductPurshipOutListAdapter.Listener() {
                @Override
                public void didSelectItem(ProductStockBean bean) {
                    // Stock-out records flagged as HSB sales open a separate detail screen; all
                    // other records use the regular stock-out detail.
                    if (bean.isHSBSale()){
                        PurshipOutDetailHSBActivity.show(PurshipListActivity.this,bean.getId());
                    }else {
                        PurshipOutDetailActivity.show(PurshipListActivity.this,bean.getId());
                    }
                }
            });
        }
        mCompanyInfoList = new ArrayList<>();
        mCompanyStringList = new ArrayList<>();
        // The popup adapters are bound to the string lists here, before any data arrives. The
        // response handlers later clear and refill these same list objects, and the popup windows
        // themselves are built only on first open.
        mCompanyListAdapter = new PopupHalfListAdapter(this, mCompanyStringList);
        mCompanyListAdapter.setListClick(mCompanyListener);
        mWareHouseInfoList = new ArrayList<>();
        mWareHouseStringList = new ArrayList<>();
        mWareHouseListAdapter = new PopupHalfListAdapter(this, mWareHouseStringList);
        mWareHouseListAdapter.setListClick(mWareHouseListener);
    }

    private void initView() {
        initToolbar();
        viewDivision=findViewById(R.id.view_division);
        clWarehouse=(LinearLayout) findViewById(R.id.cl_warehouse);
        llCompany=(LinearLayout)findViewById(R.id.ll_company);
        tvCompany=(TextView)findViewById(R.id.tv_company);
        ivCompanyIcon=(ImageView)findViewById(R.id.iv_company_icon);
        llWarehouse=(LinearLayout)findViewById(R.id.ll_warehouse);
        tvWarehouse=(TextView)findViewById(R.id.tv_warehouse);
        ivWarehouseIcon=(ImageView)findViewById(R.id.iv_warehouse_icon);
        srlPurshipList=(SmartRefreshLayout)findViewById(R.id.srl_purship_list);
        rvPurshipList=(RecyclerView)findViewById(R.id.rv_purship_list);
        srlPurshipList.setRefreshHeader(new ClassicsHeader(this));
        srlPurshipList.setRefreshFooter(new ClassicsFooter(this));
        srlPurshipList.setOnRefreshListener(mRefresh);
        srlPurshipList.setOnLoadMoreListener(mLoadMore);
        // With auto load-more off, the next page is requested only when the user pulls up. Content
        // touches are blocked while a refresh or a load is running.
        srlPurshipList.setEnableAutoLoadMore(false);
        srlPurshipList.setDisableContentWhenRefresh(true);
        srlPurshipList.setDisableContentWhenLoading(true);

        rvPurshipList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // initData created only one adapter, so this null check picks the one that matches the
        // stock type.
        if (mPurshipInListAdapter!=null){
            rvPurshipList.setAdapter(mPurshipInListAdapter);
        }else {
            rvPurshipList.setAdapter(mPurshipOutListAdapter);
        }
        rvPurshipList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
        rvPurshipList.setFocusable(false);
        llCompany.setOnClickListener(mClick);
        llWarehouse.setOnClickListener(mClick);
    }

    private void initToolbar(){
        View view=findViewById(R.id.iv_toolbar_back);
        view.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden even when FastClick then drops the click as too fast.
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.ll_company:
                    // The company popup opens only if the string list has entries, which requires
                    // that hasCompany was true on the last load.
                    if (mCompanyStringList.size() > 0) {
                        showCompanyPopupWindow();
                    }
                    break;
                case R.id.ll_warehouse:
                    // With no warehouse options, the toast names the selected company when
                    // mCurrentCompanyPosition is a valid index into the string list, and shows the
                    // generic message otherwise.
                    if (mWareHouseStringList.size() > 0) {
                        showWareHousePopupWindow();
                    } else if (mCurrentCompanyPosition >= 0 && mCompanyStringList.size() > mCurrentCompanyPosition) {
                        ToastMaster.toast("分场为" + mCompanyStringList.get(mCurrentCompanyPosition) + ",暂无仓库可选");
                    } else {
                        ToastMaster.toast("暂无仓库可选");
                    }
                    break;
            }
        }
    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull-down restarts at page 1 without the progress dialog, because the refresh
            // header already shows activity.
            mPage = 1;
            getStockList(false);
        }
    };
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Load-more sends the mPage left by the last successful response, which getStockList
            // moved past the page it received.
            getStockList(false);
        }
    };

    /**
     * Reports whether a real company choice exists. It returns false for no entries or for a
     * single entry named "总部", and true otherwise. Because "全部" is inserted only when this returns
     * true, calling it again after the insertion gives the same answer.
     */
    private boolean hasCompany(){
        if(mCompanyInfoList.size()==0){
            return false;
        }
        if(mCompanyInfoList.size()==1){
            return !"总部".equals(mCompanyInfoList.get(0).getCompanyName());
        } else {
            return true;
        }
    }

    /**
     * Fetches the member's companies, rebuilds both company lists and picks the initial company,
     * then calls getWareHouseRequest without a second progress dialog.
     */
    private void getCompanyRequest(Boolean loading) {
        if (loading) {
            showProgress("加载中...");
        }
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getMembercontactList(memberId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<MemberCompanyBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<MemberCompanyBean>> result) {
                        hideProgress();
                        List<MemberCompanyBean> templeBeanList = result.getResult();
                        // Both lists are cleared first, so a null or empty result leaves no stale
                        // companies behind.
                        mCompanyInfoList.clear();
                        mCompanyStringList.clear();
                        if (templeBeanList != null && !templeBeanList.isEmpty()) {
                            mCompanyInfoList.addAll(templeBeanList);
                        }
                        // Computed before "全部" is inserted, so it reflects only the server's data
                        // and also drives the visibility of the arrow icon.
                        boolean hasCompany =hasCompany();
                        ivCompanyIcon.setVisibility(hasCompany?View.VISIBLE:View.INVISIBLE);
                        if (hasCompany){
                            // The added "全部" entry goes to index 0, making it the first popup row
                            // and the default position.
                            MemberCompanyBean bean = new MemberCompanyBean();
                            bean.setSimpleName("全部");
                            bean.setEnterpriseName("");
                            bean.setId("");
                            mCompanyInfoList.add(0, bean);  //前方插入信息
                        }
                        if (hasCompany){
                            for (MemberCompanyBean itemBean : mCompanyInfoList) {
                                mCompanyStringList.add(itemBean.getCompanyName());
                            }
                        }
                        // A jump company id selects the entry whose company id matches it,
                        // ignoring case. selectItem counts the entries passed over, so a match at
                        // the third entry gives position 2. The id is then cleared so later
                        // reloads use the default selection.
                        if (!TextUtils.isEmpty(mJumpCompanyId) && mCompanyInfoList.size() > 0) {
                            int selectItem = 0;
                            for (MemberCompanyBean itemBean : mCompanyInfoList) {
                                if (mJumpCompanyId.equalsIgnoreCase(itemBean.getCompanyId())) {
                                    mMembercontactId = mJumpCompanyId;
                                    if (hasCompany){
                                        tvCompany.setText(itemBean.getCompanyName());
                                    } else {
                                        tvCompany.setText("");
                                    }
                                    break;
                                } else {
                                    selectItem++;
                                }
                            }
                            mCurrentCompanyPosition = selectItem;
                            mJumpCompanyId = "";
                        } else {
                            // Without a jump id, the default depends on the entry count. With
                            // none, the filter bar is hidden and the filter cleared. With one
                            // entry, which can only be the lone "总部" record because inserting "全部"
                            // always leaves at least two, its id is used and the text is blank.
                            // With more entries, "全部" is shown and no company filter is set.
                            if (mCompanyInfoList.size() <= 0) {
                                clWarehouse.setVisibility(View.GONE);
                                mMembercontactId = "";

                            } else if (mCompanyInfoList.size() == 1) {
                                clWarehouse.setVisibility(View.VISIBLE);
                                if (hasCompany){
                                    tvCompany.setText(mCompanyStringList.get(0));
                                } else {
                                    tvCompany.setText("");
                                }
                                mMembercontactId = mCompanyInfoList.get(0).getCompanyId();
                            } else {
                                clWarehouse.setVisibility(View.VISIBLE);
                                tvCompany.setText("全部");
                                mMembercontactId = "";
                            }
                            mCurrentCompanyPosition = 0;
                        }
                        // Warehouses are requested with mMembercontactId, so they are fetched only
                        // after the company selection above is settled.
                        getWareHouseRequest(false);
                    }

                    @Override
                    public void onError(String error) {
                        // On failure the chain stops here, so neither warehouses nor stock records
                        // are loaded.
                        super.onError(error);
                        hideProgress();
                        ToastMaster.toast(error);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    /**
     * Reselecting the current index only dismisses the popup. A new index updates the text and the
     * filter, then reloads the warehouses with progress, and that request in turn resets paging
     * and reloads the records.
     */
    private OnListClickListener mCompanyListener = new OnListClickListener() {
        @Override
        public void onItemClick(int index) {
            super.onItemClick(index);
            if (mCurrentCompanyPosition != index) {
                mCurrentCompanyPosition = index;
                MemberCompanyBean bean = mCompanyInfoList.get(mCurrentCompanyPosition);
                String company = mCompanyStringList.get(mCurrentCompanyPosition);
                String membercontactId = bean.getCompanyId();
                tvCompany.setText(company);
                mMembercontactId = membercontactId;
                getWareHouseRequest(true);
            }
            mCompanyPopupWindow.dismiss();
        }
    };

    //判断是否有仓库 ,只有"不列入仓库的产品"时视为没有
    boolean hasWareHouse(){
        if(mWareHouseInfoList.size()==0){
            return false;
        }
        if(mWareHouseInfoList.size()==1){
            return !"不列入仓库的产品".equals(mWareHouseInfoList.get(0).getWhName());
        } else {
            return true;
        }
    }

    /**
     * Fetches the warehouses for mMembercontactId and rebuilds the warehouse lists the same way as
     * the company lists. It then picks the initial warehouse, refreshes the popup adapter and
     * reloads page 1 of the records.
     */
    private void getWareHouseRequest(Boolean loading) {
        if (loading) {
            showProgress("加载中...");
        }
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getWarehouseList(memberId, mMembercontactId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<MemberWareHouseBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<MemberWareHouseBean>> result) {
                        hideProgress();
                        List<MemberWareHouseBean> templeBeanList = result.getResult();
                        mWareHouseInfoList.clear();
                        mWareHouseStringList.clear();
                        if (templeBeanList != null && !templeBeanList.isEmpty()) {
                            mWareHouseInfoList.addAll(templeBeanList);
                        }
                        boolean hasWareHouse=hasWareHouse();
                        // The filter bar is hidden only when there is neither a company choice nor
                        // a warehouse choice.
                        if (!hasCompany()&&!hasWareHouse){
                            clWarehouse.setVisibility(View.GONE);  //总部下无仓库
                        } else {
                            clWarehouse.setVisibility(View.VISIBLE);
                        }
                        if (hasWareHouse){
                            MemberWareHouseBean bean = new MemberWareHouseBean();
                            bean.setId("");
                            bean.setSubMember("");
                            bean.setWhName("全部");
                            bean.setWhType("");
                            mWareHouseInfoList.add(0, bean);
                        }
                        if (hasWareHouse){
                            for (MemberWareHouseBean itemBean : mWareHouseInfoList) {
                                mWareHouseStringList.add(itemBean.getWhName());
                            }
                        }
                        // The jump warehouse applies only when hasWareHouse produced options.
                        // Matching and position counting work as in the company handler, and the
                        // id is cleared after one use.
                        if (!TextUtils.isEmpty(mJumpWareHouseId) && mWareHouseStringList.size() > 0) {
                            int selectItem = 0;
                            for (MemberWareHouseBean itemBean : mWareHouseInfoList) {
                                if (mJumpWareHouseId.equalsIgnoreCase(itemBean.getId())) {
                                    mWarehouseId = mJumpWareHouseId;
                                    if (hasWareHouse){
                                        tvWarehouse.setText(itemBean.getWhName());
                                    } else {
                                        tvWarehouse.setText("");
                                    }
                                    break;
                                } else {
                                    selectItem++;
                                }
                            }
                            mCurrentWareHousePosition = selectItem;
                            mJumpWareHouseId = "";
                        } else {
                            // When a company is chosen but there are no warehouse options, the
                            // text and filter are cleared and the arrow hidden. The final branch,
                            // reached when options exist or when no company is chosen, shows "全部"
                            // with no warehouse filter.
                            if (mWareHouseStringList.size() <= 0&&!TextUtils.isEmpty(mMembercontactId)) {
                                tvWarehouse.setText("");
                                mWarehouseId = "";
                                ivWarehouseIcon.setVisibility(View.INVISIBLE);

                            } else if (mWareHouseStringList.size() == 1) {
                                if (hasWareHouse){
                                    tvWarehouse.setText(mWareHouseStringList.get(0));
                                    ivWarehouseIcon.setVisibility(View.VISIBLE);
                                } else {
                                    tvWarehouse.setText("");
                                    ivWarehouseIcon.setVisibility(View.INVISIBLE);
                                }
                                mWarehouseId = mWareHouseInfoList.get(0).getId();
                            } else {
                                tvWarehouse.setText("全部");
                                mWarehouseId = "";
                            }
                            mCurrentWareHousePosition = 0;
                        }
                        // Notified here so an already built popup shows the new warehouse names.
                        mWareHouseListAdapter.notifyDataSetChanged();
                        // A company or warehouse change makes earlier pages invalid, so paging
                        // restarts at 1 before the reload.
                        mPage = 1;
                        getStockList(false);
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        hideProgress();
                        ToastMaster.toast(error);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    /**
     * One index is used for both warehouse lists, which line up because they were filled in the
     * same loop. Picking a new warehouse reloads page 1 without the progress dialog.
     */
    private OnListClickListener mWareHouseListener = new OnListClickListener() {
        @Override
        public void onItemClick(int index) {
            super.onItemClick(index);
            if (mCurrentWareHousePosition != index) {
                mCurrentWareHousePosition = index;
                String warehouse = mWareHouseStringList.get(mCurrentWareHousePosition);
                String warehouseId = mWareHouseInfoList.get(mCurrentWareHousePosition).getId();
                tvWarehouse.setText(warehouse);
                mWarehouseId = warehouseId;
                mPage = 1;
                getStockList(false);
            }
            mWareHousePopupWindow.dismiss();
        }
    };

    /**
     * Requests page mPage of records for the current type, company, warehouse and date. A null or
     * empty date is sent as "".
     */
    private void getStockList(boolean loading) {
        if (loading) {
            showProgress("加载中...");
        }
        String memberId = MemberUtils.getMemberId(this);
        String date = "";
        if (!TextUtils.isEmpty(mFilterDate)) {
            date = mFilterDate;
        }
        ServiceClient.getService().getProductpostStockLogList(
                memberId
                , mStockType
                , mMembercontactId
                , mWarehouseId
                , mPage
                , date
        ).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<ProductStockListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<ProductStockListBean> result) {
                        hideProgress();
                        // Both finish calls run because the response may end either a pull-down
                        // refresh or a load-more.
                        srlPurshipList.finishLoadMore();
                        srlPurshipList.finishRefresh();
                        ProductStockListBean filterBean = result.getResult();
                        List<ProductStockBean> tempList = filterBean.getProductpoststocklog();
                        // Paging follows the server's numbers. With totalPage 3, page 1 clears
                        // mList and sets mPage to 2, and page 2 appends and sets it to 3. Page 3
                        // appends, turns on no-more-data and leaves mPage at 3.
                        int currentPage = filterBean.getPage();
                        int totalPage = filterBean.getTotalPage();
                        if (currentPage == 1) {
                            mList.clear();
                        }
                        if (tempList != null && !tempList.isEmpty()) {
                            mList.addAll(tempList);
                        }
                        if (currentPage >= totalPage) {
                            srlPurshipList.setNoMoreData(true);
                        } else {
                            srlPurshipList.setNoMoreData(false);
                            mPage++;
                        }
                       refreshAdapter();
                    }

                    @Override
                    public void onError(String error) {
                        // mList and mPage keep their values, so a later load-more asks for the
                        // same page again.
                        super.onError(error);
                        hideProgress();
                        srlPurshipList.finishLoadMore();
                        srlPurshipList.finishRefresh();
                        ToastMaster.toast(error);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });

    }

    /**
     * Only the adapter for this screen's stock type exists; the other one is null and is skipped.
     */
    private void refreshAdapter(){
        if (mPurshipOutListAdapter!=null){
            mPurshipOutListAdapter.notifyDataSetChanged();
        }
        if (mPurshipInListAdapter!=null){
            mPurshipInListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the company popup on first use and reuses it after that. The popup is full size and
     * anchored below viewDivision, and tapping its transparent area dismisses it.
     */
    private void showCompanyPopupWindow() {
        if (mCompanyPopupWindow == null) {
            ConstraintLayout contentView = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout clTransparent = (ConstraintLayout) contentView.findViewById(R.id.cl_transparent);
            RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            mRecyclerView.setAdapter(mCompanyListAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
            mRecyclerView.setFocusable(false);
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCompanyPopupWindow.dismiss();
                }
            });
            mCompanyPopupWindow = new MyPopupWindow(contentView);
            mCompanyPopupWindow.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
            mCompanyPopupWindow.setHeight(ConstraintLayout.LayoutParams.MATCH_PARENT);
            mCompanyPopupWindow.setFocusable(true);
            mCompanyPopupWindow.setOutsideTouchable(true);
            // 0xffffff has a zero alpha byte, so this background is fully transparent.
            mCompanyPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
            // The arrow turns up when the popup shows and back down on every dismissal, whatever
            // caused it.
            mCompanyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivCompanyIcon.setBackground(ContextCompat.getDrawable(PurshipListActivity.this, R.drawable.ic_arrow_down));
                }
            });
            mCompanyPopupWindow.showAsDropDown(viewDivision);
            ivCompanyIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up));
        } else {
            // A popup that is already showing is not shown again.
            if (!mCompanyPopupWindow.isShowing()) {
                mCompanyPopupWindow.showAsDropDown(viewDivision);
                ivCompanyIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up));
            }
        }
    }

    /**
     * Built the same way as the company popup, except that its list is pushed toward the end edge
     * of the screen.
     */
    private void showWareHousePopupWindow() {
        if (mWareHousePopupWindow == null) {
            ConstraintLayout contentView = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.popup_shelf_recyclerview, null);
            ConstraintLayout clTransparent = (ConstraintLayout) contentView.findViewById(R.id.cl_transparent);
            RecyclerView rvList = (RecyclerView) contentView.findViewById(R.id.rv_list);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rvList.getLayoutParams();
            // A horizontal bias of 1.0 places the list at the end of its horizontal constraints,
            // and requestLayout applies the changed params.
            layoutParams.horizontalBias = 1.0f;
            rvList.requestLayout();
            rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvList.setAdapter(mWareHouseListAdapter);
            rvList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
            rvList.setFocusable(false);
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWareHousePopupWindow.dismiss();
                }
            });
            mWareHousePopupWindow = new MyPopupWindow(contentView);
            mWareHousePopupWindow.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
            mWareHousePopupWindow.setHeight(ConstraintLayout.LayoutParams.MATCH_PARENT);
            mWareHousePopupWindow.setFocusable(true);
            mWareHousePopupWindow.setOutsideTouchable(true);
            mWareHousePopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
            mWareHousePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivWarehouseIcon.setBackground(ContextCompat.getDrawable(PurshipListActivity.this, R.drawable.ic_arrow_down));
                }
            });
            mWareHousePopupWindow.showAsDropDown(viewDivision);
            ivWarehouseIcon.setBackground(ContextCompat.getDrawable(PurshipListActivity.this, R.drawable.ic_arrow_up));
        } else {
            if (!mWareHousePopupWindow.isShowing()) {
                mWareHousePopupWindow.showAsDropDown(viewDivision);
                ivWarehouseIcon.setBackground(ContextCompat.getDrawable(PurshipListActivity.this, R.drawable.ic_arrow_up));
            }
        }
    }

}
