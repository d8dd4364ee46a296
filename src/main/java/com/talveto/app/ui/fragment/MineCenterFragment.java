/*
 * Builds the account back-office screen, whose layout switches between the layout types defined
 * below based on the locally stored user record and login preferences, then refreshes badges,
 * feature switches, version and support-contact data from the server. setView is the central entry
 * point: it reads the first UserInfoBean from the local database, falls back to MemberUtils values
 * when none is stored, picks a layout through setLayoutVisibility and can start network requests
 * whose callbacks update the views on the main thread. getUserInfo saves the fetched record and
 * calls setView(false, false), so a refresh redraws from the database without starting another
 * round of requests. One shared click listener routes taps to other screens, with guards that show
 * a permission dialog to users who came from another app. Dialogs are created on first need, kept
 * in fields and dismissed on destroy or on a sticky logout event.
 */
package com.talveto.app.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.ColumnManageBean;
import com.talveto.app.bean.CustomerBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductAttrBean;
import com.talveto.app.bean.RefreshMessage;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.bean.VersionBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.BuyVipActivity;
import com.talveto.app.ui.activity.center.EmployeesListActivity;
import com.talveto.app.ui.activity.center.EnterpriseBasicInfoActivity;
import com.talveto.app.ui.activity.center.ManageOrderActivity;
import com.talveto.app.ui.activity.center.OrderListActivity;
import com.talveto.app.ui.activity.center.PersonalInfoActivity;
import com.talveto.app.ui.activity.center.PersonalMemberActivity;
import com.talveto.app.ui.activity.center.ProductGroupActivity;
import com.talveto.app.ui.activity.center.RecruitmentInfoActivity;
import com.talveto.app.ui.activity.center.projectcase.ProjectCaseListActivity;
import com.talveto.app.ui.activity.company.CompanyListActivity;
import com.talveto.app.ui.activity.financial.FinancialHomeActivity;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.ui.activity.mine.IndependentProcedureActivity;
import com.talveto.app.ui.activity.mine.MallProcerOrderListActivity;
import com.talveto.app.ui.activity.mine.MemberAgreementActivity;
import com.talveto.app.ui.activity.mine.MineAccountManagerActivity;
import com.talveto.app.ui.activity.miniQyOrder.MiniOrderListActivity;
import com.talveto.app.ui.activity.miniQyOrderManage.MiniOrderManageListActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.InquiryListActivity;
import com.talveto.app.ui.activity.product.SelectCompanyWarehouseActivity;
import com.talveto.app.ui.activity.product.SelectProductTypeActivity;
import com.talveto.app.ui.activity.purship.PurshipListActivity;
import com.talveto.app.ui.activity.recommend.NewRecommendProductActivity;
import com.talveto.app.ui.adapter.AuditFailedReasonListAdapter;
import com.talveto.app.ui.dialog.CompanyConfirmDialog;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.DisplayUtil;
import com.talveto.app.utils.DownloadUtils;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.SetAttrUtils;
import com.talveto.app.utils.ToastMaster;
import com.talveto.app.utils.VersionUtil;
import com.netease.nim.uikit.business.session.bean.LogoutMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Matcher;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * State lives in view fields bound once in initView, the cached user record in userInfo, and
 * support and version data filled by network callbacks; every callback runs on the main thread
 * through observeOn, so these fields are only touched there.
 */
public class MineCenterFragment extends BaseFragment {

    /**
     * Layout type keys compared by setLayoutVisibility; mCurrentType holds the last key applied,
     * so later calls with the same key skip the full visibility reset.
     */
    private static final String TYPE_AUDIT_FAILED_COMPANY = "type_audit_failed_company";
    private static final String TYPE_COMPANY = "type_company";
    private static final String TYPE_PERSON = "type_person";
    private static final String TYPE_CUSTOMER = "type_customer";

    /**
     * Kept after the first inflate and returned again on later onCreateView calls, so views,
     * listeners and field references are built once per fragment instance.
     */
    private View mRootView;
    /**
     * Set to an empty string in initData and never null after that, which setLayoutVisibility
     * relies on when it calls equals on it.
     */
    private String mCurrentType;

    private TextView tvToolbarTitle;
    private TextView tvToolbarAction;
    private NestedScrollView nsvContent;
    private TextView tvFirstRegisterTips;

    private ConstraintLayout clUserInfo;
    private ImageView ivAvatar;
    private TextView tvUserName;
    private TextView tvCompanyName;
    private TextView tvWaitAuth;
    private TextView tvVipLevel;
    private TextView tvIndependentProcedure;
    private TextView tvCompanyInfo;
    private TextView tvSubordinateEmployees;
    private TextView tvMemberInfo;
    private TextView tvAccountManager;

    private TextView tvCompanyList;
    private TextView tvPublishProduct;
    private TextView tvManageProduct;
    private TextView tvRecommendProduct;
    private TextView tvProductGroup;

    private TextView tvPublishOrder;
    private TextView tvManageOrder;
    private ConstraintLayout clMatchOrder;
    private TextView tvMatchOrderTips;
    private ConstraintLayout clOrderList;
    private TextView tvOrderListTips;


    private TextView tvRecruitment;
    private TextView tvProjectcase;
    private TextView tvOtherTips;
    private ConstraintLayout clVersion;
    private TextView tvVersion;
    private TextView tvNetVersion;
    private ImageView ivVersionRight;

    private ConstraintLayout clCustomer;
    private TextView tvCallPhone;
    private TextView tvSendMessage;
    private TextView tvLogout;

    private ConstraintLayout clAuditFailed;
    private TextView tvAuditFailedCompanyName;
    private RecyclerView rvAuditFailedReasonList;
    private AuditFailedReasonListAdapter mAuditFailedReasonListAdapter;

    private TextView tvCallPhone1;
    private TextView tvSendMessage1;

    private Group groupCompany;

    /**
     * Each of the three dialogs is created on first use and reused afterwards; onDestroy and
     * doLogout dismiss them and set them to null.
     */
    private RemindDialog mPermissionDialog;
    private RemindDialog mUpdateDialog;
    private RemindDialog mVIPOverdueDialog;

    /**
     * Filled only by a successful getCustomer response; while it is null or empty, the call
     * buttons return early and the message buttons show a toast.
     */
    private String mHotLine; //客服热线
    private String mCustomerId; //客服ID
    private String mCustomerName; //客服名字
    /**
     * Server version info from getServiceVersion; null after a failed request, which setVersion
     * treats as no newer version and the version row click ignores.
     */
    private VersionBean mVersionBean;

    private TextView tvPotProducer, tvPurshipOut, tvPurshipIn, tvFinancial;
    private ConstraintLayout clMallOrder;
    private TextView tvMallOrderTips, tvMiniQrOrderTip, tvMiniQrOrder, tvMemberCenterTips;
    private TextView tvMallProducer;

    /**
     * The same list instance is handed to mAuditFailedReasonListAdapter in initData, so the
     * adapter reads whatever this list holds.
     */
    private ArrayList<String> mReasonList;

    /**
     * Read only once, in initData, so a later change in MemberUtils is not seen until the view is
     * built again.
     */
    private boolean isFromOtherApp;
    //是否是维护管理员
    private boolean isAssistManager;

    private TextView tvProtocal;

