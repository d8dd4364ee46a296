/*
 * Builds the home tab, which has a search bar with a selectable search type, an ad and news
 * banner, a recommended-company list, a scrolling marquee of recent purchase orders, and shortcut
 * buttons that open other screens. onCreate creates the shared lists and the adapter. onCreateView
 * inflates the view once, and initView then loads the banner a single time and calls refreshData.
 * refreshData runs again each time the fragment is un-hidden. Each load goes through ServiceClient
 * on an IO thread, then refills its list on the main thread and notifies the adapter, banner or
 * marquee. Click handlers check login, admin and assistant state from MemberUtils before opening
 * detail or publishing screens.
 */
package com.talveto.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.HomeAdvertBean;
import com.talveto.app.bean.HomeRecommendBean;
import com.talveto.app.bean.InquiryListBean;
import com.talveto.app.bean.OldListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.advanceSearch.ProductClassActivity;
import com.talveto.app.ui.activity.center.CreateNewEnterpriseActivity;
import com.talveto.app.ui.activity.information.InformationDetailActivity;
import com.talveto.app.ui.activity.information.InformationMainActivity;
import com.talveto.app.ui.activity.list.ProductTypeSingleSelectActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.InquiryDetailActivity;
import com.talveto.app.ui.activity.product.SearchSupplyListActivity;
import com.talveto.app.ui.activity.product.SelectCompanyWarehouseActivity;
import com.talveto.app.ui.activity.product.SupplyDetailsActivity;
import com.talveto.app.ui.activity.product.SupplyListActivity;
import com.talveto.app.ui.activity.productSearch.ProductSearchActivity;
import com.talveto.app.ui.activity.search.SearchEnterpriseListActivity;
import com.talveto.app.ui.activity.search.SearchProductListActivity;
import com.talveto.app.ui.activity.web.WebPageActivity;
import com.talveto.app.ui.adapter.CompanyListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.dialog.TipsMsgDialog;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.ui.widget.marqueeView.CaigouMarqueeView;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomePageFragment extends BaseFragment {

    /**
     * Opened in WebPageActivity when the mall entry ll_shop is tapped.
     */
    private static final String URL_SHOP = "http://shop.example/mobile/zicai/";
    /**
     * Each of these labels is both the text shown in tvSearchType and the key doSearch compares
     * against, so the visible text and the routing choice are always the same string.
     */
    private static final String TYPE_SEARCH_PRODUCT = "产品";
    private static final String TYPE_SEARCH_COMPANY = "企业";
    private static final String TYPE_SEARCH_BUY = "求购";
    /**
     * Inflated once and cached, so a later onCreateView returns the same view instead of running
     * initView and the first loads again.
     */
    private View mRootView;

    private TextView tvSearchType;
    private EditText etKeyword;
    private Banner mBanner;
    private RecyclerView rvCompanyList;
    private CaigouMarqueeView cgmvList;
    private TextView tvMoreInquiry;
    // 搜索类型
    private String mSearchType = TYPE_SEARCH_PRODUCT;

    /**
     * Replaced on every showPopUp call; the popup's item listener dismisses through this field, so
     * it must refer to the window currently shown.
     */
    private PopupWindow popupWindow;
    // 广告数据
    private List<HomeAdvertBean> mADList;
    // 推荐列表
    private List<HomeRecommendBean> mRecommendList;
    // 采购单数据
    private List<InquiryListBean> mInquiryList;
    /**
     * Built in onCreate over mRecommendList, so the adapter and getRecommendList share one list
     * object; the list is cleared and refilled rather than replaced, which keeps the adapter
     * pointing at current data.
     */
    private CompanyListAdapter mCompanyAdapter;

    /**
     * Both dialogs are created lazily on first use, reused after that, and dismissed and dropped
     * in onDestroy.
     */
    private TipsMsgDialog mTipDialog;
    private RemindDialog mPermissionDialog;

    /**
     * True while a purchase-order request is in flight, so repeated refreshData calls do not start
     * overlapping requests; onSuccess and onError both clear it.
     */
    private boolean mIsInqLoading = false;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; the item listener set here reads etKeyword only when a row
        // is clicked, and by then initView has assigned it.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from staying attached after the fragment is destroyed;
        // nulling lets a later show create a fresh one.
        if (mTipDialog != null) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home_page, container, false);
            initView();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        // Relies on onCreateView having assigned etKeyword and mBanner, which the fragment
        // lifecycle runs first; text typed before opening a search screen is gone on return.
        super.onResume();
        // 清空搜索框
        etKeyword.setText("");
        // banner 轮播开启
        mBanner.startAutoPlay();
    }

    @Override
    public void onPause() {
        // Stopping autoplay while paused keeps the banner from paging in the background; onResume
        // starts it again.
        super.onPause();
        // banner 轮播停止
        mBanner.stopAutoPlay();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a reload. Switching to another tab and back calls this
        // with true and then false, so recommendations, user info and purchase orders reload, but
        // the banner does not.
        if (!hidden) {
            refreshData();
        }
    }

    private void initData() {
        // 广告数据
        mADList = new ArrayList<>();
        mRecommendList = new ArrayList<>();
        mInquiryList = new ArrayList<>();
        // 推荐企业列表
        mCompanyAdapter = new CompanyListAdapter(mActivity, mRecommendList);
        // The adapter's size limit is set to 6 for the home page.
        mCompanyAdapter.setMaxSize(6);
        mCompanyAdapter.setOnListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int position) {
                etKeyword.clearFocus();
                // 跳转企业详情
                HomeRecommendBean bean = mRecommendList.get(position);
                EnterpriseDetailActivity.show(mActivity, bean.getMember());
            }
        });
    }

    /**
     * Looks up views, wires listeners and then starts the loads. The adapter must already exist
     * from initData, because it is attached to the list here.
     */
    private void initView() {
        // 搜索框
        tvSearchType = mRootView.findViewById(R.id.tv_search_type);
        etKeyword = mRootView.findViewById(R.id.et_keyword);
        // banner 轮播
        mBanner = mRootView.findViewById(R.id.banner);
        // 推荐企业列表
        rvCompanyList = mRootView.findViewById(R.id.rv_company_list);
        // 最新采购单
        cgmvList = mRootView.findViewById(R.id.cgmv_list);
        tvMoreInquiry = mRootView.findViewById(R.id.tv_more_inquiry);

        // 点击搜索类型
        mRootView.findViewById(R.id.ll_search_type).setOnClickListener(mClick);
        // 点击发布
        mRootView.findViewById(R.id.ll_publish).setOnClickListener(mClick);
        // 点击采购商城
        mRootView.findViewById(R.id.ll_shoping).setOnClickListener(mClick);
        // 点击产品
        mRootView.findViewById(R.id.ll_product).setOnClickListener(mClick);
        // 点击花卉资讯
        mRootView.findViewById(R.id.ll_news).setOnClickListener(mClick);
        // 高级搜索
        mRootView.findViewById(R.id.ll_advanced_search).setOnClickListener(mClick);
        // 点击发布
        mRootView.findViewById(R.id.ll_issue).setOnClickListener(mClick);
        // 点击进入花卉商城
        mRootView.findViewById(R.id.ll_shop).setOnClickListener(mClick);
        // 点击更多企业
        mRootView.findViewById(R.id.tv_more_company).setOnClickListener(mClick);
        // 更多采购单
        mRootView.findViewById(R.id.tv_more_inquiry).setOnClickListener(mClick);

        // 搜索框监听
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, @Nullable KeyEvent event) {
                // Only the search action runs doSearch; other editor actions are ignored.
                // Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });

        // banner 加载
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner hands over each element of the list given to setImages as path.
                // getAdvertList passes mADList, so each path is a HomeAdvertBean whose logo is
                // loaded center-cropped; any other path type leaves the image empty.
                if (path instanceof HomeAdvertBean) {
                    HomeAdvertBean bean = (HomeAdvertBean) path;
                    ImageLoaderFactory.getLoader().loadImageCenterCrop(mActivity, imageView, bean.getLogo());
                }
            }
        });
        // banner 点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Returns early when FastClick reports a rapid repeat, so one tap opens at most
                // one screen.
                if (FastClick.isFastClick()) {
                    return;
                }
                // position is looked up in mADList, which getAdvertList refills just before
                // passing it to setImages, so index i matches the i-th image.
                HomeAdvertBean bean = mADList.get(position);
                String jumpurl = bean.getJumpurl();
                // Three outcomes: an ad with a URL opens the web page, an ad without a URL does
                // nothing, and a non-ad opens information detail by id.
                if (bean.isAd() && !TextUtils.isEmpty(jumpurl)) {
                    Intent intent = new Intent(mActivity, WebPageActivity.class);
                    // 广告链接
                    intent.putExtra("webUrl", jumpurl);
                    startActivity(intent);
                }
                if (!bean.isAd()) {
                    // 跳转资讯详情
                    InformationDetailActivity.show(mActivity, bean.getId());
                }
            }
        });
        // banner 监听
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 最新采购单
        cgmvList.setmListener(mMarqueeClick);
        // 企业推荐列表
        rvCompanyList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, scroll gestures are left to an enclosing scrolling parent;
        // fixed size and non-focusable are set for the same embedded use.
        rvCompanyList.setNestedScrollingEnabled(false);
        rvCompanyList.setHasFixedSize(true);
        rvCompanyList.setFocusable(false);
        rvCompanyList.setAdapter(mCompanyAdapter);


        // The banner is fetched only here, once per view, unlike the three loads in refreshData.
        getAdvertList();

        refreshData();
    }

    /**
     * The three requests run independently and may finish in any order; each one updates only its
     * own list and view.
     */
    private void refreshData() {
        getRecommendList();
        refresgUserInfo();
        getRecommendInquiryList();
    }


    /**
     * Inflated with a null parent because the PopupWindow supplies its own container, which is why
     * the lint warning is suppressed.
     */
    private void showPopUp(View target) {
        @SuppressLint("InflateParams")
        View popupLayout = LayoutInflater.from(mActivity).inflate(R.layout.home_search_type, null);
        View.OnClickListener popupClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any other id the previous type is kept, but the label is still re-set and
                // the popup closed.
                switch (v.getId()) {
                    case R.id.tv_product:
                        mSearchType = TYPE_SEARCH_PRODUCT;
                        break;
                    case R.id.tv_company:
                        mSearchType = TYPE_SEARCH_COMPANY;
                        break;
                    case R.id.tv_buy:
                        mSearchType = TYPE_SEARCH_BUY;
                        break;
                    default:
                        break;
                }
                tvSearchType.setText(mSearchType);
                popupWindow.dismiss();
            }
        };
        popupLayout.findViewById(R.id.tv_product).setOnClickListener(popupClick);
        popupLayout.findViewById(R.id.tv_company).setOnClickListener(popupClick);
        popupLayout.findViewById(R.id.tv_buy).setOnClickListener(popupClick);

        // Width matches the tapped search-type view so the dropdown lines up under it; height
        // wraps the three options.
        popupWindow = new PopupWindow(popupLayout, target.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 显示PopupWindow
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a background drawable makes a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAsDropDown(target);
    }


    /**
     * Runs a chain of checks in order: logged in, not a customer-service account, assistant
     * permission, non-empty id. The first failing check stops the click.
     */
    private CaigouMarqueeView.Listener mMarqueeClick = new CaigouMarqueeView.Listener() {
        @Override
        public void clickItem(InquiryListBean inquiryListBean) {
            String memberId = MemberUtils.getMemberId(mActivity);
            if (TextUtils.isEmpty(memberId)) {
                ToastMaster.toast("请先登录");
                // Login redirects in this file all pass 3 to the main tab page.
                MainTabPageActivity.showOnNewIntent(mActivity, 3);
                return;
            }
            // 客服账号
            String isAdmin = MemberUtils.getIsAdmin(mActivity);
            if ("1".equals(isAdmin)) {
                ToastMaster.toast("客服暂无此功能");
                return;
            }
            // 助理判断
            if (!isAssistManager()) {
                return;
            }
            String type = inquiryListBean.getType();
            String id = inquiryListBean.getId();
            if (TextUtils.isEmpty(id)) {
                ToastMaster.toast("采购单信息错误，请重新刷新数据");
                return;
            }
            // Type "2" opens SupplyDetailsActivity; any other value, including null, opens
            // InquiryDetailActivity.
            if ("2".equals(type)) {
                // 代表现货
                SupplyDetailsActivity.show(mActivity, id);
            } else {
                InquiryDetailActivity.show(mActivity, id, 100);
            }
        }
    };

    /**
     * Shared by every view registered in initView. It clears keyword focus first so the keyboard
     * target does not linger when another screen opens.
     */
    public View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etKeyword.clearFocus();
            Intent intent;
            switch (v.getId()) {
                // 点击搜索类型
                case R.id.ll_search_type:
                    showPopUp(v);
                    break;
                // 点击发布采购
                case R.id.home_purchase:
                    // The else branch casts mActivity, so this fragment must be hosted by
                    // MainTabPageActivity. Posting a purchase order needs a member id and a
                    // flower-member value of 2.
                    if (MemberUtils.getMemberId(mActivity) != null) {
                        if (MemberUtils.getFlowerMember(mActivity) == 2) {
                            ProductTypeSingleSelectActivity.goHere(mActivity, 296);
                        } else {
                            ToastMaster.toast("只有企业会员才能发布采购单");
                        }
                    } else {
                        ToastMaster.toast("您还未登录!请先登录");
                        ((MainTabPageActivity) mActivity).skipFragment(3);
                    }
                    break;
                // Falls through, so both the mall entry and "more purchase orders" open
                // SupplyListActivity.
                case R.id.ll_shoping:
                case R.id.tv_more_inquiry:
                    // 点击商城
                    SupplyListActivity.show(mActivity);
                    break;
                // 点击花卉资讯
                case R.id.ll_news:
                    InformationMainActivity.show(mActivity);
                    break;
                // 点击产品
                case R.id.ll_product:
                    ProductSearchActivity.show(mActivity);
                    break;
                // 点击高级搜索
                case R.id.ll_advanced_search:
                    ProductClassActivity.show(mActivity, "0", "", 1, true);
                    break;
                // 点击发布
                case R.id.ll_issue:
                // ll_issue and ll_publish share one path. Managers go to warehouse selection,
                // company employees get an explanatory dialog, and anyone else is sent to create
                // an enterprise.
                case R.id.ll_publish:
                    if (MemberUtils.getMemberId(mActivity) == null) {
                        ToastMaster.toast("您还未登录,请先登录！");//先登录
                        ((MainTabPageActivity) mActivity).skipFragment(3);
                    } else {
                        if (isManage()) {
                            // 跳转到仓库选择
                            SelectCompanyWarehouseActivity.show(mActivity, -1, "mode_publish");
                        } else if (isCompanyEmployee()) {
                            // The company name appears twice: once as the company the user belongs
                            // to, and once as the account that may publish.
                            String str = "　　只有企业会员才可以发布产品，由于您是从属于"+" \"" + myCompanyName() +"\" 的个人会员，所以不能发布产品。只能由"+" \"" + myCompanyName() +"\" 的账户管理者发布产品";
                            showDialog(str);
                        } else {
                            CreateNewEnterpriseActivity.show(mActivity);
                        }
                    }
                    break;
                // 点击花卉商城
                case R.id.ll_shop:
                    intent = new Intent(mActivity, WebPageActivity.class);
                    // 商城链接
                    intent.putExtra("webUrl", URL_SHOP);
                    startActivity(intent);
                    break;
                // Only logs; no screen is opened.
                case R.id.tv_more_company:
                    Logger.d("更多推荐企业");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理搜索
     */
    public void doSearch() {
        // Empty or whitespace-only input is rejected. Otherwise the untrimmed text is passed on as
        // the key.
        String key = etKeyword.getText().toString();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            ToastMaster.toast("搜索内容不能为空！");
            return;
        }
        // The keyboard is hidden before any navigation or toast below.
        hideKeyboard();
        // 求购
        if (TYPE_SEARCH_BUY.equals(mSearchType)) {
            SearchSupplyListActivity.show(mActivity, key);
        }
        // 企业
        else if (TYPE_SEARCH_COMPANY.equals(mSearchType)) {
            SearchEnterpriseListActivity.show(mActivity, key);
        }
        // 产品
        else if (TYPE_SEARCH_PRODUCT.equals(mSearchType)) {
            // 产品搜索
            if (key.length() < 2) {
                // Length counts the characters of the untrimmed key, so "ab" is searched, while
                // "a" only shows this toast.
                ToastMaster.toast("请输入两个以上的汉字进行搜索");
            } else {
                SearchProductListActivity.show(mActivity, key);
            }
        }
    }

    /**
     * If the result or its data is null, the previous ads stay in place. Otherwise mADList is
     * replaced and titles are built in the same order, so three beans give three titles and title
     * i goes with image i.
     */
    private void getAdvertList() {
        ServiceClient.getService().getAdvertList("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldListBean<HomeAdvertBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OldListBean<HomeAdvertBean>> result) {
                        OldListBean<HomeAdvertBean> listResult = result.getResult();
                        if (listResult != null) {
                            List<HomeAdvertBean> data = listResult.getData();
                            if (data != null) {
                                mADList.clear();
                                mADList.addAll(data);

                                List<String> titleList = new ArrayList<>();
                                for (HomeAdvertBean bean : mADList) {
                                    titleList.add(bean.getTitle());
                                }
                                // 配置 banner
                                mBanner.setImages(mADList)
                                        .setBannerTitles(titleList)
                                        .setBannerStyle(3)
                                        .start();
                            }
                        }
                    }
                });
    }

    /**
     * 获取推荐列表
     */
    private void getRecommendList() {
        // The list is cleared before the response is checked, so a response without data leaves
        // the recommendations empty; the adapter is notified in every success case.
        ServiceClient.getService().getRecommendList("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldListBean<HomeRecommendBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OldListBean<HomeRecommendBean>> result) {
                        mRecommendList.clear();
                        OldListBean<HomeRecommendBean> listResult = result.getResult();
                        if (listResult != null) {
                            List<HomeRecommendBean> data = listResult.getData();
                            if (data != null) {
                                mRecommendList.addAll(data);
                            }
                        }
                        mCompanyAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * The first call creates the dialog, shows it, then sets the text; later calls only show the
     * existing dialog again.
     */
    private void showDialog(String str){
        if (mTipDialog == null) {
            mTipDialog = new TipsMsgDialog(mActivity);
            mTipDialog.show();
            mTipDialog.setContent(str);
        } else {
            mTipDialog.show();
        }
    }
    /**
     * 刷新个人信息数据 刷新个人信息
     */
    private void refresgUserInfo() {
        // Both the session id and the member id are required; if either is empty, no request is
        // made.
        String sessionId = MemberUtils.getSessionId(mActivity);
        String memberId = MemberUtils.getMemberId(mActivity);
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(memberId)) {
            return;
        }
        ServiceClient.getService().getUserInformation(sessionId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<UserInfoBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<UserInfoBean> serviceResult) {
                        UserInfoBean result = serviceResult.getResult();
                        if (result != null) {
                            // A helper is opened for each response, saves the user info, and is
                            // closed straight away.
                            LiteOrmHelper liteOrmHelper = new LiteOrmHelper(mActivity);
                            liteOrmHelper.save(result);
                            liteOrmHelper.closeDB();
                        }
                    }
                });
    }

    private void getRecommendInquiryList() {
        // Skips the call while a previous request has not yet succeeded or failed.
        if (mIsInqLoading) {
            return;
        }
        mIsInqLoading = true;

        // Signed-out users send an empty member id instead of null.
        String memberId = MemberUtils.getMemberId(mActivity);
        if (TextUtils.isEmpty(memberId)) {
            memberId = "";
        }

        ServiceClient.getService().getNewInquiryList(memberId, "1", "6")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OldListBean<InquiryListBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OldListBean<InquiryListBean>> inquiryBeanOldServiceResult) {
                        mIsInqLoading = false;
                        mInquiryList.clear();
                        OldListBean<InquiryListBean> listResult = inquiryBeanOldServiceResult.getResult();
                        if (listResult != null) {
                            List<InquiryListBean> data = listResult.getData();
                            if (data != null) {
                                mInquiryList.addAll(data);
                            }
                        }
                        // The marquee gets the refilled list even when it is empty, so stale
                        // orders are removed.
                        cgmvList.configData(mInquiryList);
                    }

                    @Override
                    public void onError(String message) {
                        // Keeps MyObserver's own error handling, then clears the flag so the next
                        // refresh can load again.
                        super.onError(message);
                        mIsInqLoading = false;
                    }
                });
    }

    /**
     * 是否有权限：来自其他app且不是助理时无权限，并弹出提示
     */
    private boolean isAssistManager() {
        // Only the combination "from another app and not an assistant" returns false and shows the
        // dialog. For example, from another app and an assistant returns true, and not from
        // another app returns true either way.
        boolean isFromOtherApp = MemberUtils.getIsFromOtherApp(mActivity);
        boolean isAssistant = MemberUtils.getIsAssistant(mActivity);
        if (isFromOtherApp && !isAssistant) {
            showPermissionDialog();
        }
        return !(isFromOtherApp && !isAssistant);
    }

    /**
     * 权限提示
     */
    private void showPermissionDialog() {
        // The first call creates and shows the dialog, then sets its title and button; later calls
        // re-show it only when it is not already showing.
        if (mPermissionDialog == null) {
            mPermissionDialog = new RemindDialog(mActivity);
            mPermissionDialog.show();
            mPermissionDialog.setTitleText("您没有此权限！", Gravity.START,
                    ContextCompat.getColor(mActivity, R.color.black));
            mPermissionDialog.setConfirmButton2("知道了");
        }
        else if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }
}
