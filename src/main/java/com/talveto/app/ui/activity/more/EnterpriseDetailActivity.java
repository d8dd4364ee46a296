/*
 * Shows one enterprise's shop in four pager tabs, with a follow button in the toolbar. The member
 * id from the intent drives every request. loadData calls getEnterpriseInfo, whose answer fills
 * mContactInfo and mProductList, sets the title and refreshes the live tabs, and then
 * getProjectCaseList may switch the front page to cases. getFollowStatus runs alongside it and
 * sets isFollowed. Each response remembers the member it was sent for and is dropped if
 * onNewIntent has since switched enterprises. The product total comes separately from the product
 * tab and is applied only once both it and mContactInfo are known.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CaseBean;
import com.talveto.app.bean.CaseListBean;
import com.talveto.app.bean.CollectBean;
import com.talveto.app.bean.CollectListBean;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.RefreshFollowMessage;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.adapter.EnterpriseFragmentPagerAdapter;
import com.talveto.app.ui.fragment.EnterpriseContactDetailFragment;
import com.talveto.app.ui.fragment.EnterpriseContactFragment;
import com.talveto.app.ui.fragment.EnterpriseFrontPageFragment;
import com.talveto.app.ui.fragment.EnterpriseIntroductionFragment;
import com.talveto.app.ui.fragment.EnterpriseProductFragment;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 企业详情（店铺首页）：首页、全部产品、企业介绍、联系方式四个标签页。
 * The tab fragments read the public fields below when their views are created, and are refreshed
 * through their public methods once getEnterpriseInfo answers.
 */
public class EnterpriseDetailActivity extends BaseAppCompatActivity {

    /**
     * The extra keys written by both show variants and read back in onCreate and onNewIntent.
     */
    private static final String KEY_MEMBER = "key_member";
    private static final String KEY_CITY = "key_city";
    /**
     * Titles in the same order as the fragments built in setupPager; the array's length also sets
     * the pager's offscreen limit.
     */
    private static final String[] TITLES = new String[]{"首页", "全部产品", "企业介绍", "联系方式"};

    /** 企业会员id */
    public String member;
    /**
     * Read from the extras; the two-argument show passes an empty string.
     */
    public String mCity;
    /**
     * Null until getEnterpriseInfo succeeds, and cleared again by onNewIntent; applyProductCount
     * does nothing while it is null.
     */
    public EnterpriseDetailBean.ResultEntity.InfoEntity mContactInfo;
    /**
     * Products returned with the enterprise info; each successful load replaces the list, and a
     * null list from the server becomes an empty one.
     */
    public List<EnterpriseDetailBean.ResultEntity.ProductsEntity> mProductList = new ArrayList<>();
    /**
     * Filled only when the case request returns a non-empty list, which holds at most the six
     * items it asks for.
     */
    public List<CaseBean> projectCaseList = new ArrayList<>();
    /** true: 首页显示产品；false: 首页显示项目案例（该企业有案例时） */
    public boolean isForProduct = true;

    private TextView tvToolbarTitle;
    private TextView tvToolbarAction;
    private EditText etSearchProduct;
    private TabLayout tlEnterprise;
    private ViewPager vpEnterprise;

    /** Product total reported by the product tab; applied once mContactInfo is known too. */
    private String mProductTotal;
    /**
     * Starts false and is reset for each new enterprise; only a match in the followed list or a
     * successful follow call sets it true.
     */
    private boolean isFollowed;

    /**
     * Opens the shop with an empty city.
     */
    public static void show(Context context, String memberId) {
        show(context, memberId, "");
    }

