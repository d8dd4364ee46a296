/*
 * Shows procurement search results for a keyword passed in the launch intent, with a province
 * filter in a drop-down popup. onCreate runs initData, then initView, then loadData; loadData
 * loads the province list from a preferences cache or the server and calls autoRefresh.
 * autoRefresh fires mRefresh, which resets mPage and calls getSupplyList; load-more reuses
 * getSupplyList with the advanced mPage. mSupplyList is shared with the result adapter.
 * mAddressList is kept index-aligned with the name list that the popup adapter shows. Tapping a
 * row passes login, admin and assistant checks, then opens a detail screen; a quote made there
 * comes back through onActivityResult and marks that row.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.InquiryListBean;
import com.talveto.app.bean.OldListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.more.InquiryDetailActivity;
import com.talveto.app.ui.adapter.InquiryListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.PopupHalfListAdapter;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.MyPopupWindow;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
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
import java.util.List;

//求购搜索结果页面
public class SearchSupplyListActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key: show writes the keyword under it and initData reads it back.
     */
    private static final String KEY_SEARCH_CONTENT = "key_search_content";
    /**
     * Label of the unfiltered entry that initData puts first in the province lists; that entry's
     * id is the empty string.
     */
    private static final String TEXT_ALL_COUNTRY = "全国";
    /**
     * onActivityResult acts only on results carrying this code, which mListClick passes when it
     * opens InquiryDetailActivity.
     */
    private static final int REQUEST_CODE_INQUIRY_DETAIL = 100;

    private ConstraintLayout clSelectAddress;   //选择地区
    private TextView tvSelectAddress;
    private ImageView ivSelectAddress;
    /**
     * The province popup is shown as a drop-down below this view.
     */
    private View viewFilter;

    private SmartRefreshLayout srlSupplyList;
    private AppBarLayout appBarLayout;
    private TextView tvTotalCount;  //搜索条数提示
    private RecyclerView rvSupplyList;

    private PopupHalfListAdapter mAddressListAdapter;
    private MyPopupWindow mSelectAddressPopupWindow;    //选择地区弹框
    /**
     * Holds the names of mAddressList in the same order. The popup adapter displays these strings,
     * and mAddressListListener maps the clicked position back into mAddressList, so the two lists
     * must be rebuilt together.
     */
    private List<String> mAddressStringList;

    private InquiryListAdapter mSupplyListAdapter;

    /**
     * The same list instance is handed to mSupplyListAdapter, so every change here must be
     * followed by an adapter notify call.
     */
    private List<InquiryListBean> mSupplyList;
    /**
     * Index 0 holds the "全国" entry added in initData; provinces loaded later are appended after
     * it.
     */
    private List<AddressBean> mAddressList;

    /**
     * isFromOtherApp and isAssistManager are read together by isAssistManager() to decide whether
     * a row may be opened.
     */
    private boolean isFromOtherApp;
    private boolean isAssistManager;
    private RemindDialog mPermissionDialog;
    private String mMemberId;
    /**
     * Compared with "1" in mListClick; that value blocks opening rows.
     */
    private String mIsAdmin;
    private String mKeyword; //搜索关键字
    /**
     * Null until the user picks a province, and sent as-is with each list request.
     */
    private String mProvinceId; //省份id
    /**
     * Paging cursor. It is set to 1 on refresh and incremented after each non-empty page, so it
     * always names the next page to request.
     */
    private int mPage;

    //启动搜索页面
    public static void show(Activity activity, String content) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchSupplyListActivity.class);
        intent.putExtra(KEY_SEARCH_CONTENT, content);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView because initView attaches the adapter that initData
        // creates. loadData must come last because autoRefresh needs the refresh layout found by
        // initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_supply_list);
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup and the dialog so neither stays attached to the window of a
        // destroyed activity.
        super.onDestroy();
        if (mSelectAddressPopupWindow != null) {
            mSelectAddressPopupWindow.dismiss();
            mSelectAddressPopupWindow = null;
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Finds the row whose id matches the returned inquiry id and updates it in place. Only
        // that row is redrawn, and the loop stops at the first match.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_INQUIRY_DETAIL) {
            if (data != null) {
                String inquiryId = data.getStringExtra("key_inquiry_id");
                if (!TextUtils.isEmpty(inquiryId)) {
                    for (int i = 0; i < mSupplyList.size(); i++) {
                        InquiryListBean bean = mSupplyList.get(i);
                        if (inquiryId.equals(bean.getId())) {
                            //报价后状态设置为已报价
                            bean.setStatus("5");
                            bean.setStatusName("已报价");
                            mSupplyListAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    //初始化数据
    private void initData() {
        mKeyword = getIntent().getStringExtra(KEY_SEARCH_CONTENT);
        mMemberId = MemberUtils.getMemberId(this);
        mIsAdmin = MemberUtils.getIsAdmin(this);
        isFromOtherApp = MemberUtils.getIsFromOtherApp(this);
        isAssistManager = MemberUtils.getIsAssistant(this);   //是否是辅助账号

        mSupplyList = new ArrayList<>();

        mAddressList = new ArrayList<>();
        mAddressStringList = new ArrayList<>();

        //第一个默认是全国
        AddressBean bean = new AddressBean();
        // An empty id means no province filter; picking this entry sets mProvinceId to "".
        bean.setId("");
        bean.setName(TEXT_ALL_COUNTRY);
        mAddressList.add(bean);
        mAddressStringList.add(TEXT_ALL_COUNTRY);

        // The adapter reads mSupplyList directly rather than a copy, which lets getSupplyList
        // append rows and then notify.
        mSupplyListAdapter = new InquiryListAdapter(this, mSupplyList);
        mSupplyListAdapter.setListClick(mListClick);

        mAddressListAdapter = new PopupHalfListAdapter(this, mAddressStringList);
        mAddressListAdapter.setListClick(mAddressListListener);
    }

    //初始化view
    private void initView() {
        initToolbar();

        clSelectAddress = findViewById(R.id.cl_select_address);
        tvSelectAddress = findViewById(R.id.tv_select_address);
        ivSelectAddress = findViewById(R.id.iv_select_address);

        viewFilter = findViewById(R.id.view_filter_three);  //地区弹框的锚点view

        srlSupplyList = findViewById(R.id.srl_supply_list);
        appBarLayout = findViewById(R.id.app_bar_layout);
        tvTotalCount = findViewById(R.id.tv_total_count);
        rvSupplyList = findViewById(R.id.rv_supply_list);

        // Placeholder texts shown until the first response rewrites the count line.
        tvSelectAddress.setText("用苗地：全国");
        tvTotalCount.setText("共有0条符合记录。");

        srlSupplyList.setRefreshHeader(new ClassicsHeader(this));
        srlSupplyList.setRefreshFooter(new ClassicsFooter(this));
        srlSupplyList.setOnRefreshListener(mRefresh);
        srlSupplyList.setOnLoadMoreListener(mLoadMore);
        srlSupplyList.setEnableAutoLoadMore(false);  //关闭列表滑动自动加载
        srlSupplyList.setDisableContentWhenLoading(true);   //加载时禁用列表内容操作

        rvSupplyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvSupplyList.setAdapter(mSupplyListAdapter);
        rvSupplyList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
        rvSupplyList.setFocusable(false);

        //给view设置监听
        clSelectAddress.setOnClickListener(mClick);
    }

    private void initToolbar() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("求购搜索结果");
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    //加载数据
    private void loadData() {
        //请求接口获取地址列表
        getAddressList(false);

        // autoRefresh shows the header and triggers mRefresh, so the first page loads without a
        // pull gesture.
        srlSupplyList.autoRefresh();
    }

    //判断是否有操作权限，来自其他app时需为辅助账号
    private boolean isAssistManager() {
        // Decides as follows: not from another app returns true; from another app with an
        // assistant account returns true; from another app without one shows the permission dialog
        // and returns false.
        if (isFromOtherApp) {
            if (!isAssistManager) {
                showPermissionDialog();
            }
        }
        return !isFromOtherApp || isAssistManager;
    }

    //列表滑动到顶部
    private void scrollToTop() {
        rvSupplyList.stopScroll();
        rvSupplyList.scrollToPosition(0);
        // Scrolling the list alone does not re-expand a collapsed app bar inside the
        // CoordinatorLayout. Resetting the behavior's offset to 0 fully expands the bar, so the
        // new first page is seen from its header.
        CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = clp.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    //显示选择地区弹框
    private void showSelectAddressPopupWindow() {
        // Builds the popup only on first use. Later calls reuse it and show it only if it is not
        // already showing. The arrow icon turns up on show and back down in the dismiss listener.
        if (mSelectAddressPopupWindow == null) {
            ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.popup_select_address, null);
            ConstraintLayout clTransparent = layout.findViewById(R.id.cl_transparent);
            RecyclerView rvAddress = layout.findViewById(R.id.rv_list);
            View view = layout.findViewById(R.id.view);

            rvAddress.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            //设置adapter
            rvAddress.setAdapter(mAddressListAdapter);
            //添加分割线
            rvAddress.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
            rvAddress.setFocusable(false);

            //半透明区域设置监听
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectAddressPopupWindow.dismiss();
                }
            });
            //列表下面的区域设置监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectAddressPopupWindow.dismiss();
                }
            });

            mSelectAddressPopupWindow = new MyPopupWindow(layout);
            mSelectAddressPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mSelectAddressPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // A focusable, outside-touchable popup with a background drawable can be closed by the
            // back key or by touches outside its content; the drawable is fully transparent.
            mSelectAddressPopupWindow.setFocusable(true);
            mSelectAddressPopupWindow.setOutsideTouchable(true);
            mSelectAddressPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
            mSelectAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivSelectAddress.setBackground(ContextCompat.getDrawable(SearchSupplyListActivity.this, R.drawable.ic_arrow_down));
                }
            });

            mSelectAddressPopupWindow.showAsDropDown(viewFilter);
            ivSelectAddress.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up));
        } else {
            if (!mSelectAddressPopupWindow.isShowing()) {
                mSelectAddressPopupWindow.showAsDropDown(viewFilter);
                ivSelectAddress.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up));
            }
        }
    }

    //没有权限弹框
    private void showPermissionDialog() {
        // Creates the dialog once and configures it on first show; later calls only show it again
        // if it is hidden.
        if (mPermissionDialog == null) {
            mPermissionDialog = new RemindDialog(this);
            mPermissionDialog.show();
            mPermissionDialog.setTitleText("您没有此权限！", Gravity.START, ContextCompat.getColor(this, R.color.black));
            mPermissionDialog.setConfirmButton2("知道了");
        } else {
            if (!mPermissionDialog.isShowing()) {
                mPermissionDialog.show();
            }
        }
    }

    //请求接口获取地址列表
    private void getAddressList(final boolean isShowPopup) {
        // A progress indicator is shown here and hidden in each path: cache hit, server success
        // and server error. isShowPopup is true only when the user tapped the filter before
        // provinces were loaded, so the popup opens once the list is ready.
        showProgress("加载中。。。");
        // The cache is a JSON array of AddressBean in the "app_setting" preferences; an empty
        // value means nothing has been cached and the server is asked.
        String cachedAddresses = PreferencesUtil.getString("app_setting", "key_order_province_list", "");
        if (TextUtils.isEmpty(cachedAddresses)) {
            ServiceClient.getService()
                    .getProvince()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<List<AddressBean>>>() {
                        @Override
                        public void onSuccess(@NonNull OldServiceResult<List<AddressBean>> result) {
                            hideProgress();
                            List<AddressBean> addresses = result.getResult();
                            // Only a non-empty response is cached and appended, so an empty reply
                            // leaves the cache empty and the next call asks the server again.
                            if (addresses != null && !addresses.isEmpty()) {
                                //使用sp将地址列表缓存
                                PreferencesUtil.setData("app_setting", "key_order_province_list", new Gson().toJson(addresses));
                                mAddressList.addAll(addresses);
                            }
                            // Rebuilds every name from mAddressList, so position i in the popup
                            // matches mAddressList entry i. For example, 3 provinces give 4 names
                            // with "全国" at position 0.
                            mAddressStringList.clear();
                            for (AddressBean bean : mAddressList) {
                                mAddressStringList.add(bean.getName());
                            }
                            mAddressListAdapter.notifyDataSetChanged();
                            if (isShowPopup) {
                                showSelectAddressPopupWindow();
                            }
                        }

                        @Override
                        public void onError(String e) {
                            super.onError(e);
                            ToastMaster.toast("加载省份列表失败");
                            hideProgress();
                        }
                    });
        } else {
            // The anonymous TypeToken subclass keeps the List<AddressBean> element type so Gson
            // can build AddressBean objects from the cached JSON.
            List<AddressBean> addresses = new Gson().fromJson(cachedAddresses, new TypeToken<List<AddressBean>>() {
            }.getType());
            if (addresses != null && !addresses.isEmpty()) {
                mAddressList.addAll(addresses);
            }
            mAddressStringList.clear();
            for (AddressBean bean : mAddressList) {
                mAddressStringList.add(bean.getName());
            }
            mAddressListAdapter.notifyDataSetChanged();
            if (isShowPopup) {
                showSelectAddressPopupWindow();
            }
            hideProgress();
        }
    }

    //获取采购单列表
    private void getSupplyList() {
        // Requests the page named by mPage, sending "" when no member id is stored, and filters by
        // mKeyword and mProvinceId.
        ServiceClient.getService()
                .getAllInquiryList(TextUtils.isEmpty(mMemberId) ? "" : mMemberId,
                        String.valueOf(mPage),
                        mKeyword,
                        mProvinceId,
                        "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldListBean<InquiryListBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OldListBean<InquiryListBean>> result) {
                        // Both finish calls are made because this one callback serves
                        // pull-to-refresh and load-more alike.
                        srlSupplyList.finishRefresh();
                        srlSupplyList.finishLoadMore();
                        // Page 1 means a refresh, so old rows are removed before the new page is
                        // appended and the view returns to the top.
                        if (mPage == 1) {
                            mSupplyList.clear();
                            mSupplyListAdapter.notifyDataSetChanged();
                            //列表滑动到顶部
                            scrollToTop();
                        }
                        OldListBean<InquiryListBean> listBean = result.getResult();
                        if (listBean != null) {
                            String totalCount = listBean.getCount();
                            List<InquiryListBean> list = listBean.getData();
                            // The count line uses the server's total and falls back to "0" when
                            // that total is empty.
                            tvTotalCount.setText(new StringBuilder().append("共有")
                                    .append(TextUtils.isEmpty(totalCount) ? "0" : totalCount)
                                    .append("条符合“")
                                    .append(mKeyword)
                                    .append("”记录。")
                                    .toString());
                            if (list != null && !list.isEmpty()) {
                                // Only the appended range is notified on later pages. For example,
                                // 20 existing rows plus 20 new ones give
                                // notifyItemRangeInserted(20, 20); a first page redraws the whole
                                // list.
                                final int oldSize = mSupplyList.size();
                                // mPage advances only when rows arrive. After 2 loaded pages it is
                                // 3, so the next load-more asks for page 3.
                                mPage++;
                                mSupplyList.addAll(list);
                                // Clears a no-more-data state left by an earlier query, for
                                // example before the province was changed.
                                srlSupplyList.setNoMoreData(false); //重置没有更多数据状态
                                if (oldSize > 0) {
                                    mSupplyListAdapter.notifyItemRangeInserted(oldSize, list.size());
                                } else {
                                    mSupplyListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page leaves mPage unchanged and puts the footer into
                                // its no-more-data state.
                                srlSupplyList.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        // mPage is not changed on error, so the next refresh or load-more asks for
                        // the same page again.
                        ToastMaster.toast("获取订单列表失败，请重试");
                        srlSupplyList.finishRefresh();
                        srlSupplyList.finishLoadMore();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_toolbar_back:  //返回
                    onBackPressed();
                    break;
                case R.id.cl_select_address:
                    // More than one entry means provinces are already loaded beyond the default
                    // "全国" entry. Otherwise they are loaded first, and the popup opens once they
                    // arrive.
                    if (mAddressList.size() > 1) {
                        showSelectAddressPopupWindow();
                    } else {
                        getAddressList(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // Checks run in this order: logged in, then not an admin ("1"), then the assistant
            // check. A row opens only if all three pass.
            if (TextUtils.isEmpty(mMemberId)) {
                ToastMaster.toast("请先登录");
                // Users who are not logged in are sent to MainTabPageActivity.
                MainTabPageActivity.showOnNewIntent(SearchSupplyListActivity.this, 3);
                return;
            } else {
                if ("1".equals(mIsAdmin)) {
                    ToastMaster.toast("客服暂无此功能");
                    return;
                }
            }

            if (!isAssistManager()) return;

            InquiryListBean bean = mSupplyList.get(position);
            String inquiryType = bean.getType();
            String inquiryId = bean.getId();
            // A row without an id cannot be opened, so the user is asked to refresh.
            if (TextUtils.isEmpty(inquiryId)) {
                ToastMaster.toast("采购单信息错误，请重新刷新数据");
                return;
            }
            // Type "2" opens SupplyDetailsActivity without waiting for a result. Every other type
            // opens InquiryDetailActivity for a result, so a quote made there can update this row.
            if ("2".equals(inquiryType)) {
                SupplyDetailsActivity.show(SearchSupplyListActivity.this, inquiryId);
            } else {
                InquiryDetailActivity.show(SearchSupplyListActivity.this, inquiryId, REQUEST_CODE_INQUIRY_DETAIL);
            }
        }
    };

    private OnListClickListener mAddressListListener = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // A new province is accepted only while no refresh or load-more is running, so the
            // filter and mPage do not change during a pending request.
            if (!srlSupplyList.isRefreshing() && !srlSupplyList.isLoading()) {
                AddressBean bean = mAddressList.get(position);
                String id = bean.getId();
                // Picking the current province again does not reload. The first pick of "全国" still
                // reloads, because mProvinceId starts as null and "" does not equal null.
                if (!id.equals(mProvinceId)) {
                    mProvinceId = id;
                    String selectedAddress = bean.getName();
                    tvSelectAddress.setText(new StringBuilder().append("用苗地：")
                            .append(TextUtils.isEmpty(selectedAddress) ? "" : selectedAddress)
                            .toString());
                    rvSupplyList.stopScroll();
                    // autoRefresh goes through mRefresh, which resets mPage to 1, so the new
                    // province starts from its first page.
                    srlSupplyList.autoRefresh();    //刷新
                }
            } else {
                ToastMaster.toast("数据加载中，请稍候重试");
            }
            // The popup is closed in every case, whether the selection was applied, unchanged or
            // rejected.
            mSelectAddressPopupWindow.dismiss();
        }
    };

    //下拉刷新
    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resetting to 1 makes getSupplyList clear the old rows and scroll to the top when the
            // response arrives.
            mPage = 1;
            getSupplyList();
        }
    };

    //上拉加载更多
    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // No reset here: the request uses the mPage value advanced by the last non-empty
            // response.
            getSupplyList();
        }
    };

}
