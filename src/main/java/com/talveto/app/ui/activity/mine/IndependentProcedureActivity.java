/*
 * Shows a paged list of registered users for one of two entry types, chosen by the string extra
 * passed to show, and lets the user re-sort it. onCreate reads the type, builds both adapters,
 * wires the refresh layout and fires the first request. Every later request goes through
 * getWxAppUser, which routes to one of two service calls that differ only in endpoint. mPage,
 * mLimit and mSort are shared request state: refresh and a sort change reset mPage to 1, while
 * each successful page that is not the last advances it. Results accumulate in mWxAppUserInfos,
 * the list mAdapter was built with, so each response changes that list in place and then notifies
 * the adapter.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.WxAppUserInfoBean;
import com.talveto.app.bean.WxAppUserInfoListBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.adapter.IndependentProcedureListAdapter;
import com.talveto.app.ui.adapter.IndependentProcedureSortAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.MyPopupWindow;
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
 * 独立办证 / 有花仙子 注册用户列表
 */
public class IndependentProcedureActivity extends BaseAppCompatActivity {

    /**
     * 有花仙子
     */
    public static final String WX_USER_FLOWER   = "flower";

    /**
     * 独立办证
     */
    public static final String WX_USER_INDEPENDENT   = "independent";

    /**
     * Intent extra key carrying the entry type; read once in initData.
     */
    private static final String WX_USER_STYPE = "wx_user_style";   //注册用户分类

    /**
     * 1-based page to request next. It is reset to 1 on refresh and only incremented after a
     * successful response that reports more pages, so a failed load retries the same page.
     */
    private int mPage = 1;          //页数
    private int mLimit = 10;        //条数

    /**
     * Null when the screen is opened through show(Activity), which puts no extra; isFloweUsers
     * then returns false, so the independent list is shown.
     */
    private String mUserType;       //独立办证or有花仙子 注册用户

    /**
     * Backing list shared with mAdapter by reference. It is cleared and appended to in place and
     * only assigned in initData, so the adapter keeps seeing the same list.
     */
    private List<WxAppUserInfoBean> mWxAppUserInfos;
    private IndependentProcedureListAdapter mAdapter;

    private ConstraintLayout clSort;    //排序
    private TextView tvSort;
    private ImageView ivSort;

    private SmartRefreshLayout srlRegisterList;     //刷新布局
    private TextView tvTotalCount;                  //全部数量
    private RecyclerView rvRegisterList;            //注册用户列表

    /**
     * Built lazily on the first tap of the sort bar and reused afterwards.
     */
    private MyPopupWindow mSortPopup;
    private IndependentProcedureSortAdapter mSortAdapter;
    /**
     * Sort key sent with every request. mSortAdapterListener replaces it with the chosen type
     * before the list is refreshed.
     */
    private String mSort = "bindtime";  //排序方式，默认 bindtime


    /**
     * 初始化   独立办证or有花仙子 注册用户
     *  @param activity 上下文
     * @param type       独立办证or有花仙子 入口类型:
     *                   {@link #WX_USER_FLOWER}:有花仙子
     *                   其他:独立办证
     */
    public static void show(Activity activity, String type) {
        // Any type other than WX_USER_FLOWER, compared case-insensitively, ends up on the
        // independent list.
        Intent intent = new Intent();
        intent.setClass(activity, IndependentProcedureActivity.class);
        intent.putExtra(WX_USER_STYPE, type);
        activity.startActivity(intent);
    }

    /**
     * 初始化  独立办证注册用户
     *
     * @param activity 上下文
     */
    public static void show(Activity activity) {
        // No type extra is added, so the activity falls back to the independent list.
        Intent intent = new Intent();
        intent.setClass(activity, IndependentProcedureActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_independent_procedure);
        // initData must run first because it reads the type and creates mAdapter, which initView
        // attaches to the RecyclerView. The first request passes true so a progress dialog covers
        // it.
        initData();
        initToolbarView();
        initView();
        getWxAppUser(true);
    }

    private void initToolbarView() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void initData() {
        mUserType = getIntent().getStringExtra(WX_USER_STYPE);
        mWxAppUserInfos = new ArrayList<>();
        // The list adapter receives whether this is the flower list, and the sort adapter below
        // receives the negation of the same flag.
        mAdapter = new IndependentProcedureListAdapter(this, mWxAppUserInfos, isFloweUsers());
        mAdapter.setmListener(mAdapterLister);

        mSortAdapter = new IndependentProcedureSortAdapter(this, !isFloweUsers());
        mSortAdapter.setmListener(mSortAdapterListener);
    }