    public static void show(Context context, String memberId, String city) {
        Intent intent = new Intent(context, EnterpriseDetailActivity.class);
        intent.putExtra(KEY_MEMBER, memberId);
        intent.putExtra(KEY_CITY, city);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns to an enterprise page already in the back stack (closing the screens above it)
     * instead of stacking a new one; onNewIntent reloads only when the enterprise differs.
     */
    public static void showOnNewIntent(Context context, String member, String city) {
        Intent intent = new Intent(context, EnterpriseDetailActivity.class);
        intent.putExtra(KEY_MEMBER, member);
        intent.putExtra(KEY_CITY, city);
        // CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing instance
        // and hands it this intent through onNewIntent, instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_detail);
        // member must be set before the pager creates the product tab, which loads with it.
        member = getIntent().getStringExtra(KEY_MEMBER);
        mCity = getIntent().getStringExtra(KEY_CITY);
        // initView has to come first, because setupPager sets an adapter on the pager that
        // initView found; loadData runs last, once the tabs exist.
        initView();
        setupPager();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newMember = intent.getStringExtra(KEY_MEMBER);
        // An empty member, or the same one, keeps the page as it is, so coming back to the shop
        // already shown does not reload it.
        if (TextUtils.isEmpty(newMember) || newMember.equals(member)) {
            return;
        }
        // setIntent makes later getIntent calls return the new extras.
        setIntent(intent);
        member = newMember;
        mCity = intent.getStringExtra(KEY_CITY);
        // Every field that a response or a tab reads is reset before reloading, so nothing from
        // the previous shop stays on screen while the new data loads.
        mContactInfo = null;
        mProductList = new ArrayList<>();
        projectCaseList = new ArrayList<>();
        isForProduct = true;
        mProductTotal = null;
        isFollowed = false;
        tvToolbarTitle.setText("企业详情");
        // New tab fragments, because the front page cannot switch back from cases to products.
        setupPager();
        loadData();
    }

    private void initView() {
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarAction = (TextView) findViewById(R.id.tv_toolbar_action);
        etSearchProduct = (EditText) findViewById(R.id.et_search_product);
        tlEnterprise = (TabLayout) findViewById(R.id.tl_enterprise);
        vpEnterprise = (ViewPager) findViewById(R.id.vp_enterprise);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvToolbarAction.setOnClickListener(mClick);
        etSearchProduct.setOnEditorActionListener(mEditorAction);
        // All four tabs stay alive, so each can be refreshed when the data arrives.
        vpEnterprise.setOffscreenPageLimit(TITLES.length - 1);
        // setupWithViewPager also follows later adapter changes on the pager, so the adapter set
        // in setupPager, here and again in onNewIntent, supplies the tab labels.
        tlEnterprise.setupWithViewPager(vpEnterprise);
    }

    private void setupPager() {
        Fragment[] fragments = new Fragment[]{new EnterpriseFrontPageFragment(), new EnterpriseProductFragment(),
                new EnterpriseIntroductionFragment(), new EnterpriseContactFragment()};
        // Each call builds a new adapter with new fragment instances, in the order of TITLES.
        vpEnterprise.setAdapter(new EnterpriseFragmentPagerAdapter(getSupportFragmentManager(), fragments, TITLES));
    }

    private void loadData() {
        // Sets the button before the status is known: it reads "+关注" for another shop, or is
        // hidden on the user's own shop.
        updateFollowView();
        // The info request and the follow-status request run at the same time and finish in any
        // order.
        getEnterpriseInfo();
        getFollowStatus();
    }

    private boolean isMyShop() {
        // An empty member never counts as the user's own shop, and equals is false when the stored
        // user id is null or belongs to someone else.
        return !TextUtils.isEmpty(member) && member.equals(MemberUtils.getMemberId(this));
    }

    /**
     * 跳转到指定标签页
     */
    public void showFragment(int index) {
        vpEnterprise.setCurrentItem(index);
    }

    /**
     * 产品总数，由全部产品页在加载后传入
     */
    public void setProductCount(String total) {
        // The total can arrive before or after the enterprise info; keeping it lets
        // applyProductCount do its work on whichever call comes second.
        mProductTotal = total;
        applyProductCount();
    }

    /**
     * The "只能显示6个产品" prompt speaks to the owner of a plain-member shop, so it is only filled in
     * on one's own shop; the front page's "查看全部产品" button is hidden when it already shows all.
     */
    private void applyProductCount() {
        if (mContactInfo == null || mProductTotal == null) {
            return;
        }
        // Example: "15" parses to 15; text that is not a number lands in the catch and leaves 0.
        int total = 0;
        try {
            total = Integer.parseInt(mProductTotal);
        } catch (Exception e) {
            //数量不是数字时按0处理
        }
        // Putting the literal first makes a null member level give false instead of throwing.
        boolean showPrompt = isMyShop() && "普通会员".equalsIgnoreCase(mContactInfo.getMemberLevel());
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Tabs whose views are not created yet are skipped; they read the activity fields when
            // they build their views.
            if (fragment.getView() == null) {
                continue;
            }
            if (fragment instanceof EnterpriseFrontPageFragment) {
                EnterpriseFrontPageFragment frontPage = (EnterpriseFrontPageFragment) fragment;
                // Example: with products on the front page, a total of 15 against 6 listed shows
                // the button, while 6 against 6 hides it; while cases are shown, the button always
                // shows.
                frontPage.showAllProductsButton(!isForProduct || total > mProductList.size());
                if (showPrompt) {
                    frontPage.setProductCount(mProductTotal);
                }
            } else if (fragment instanceof EnterpriseProductFragment && showPrompt) {
                ((EnterpriseProductFragment) fragment).setProductCount(mProductTotal);
            }
        }
    }