    public static MineCenterFragment newInstance() {
        return new MineCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData must run before initView, because initView attaches
        // mAuditFailedReasonListAdapter, which initData creates; in the other order the
        // RecyclerView would get a null adapter.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_mine_center, container, false);
            initData();
            initView();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first draw passes reset false, but mCurrentType is still empty here, so
        // setLayoutVisibility still does a full reset; getServiceData true starts the network
        // refreshes.
        setView(false, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a second registration of the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events reach doRefresh only between onStart and onStop; doLogout is sticky, so a logout
        // posted while stopped is still delivered on the next register.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing keeps no dialog window open after the fragment is gone, and nulling makes the
        // next show build a new dialog.
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        if (mVIPOverdueDialog != null) {
            mVIPOverdueDialog.dismiss();
            mVIPOverdueDialog = null;
        }
    }

    private void initView() {

        initToolBar();

        // tvConfirmResult is declared further down, next to its click listener
        // onTvConfirmResultClick.
        tvConfirmResult = (TextView) mRootView.findViewById(R.id.tv_confirm_result);
        nsvContent = (NestedScrollView) mRootView.findViewById(R.id.nsv_content);
        tvFirstRegisterTips = mRootView.findViewById(R.id.tv_first_register_tips);
        clUserInfo = mRootView.findViewById(R.id.cl_user_info);
        ivAvatar = mRootView.findViewById(R.id.iv_avatar);
        tvUserName = mRootView.findViewById(R.id.tv_user_name);
        tvCompanyName = mRootView.findViewById(R.id.tv_company_name);
        tvWaitAuth = mRootView.findViewById(R.id.tv_wait_auth);
        tvVipLevel = mRootView.findViewById(R.id.tv_vip_level);
        tvIndependentProcedure = mRootView.findViewById(R.id.tv_independent_procedure);
        tvCompanyInfo = mRootView.findViewById(R.id.tv_company_info);
        tvSubordinateEmployees = mRootView.findViewById(R.id.tv_subordinate_employees);
        tvMemberInfo = mRootView.findViewById(R.id.tv_member_info);
        tvAccountManager = mRootView.findViewById(R.id.tv_account_manager);
        tvCompanyList = mRootView.findViewById(R.id.tv_company_list);
        tvPublishProduct = mRootView.findViewById(R.id.tv_publish_product);
        tvManageProduct = mRootView.findViewById(R.id.tv_manage_product);
        tvRecommendProduct = mRootView.findViewById(R.id.tv_recommend_product);
        tvProductGroup = mRootView.findViewById(R.id.tv_product_group);
        tvPublishOrder = mRootView.findViewById(R.id.tv_publish_order);
        tvManageOrder = mRootView.findViewById(R.id.tv_manage_order);
        clMatchOrder = mRootView.findViewById(R.id.cl_match_order);
        tvMatchOrderTips = mRootView.findViewById(R.id.tv_match_order_tips);
        clOrderList = mRootView.findViewById(R.id.cl_order_list);
        tvOrderListTips = mRootView.findViewById(R.id.tv_order_list_tips);
        tvRecruitment = mRootView.findViewById(R.id.tv_recruitment);
        tvProjectcase = mRootView.findViewById(R.id.tv_projectcase);
        tvOtherTips = mRootView.findViewById(R.id.tv_other_tips);
        clVersion = mRootView.findViewById(R.id.cl_version);
        tvVersion = mRootView.findViewById(R.id.tv_version);
        tvNetVersion = mRootView.findViewById(R.id.tv_net_version);
        ivVersionRight = mRootView.findViewById(R.id.iv_version_right);
        clCustomer = mRootView.findViewById(R.id.cl_customer);
        tvCallPhone = mRootView.findViewById(R.id.tv_call_phone);
        tvSendMessage = mRootView.findViewById(R.id.tv_send_message);
        tvLogout = mRootView.findViewById(R.id.tv_logout);
        clAuditFailed = mRootView.findViewById(R.id.cl_audit_failed);
        tvAuditFailedCompanyName = mRootView.findViewById(R.id.tv_audit_failed_company_name);
        rvAuditFailedReasonList = mRootView.findViewById(R.id.rv_audit_failed_reason_list);
        tvCallPhone1 = mRootView.findViewById(R.id.tv_call_phone1);
        tvSendMessage1 = mRootView.findViewById(R.id.tv_send_message1);
        groupCompany = mRootView.findViewById(R.id.group_company);
        tvPotProducer = mRootView.findViewById(R.id.tv_pot_producer);
        tvPurshipIn = mRootView.findViewById(R.id.tv_purship_in);
        tvPurshipOut = mRootView.findViewById(R.id.tv_purship_out);
        tvFinancial = mRootView.findViewById(R.id.tv_financial);
        clMallOrder = mRootView.findViewById(R.id.cl_mall_order);
        tvMallOrderTips = mRootView.findViewById(R.id.tv_mall_order_tips);
        tvMiniQrOrderTip = mRootView.findViewById(R.id.tv_mini_qr_order_tip);
        tvMiniQrOrder = mRootView.findViewById(R.id.tv_mini_qr_order);
        tvMemberCenterTips = mRootView.findViewById(R.id.tv_member_center_tips);
        tvMallProducer = mRootView.findViewById(R.id.tv_mall_producer);

        // The list is vertical and sits inside the NestedScrollView; nested scrolling and focus
        // are turned off so the outer scroll view does all scrolling and does not jump to the list
        // when it gets content.
        rvAuditFailedReasonList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        rvAuditFailedReasonList.setAdapter(mAuditFailedReasonListAdapter);
        rvAuditFailedReasonList.setHasFixedSize(true);
        rvAuditFailedReasonList.setNestedScrollingEnabled(false);
        rvAuditFailedReasonList.setFocusable(false);

        // Installed version name; setVersion compares the same value against the server version.
        tvVersion.setText("当前版本：" + VersionUtil.getVersionName(mActivity));

        // Every tappable row goes through mClick, which dispatches on the view id.
        clUserInfo.setOnClickListener(mClick);
        tvVipLevel.setOnClickListener(mClick);
        tvCompanyInfo.setOnClickListener(mClick);
        tvSubordinateEmployees.setOnClickListener(mClick);
        tvIndependentProcedure.setOnClickListener(mClick);
        tvMemberInfo.setOnClickListener(mClick);
        tvAccountManager.setOnClickListener(mClick);
        tvCompanyList.setOnClickListener(mClick);
        tvPublishProduct.setOnClickListener(mClick);
        tvManageProduct.setOnClickListener(mClick);
        tvRecommendProduct.setOnClickListener(mClick);
        tvProductGroup.setOnClickListener(mClick);
        tvPublishOrder.setOnClickListener(mClick);
        tvManageOrder.setOnClickListener(mClick);
        clMatchOrder.setOnClickListener(mClick);
        clOrderList.setOnClickListener(mClick);
        tvRecruitment.setOnClickListener(mClick);
        tvProjectcase.setOnClickListener(mClick);
        clVersion.setOnClickListener(mClick);
        tvCallPhone.setOnClickListener(mClick);
        tvSendMessage.setOnClickListener(mClick);
        tvLogout.setOnClickListener(mClick);
        tvCallPhone1.setOnClickListener(mClick);
        tvSendMessage1.setOnClickListener(mClick);
        tvPotProducer.setOnClickListener(mClick);
        tvPurshipIn.setOnClickListener(mClick);
        tvPurshipOut.setOnClickListener(mClick);
        tvFinancial.setOnClickListener(mClick);
        clMallOrder.setOnClickListener(mClick);
        tvMiniQrOrder.setOnClickListener(mClick);
        tvMallProducer.setOnClickListener(mClick);

        tvProtocal = mRootView.findViewById(R.id.tv_protocal);

        // The span offsets below index into this exact string: the first four characters run from
        // 0 to 3, then a space, bar and space take 4 to 6, and the last four run from 7 to 10, so
        // changing the text means changing the offsets too.
        SpannableString ss = new SpannableString("服务协议 | 隐私政策");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The first span opens MemberAgreementActivity without extras.
                Intent intent = new Intent(getActivity(), MemberAgreementActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The second span opens the same activity but passes the privacy-protocol type and
                // a page address as extras.
                Intent intent = new Intent(getActivity(), MemberAgreementActivity.class);
                intent.putExtra(MemberAgreementActivity.Intent_Type_Name, MemberAgreementActivity.PrivacyProtocol);
                intent.putExtra(MemberAgreementActivity.INTENT_TYPE_URL, "https://www.app-vendor.example/app/Privacyprotocol/index");
                startActivity(intent);
            }
        };
        // End offsets are exclusive: 0 to 4 covers the first four characters, 7 to 11 the last
        // four, and the separator between them stays unclickable.
        ss.setSpan(clickableSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan2, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocal.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps on to its ClickableSpans, so
        // neither link would respond.
        tvProtocal.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void initToolBar() {
        ImageView ivBack = mRootView.findViewById(R.id.iv_toolbar_back);
        tvToolbarTitle = mRootView.findViewById(R.id.tv_toolbar_title);
        tvToolbarAction = mRootView.findViewById(R.id.tv_toolbar_action);

        // No back action is offered on this screen; the toolbar keeps only its title and the
        // action text.
        ivBack.setVisibility(View.GONE);

        // The action text is visible only in company mode (set by setLayoutVisibility) and opens
        // the enterprise detail screen.
        tvToolbarAction.setOnClickListener(mClick);
    }

    private void initData() {
        // An empty string instead of null makes the first setLayoutVisibility call see a type
        // change and run a full reset.
        mCurrentType = "";
        // The list and adapter are created together so that both share one list instance.
        mReasonList = new ArrayList<>();
        mAuditFailedReasonListAdapter = new AuditFailedReasonListAdapter(mActivity, mReasonList);
        isFromOtherApp = MemberUtils.getIsFromOtherApp(mActivity);
        isAssistManager = MemberUtils.getIsAssistant(mActivity);
    }

    /**
     * Latest record read from the database by setView; onTvConfirmResultClick reads the audit
     * reasons from it, so it must be non-null whenever that listener runs.
     */
    UserInfoBean userInfo;

    /**
     * reset forces every visibility default even when the layout type is unchanged; getServiceData
     * starts the network requests, and the callbacks call back with false so a refresh never
     * starts another round.
     */
    public void setView(boolean reset, boolean getServiceData) {

        // The database is opened and closed on each call, and only the first UserInfoBean row is
        // used.
        LiteOrmHelper db = new LiteOrmHelper(mActivity);
        userInfo = db.queryFirst(UserInfoBean.class);
        db.closeDB();

        String isAdmin = MemberUtils.getIsAdmin(mActivity);
        int flowerMember = MemberUtils.getFlowerMember(mActivity);
        // The stored record's confirm status wins over preferences; "0" shows the first-register
        // tip, and "2" skips the count, switch and version requests further down.
        String isConfirm = userInfo == null ? MemberUtils.getIsConfirm(mActivity) : userInfo.getConfirm();

        // These three rows are set before the mode is chosen, so they follow the current record in
        // every mode, including the customer layout.
        setIndependentProcedureStyle(userInfo);
        setPotProducerStyle(userInfo);
        setMallProducerStyle(userInfo);
        // isAdmin "1" picks the customer layout, which hides the user info, member, version and
        // support rows and shows only the logout row among those setLayoutVisibility controls.
        if ("1".equals(isAdmin)) {
            tvToolbarTitle.setText("个人后台");
            setLayoutVisibility(reset, TYPE_CUSTOMER);
        } else {
            String avatarUrl;
            String userName;
            String enterpriseName;
            // With no stored record, name and company come from preferences and the avatar URL is
            // empty, so only the placeholder drawables remain for the image loader.
            if (userInfo == null) {
                avatarUrl = "";
                userName = MemberUtils.getRealname(mActivity);
                enterpriseName = MemberUtils.getEnterpriseName(mActivity);
            } else {
                avatarUrl = userInfo.getAvatarUrl();
                userName = userInfo.getRealname();
                enterpriseName = userInfo.getCompanyName();
            }
            ImageLoaderFactory.getLoader().loadImageCenterCrop(mActivity, ivAvatar, avatarUrl, R.drawable.ic_avatar, R.drawable.ic_avatar);
            // An empty name shows a dash after the label instead of nothing.
            tvUserName.setText("姓名：" + (TextUtils.isEmpty(userName) ? "—" : userName));
            if (TextUtils.isEmpty(enterpriseName)) {
                tvCompanyName.setText("所属企业：——");
            } else {
                String temp = "所属企业：" + enterpriseName;
                // Only an auditing record gets the red HTML tag; maxLines rises to 3 so the
                // measured line count can show when the name spills past two lines.
                if (userInfo != null && userInfo.isAuditing()) {
                    String text = temp + "<font color=\"#FF0000\">【待审】</font>";
                    tvCompanyName.setMaxLines(3);
                    tvCompanyName.setText(Html.fromHtml(text, null, null));
                    // cut the name after the second line so the audit tag still fits
                    if (tvCompanyName.getLineCount() > 2) {
                        // getLineEnd(1) is the character offset where the second line ends; for
                        // example, if it ends at 40, the text keeps characters 0 to 32, adds
                        // "...", then the tag, so the 7 dropped characters leave room for the
                        // three dots and the four-character tag.
                        int count = tvCompanyName.getLayout().getLineEnd(1);
                        String left = tvCompanyName.getText().subSequence(0, count - 7) + "...";
                        left = left + "<font color=\"#FF0000\">【待审】</font>";
                        tvCompanyName.setText(Html.fromHtml(left, null, null));
                    }
                } else {
                    // Without the tag the name is capped at two lines and set as plain text.
                    tvCompanyName.setMaxLines(2);
                    tvCompanyName.setText(temp);
                }
            }

            // flowerMember 2 selects the company layout; any other value falls through to the
            // person layout.
            if (2 == flowerMember) {

                // Each value comes from the stored record when there is one, otherwise from
                // preferences.
                String memberLevel = userInfo == null ? MemberUtils.getMemberLevel(mActivity) : userInfo.getMemberLevel();
                String memberLevelName = userInfo == null ? MemberUtils.getMemberLevelName(mActivity) : userInfo.getMemberLevelName();
                String vipEndTime = userInfo == null ? MemberUtils.getVIPendTime(mActivity) : userInfo.getVIPendTime();
                String vipCasee = userInfo == null ? MemberUtils.getVIPcasee(mActivity) : userInfo.getVIPcase();
                String VIPpastTime = userInfo == null ? MemberUtils.getVIPpastTime(mActivity) : userInfo.getVIPpastTime();
                if (TextUtils.isEmpty(memberLevelName))
                    memberLevelName = "";
                // DateTimeUtils converts the end date's format; an empty result means no " 至 "
                // suffix is added below.
                vipEndTime = DateTimeUtils.enDateToCnDate(vipEndTime);
                StringBuilder stringBuilder = new StringBuilder("会员等级：" + memberLevelName);
                // Level "5" never shows an end date; for level "3" with an end date, the text
                // becomes the level name followed by " 至 " and the converted date.
                if (!"5".equals(memberLevel))
                    stringBuilder.append(TextUtils.isEmpty(vipEndTime) ? "" : " 至 " + vipEndTime);
                // One-time flag in preferences: it is set true before the dialog opens, so later
                // setView calls do not show the reminder again while the flag stays true.
                boolean isRemindedVip = PreferencesUtil.getBoolean("user_info", "key_reminded_vip_overdue", false);

                // VIPpastTime is parsed as a number; an empty or unparseable value leaves 0, which
                // fails the 0 < date test below, so no reminder is shown.
                double date = 0;
                if (!TextUtils.isEmpty(VIPpastTime)) {
                    try {
                        date = Double.parseDouble(VIPpastTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                tvToolbarTitle.setText("企业后台");
                tvToolbarAction.setText("本店");

                tvVipLevel.setText(stringBuilder.toString());
                // setLayoutVisibility may reset the first-register tip, recommend row and product
                // group row to GONE, so their real visibility is set after it.
                setLayoutVisibility(reset, TYPE_COMPANY);

                tvFirstRegisterTips.setVisibility("0".equals(isConfirm) ? View.VISIBLE : View.GONE);

                // Recommend and product group rows appear only for member levels "2", "10" and
                // "11".
                boolean showRecommendProduct = "2".equals(memberLevel) || "10".equals(memberLevel) || "11".equals(memberLevel);
                tvRecommendProduct.setVisibility(showRecommendProduct ? View.VISIBLE : View.GONE);
                tvProductGroup.setVisibility(showRecommendProduct ? View.VISIBLE : View.GONE);

                // For example, vipCasee "0" with VIPpastTime "3" gives date 3.0, inside (0, 7], so
                // the dialog opens once; "0", "8" or a non-number for VIPpastTime skips it, as
                // does any user who came from another app.
                if (!isFromOtherApp && "0".equals(vipCasee) && 0 < date && date <= 7 && !isRemindedVip) {
                    PreferencesUtil.setData("user_info", "key_reminded_vip_overdue", true);
                    showVIPOverdueDialog(memberLevel, memberLevelName, vipEndTime);
                }
                // The mini order row is shown only when the record's flag is "1"; see
                // showOrHiddleMiniQrOrder.
                showOrHiddleMiniQrOrder(userInfo, TYPE_COMPANY);
            } else {
                tvToolbarTitle.setText("个人后台");
                setLayoutVisibility(reset, TYPE_PERSON);
                showOrHiddleMiniQrOrder(userInfo, TYPE_PERSON);
            }
        }

        // Requests need a member id: admins fetch only the user info; confirm status "2" skips
        // switches, counts and version but still fetches the support contact; only company mode
        // fetches switches and the three badge counts.
        String userId = MemberUtils.getMemberId(mActivity);
        if (getServiceData && !TextUtils.isEmpty(userId)) {
            if (!"1".equals(isAdmin)) {
                if (!"2".equals(isConfirm)) {
                    if (2 == flowerMember) {
                        getProman();
                        getTransactionListUnreadCount();
                        getOrderListUnreadCount();
                        getMiniQyOrderUnreadCount();
                    }
                    getServiceVersion();
                }
                getCustomer();
            }
            // Refetching the user record always comes last; its callback redraws through
            // setView(false, false).
            getUserInfo();
        }
        // On redraws that do not fetch, a missing record or member level "5" hides the purchase,
        // shipment and financial rows; for other levels they keep whatever getProman last set.
        if (!getServiceData && !isTollMemeber()) {
            tvPurshipOut.setVisibility(View.GONE);
            tvPurshipIn.setVisibility(View.GONE);
            tvFinancial.setVisibility(View.GONE);
        }

        // The label shows when the record has a company name and confirm is not "1": "2" gets a
        // clickable failure label that opens the reason dialog, and any other value gets a pending
        // label with no click action.
        if (userInfo != null && !"1".equals(userInfo.getConfirm()) && !TextUtils.isEmpty(userInfo.getCompanyName())) {
            if ("2".equals(userInfo.getConfirm())) {
                tvConfirmResult.setText("审核不通过");
                tvConfirmResult.setOnClickListener(onTvConfirmResultClick);
            } else {
                tvConfirmResult.setText("待审核");
                tvConfirmResult.setOnClickListener(null);
            }
            tvConfirmResult.setVisibility(View.VISIBLE);
        } else {
            tvConfirmResult.setVisibility(View.GONE);
        }

    }

    /**
     * Only turns rows on, and only for the person or company type with the record flag "1"; hiding
     * them is left to setLayoutVisibility, which sets them GONE on each reset or type change.
     */
    private void showOrHiddleMiniQrOrder(UserInfoBean userInfo, String type) {

        if (userInfo != null && "1".equalsIgnoreCase(userInfo.getShowMiniQyOrder())) {
            if (TYPE_PERSON.equalsIgnoreCase(type) || TYPE_COMPANY.equalsIgnoreCase(type)) {
                tvMiniQrOrderTip.setVisibility(View.VISIBLE);
                tvMiniQrOrder.setVisibility(View.VISIBLE);
                tvMemberCenterTips.setVisibility(View.VISIBLE);
                // With the mini order row shown above it, the member info row drops its top margin
                // to 0.
                setTvMemberInfoTop(0);
            }
        }
    }

    /**
     * The margin is only changed while the row is visible; DisplayUtil converts the dp value to
     * pixels, and the layout params must be a ConstraintLayout's because the row sits in one.
     */
    private void setTvMemberInfoTop(int top) {
        if (tvMemberInfo.getVisibility() == View.VISIBLE) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvMemberInfo.getLayoutParams();
            params.setMargins(0, DisplayUtil.dip2px(top), 0, 0);
            tvMemberInfo.setLayoutParams(params);
        }

    }

    private void setLayoutVisibility(boolean reset, String type) {
        // The full pass runs only on reset or a type change, so redraws in the same layout keep
        // the visibility that network callbacks such as getProman set; many rows are forced to
        // GONE here and turned on again later by setView or getProman.
        if (reset || !mCurrentType.equals(type)) {
            tvToolbarAction.setVisibility(TYPE_COMPANY.equals(type) ? View.VISIBLE : View.GONE);
            tvFirstRegisterTips.setVisibility(View.GONE);
            clUserInfo.setVisibility(TYPE_COMPANY.equals(type) || TYPE_PERSON.equals(type) ? View.VISIBLE : View.GONE);
            groupCompany.setVisibility(TYPE_COMPANY.equals(type) ? View.VISIBLE : View.GONE);
            tvMemberCenterTips.setVisibility(TYPE_COMPANY.equals(type) ? View.VISIBLE : View.GONE);
            tvMiniQrOrderTip.setVisibility(View.GONE);
            tvMiniQrOrder.setVisibility(View.GONE);
            tvMemberInfo.setVisibility(TYPE_PERSON.equals(type) ? View.VISIBLE : View.GONE);
            // Restores the default 10 dp top margin, which showOrHiddleMiniQrOrder may later set
            // to 0.
            setTvMemberInfoTop(10);
            tvAccountManager.setVisibility(TYPE_COMPANY.equals(type) || TYPE_PERSON.equals(type) ? View.VISIBLE : View.GONE);
            tvCompanyList.setVisibility(View.GONE);
            tvRecommendProduct.setVisibility(View.GONE);
            tvProductGroup.setVisibility(View.GONE);
            tvPublishOrder.setVisibility(View.GONE);
            tvManageOrder.setVisibility(View.GONE);
            clMallOrder.setVisibility(View.GONE);
            tvProjectcase.setVisibility(View.GONE);
            tvOtherTips.setVisibility(TYPE_COMPANY.equals(type) || TYPE_PERSON.equals(type) ? View.VISIBLE : View.GONE);
            clVersion.setVisibility(TYPE_COMPANY.equals(type) || TYPE_PERSON.equals(type) ? View.VISIBLE : View.GONE);
            clCustomer.setVisibility(TYPE_COMPANY.equals(type) || TYPE_PERSON.equals(type) ? View.VISIBLE : View.GONE);
            tvLogout.setVisibility(TYPE_CUSTOMER.equals(type) ? View.VISIBLE : View.GONE);
            clAuditFailed.setVisibility(TYPE_AUDIT_FAILED_COMPANY.equals(type) ? View.VISIBLE : View.GONE);
            tvPurshipIn.setVisibility(View.GONE);
            tvPurshipOut.setVisibility(View.GONE);
            tvFinancial.setVisibility(View.GONE);

            // After a layout switch the content scrolls back to the top, so the new layout is not
            // shown partway down.
            nsvContent.scrollTo(0, 0);
        }

        // The type is recorded even when no reset happened, so the next call compares against it.
        mCurrentType = type;
    }

    private void setIndependentProcedureStyle(UserInfoBean userInfo) {
        // The row is visible only when the record's field is exactly "1"; a missing record hides
        // it.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getIndependentProcedure()) && "1".equals(userInfo.getIndependentProcedure())) {
            tvIndependentProcedure.setVisibility(View.VISIBLE);
        } else {
            tvIndependentProcedure.setVisibility(View.GONE);
        }
    }

    private void setPotProducerStyle(UserInfoBean userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPot_producer()) && "1".equals(userInfo.getPot_producer())) {
            // The label includes the count field from the record, placed in the parentheses.
            String text = "花满家的本市注册用户（" + userInfo.getWxAppUserCount() + "人）";
            tvPotProducer.setVisibility(View.VISIBLE);
            tvPotProducer.setText(text);
        } else {
            tvPotProducer.setVisibility(View.GONE);
        }
    }

    private void setMallProducerStyle(UserInfoBean userInfo) {
        // Visible only when the record's integer flag is 1.
        if (userInfo != null && userInfo.getIsHmjMallproducer() == 1) {
            tvMallProducer.setVisibility(View.VISIBLE);
        } else {
            tvMallProducer.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // FastClick drops taps that come too soon after the previous one, so a double tap
            // opens a screen only once.
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.cl_user_info: //用户信息
                    // isFromOtherApp() shows the permission dialog and returns true for users who
                    // came from another app, and the case stops there.
                    if (isFromOtherApp()) {
                        return;
                    }
                    String token = MemberUtils.getSessionId(mActivity);
                    String userId = MemberUtils.getMemberId(mActivity);
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                        return;
                    }
                    // The record is fetched again before opening anything, because the fresh audit
                    // status decides whether the failure dialog or the personal info screen opens.
                    ServiceClient.getService().getUserInformation(token, userId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MyObserver<ServiceResult<UserInfoBean>>() {
                                @Override
                                public void onSuccess(ServiceResult<UserInfoBean> serviceResult) {
                                    UserInfoBean userInfo = serviceResult.getResult();
                                    if (userInfo != null) {
                                        LiteOrmHelper db = new LiteOrmHelper(mActivity);
                                        db.save(userInfo);
                                        db.closeDB();
                                    }
                                    // Redrawing first reloads the userInfo field from the record
                                    // just saved, so the failure dialog below reads the fresh
                                    // reasons; false, false means no further requests.
                                    setView(false, false);

                                    // The condition comes down to confirm "2" with a non-empty
                                    // company name, the same case that makes the label clickable
                                    // in setView.
                                    if (userInfo != null && !"1".equals(userInfo.getConfirm()) && !TextUtils.isEmpty(userInfo.getCompanyName()) && "2".equals(userInfo.getConfirm())) {
                                        onTvConfirmResultClick.onClick(tvConfirmResult);
                                    } else {
                                        PersonalInfoActivity.show(mActivity);
                                    }
                                }
                            });
                    break;
                case R.id.tv_toolbar_action:
                    if (isFromOtherApp()) {
                        return;
                    }
                    // Without a member id, the detail screen cannot be opened, so a toast asks the
                    // user to log in again.
                    String memberId = MemberUtils.getMemberId(mActivity);
                    if (TextUtils.isEmpty(memberId)) {
                        ToastMaster.toast("用户信息错误,请重新登录");
                        return;
                    }
                    EnterpriseDetailActivity.show(mActivity, memberId);
                    break;
                case R.id.tv_vip_level: //会员等级
                    if (isFromOtherApp())
                        return;
                    BuyVipActivity.show(mActivity);
                    break;
                case R.id.tv_subordinate_employees: //下属员工
                    if (isFromOtherApp()) {
                        return;
                    }
                    EmployeesListActivity.show(mActivity);
                    break;
                case R.id.tv_independent_procedure:
                    // Both this row and the next open the same screen; only the mode string passed
                    // differs.
                    IndependentProcedureActivity.show(mActivity, "independent");
                    break;
                case R.id.tv_pot_producer:
                    IndependentProcedureActivity.show(mActivity, "flower");
                    break;
                case R.id.tv_company_info: //企业基本信息
                    // isAssistManager() lets through users who did not come from another app, and
                    // assistants who did.
                    if (!isAssistManager()) {
                        return;
                    }
                    EnterpriseBasicInfoActivity.show(mActivity);
                    break;
                case R.id.tv_member_info: //会员详情
                    if (isFromOtherApp()) {
                        return;
                    }
                    startActivity(new Intent(mActivity, PersonalMemberActivity.class));
                    break;
                case R.id.tv_account_manager: //账号管理
                    MineAccountManagerActivity.show(mActivity);
                    break;
                case R.id.tv_publish_product: //发布产品
                    if (!isAssistManager()) {
                        return;
                    }
                    // -1 and the mode string go to the warehouse selection screen unchanged;
                    // publish and manage differ only in the mode.
                    SelectCompanyWarehouseActivity.show(mActivity, -1, "mode_publish");
                    break;
                case R.id.tv_manage_product: //管理产品
                    if (!isAssistManager()) {
                        return;
                    }
                    SelectCompanyWarehouseActivity.show(mActivity, -1, "mode_management");
                    break;
                case R.id.tv_recommend_product:
                    NewRecommendProductActivity.show(mActivity);
                    break;
                case R.id.tv_product_group:
                    startActivity(new Intent(mActivity, ProductGroupActivity.class));
                    break;
                case R.id.tv_company_list: //分公司列表
                    if (!isAssistManager()) {
                        return;
                    }
                    CompanyListActivity.show(mActivity);
                    break;
                case R.id.tv_publish_order: //发布采购
                    if (isFromOtherApp()) {
                        return;
                    }
                    // The saved inquiry title and every stored ProductAttrBean row are cleared
                    // before the type selection screen opens, so a new purchase starts with no
                    // leftover attributes.
                    SetAttrUtils.SaveIquiryTitle(mActivity, null);
                    LiteOrmHelper db1 = new LiteOrmHelper(mActivity);
                    db1.deleteAll(ProductAttrBean.class);
                    db1.closeDB();
                    SelectProductTypeActivity.show(mActivity, null, null, "toProductSecPage");
                    break;
                case R.id.tv_manage_order: //管理采购
                    if (isFromOtherApp()) {
                        return;
                    }
                    startActivity(new Intent(mActivity, ManageOrderActivity.class));
                    break;
                case R.id.cl_mall_order://商城订单
                    MiniOrderManageListActivity.show(mActivity);
                    break;
                case R.id.cl_match_order: //匹配订单
                    if (!isAssistManager()) {
                        return;
                    }
                    InquiryListActivity.show(mActivity);
                    break;
                case R.id.cl_order_list: //订单列表
                    if (isFromOtherApp())
                        return;
                    OrderListActivity.show(mActivity);
                    break;
                case R.id.tv_recruitment: //招聘信息
                    if (isFromOtherApp()) {
                        return;
                    }
                    startActivity(new Intent(mActivity, RecruitmentInfoActivity.class));
                    break;
                case R.id.tv_projectcase: //工程案例
                    startActivity(new Intent(mActivity, ProjectCaseListActivity.class));
                    break;
                case R.id.cl_version: //当前版本
                    // A null mVersionBean means there is no server info; setVersion also disables
                    // this row when there is no newer version.
                    if (isFromOtherApp() || mVersionBean == null)
                        return;
                    showUpdateDialog();
                    break;
                case R.id.tv_call_phone: //拨打热线
                case R.id.tv_call_phone1: //拨打热线1
                    // A hotline number is required; checkPermission asks for the call permission
                    // and the confirmation dialog opens only once it is granted.
                    if (isFromOtherApp() || TextUtils.isEmpty(mHotLine))
                        return;
                    checkPermission();
                    break;
                case R.id.tv_send_message: //发送消息
                case R.id.tv_send_message1: //发送消息
                    if (isFromOtherApp())
                        return;
                    // Chat needs a stored account preference and a support id from getCustomer;
                    // either one missing ends in a toast instead of a session.
                    if (TextUtils.isEmpty(PreferencesUtil.getString("user_info", "key_user_account", ""))) {
                        ToastMaster.toast("聊天组件初始化失败，请重新登录");
                        return;
                    }
                    if (TextUtils.isEmpty(mCustomerId)) {
                        ToastMaster.toast("当前地区暂无客服");
                        return;
                    }
                    SessionHelper.startP2PSession(mActivity, mCustomerId, null);
                    break;
                case R.id.tv_logout: //退出登录
                    // The session is cleared first; the parent is asked to switch views, and the
                    // toast shows, only when the parent is a MineFragment.
                    MemberUtils.ExitByUserSession(mActivity);
                    if (getParentFragment() instanceof MineFragment) {
                        ((MineFragment) getParentFragment()).showFragment(false);
                        ToastMaster.toast("账号已登出");
                    }
                    break;
                case R.id.tv_purship_in:
                    // Both shipment rows open the same list, with true for the in row and false
                    // for the out row.
                    PurshipListActivity.show(mActivity, true);
                    break;
                case R.id.tv_purship_out:
                    PurshipListActivity.show(mActivity, false);
                    break;
                case R.id.tv_financial:
                    FinancialHomeActivity.show(mActivity);
                    break;
                case R.id.tv_mini_qr_order:
                    MiniOrderListActivity.show(mActivity);
                    break;

                case R.id.tv_mall_producer:
                    MallProcerOrderListActivity.show(mActivity);
                    break;
            }
        }
    };

    /**
     * A check that also shows the permission dialog when it returns true; callers stop on true.
     */
    private boolean isFromOtherApp() {
        if (isFromOtherApp) {
            showPermissionDialog();
        }
        return isFromOtherApp;
    }

    /**
     * The result is true for users who did not come from another app, true for assistants who did,
     * and false with the permission dialog for anyone else who did.
     */
    private boolean isAssistManager() {
        if (isFromOtherApp && !isAssistManager) {
            showPermissionDialog();
        }
        return !isFromOtherApp || isAssistManager;
    }

    /**
     * isNewVersionName compares the installed name with the server's; the row is enabled only when
     * a newer one exists, and a disabled row does not deliver its click.
     */
    private void setVersion() {
        if (mVersionBean != null &&
                VersionUtil.isNewVersionName(VersionUtil.getVersionName(mActivity), mVersionBean.getVersionName())) {
            // The hint shows the new package size reported by the server.
            String info = "（新版" + mVersionBean.getSize() + "，请下载）";
            tvNetVersion.setText(info);
            tvNetVersion.setVisibility(View.VISIBLE);
            ivVersionRight.setVisibility(View.VISIBLE);
            clVersion.setEnabled(true);
        } else {
            tvNetVersion.setVisibility(View.GONE);
            ivVersionRight.setVisibility(View.GONE);
            clVersion.setEnabled(false);
        }
    }

    /**
     * Sticky, so a logout posted before this fragment registered is still delivered; it dismisses
     * the same three dialogs as onDestroy.
     */
    @Subscribe(sticky = true)
    public void doLogout(LogoutMessage message) {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        if (mVIPOverdueDialog != null) {
            mVIPOverdueDialog.dismiss();
            mVIPOverdueDialog = null;
        }
    }

    private void showHotLineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("确定呼叫服务热线：");
        builder.setMessage(mHotLine);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL starts the call directly and needs the call-phone permission, so
                // this dialog is the user's only confirmation step.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mHotLine));
                startActivity(intent);
            }
        }).setNegativeButton("取消", null);
        builder.create().show();
    }

    private void showPermissionDialog() {
        // Title and button are set only when the dialog is first created; later calls just show it
        // again if it is hidden.
        if (mPermissionDialog == null) {
            mPermissionDialog = new RemindDialog(mActivity);
            mPermissionDialog.show();
            mPermissionDialog.setTitleText("您没有此权限！", Gravity.START, ContextCompat.getColor(mActivity, R.color.black));
            mPermissionDialog.setConfirmButton2("知道了");
        } else {
            if (!mPermissionDialog.isShowing()) {
                mPermissionDialog.show();
            }
        }
    }

    private void showUpdateDialog() {
        mVersionBean.getIsForce();
        // Built from mVersionBean on the first call only; later calls show the same dialog again,
        // so its texts stay those of the first creation.
        if (mUpdateDialog == null) {
            mUpdateDialog = new RemindDialog(mActivity);
            mUpdateDialog.show();
            mUpdateDialog.setTitleText("有新版本" + mVersionBean.getVersionName() + "，" + mVersionBean.getSize(), Gravity.START, ContextCompat.getColor(mActivity, R.color.black));
            mUpdateDialog.setContentText2("新版本功能：\n" + mVersionBean.getInformation(), Gravity.START);
            mUpdateDialog.setConfirmButton("下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download runs with the version info held at the time of the click, and
                    // the dialog closes right after it starts.
                    DownloadUtils.getInstance().download(mActivity, mVersionBean);
                    mUpdateDialog.dismiss();
                }
            });
            mUpdateDialog.setCancelButton("取消");
        } else {
            if (!mUpdateDialog.isShowing()) {
                mUpdateDialog.show();
            }
        }
    }

    private void showVIPOverdueDialog(String memberLevel, String memberLevelName, String vipEndTime) {
        // The message is rebuilt on each call; level "5" leaves out the end date, as the level
        // line in setView does.
        StringBuilder stringBuilder = new StringBuilder("　　尊敬的会员：\n　　您的企业的会员等级为" + memberLevelName);
        if (!"5".equals(memberLevel) && !TextUtils.isEmpty(vipEndTime))
            stringBuilder.append("，有效期至" + vipEndTime);
        stringBuilder.append("，如不按时续费，将自动降级为普通会员，可能会影响您的产品营销。");
        if (mVIPOverdueDialog == null) {
            mVIPOverdueDialog = new RemindDialog(mActivity);
            mVIPOverdueDialog.show();
            mVIPOverdueDialog.setFilterViewGone();
            mVIPOverdueDialog.setConfirmButton("了解更多", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyVipActivity.show(mActivity);
                    mVIPOverdueDialog.dismiss();
                }
            });
            // Choosing not to be reminded again tells the server through editVipCase, then closes
            // the dialog.
            mVIPOverdueDialog.setCancelButton("不再提示", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editVipCase();
                    mVIPOverdueDialog.dismiss();
                }
            });
        } else {
            if (!mVIPOverdueDialog.isShowing()) {
                mVIPOverdueDialog.show();
            }
        }
        // Content text is applied on every call, so a reused dialog always shows the current level
        // and date.
        mVIPOverdueDialog.setContentText1(stringBuilder.toString(), Gravity.START, ContextCompat.getColor(mActivity, R.color.black), 14, 8, 20, 20, 20, 10);
    }

    /**
     * Not sticky, so refresh messages arrive only while the fragment is started; each known type
     * refetches one badge, and other types are ignored.
     */
    @Subscribe
    public void doRefresh(RefreshMessage message) {
        if (message != null) {
            switch (message.getType()) {
                case "transaction_list":
                    getTransactionListUnreadCount();
                    break;
                case "appcg_order":
                    getOrderListUnreadCount();
                    break;
            }
        }
    }

    /**
     * Without a session token or member id, nothing happens; on success a non-null record is saved
     * and the view redrawn without new requests.
     */
    private void getUserInfo() {
        String token = MemberUtils.getSessionId(mActivity);
        String userId = MemberUtils.getMemberId(mActivity);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            return;
        }
        ServiceClient.getService().getUserInformation(token, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<UserInfoBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<UserInfoBean> serviceResult) {
                        UserInfoBean userInfo = serviceResult.getResult();
                        if (userInfo != null) {
                            LiteOrmHelper db = new LiteOrmHelper(mActivity);
                            db.save(userInfo);
                            db.closeDB();
                        }
                        setView(false, false);
                    }
                });
    }

    /**
     * The response body is read as JSON and its "result" string parsed as an int: "150" shows
     * "99+", "5" shows "5", "0" hides the badge, and any parse failure or request error also hides
     * it.
     */
    private void getTransactionListUnreadCount() {
        String token = MemberUtils.getSessionId(mActivity);
        String userId = MemberUtils.getMemberId(mActivity);
        ServiceClient.getService().getTransactionListUnreadCount(token, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        try {
                            String result = body.string();
                            JSONObject object = new JSONObject(result);
                            int count = Integer.parseInt(object.getString("result"));
                            if (count > 0) {
                                tvMatchOrderTips.setText(count > 99 ? "99+" : String.valueOf(count));
                                tvMatchOrderTips.setVisibility(View.VISIBLE);
                            } else {
                                tvMatchOrderTips.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvMatchOrderTips.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        tvMatchOrderTips.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same badge logic as getTransactionListUnreadCount, but for the order list, and the request
     * takes only the member id.
     */
    private void getOrderListUnreadCount() {
        String userId = MemberUtils.getMemberId(mActivity);
        ServiceClient.getService().getOrderListUnreadCount(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        try {
                            String result = body.string();
                            JSONObject object = new JSONObject(result);
                            int count = Integer.parseInt(object.getString("result"));
                            if (count > 0) {
                                tvOrderListTips.setText(count > 99 ? "99+" : String.valueOf(count));
                                tvOrderListTips.setVisibility(View.VISIBLE);
                            } else {
                                tvOrderListTips.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvOrderListTips.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        tvOrderListTips.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The result string is the count, for example "120" shows "99+" and "7" shows "7"; an empty
     * result hides the badge.
     */
    private void getMiniQyOrderUnreadCount() {
        String token = MemberUtils.getSessionId(mActivity);
        ServiceClient.getService().getOrderUnreadCount(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> body) {
                        String orderCount = body.getResult();
                        if (!TextUtils.isEmpty(orderCount) && Integer.valueOf(orderCount) > 0) {
                            tvMallOrderTips.setVisibility(View.VISIBLE);
                            orderCount = Integer.valueOf(orderCount) > 99 ? "99+" : orderCount;
                            tvMallOrderTips.setText(orderCount);

                        } else {
                            tvMallOrderTips.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        tvMallOrderTips.setVisibility(View.GONE);
                        setVersion();
                    }
                });
    }

    private void getServiceVersion() {
        // The platform name goes to the server; the result, which may be null, replaces
        // mVersionBean before setVersion redraws the row.
        ServiceClient.getService().getVerionCode("android").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<VersionBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<VersionBean> serviceResult) {
                        VersionBean versionBean = serviceResult.getResult();
                        mVersionBean = versionBean;
                        setVersion();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed request clears any older version info, so the row falls back to
                        // its disabled state.
                        mVersionBean = null;
                        setVersion();
                    }
                });
    }

    /**
     * Works in two phases: the switches cached in preferences are applied at once, so the rows
     * match the last known state, then the server values overwrite them when the request returns.
     */
    private void getProman() {

        String purchase_order = PreferencesUtil.getString("user_info", "key_open_purchase_order", "");
        String branchKey = PreferencesUtil.getString("user_info", "key_open_branch", "");
        String purshipKey = PreferencesUtil.getString("user_info", "key_open_PURSHIP", "");
        String financialKey = PreferencesUtil.getString("user_info", "key_open_financial", "");
        String mallOrderkey = PreferencesUtil.getString("user_info", "key_open_mall_order", "");

        boolean isPurshipOpen = ColumnManageBean.isOpen(purshipKey);
        boolean isFinancialOpen = ColumnManageBean.isOpen(financialKey);
        tvCompanyList.setVisibility(ColumnManageBean.isOpen(branchKey) ? View.VISIBLE : View.GONE);
        tvPublishOrder.setVisibility(ColumnManageBean.isOpen(purchase_order) ? View.VISIBLE : View.GONE);
        tvManageOrder.setVisibility(ColumnManageBean.isOpen(purchase_order) ? View.VISIBLE : View.GONE);
        tvPurshipIn.setVisibility(isPurshipOpen ? View.VISIBLE : View.GONE);
        tvPurshipOut.setVisibility(isPurshipOpen ? View.VISIBLE : View.GONE);
        // The financial row needs both the shipment and financial switches open.
        tvFinancial.setVisibility(isPurshipOpen && isFinancialOpen ? View.VISIBLE : View.GONE);

        clMallOrder.setVisibility(ColumnManageBean.isOpen(mallOrderkey) ? View.VISIBLE : View.GONE);

        String userId = MemberUtils.getMemberId(mActivity);

        ServiceClient.getService().getProman(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<ColumnManageBean>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<ColumnManageBean> oldServiceResult) {
                        ColumnManageBean bean = oldServiceResult.getResult();
                        // A null bean leaves the cached state that was applied above.
                        if (bean != null) {
                            String purchaseorders = bean.getPurchaseorders();
                            String filialehouse = bean.getFilialehouse();
                            String purship = bean.getPurship();
                            String autosell = bean.getAutosell();
                            String financial = bean.getFinancial();
                            String miniQyOrderManage = bean.getMiniQyOrderManage();
                            String showProjectCase = bean.getShowProjectCase();
                            String showPzMaill = bean.getIsPzMaill();

                            boolean isPurshipOpen = ColumnManageBean.isOpen(purship);
                            boolean isFinancialOpen = ColumnManageBean.isOpen(financial);

                            // The values are stored so the next call can show them before its own
                            // request returns.
                            PreferencesUtil.setData("user_info", "key_open_purchase_order", purchaseorders);
                            PreferencesUtil.setData("user_info", "key_open_branch", filialehouse);
                            PreferencesUtil.setData("user_info", "key_open_PURSHIP", purship);
                            PreferencesUtil.setData("user_info", "key_open_autosell", autosell);
                            PreferencesUtil.setData("user_info", "key_open_financial", financial);
                            PreferencesUtil.setData("user_info", "key_open_mall_order", miniQyOrderManage);
                            PreferencesUtil.setData("user_info", "key_showProjectCase", showProjectCase);
                            PreferencesUtil.setData("user_info", "key_isPenzaiSelected", showPzMaill);
                            PreferencesUtil.setData("user_info", "key_open_seriesproduct", bean.getSeries_product());
                            PreferencesUtil.setData("user_info", "key_open_intervalprice", bean.getInterval_price());
                            tvCompanyList.setVisibility(ColumnManageBean.isOpen(filialehouse) ? View.VISIBLE : View.GONE);
                            tvPublishOrder.setVisibility(ColumnManageBean.isOpen(purchaseorders) ? View.VISIBLE : View.GONE);
                            tvManageOrder.setVisibility(ColumnManageBean.isOpen(purchaseorders) ? View.VISIBLE : View.GONE);
                            tvPurshipOut.setVisibility(isPurshipOpen ? View.VISIBLE : View.GONE);
                            tvPurshipIn.setVisibility(isPurshipOpen ? View.VISIBLE : View.GONE);
                            tvFinancial.setVisibility(isPurshipOpen && isFinancialOpen ? View.VISIBLE : View.GONE);
                            clMallOrder.setVisibility(ColumnManageBean.isOpen(miniQyOrderManage) ? View.VISIBLE : View.GONE);
                            // The project case row is set only from server data, not from the
                            // cache.
                            tvProjectcase.setVisibility(ColumnManageBean.isOpen(showProjectCase) ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /**
     * Reads the database again; true only when a record exists and its member level is not "5",
     * compared case-insensitively.
     */
    private boolean isTollMemeber() {
        LiteOrmHelper db = new LiteOrmHelper(mActivity);
        UserInfoBean userInfoBean = db.queryFirst(UserInfoBean.class);
        db.closeDB();
        return userInfoBean != null && !"5".equalsIgnoreCase(userInfoBean.getMemberLevel());
    }

    /**
     * Overwrites the support fields only when the result is non-null; a failed request keeps
     * whatever values were already held.
     */
    private void getCustomer() {
        String token = MemberUtils.getSessionId(mActivity);
        ServiceClient.getService().getCustomer(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CustomerBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CustomerBean> serviceResult) {
                        CustomerBean customer = serviceResult.getResult();
                        if (customer != null) {
                            mHotLine = customer.getServicePhone();
                            mCustomerId = customer.getRongcloud_id();
                            mCustomerName = customer.getCustomerName();
                        }
                    }
                });
    }

    /**
     * The server is told the reminder was declined; the response is not used.
     */
    private void editVipCase() {
        String userId = MemberUtils.getMemberId(mActivity);
        ServiceClient.getService().editVipCase(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                    }
                });
    }

    /**
     * Shown by setView while the audit is pending or failed; it is clickable only in the failed
     * case.
     */
    private TextView tvConfirmResult;
    /**
     * Created on the first failure click and then reused, with its listeners attached only once.
     */
    CompanyConfirmDialog companyConfirmDialog;
    private View.OnClickListener onTvConfirmResultClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (companyConfirmDialog == null) {
                companyConfirmDialog = new CompanyConfirmDialog(mActivity);
                companyConfirmDialog.show();
                companyConfirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        companyConfirmDialog.dismiss();
                        String token = MemberUtils.getSessionId(mActivity);
                        // "1" is passed as given; on success the record is fetched again and the
                        // label hidden at once rather than waiting for the redraw.
                        ServiceClient.getService().rejectNotice(token, "1").subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MyObserver<ServiceResult>() {
                                    @Override
                                    public void onSuccess(ServiceResult serviceResult) {
                                        getUserInfo();
                                        tvConfirmResult.setVisibility(View.GONE);
                                    }
                                });
                    }
                });
                // The phone option goes straight to the hotline confirmation dialog.
                companyConfirmDialog.setPhoneListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        companyConfirmDialog.dismiss();
                        showHotLineDialog();
                    }
                });
                companyConfirmDialog.setMessageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        companyConfirmDialog.dismiss();
                        // Same guards as the message buttons in mClick: users from another app, a
                        // missing chat account and a missing support id each stop here.
                        if (isFromOtherApp())
                            return;

                        if (TextUtils.isEmpty(PreferencesUtil.getString("user_info", "key_user_account", ""))) {
                            ToastMaster.toast("聊天组件初始化失败，请重新登录");
                            return;
                        }
                        if (TextUtils.isEmpty(mCustomerId)) {
                            ToastMaster.toast("当前地区暂无客服");
                            return;
                        }
                        SessionHelper.startP2PSession(mActivity, mCustomerId, null);
                    }
                });
            } else {
                companyConfirmDialog.show();
            }
            // The reason text is rebuilt on every click from userInfo: both break-tag spellings
            // are removed, and the two parts are joined by a newline only when the first is
            // non-empty, so "A<br/>B" and "C" become "AB" and "C" on two lines.
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(userInfo.getConfirmResult()))
                stringBuilder.append(userInfo.getConfirmResult().replaceAll(Matcher.quoteReplacement("<br/>"), "").replaceAll(Matcher.quoteReplacement("<br />"), ""));
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            if (!TextUtils.isEmpty(userInfo.getOtherConfirmResult()))
                stringBuilder.append(userInfo.getOtherConfirmResult().replaceAll(Matcher.quoteReplacement("<br/>"), "").replaceAll(Matcher.quoteReplacement("<br />"), ""));
            companyConfirmDialog.setReason(stringBuilder.toString());
        }
    };

    /**
     * A granted permission opens the hotline dialog; being sent to settings and cancelling only
     * shows a toast.
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            showHotLineDialog();
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开通话权限！");
        }
    };

    private void checkPermission() {
        // A new helper is built for each request and kept in mPermissionsHelper, so the result
        // callbacks below can forward to it.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .callPhone()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant results are forwarded only when a helper exists, that is, after a call request was
        // made.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is forwarded to the helper after the base handling, again only when a
        // helper exists.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.activityResult(this, requestCode);
        }
    }
}