    private void initView() {
        clSort = findViewById(R.id.cl_sort);
        tvSort = findViewById(R.id.tv_sort);
        ivSort = findViewById(R.id.iv_sort);

        srlRegisterList = findViewById(R.id.srl_register_list);
        tvTotalCount = findViewById(R.id.tv_total_count);
        rvRegisterList = findViewById(R.id.rv_register_list);

        srlRegisterList.setRefreshHeader(new ClassicsHeader(this));
        srlRegisterList.setRefreshFooter(new ClassicsFooter(this));
        srlRegisterList.setOnRefreshListener(mRefresh);
        srlRegisterList.setOnLoadMoreListener(mLoadMore);
        // Load-more only starts on an explicit pull, and the list content is disabled while a
        // refresh or load-more is running.
        srlRegisterList.setEnableAutoLoadMore(false);
        srlRegisterList.setDisableContentWhenRefresh(true);
        srlRegisterList.setDisableContentWhenLoading(true);

        rvRegisterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvRegisterList.setAdapter(mAdapter);
        rvRegisterList.setFocusable(false);

        clSort.setOnClickListener(mClick);
    }

    // 有花仙子 true
    private boolean isFloweUsers() {
        // equalsIgnoreCase returns false for a null mUserType, so a missing extra selects the
        // independent path.
        if (WX_USER_FLOWER.equalsIgnoreCase(mUserType))
            return true;
        return false;
    }

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Pull-to-refresh starts over at page 1, and the server's page 1 answer then clears
            // the old rows. No progress dialog is shown because the header shows its own
            // indicator.
            mPage = 1;
            getWxAppUser(false);
        }
    };
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Requests the current mPage, which already points at the next unseen page after the
            // previous success.
            getWxAppUser(false);
        }
    };

    // 设置注册用户的数量
    private void setRegisterCount(int count){
        // For a count of 25 the label reads 共有25个注册用户.
        StringBuilder builder = new StringBuilder();
        builder.append("共有")
                .append(count)
                .append("个注册用户");
        tvTotalCount.setText(builder.toString());
    }

    // 根据用户分类，选其中一个调用
    private void  getWxAppUser(boolean isLoading){
        // Both branches share the paging and sort state and differ only in the service endpoint
        // they call.
        if (isFloweUsers())
            getFlowerWxAppUser(isLoading);
        else
            getIndependentWxAppUser(isLoading);
    }

    /**
     * 独立办证注册用户
     *
     * @param isLoading 是否loading
     */
    private void getIndependentWxAppUser(boolean isLoading) {
        if (isLoading)
            showProgress("加载中...");
        String sessionId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getIndependentWxAppUser(sessionId, mPage, mLimit, mSort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<WxAppUserInfoListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<WxAppUserInfoListBean> result) {
                        // Both finish calls are made because the same callback serves the initial
                        // load, refresh and load-more.
                        hideProgress();
                        srlRegisterList.finishLoadMore();
                        srlRegisterList.finishRefresh();

                        WxAppUserInfoListBean infoBeans = result.getResult();
                        List<WxAppUserInfoBean> mList = infoBeans.getData();
                        int page = infoBeans.getPage();        //当前页数
                        int allpage = infoBeans.getAllpage();   //总页数
                        int count = infoBeans.getCount();

                        // Clearing is keyed on the page the server reports, not on mPage, so any
                        // response for page 1 replaces the list instead of appending to it.
                        if (page == 1) {
                            mWxAppUserInfos.clear();
                        }
                        // A null or empty data list adds nothing, but the count and paging state
                        // below are still updated.
                        if (mList != null && !mList.isEmpty()) {
                            mWxAppUserInfos.addAll(mList);
                        }

                        // Example: page 1 of allpage 3 keeps load-more enabled and moves mPage to
                        // 2. On page 3, load-more is switched off and mPage stays at 3 until a
                        // refresh resets it. An allpage of 0 with page 1 also counts as the last
                        // page.
                        if (page >= allpage) {
                            srlRegisterList.setNoMoreData(true);
                        } else {
                            srlRegisterList.setNoMoreData(false);
                            mPage++;
                        }

                        // count is the server's total, not the size of the loaded list, so the
                        // label shows the full number before all pages are fetched.
                        setRegisterCount(count);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On failure mPage is left as it is, so the next pull repeats the same
                        // request. Both spinners are closed and the message is shown as a toast.
                        hideProgress();
                        srlRegisterList.finishLoadMore();
                        srlRegisterList.finishRefresh();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });

    }


    /**
     * 有花仙子注册用户
     *
     * @param isLoading 是否loading
     */
    private void getFlowerWxAppUser(boolean isLoading) {
        // Same flow as getIndependentWxAppUser, run against the flower endpoint. Keep both
        // handlers in step when changing paging or list handling.
        if (isLoading)
            showProgress("加载中...");
        String sessionId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getFlowerWxAppUser(sessionId, mPage, mLimit, mSort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<WxAppUserInfoListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<WxAppUserInfoListBean> result) {
                        hideProgress();
                        srlRegisterList.finishLoadMore();
                        srlRegisterList.finishRefresh();
                        WxAppUserInfoListBean infoBeans = result.getResult();
                        List<WxAppUserInfoBean> mList = infoBeans.getData();
                        int page = infoBeans.getPage();        //当前页数
                        int allpage = infoBeans.getAllpage();   //总页数
                        int count = infoBeans.getCount();

                        // Same paging rules as the independent handler: server page 1 replaces the
                        // list, later pages append, and mPage advances only while page is less
                        // than allpage.
                        if (page == 1) {
                            mWxAppUserInfos.clear();
                        }
                        if (mList != null && !mList.isEmpty()) {
                            mWxAppUserInfos.addAll(mList);
                        }

                        if (page >= allpage) {
                            srlRegisterList.setNoMoreData(true);
                        } else {
                            srlRegisterList.setNoMoreData(false);
                            mPage++;
                        }

                        setRegisterCount(count);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        srlRegisterList.finishLoadMore();
                        srlRegisterList.finishRefresh();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });

    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button, the sort bar and the popup's transparent
            // backdrop. The backdrop branch can only fire after showSortPopup has built
            // mSortPopup.
            int id = v.getId();
            if (id == R.id.iv_toolbar_back) {
                onBackPressed();
            } else if (id == R.id.cl_sort) {
                showSortPopup();
            } else if (id == R.id.cl_transparent) {
                mSortPopup.dismiss();
            }
        }
    };


    private void showSortPopup() {
        // The first call inflates the popup and wires its list to mSortAdapter. Later calls only
        // re-show it when it is not already visible, so repeated taps do nothing while it is open.
        if (mSortPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_independent_procedure_sort_list, null);
            View clTrans = contentView.findViewById(R.id.cl_transparent);
            RecyclerView rvList = contentView.findViewById(R.id.rv_list);

            clTrans.setOnClickListener(mClick);
            rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rvList.setAdapter(mSortAdapter);
            rvList.addItemDecoration(new DividerItemDecoration(this, 0.5F, R.color.color_CCCCCC));
            rvList.setFocusable(false);

            mSortPopup = new MyPopupWindow(contentView);
            // The popup is full-screen and focusable with a transparent background, so the area
            // around the list acts as a backdrop whose taps reach cl_transparent and dismiss the
            // popup.
            mSortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSortPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mSortPopup.setFocusable(true);
            mSortPopup.setBackgroundDrawable(new ColorDrawable(0x0));
            // Every dismissal, whether from a backdrop tap, a sort choice or the back key, turns
            // the arrow back down. The arrow is set to up just before each show.
            mSortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivSort.setBackground(ContextCompat.getDrawable(IndependentProcedureActivity.this, R.drawable.ic_arrow_down));
                }
            });
            ivSort.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up));
            mSortPopup.showAsDropDown(clSort);
        } else if (!mSortPopup.isShowing()) {
            ivSort.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up));
            mSortPopup.showAsDropDown(clSort);
        }
    }

    private IndependentProcedureListAdapter.Listener mAdapterLister = new IndependentProcedureListAdapter.Listener() {
        @Override
        public void gotoEnterpriseDetailActivity(WxAppUserInfoBean bean) {
            // A null bean or a row without an enterprise member id is ignored instead of opening
            // the detail page.
            if (bean != null && !TextUtils.isEmpty(bean.getEnterpriseMember())) {
                String id = bean.getEnterpriseMember();
                EnterpriseDetailActivity.show(IndependentProcedureActivity.this, id);
            }
        }
    };


    // 排序选择之后回调
    private IndependentProcedureSortAdapter.Listener mSortAdapterListener = new IndependentProcedureSortAdapter.Listener() {
        @Override
        public void chooseSortType(String title, String type, Boolean isChange) {
            // When isChange is false nothing is reloaded and only the popup closes.
            if (isChange){
                mSortAdapter.notifyDataSetChanged();
                tvSort.setText("排序：" + title);
                // mSort must be set before autoRefresh. The refresh it triggers runs onRefresh,
                // which resets mPage to 1 and requests with the current mSort.
                mSort = type;
                srlRegisterList.autoRefresh();        //自动刷新
            }
            mSortPopup.dismiss();   // 点击之后，就关闭popup
        }
    };

}