    /**
     * Refreshes the tabs whose views exist; a tab created later reads the fields by itself.
     */
    private void refreshFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getView() == null) {
                continue;
            }
            if (fragment instanceof EnterpriseFrontPageFragment) {
                ((EnterpriseFrontPageFragment) fragment).setEnterpriseFrontPage();
            } else if (fragment instanceof EnterpriseIntroductionFragment) {
                ((EnterpriseIntroductionFragment) fragment).setEnterpriseIntroduction();
            } else if (fragment instanceof EnterpriseContactFragment) {
                // The contact tab holds its detail view as a child fragment, so the search goes
                // through that tab's own child manager.
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof EnterpriseContactDetailFragment && child.getView() != null) {
                        ((EnterpriseContactDetailFragment) child).setContactInfo();
                    }
                }
            }
        }
        // Runs again after every refresh, because mContactInfo or isForProduct may have just
        // changed what the count logic shows.
        applyProductCount();
    }

    private void getEnterpriseInfo() {
        // Both the success and the error path hide this progress.
        showProgress("加载中...");
        String memberId = MemberUtils.getMemberId(this);
        String sessionId = MemberUtils.getSessionId(this);
        // A visit to someone else's shop is recorded (访问记录); one's own is not.
        String isRecord = isMyShop() ? "0" : "1";
        // Captured so that a late answer for an enterprise left through onNewIntent is ignored.
        final String loadingMember = member;
        ServiceClient.getService().getEnterpriseInfo(memberId, sessionId, member, isRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<EnterpriseDetailBean>() {
                    @Override
                    public void onSuccess(EnterpriseDetailBean bean) {
                        hideProgress();
                        if (!TextUtils.equals(loadingMember, member)) {
                            return;
                        }
                        // A null bean, result or info is treated as a failure and leaves the
                        // earlier fields untouched.
                        EnterpriseDetailBean.ResultEntity result = bean == null ? null : bean.getResult();
                        if (result == null || result.getInfo() == null) {
                            ToastMaster.toast("企业信息获取失败");
                            return;
                        }
                        mContactInfo = result.getInfo();
                        // A null product list becomes an empty one, so applyProductCount can
                        // always call size() on it.
                        mProductList = result.getData() == null ? new ArrayList<>() : result.getData();
                        String name = mContactInfo.getName();
                        // Falls back to the generic title when the enterprise has no name.
                        tvToolbarTitle.setText(TextUtils.isEmpty(name) ? "企业详情" : name);
                        refreshFragments();
                        // Cases are requested only after the info has loaded, so isForProduct
                        // changes only for an enterprise whose details are on screen.
                        getProjectCaseList();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }
                });
    }

    /**
     * 企业有项目案例时，首页显示案例（前6个）而不是产品
     */
    private void getProjectCaseList() {
        final String loadingMember = member;
        // Asks for page 1 with six items, the number the front page shows; the last argument is
        // passed empty.
        ServiceClient.getService().getCaseListByMemberId(member, 1, 6, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<CaseListBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<CaseListBean> ret) {
                        CaseListBean caseList = ret.getResult();
                        // A stale, missing or empty list returns early, so isForProduct stays true
                        // and the front page keeps showing products.
                        if (!TextUtils.equals(loadingMember, member) || caseList == null
                                || caseList.getList() == null || caseList.getList().isEmpty()) {
                            return;
                        }
                        projectCaseList = caseList.getList();
                        isForProduct = false;
                        refreshFragments();
                    }
                });
    }

    /**
     * 查询当前用户是否已关注该企业
     */
    private void getFollowStatus() {
        String memberId = MemberUtils.getMemberId(this);
        // Logged-out users and the shop's owner make no request, and the button keeps the state
        // updateFollowView gave it.
        if (TextUtils.isEmpty(memberId) || isMyShop()) {
            return;
        }
        final String loadingMember = member;
        // The follow status comes from scanning the user's whole followed list for this member.
        ServiceClient.getService().getMyCollectEnterpriseList(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CollectListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CollectListBean> result) {
                        CollectListBean collectList = result.getResult();
                        if (!TextUtils.equals(loadingMember, member) || collectList == null || collectList.getCollect() == null) {
                            return;
                        }
                        for (CollectBean collect : collectList.getCollect()) {
                            // The list is compared with the current member, which the stale check
                            // above has just confirmed equals loadingMember.
                            if (TextUtils.equals(member, collect.getByCollectorsMember())) {
                                isFollowed = true;
                                break;
                            }
                        }
                        // Runs even when there is no match, leaving the button at "+关注".
                        updateFollowView();
                    }
                });
    }

    private void updateFollowView() {
        // The shop's owner cannot follow their own shop, so the button is hidden.
        if (isMyShop()) {
            tvToolbarAction.setVisibility(View.GONE);
            return;
        }
        tvToolbarAction.setVisibility(View.VISIBLE);
        tvToolbarAction.setText(isFollowed ? "已关注" : "+关注");
    }

    private void collectEnterprise() {
        showProgress("关注中。。。");
        ServiceClient.getService().collectEnterprise(MemberUtils.getMemberId(this), member)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        hideProgress();
                        // The flag changes only after the server accepts the follow, so a failed
                        // call leaves the button as it was.
                        isFollowed = true;
                        updateFollowView();
                        // 通知我的关注列表刷新（粘性，列表页不在前台时也能收到）
                        EventBus.getDefault().postSticky(new RefreshFollowMessage());
                        ToastMaster.toast("关注成功");
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }
                });
    }

    private void discollectEnterprise() {
        showProgress("取消关注中。。。");
        ServiceClient.getService().discollectEnterprise(MemberUtils.getMemberId(this), member)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        hideProgress();
                        isFollowed = false;
                        updateFollowView();
                        // The same sticky message as after a follow, so the followed list
                        // refreshes after either change.
                        EventBus.getDefault().postSticky(new RefreshFollowMessage());
                        ToastMaster.toast("已取消关注");
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_toolbar_action:
                    // Without a stored member id the user is not logged in, so they are sent to
                    // the main tab page instead of the follow calls running.
                    if (TextUtils.isEmpty(MemberUtils.getMemberId(EnterpriseDetailActivity.this))) {
                        ToastMaster.toast("请先登录");
                        MainTabPageActivity.showOnNewIntent(EnterpriseDetailActivity.this, 3);
                    } else if (isFollowed) {
                        discollectEnterprise();
                    } else {
                        collectEnterprise();
                    }
                    break;
            }
        }
    };

    /**
     * 店内搜索产品（全部分组）
     */
    private TextView.OnEditorActionListener mEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled; returning false for other actions lets
            // them take their default behaviour.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                String searchContent = etSearchProduct.getText().toString().trim();
                if (TextUtils.isEmpty(searchContent)) {
                    ToastMaster.toast("搜索内容不能为空！");
                } else if (!TextUtils.isEmpty(member)) {
                    hideKeyboard();
                    // Passes the member and the trimmed text, with the third argument left empty.
                    EnterpriseDetailSearchActivity.show(EnterpriseDetailActivity.this, member, "", searchContent);
                }
                return true;
            }
            return false;
        }
    };
}
