/*
 * Shows a paged, pull-to-refresh list of inquiry and supply entries that can be narrowed to one
 * province, and sends taps on rows, the toolbar action and the publish buttons to other screens
 * after login and permission checks. onCreate reads member data, wires the views and then loads: a
 * page-1 request goes out at once when a cached nationwide list could be shown, otherwise a
 * refresh is started through the refresh layout. Each refresh or load-more goes through
 * getSupplyList, which keeps only one request in flight and hands replies to setSupplyList, which
 * appends rows and advances mPage. The province picker is a popup built on first use, filled from
 * a preference cache or the province service, and results from the detail and publish screens
 * either patch one row or trigger a refresh.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.talveto.app.ui.activity.more.InquiryListActivity;
import com.talveto.app.ui.adapter.InquiryListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.PopupHalfListAdapter;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.MyPopupWindow;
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
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SupplyListActivity extends BaseAppCompatActivity {

    /**
     * Label of the first address entry, whose id is the empty string; an empty mProvinceId means
     * the list is not filtered by province.
     */
    private static final String TEXT_ALL_COUNTRY = "全国";

    /**
     * Request codes handed to the detail and publish screens so onActivityResult can tell which
     * one returned.
     */
    private static final int REQUEST_CODE_INQUIRY_DETAIL = 100; //询价详情
    private static final int REQUEST_CODE_PUBLIC_SUPPLY = 200; //发布货源

    /**
     * Extra that the publish screen's result Intent carries with the province of the new entry;
     * onActivityResult compares it with mProvinceId.
     */
    public static final String KEY_PROVINCE_ID = "key_province_id";

    private TextView tvPublicInquiry;
    private TextView tvPublicSupply;
    private TextView tvSelectAddress;
    private SmartRefreshLayout srlSupplyList;
    private RecyclerView rvSupplyList;
    private ConstraintLayout clSelectAddress;
    private ImageView ivSelectAddress;
    private View viewFilter;
    private TextView tvAction;

    /**
     * Member values are read once in initData; this screen does not read them again later.
     */
    private String mMemberId;
    private String mSessionId;
    private int mFlowerMember;
    private String mIsAdmin;
    /**
     * Together these decide isAssistManager(): a member who came from another app is allowed only
     * when also an assistant.
     */
    private boolean isFromOtherApp;
    private boolean isAssistManager;

    /**
     * mAddressList and mAddressStringList are parallel by index. Entry 0 is always the nationwide
     * item, and the name list is rebuilt from mAddressList after each append, so a popup position
     * also indexes mAddressList.
     */
    private List<AddressBean> mAddressList;
    private List<String> mAddressStringList;
    private InquiryListAdapter mSupplyListAdapter;
    private PopupHalfListAdapter mAddressListAdapter;
    private MyPopupWindow mSelectAddressPopupWindow;

    /**
     * Backing list shared with mSupplyListAdapter; it is changed in place, so every change is
     * followed by a matching notify call.
     */
    private List<InquiryListBean> mSupplyList;

    private RemindDialog mPermissionDialog;

    /**
     * Next page number to request. setSupplyList raises it by one after each non-empty reply, and
     * every refresh resets it to 1.
     */
    private int mPage;

    /**
     * Province filter sent with each list request: null until loadData or a picker choice sets it,
     * and empty for nationwide.
     */
    private String mProvinceId;

    /**
     * Starts this screen with no extras and without waiting for a result.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SupplyListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Order matters: initData creates the adapters and reads the member id that initView and
     * initToolbar use, and loadData needs the refresh layout that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_list);
        initData();
        initView();
        loadData();
    }

    /**
     * Dismisses the popup and dialog so their windows do not outlive the activity, and drops the
     * references.
     */
    @Override
    protected void onDestroy() {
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

    /**
     * Returns early on a cancel or a missing Intent, so neither list change happens unless the
     * child screen set RESULT_OK with data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_INQUIRY_DETAIL) {
            String inquiryId = data.getStringExtra("key_inquiry_id");
            if (TextUtils.isEmpty(inquiryId)) {
                return;
            }
            InquiryListBean inquiryListBean;
            // Linear search for the returned id. Only the first matching row is updated and
            // redrawn, and nothing happens if a refresh has since removed the row.
            for (int i = 0; i < mSupplyList.size(); i++) {
                inquiryListBean = mSupplyList.get(i);
                if (inquiryId.equals(inquiryListBean.getId())) {
                    // Patches the row in place instead of reloading, so the scroll position and
                    // any later pages stay.
                    inquiryListBean.setStatus("5");
                    inquiryListBean.setStatusName("已报价");
                    mSupplyListAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (requestCode == REQUEST_CODE_PUBLIC_SUPPLY) {
            // Example: the list is filtered to province "12" and the new entry is in "12", so it
            // refreshes; a nationwide or null filter refreshes for any new entry; an entry in
            // another province leaves the list alone.
            String provinceId = data.getStringExtra(KEY_PROVINCE_ID);
            if (TextUtils.isEmpty(mProvinceId)) { //列表全部数据，刷新
                srlSupplyList.autoRefresh();
            } else if (mProvinceId.equals(provinceId)) { //列表当前省份，刷新
                srlSupplyList.autoRefresh();
            }
        }
    }

    private void initData() {
        mMemberId = MemberUtils.getMemberId(this);
        mSessionId = MemberUtils.getSessionId(this);
        mFlowerMember = MemberUtils.getFlowerMember(this);
        mIsAdmin = MemberUtils.getIsAdmin(this);
        isFromOtherApp = MemberUtils.getIsFromOtherApp(this);
        isAssistManager = MemberUtils.getIsAssistant(this);
        mSupplyList = new ArrayList<>();
        mAddressList = new ArrayList<>();
        mAddressStringList = new ArrayList<>();
        // Seeds the nationwide entry with an empty id, so picking it clears the province filter.
        AddressBean addressBean = new AddressBean();
        addressBean.setId("");
        addressBean.setName(TEXT_ALL_COUNTRY);
        mAddressList.add(addressBean);
        mAddressStringList.add(TEXT_ALL_COUNTRY);
        // The listener fields are initialised when the instance is constructed, before onCreate,
        // so they are already non-null when passed to the adapters here.
        mSupplyListAdapter = new InquiryListAdapter(SupplyListActivity.this, mSupplyList);
        mSupplyListAdapter.setListClick(mListClick);
        mAddressListAdapter = new PopupHalfListAdapter(this, mAddressStringList);
        mAddressListAdapter.setListClick(mAddressListListener);
    }

    private void initView() {
        initToolbar();
        clSelectAddress = findViewById(R.id.cl_select_address);
        tvSelectAddress = findViewById(R.id.tv_select_address);
        ivSelectAddress = findViewById(R.id.iv_select_address);
        tvPublicInquiry = findViewById(R.id.tv_public_inquiry);
        tvPublicSupply = findViewById(R.id.tv_public_supply);
        viewFilter = findViewById(R.id.view_filter_three);
        srlSupplyList = findViewById(R.id.srl_supply_list);
        rvSupplyList = findViewById(R.id.rv_supply_list);
        tvSelectAddress.setText(String.format("用苗地：%s", TEXT_ALL_COUNTRY));
        srlSupplyList.setRefreshHeader(new ClassicsHeader(this));
        srlSupplyList.setRefreshFooter(new ClassicsFooter(this));
        srlSupplyList.setOnRefreshListener(mRefresh);
        srlSupplyList.setOnLoadMoreListener(mLoadMore);
        // Load-more starts only on an explicit pull-up, not automatically when the list reaches
        // its end.
        srlSupplyList.setEnableAutoLoadMore(false);
        // Content touches are blocked while a refresh or load runs, which limits overlapping
        // gestures during a request.
        srlSupplyList.setDisableContentWhenRefresh(true);
        srlSupplyList.setDisableContentWhenLoading(true);
        rvSupplyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvSupplyList.setAdapter(mSupplyListAdapter);
        rvSupplyList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
        rvSupplyList.setFocusable(false);
        clSelectAddress.setOnClickListener(mClick);
        tvPublicInquiry.setOnClickListener(mClick);
        tvPublicSupply.setOnClickListener(mClick);
    }

    private void initToolbar() {
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvAction = findViewById(R.id.tv_toolbar_action);
        tvToolbarTitle.setText("求购");
        tvAction.setText("配对给我的采购单");
        // The action is shown to users who are not logged in as well as to members whose
        // mFlowerMember is 2 or 5; a logged-out tap on it leads to login.
        if (TextUtils.isEmpty(mMemberId) || mFlowerMember == 2 || mFlowerMember == 5) {
            tvAction.setVisibility(View.VISIBLE);
        } else {
            tvAction.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvAction.setOnClickListener(mClick);
    }

    /**
     * Starts three separate loads: the unread count, the province list without opening the popup,
     * and the supply list. When the cache filled mSupplyList, page 1 is requested directly so the
     * cached rows stay visible until the reply replaces them. Example: the cache holds 20 rows, so
     * setSupplyList raises mPage from 0 to 1, it is forced to 1 here, and the page-1 reply clears
     * the list, appends, and leaves mPage at 2. With no cache, autoRefresh shows the header and
     * its listener requests page 1.
     */
    private void loadData() {
        getInquiryListUnreadCount();
        getAddressList(false);
        getSupplyListCache();
        if (mSupplyList.size() > 0) {
            mPage = 1;
            mProvinceId = "";
            getSupplyList();
        } else {
            srlSupplyList.autoRefresh();
        }
    }

    /**
     * 使用缓存设置货源列表数据
     */
    private void getSupplyListCache() {
        // The cache holds the whole last nationwide page-1 reply as JSON, written by
        // setSupplyListCache, and is parsed back into the same wrapper type so setSupplyList can
        // treat it like a live reply.
        String cache = PreferencesUtil.getString("user_info", "key_supply_cache", "");
        if (!TextUtils.isEmpty(cache)) {
            Gson gson = new GsonBuilder().create();
            OldServiceResult<OldListBean<InquiryListBean>> oldInquiryListBean = gson.fromJson(cache, new TypeToken<OldServiceResult<OldListBean<InquiryListBean>>>() {
            }.getType());
            if (oldInquiryListBean == null) {
                return;
            }
            setSupplyList(oldInquiryListBean);
        }
    }

    /**
     * 保存返回数据
     */
    private void setSupplyList(OldServiceResult<OldListBean<InquiryListBean>> oldInquiryListBean) {
        // Appends a reply's rows and moves paging forward. A reply with rows adds them, bumps
        // mPage and re-enables load-more; a null or empty data list marks the end and leaves mPage
        // unchanged. A null result leaves the list and the load-more state untouched.
        OldListBean<InquiryListBean> mOldInquiryListBean = oldInquiryListBean.getResult();
        if (mOldInquiryListBean == null) {
            return;
        }
        List<InquiryListBean> newSupplyList = mOldInquiryListBean.getData();
        if (newSupplyList != null && !newSupplyList.isEmpty()) {
            int size = mSupplyList.size();
            mPage++;
            mSupplyList.addAll(newSupplyList);
            srlSupplyList.setNoMoreData(false);
            // Example: 20 rows are shown and 10 arrive, so rows 20 to 29 are announced as
            // inserted. An empty list, as after a page-1 clear, gets a full rebind instead.
            if (size > 0) {
                mSupplyListAdapter.notifyItemRangeInserted(size, newSupplyList.size());
            } else {
                mSupplyListAdapter.notifyDataSetChanged();
            }
        } else {
            srlSupplyList.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 缓存数据
     */
    private void setSupplyListCache(OldServiceResult<OldListBean<InquiryListBean>> oldInquiryList) {
        // Overwrites the previous cache. getSupplyList calls this only for nationwide page-1
        // replies, so the cache never holds a province-filtered or later page.
        Gson gson = new GsonBuilder().create();
        PreferencesUtil.setData("user_info", "key_supply_cache", gson.toJson(oldInquiryList));
    }

    /**
     * 判断是否有权限
     */
    private boolean isAssistManager() {
        // Shows the refusal dialog as a side effect when access is denied, so callers only need to
        // act on a true result.
        if (isFromOtherApp && !isAssistManager) {
            showPermissionDialog();
        }
        return !isFromOtherApp || isAssistManager;
    }

    /**
     * Builds the popup on first use and keeps it; a later call only reopens it when it is not
     * already showing. It is anchored below viewFilter and fills the screen, so the transparent
     * area and the separate view both act as close targets.
     */
    private void showSelectAddressPopupWindow() {
        if (mSelectAddressPopupWindow == null) {
            ConstraintLayout popupSelectAddress = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.popup_select_address, null);
            ConstraintLayout clTransparent = popupSelectAddress.findViewById(R.id.cl_transparent);
            RecyclerView rvList = popupSelectAddress.findViewById(R.id.rv_list);
            View view = popupSelectAddress.findViewById(R.id.view);
            rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rvList.setAdapter(mAddressListAdapter);
            rvList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_CCCCCC));
            rvList.setFocusable(false);
            clTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectAddressPopupWindow.dismiss();
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectAddressPopupWindow.dismiss();
                }
            });
            mSelectAddressPopupWindow = new MyPopupWindow(popupSelectAddress);
            mSelectAddressPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSelectAddressPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mSelectAddressPopupWindow.setFocusable(true);
            mSelectAddressPopupWindow.setOutsideTouchable(true);
            mSelectAddressPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff)); //设置SelectPopupWindow弹出窗体的背景
            // The arrow icon turns up when the popup opens and back down on every dismissal,
            // whether by a tap, an item choice or an outside touch.
            mSelectAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivSelectAddress.setBackground(ContextCompat.getDrawable(SupplyListActivity.this, R.drawable.ic_arrow_down));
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

    /**
     * 没有权限提示dialog
     */
    private void showPermissionDialog() {
        // The dialog is created once and reused; a repeated denial only shows it again when it is
        // hidden.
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

    /**
     * Fills the province list from the preference cache when present, otherwise from the province
     * service. Entries are appended after the nationwide item without clearing, and the name list
     * is then rebuilt from mAddressList. isShowPopup opens the picker once the names are ready,
     * which is how a tap before the provinces loaded still opens it.
     */
    private void getAddressList(final boolean isShowPopup) {
        showProgress("加载中。。。");

        String orderProvinceCache = PreferencesUtil.getString("app_setting", "key_order_province_list", "");

        if (!TextUtils.isEmpty(orderProvinceCache)) {
            List<AddressBean> addressBeanList = new Gson().fromJson(orderProvinceCache, new TypeToken<List<AddressBean>>() {
            }.getType());
            if (addressBeanList != null && !addressBeanList.isEmpty()) {
                mAddressList.addAll(addressBeanList);
            }

            mAddressStringList.clear();
            for (AddressBean addressBean : mAddressList) {
                mAddressStringList.add(addressBean.getName());
            }
            mAddressListAdapter.notifyDataSetChanged();
            if (isShowPopup) {
                showSelectAddressPopupWindow();
            }
            hideProgress();
        } else {
            ServiceClient.getService().getProvince()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<List<AddressBean>>>() {
                        @Override
                        public void onSuccess(@NonNull OldServiceResult<List<AddressBean>> listOldServiceResult) {
                            hideProgress();
                            List<AddressBean> addressBeanList = listOldServiceResult.getResult();
                            if (addressBeanList != null && !addressBeanList.isEmpty()) {
                                // Only a non-empty reply is cached, so after an empty reply the
                                // next call asks the service again.
                                PreferencesUtil.setData("app_setting", "key_order_province_list", new Gson().toJson(addressBeanList));
                                mAddressList.addAll(addressBeanList);
                            }
                            mAddressStringList.clear();
                            for (AddressBean addressBean : mAddressList) {
                                mAddressStringList.add(addressBean.getName());
                            }
                            mAddressListAdapter.notifyDataSetChanged();
                            if (isShowPopup) {
                                showSelectAddressPopupWindow();
                            }
                        }

                        // On failure the list keeps only the nationwide entry and the popup stays
                        // closed; the next picker tap calls this again, since its size check still
                        // sees one entry.
                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            ToastMaster.toast("加载省份列表失败");
                            hideProgress();
                        }
                    });
        }
    }

    /**
     * True from the moment a list request is sent until its reply has been handled; getSupplyList
     * reads it to hold back overlapping requests.
     */
    Boolean isLoadng = false;

    /**
     * Set when a request arrived while another was in flight; sendPendingRefresh consumes it.
     */
    private boolean mRefreshPending;

    /**
     * 请求货源列表
     */
    private void getSupplyList() {

        // Holds back a request while another is in flight and sends a fresh page 1 once that one
        // ends, so a pull-to-refresh and a load-more can't both append to the list. The flag is
        // cleared on both success and error. If either path skipped that, every later refresh
        // would be ignored.
        if (isLoadng) {
            mRefreshPending = true;
            return;
        }

        isLoadng = true;
        // Logged-out users send an empty member id. mPage is read at send time, so a load-more
        // asks for the page setSupplyList last advanced to.
        ServiceClient.getService().getAllInquiryList(TextUtils.isEmpty(mMemberId) ? "" : mMemberId, String.valueOf(mPage), "", mProvinceId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldListBean<InquiryListBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OldListBean<InquiryListBean>> oldInquiryList) {
                        // This reply is dropped and a page-1 request goes out instead, leaving the
                        // refresh header or footer running until that request ends.
                        if (sendPendingRefresh()) {
                            return;
                        }
                        srlSupplyList.finishRefresh();
                        srlSupplyList.finishLoadMore();
                        // A page-1 reply replaces the list: old rows are cleared and redrawn
                        // before setSupplyList appends. mProvinceId is read when the reply
                        // arrives, which is why the picker refuses changes while a request runs.
                        if (mPage == 1) {
                            if (TextUtils.isEmpty(mProvinceId)) { //全部刷新，缓存数据
                                setSupplyListCache(oldInquiryList);
                            }
                            mSupplyList.clear();
                            mSupplyListAdapter.notifyDataSetChanged();
                        }
                        setSupplyList(oldInquiryList);
                        isLoadng = false;

                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // A queued request is sent instead of showing the error toast for this
                        // one.
                        if (sendPendingRefresh()) {
                            return;
                        }
                        ToastMaster.toast("获取订单列表失败，请重试");
                        srlSupplyList.finishRefresh();
                        srlSupplyList.finishLoadMore();
                        isLoadng = false;
                    }
                });
    }

    /**
     * Sends the page 1 that was held back while a request ran, in place of that request's answer.
     */
    private boolean sendPendingRefresh() {
        if (!mRefreshPending) {
            return false;
        }
        // Clearing both flags first lets getSupplyList send at once instead of queueing itself
        // again. Example: a load-more for page 3 is in flight and the user pulls to refresh, so
        // the flag is set; when page 3 answers it is discarded and page 1 is sent.
        mRefreshPending = false;
        isLoadng = false;
        mPage = 1;
        getSupplyList();
        return true;
    }

    /**
     * 获取未读询价单个数
     */
    private void getInquiryListUnreadCount() {
        // Only logged-in members whose mFlowerMember is 2 fetch the count; everyone else keeps the
        // plain label set in initToolbar.
        if (TextUtils.isEmpty(mMemberId) || mFlowerMember != 2) {
            return;
        }

        ServiceClient.getService().getTransactionListUnreadCount(mSessionId, mMemberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            // The body is read as text and its "result" field parsed as an
                            // integer; a missing field or a non-numeric value falls into the catch
                            // and restores the plain label. Example: "3" shows the label with (3)
                            // appended, "0" shows it bare.
                            String response = responseBody.string();
                            JSONObject jsonObject = new JSONObject(response);
                            String unreadCountStr = jsonObject.getString("result");
                            int unreadCount = Integer.parseInt(unreadCountStr);
                            if (unreadCount > 0) {
                                tvAction.setText("配对给我的采购单（" + String.valueOf(unreadCount) + "）");
                            } else {
                                tvAction.setText("配对给我的采购单");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvAction.setText("配对给我的采购单");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        tvAction.setText("配对给我的采购单");
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener for the back arrow, the toolbar action, the province picker and both
            // publish buttons, told apart by view id.
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_toolbar_action:
                    // Checks run in order: a logged-out user is sent to the main tab screen with
                    // argument 3, a mIsAdmin value of "1" is refused with a toast, and everyone
                    // else must still pass isAssistManager().
                    if (TextUtils.isEmpty(mMemberId)) {
                        ToastMaster.toast("请先登录");
                        MainTabPageActivity.showOnNewIntent(SupplyListActivity.this, 3);
                    } else if ("1".equals(mIsAdmin)) { //超级管理员
                        ToastMaster.toast("客服暂无此功能");
                    } else {
                        if (isAssistManager()) {
                            InquiryListActivity.show(SupplyListActivity.this);
                        }
                    }
                    break;
                case R.id.cl_select_address:
                    // More than one entry means the provinces have loaded; with only the
                    // nationwide entry the list is fetched first and the popup opens when it
                    // arrives.
                    if (mAddressList.size() > 1) {
                        showSelectAddressPopupWindow();
                    } else {
                        getAddressList(true);
                    }
                    break;
                case R.id.tv_public_inquiry: //询价
                    // Inquiry publishing skips the login branch and goes straight to the mIsAdmin
                    // and isAssistManager() checks.
                    if ("1".equals(mIsAdmin)) { //超级管理员
                        ToastMaster.toast("客服暂无此功能");
                    } else {
                        if (isAssistManager()) {
                            AdminPublicInquiryActivity.show(SupplyListActivity.this);
                        }
                    }
                    break;
                case R.id.tv_public_supply: //发布货源
                    if (TextUtils.isEmpty(mMemberId)) {
                        ToastMaster.toast("请先登录");
                        MainTabPageActivity.showOnNewIntent(SupplyListActivity.this, 3);
                    } else if ("1".equals(mIsAdmin)) { //超级管理员
                        ToastMaster.toast("客服暂无此功能");
                    } else {
                        if (isAssistManager()) {
                            // Started for a result so onActivityResult can refresh when the new
                            // entry matches the current filter.
                            PublicSupplyActivity.show(SupplyListActivity.this, REQUEST_CODE_PUBLIC_SUPPLY);
                        }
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
            // Same access chain as the toolbar action before a row opens. Rows with type "2" open
            // their detail screen without a result; all others open the inquiry detail for a
            // result, so that row can be patched on return.
            if (TextUtils.isEmpty(mMemberId)) {
                ToastMaster.toast("请先登录");
                MainTabPageActivity.showOnNewIntent(SupplyListActivity.this, 3);
            } else if ("1".equals(mIsAdmin)) { //超级管理员
                ToastMaster.toast("客服暂无此功能");
            } else {
                if (isAssistManager()) {
                    InquiryListBean inquiryListBean = mSupplyList.get(position);
                    String type = inquiryListBean.getType();
                    String id = inquiryListBean.getId();
                    // A row without an id cannot be opened, so the user is asked to refresh
                    // instead.
                    if (TextUtils.isEmpty(id)) {
                        ToastMaster.toast("采购单信息错误，请重新刷新数据");
                        return;
                    }
                    if ("2".equals(type)) { //货源
                        SupplyDetailsActivity.show(SupplyListActivity.this, id);
                    } else { //询价
                        InquiryDetailActivity.show(SupplyListActivity.this, id, REQUEST_CODE_INQUIRY_DETAIL);
                    }
                }
            }
        }
    };

    private OnListClickListener mAddressListListener = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // A province change is refused while a request runs, because the reply logic reads
            // mProvinceId when it arrives and would otherwise cache or clear under the new filter.
            if (srlSupplyList.isRefreshing() || srlSupplyList.isLoading()) {
                ToastMaster.toast("数据加载中，请稍候重试");
            } else {
                AddressBean addressBean = mAddressList.get(position);
                String id = addressBean.getId();
                // Picking the current province only closes the popup. While mProvinceId is still
                // null, even the nationwide entry counts as a change and triggers a refresh.
                if (!id.equals(mProvinceId)) {
                    mProvinceId = id;
                    String name = addressBean.getName();
                    tvSelectAddress.setText("用苗地：" + (TextUtils.isEmpty(name) ? "" : name));
                    // Scrolling is stopped before the refresh so the list is not moving while its
                    // rows are replaced.
                    rvSupplyList.stopScroll();
                    srlSupplyList.autoRefresh();
                }
            }
            // The popup closes on every tap, including a refused one.
            mSelectAddressPopupWindow.dismiss();
        }

    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Every refresh restarts at page 1, and the reply to that page then clears the list
            // before appending.
            mPage = 1;
            getSupplyList();
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Load-more keeps mPage as setSupplyList left it, so after pages 1 and 2 have arrived
            // this asks for page 3.
            getSupplyList();
        }
    };

}
