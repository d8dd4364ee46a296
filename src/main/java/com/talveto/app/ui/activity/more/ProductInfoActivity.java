/*
 * Shows one product's details. It reads the product and sale-group ids from the launching Intent
 * and fetches the product from the service. The response fills the image and video pager, the
 * price, the enterprise, the attributes, the contacts and the description views. When the response
 * has both a sale-group id and an id, a second request copies each group's enterprise and price
 * into the product's group list before the group grid is shown; the progress indicator is then
 * hidden by that second request instead of the first. Every click goes through one shared listener
 * guarded by FastClick. A call goes through a permission check, a phone list dialog and a confirm
 * dialog, then ACTION_CALL, and picking a number also sends a call-record request. The video
 * fields mVideoUrl, mVideoImage, isFirstPlay and mCurrentPosition are shared by the pager
 * listener, the click handler, stopVideoPlay and onStop.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductDescBean;
import com.talveto.app.bean.ProductInfoBean;
import com.talveto.app.bean.SaleProductGroupInfo;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.center.BigImageActivity;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.ui.adapter.IOnListClickListener;
import com.talveto.app.ui.adapter.ProductAttrListAdapter;
import com.talveto.app.ui.adapter.ProductImageAdapter;
import com.talveto.app.ui.adapter.ProductInfoDescAdapter;
import com.talveto.app.ui.adapter.ProductInfoSaleProductGroupAdapter;
import com.talveto.app.ui.dialog.BottomListSelectDialog;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberLevelUtility;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情
 */
public class ProductInfoActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key for the product id; initData reads it and every request in this class sends
     * it or the response's own ids.
     */
    private static final String KEY_PRODUCT_ID = "key_product_id";
    /**
     * Intent extra key for the sale-group id; initData reads it, but a successful load overwrites
     * mSaleGroupId with the value from the response.
     */
    private static final String KEY_SALEGROUP_ID = "KEY_SALEGROUP_ID";

    private ImageView ivBack;
    private ImageView ivPlaceholder;
    private ViewPager vpProductImage;
    private TextView tvIndicate;
    private ImageView ivPlayVideo;
    private NiceVideoPlayer nvpVideo;
    private TextView tvExitVideo;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private ConstraintLayout clEnterpriseName;
    private TextView tvEnterpriseName;
    private ImageView ivEnterpriseMemberLevel;
    private RecyclerView rvProductAttrList;
    private TextView tvUpdateDate;
    private TextView tvContactPhone;
    private TextView tvContactTel;
    private TextView tvProductDescribe;
    private TextView tvCallPhone;
    private TextView tvSendMessage;
    private LinearLayout llSaleProductGroupContainer;
    private TextView tvSaleProductExplain;
    private RecyclerView rlSaleProductGroup;
    private RecyclerView rvDesc;

    private ProductInfoDescAdapter productInfoDescAdapter;

    /**
     * Description items from the response, shown in rvDesc; null leaves rvDesc without an adapter.
     */
    private List<ProductDescBean> productDescBeans;

    private String mProductId;
    /**
     * Empty or not, this decides which price format the load uses; it starts as the Intent value
     * and is replaced by the response value.
     */
    private String mSaleGroupId;

    /**
     * Backing list of the image pager, shared with mImageAdapter and handed to BigImageActivity.
     * When the product has a video, index 0 is the video cover, so the real images start at index
     * 1.
     */
    private ArrayList<String> mImageList;
    /**
     * Backing list of mAttrListAdapter; it is cleared and refilled in place so the adapter keeps
     * the same list object.
     */
    private List<ProductInfoBean.AttrBean> mAttrList;
    /**
     * One entry per sale-product group, in the order of the group list, with "" where a group has
     * no image, so an adapter position is also an index here.
     */
    private ArrayList<String> mAllImageUrlList;
    /**
     * At most two numbers: the mobile first, then the landline unless it is the same string.
     */
    private List<String> mPhoneList;
    private ProductImageAdapter mImageAdapter;
    private ProductAttrListAdapter mAttrListAdapter;
    private BottomListSelectDialog mListSelectDialog;

    private ProductInfoSaleProductGroupAdapter saleProductGroupAdapter;

    /**
     * Last product response; the group click and the second request read its sale-product group
     * list.
     */
    private ProductInfoBean mProductBean;
    /**
     * True until the video is started once after setUp. It chooses start or restart on the play
     * tap and tells onStop whether playback needs stopping.
     */
    private boolean isFirstPlay = true;
    /**
     * Together with mVideoImage, a non-empty value means a video can be played; both are set to ""
     * when the response has no usable video.
     */
    private String mVideoUrl;
    private String mVideoImage;
    /**
     * Pager page last reported by onPageScrolled; the play button is shown only on page 0, where
     * the video cover sits.
     */
    private int mCurrentPosition = 0;
    /**
     * Enterprise id of the product's owner. It gates the enterprise page, is the chat peer, and
     * hides the call button when it equals the logged-in member id.
     */
    private String mMember;
    private String mCity;
    private String mProductName;
    private String mUserName;
    private String mEnterpriseSimpleName;

    /**
     * Starts this screen with both ids as extras; either id may be null, and initData then reads
     * null.
     */
    public static void show(Activity activity, String productId, String mSaleGroupId) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductInfoActivity.class);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_SALEGROUP_ID, mSaleGroupId);
        activity.startActivity(intent);
    }

    /**
     * Same as the Activity overload, for callers that hold only a Context.
     */
    public static void show(Context context, String productId, String mSaleGroupId) {
        Intent intent = new Intent();
        intent.setClass(context, ProductInfoActivity.class);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_SALEGROUP_ID, mSaleGroupId);
        context.startActivity(intent);
    }


    /**
     * The order matters: initData creates the lists and adapters, initView attaches them to views,
     * and getProductInfo runs last because its callback writes into the views found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        initData();
        initView();
        getProductInfo();
    }

    /**
     * isFirstPlay is false only once the video has been started, so only then is the player
     * suspended and the pager shown again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!this.isFirstPlay) {
            stopVideoPlay();
        }
    }

    /**
     * The list dialog is dismissed so its window does not outlive the activity. The shared player
     * is released only when the manager's current player is this screen's nvpVideo, so a player
     * owned by another screen is left alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListSelectDialog != null) {
            mListSelectDialog.dismiss();
            mListSelectDialog = null;
        }
        vpProductImage.removeOnPageChangeListener(mPageChange);
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() == nvpVideo) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    /**
     * When the video player manager handles back itself it returns true, and the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Wraps the base context so AUDIO_SERVICE is looked up on the application context; the
     * AudioManager handed out is then tied to the application rather than to this activity. Every
     * other service name goes through the normal lookup.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        newBase = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(newBase);
    }

    /**
     * Reads the Intent ids, creates the empty lists, and builds adapters over those same list
     * objects so later in-place refills only need notifyDataSetChanged.
     */
    private void initData() {
        mProductId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        mSaleGroupId = getIntent().getStringExtra(KEY_SALEGROUP_ID);
        mImageList = new ArrayList<>();
        mAttrList = new ArrayList<>();
        mPhoneList = new ArrayList<>();
        mAllImageUrlList = new ArrayList<>();

        mAttrListAdapter = new ProductAttrListAdapter(this, mAttrList);
        // Tapping a page opens the full-screen viewer at that position over the whole list,
        // including the video cover at index 0 when there is a video.
        mImageAdapter = new ProductImageAdapter(mImageList, new ProductImageAdapter.OnImageClickListener() {
            @Override
            public void onClick(int position) {
                BigImageActivity.show(ProductInfoActivity.this, mImageList, position);
            }
        });

        saleProductGroupAdapter = new ProductInfoSaleProductGroupAdapter(this, 1);
        saleProductGroupAdapter.setListClick(new IOnListClickListener() {
            @Override
            public void onItemClick(Object obj) {

            }

            // Serializes the current group list to JSON and opens the group screen at the tapped
            // position. It passes mAllImageUrlList, whose indexes match group positions, with the
            // product name and the pager image count.
            @Override
            public void onItemClick(int position) {
                String toJson = new Gson().toJson(mProductBean.getSaleProductGroupInfo());
                SaleProductGroupActivity.showActivity(ProductInfoActivity.this, position, mAllImageUrlList, toJson, mProductBean.getProductName(), mImageList.size());
            }

            @Override
            public void onTagClick(int parentPosition, int position) {

            }

            @Override
            public void onTagClick(int parentPosition, int position, int pId) {

            }
        });
    }

    /**
     * Finds the views, wires the image pager and the attribute grid to their adapters, and routes
     * the clickable views to mClick.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivPlaceholder = (ImageView) findViewById(R.id.iv_placeholder);
        vpProductImage = (ViewPager) findViewById(R.id.vp_product_image);
        tvIndicate = (TextView) findViewById(R.id.tv_indicate);
        ivPlayVideo = (ImageView) findViewById(R.id.iv_play_video);
        nvpVideo = (NiceVideoPlayer) findViewById(R.id.nvp_video);
        tvExitVideo = (TextView) findViewById(R.id.tv_exit_video);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        clEnterpriseName = (ConstraintLayout) findViewById(R.id.cl_enterprise_name);
        tvEnterpriseName = (TextView) findViewById(R.id.tv_enterprise_name);
        ivEnterpriseMemberLevel = (ImageView) findViewById(R.id.iv_enterprise_member_level);
        rvProductAttrList = (RecyclerView) findViewById(R.id.rv_product_attr_list);
        tvUpdateDate = (TextView) findViewById(R.id.tv_update_date);
        tvContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        tvContactTel = (TextView) findViewById(R.id.tv_contact_tel);
        tvProductDescribe = (TextView) findViewById(R.id.tv_product_describe);
        tvCallPhone = (TextView) findViewById(R.id.tv_call_phone);
        tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
        llSaleProductGroupContainer = (LinearLayout) findViewById(R.id.llSaleProductGroupContainer);
        tvSaleProductExplain = (TextView) findViewById(R.id.tvSaleProductExplain);
        rlSaleProductGroup = (RecyclerView) findViewById(R.id.rlSaleProductGroup);

        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        vpProductImage.setOffscreenPageLimit(3);
        vpProductImage.setAdapter(mImageAdapter);
        vpProductImage.addOnPageChangeListener(mPageChange);
        // Two-column attribute grid. Nested scrolling is off so it moves with the outer page, and
        // it is not focusable so it does not take focus inside that page.
        rvProductAttrList.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        rvProductAttrList.setAdapter(mAttrListAdapter);
        rvProductAttrList.setHasFixedSize(true);
        rvProductAttrList.setNestedScrollingEnabled(false);
        rvProductAttrList.setFocusable(false);

        // All six clickable views share one listener, which tells them apart by view id.
        ivBack.setOnClickListener(mClick);
        ivPlayVideo.setOnClickListener(mClick);
        tvExitVideo.setOnClickListener(mClick);
        clEnterpriseName.setOnClickListener(mClick);
        tvCallPhone.setOnClickListener(mClick);
        tvSendMessage.setOnClickListener(mClick);


        // Row flex layout with wrapping, so group tags that do not fit on one line flow onto the
        // next.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        rlSaleProductGroup.setLayoutManager(layoutManager);
        rlSaleProductGroup.setAdapter(saleProductGroupAdapter);
        // rvDesc is only found here; its layout manager and adapter are set when a description
        // list arrives.
        rvDesc = findViewById(R.id.rv_desc);
    }


    /**
     * Repeated taps within FastClick's window are dropped before any case runs.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                // Swaps the image pager, indicator, placeholder and play button for the player and
                // its exit button. The first tap after setUp calls start; later taps call restart
                // on the already prepared player.
                case R.id.iv_play_video:
                    ivPlaceholder.setVisibility(View.GONE);
                    vpProductImage.setVisibility(View.GONE);
                    tvIndicate.setVisibility(View.GONE);
                    ivPlayVideo.setVisibility(View.GONE);
                    nvpVideo.setVisibility(View.VISIBLE);
                    tvExitVideo.setVisibility(View.VISIBLE);
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        nvpVideo.start();
                    } else {
                        nvpVideo.restart();
                    }
                    break;
                case R.id.tv_exit_video:
                    stopVideoPlay();
                    break;
                // Opens the enterprise page only once a load has set mMember; before that the tap
                // does nothing.
                case R.id.cl_enterprise_name:
                    if (!TextUtils.isEmpty(mMember)) {
                        EnterpriseDetailActivity.showOnNewIntent(ProductInfoActivity.this, mMember, mCity);
                    }
                    break;
                // A call needs at least one number; the permission check comes first and, once
                // granted, shows the number list.
                case R.id.tv_call_phone:
                    if (!mPhoneList.isEmpty()) {
                        checkPermission();
                    }
                    break;
                // Checks in order: logged in (if not, it toasts and switches the main screen to
                // tab 3), a stored chat account, then a known enterprise member. Only then does it
                // open a one-to-one chat with the enterprise member, passing the product name and
                // id.
                case R.id.tv_send_message:
                    String memberId = MemberUtils.getMemberId(ProductInfoActivity.this);
                    String userName = PreferencesUtil.getString("user_info", "key_user_account", "");
                    if (TextUtils.isEmpty(memberId)) {
                        ToastMaster.toast("请先登录");
                        MainTabPageActivity.showOnNewIntent(ProductInfoActivity.this, 3);
                    } else if (TextUtils.isEmpty(userName)) {
                        ToastMaster.toast("聊天组件初始化失败，请重新登录");
                    } else if (TextUtils.isEmpty(mMember)) {
                        ToastMaster.toast("联系人不存在");
                    } else {
                        // Builds the peer's display name, the nickname followed by the short
                        // enterprise name in full-width brackets when that name is present.
                        String contactName = mUserName + (TextUtils.isEmpty(mEnterpriseSimpleName) ? "" : ("（" + mEnterpriseSimpleName + "）"));
                        SessionHelper.startP2PSession(ProductInfoActivity.this, mMember, null, mProductName, mProductId);
                    }
                    break;
            }
        }
    };

    private void showListSelectDialog() {
        // The dialog is created once and keeps a copy of the phone list, so mPhoneList, which is
        // cleared and refilled on reload, is given to it again on each later show.
        if (mListSelectDialog == null) {
            // The dialog click listener is set only here, on first creation; a later call while
            // the dialog is already showing does nothing.
            mListSelectDialog = new BottomListSelectDialog(this);
            mListSelectDialog.show();
            mListSelectDialog.setList(mPhoneList);
            mListSelectDialog.setClickListener(mDialogClick);
        } else if (!mListSelectDialog.isShowing()) {
            mListSelectDialog.show();
            mListSelectDialog.setList(mPhoneList);
        }
    }

    /**
     * Shows the chosen number for confirmation. Confirming sends ACTION_CALL, which dials at once
     * and needs the call permission requested in checkPermission; cancel just closes.
     */
    private void showCallPhoneDialog(String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定拨打电话：");
        builder.setMessage(phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        }).setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Does nothing when there is no video. Otherwise it suspends the player, rewinds to the start
     * unless playback had completed, and brings back the pager and indicator. The play button
     * returns only if the pager is still on page 0.
     */
    private void stopVideoPlay() {
        if (TextUtils.isEmpty(mVideoUrl) || TextUtils.isEmpty(mVideoImage)) {
            return;
        }
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        if (!nvpVideo.isCompleted()) {
            nvpVideo.seekTo(0L);
        }
        vpProductImage.setVisibility(View.VISIBLE);
        tvIndicate.setVisibility(View.VISIBLE);
        ivPlayVideo.setVisibility(mCurrentPosition == 0 ? View.VISIBLE : View.GONE);
        nvpVideo.setVisibility(View.GONE);
        tvExitVideo.setVisibility(View.GONE);
    }

    /**
     * Keeps the exit button in step with the controller's bottom bar, so both appear and hide
     * together.
     */
    private TxVideoPlayerController.OnViewChangeListener mChange = new TxVideoPlayerController.OnViewChangeListener() {
        @Override
        public void onBottomViewChangeListener(boolean isShow) {
            tvExitVideo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * index is a position in mPhoneList, the list last handed to the dialog. The call is recorded
     * as soon as a number is picked, before the user confirms.
     */
    private BottomListSelectDialog.OnClickListener mDialogClick = new BottomListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int index) {
            // Closing the list first means the confirm dialog is the only dialog left on screen.
            mListSelectDialog.dismiss();
            showCallPhoneDialog(mPhoneList.get(index));
            recordCallPhone();
        }

        @Override
        public void onDismissClick() {
            mListSelectDialog.dismiss();
        }
    };

    /**
     * All state is updated from onPageScrolled, whose position is the leftmost visible page while
     * dragging. For example, with a video and three images the list holds four entries, so page 0
     * shows "1/4" and the play button.
     */
    private ViewPager.OnPageChangeListener mPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            ivPlayVideo.setVisibility(!TextUtils.isEmpty(mVideoUrl) && !TextUtils.isEmpty(mVideoImage) && position == 0 ? View.VISIBLE : View.GONE);
            tvIndicate.setText(String.format("%d/%d", position + 1, mImageList.size()));
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shows progress and requests the product details with the current member and session.
     * memberId is final because the callback compares it with the owner's enterprise id.
     */
    private void getProductInfo() {
        showProgress("加载中...");
        final String memberId = MemberUtils.getMemberId(this);
        String sessionId = MemberUtils.getSessionId(this);
        ServiceClient.getService().getProductDetails(memberId, sessionId, mProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<ProductInfoBean>>() {
                    @Override
                    public void onError(String throwable) {
                        // On a string error the message is toasted and progress is hidden; nothing
                        // on screen is changed.
                        super.onError(throwable);
                        ToastMaster.toast(throwable);
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(OldServiceResult<ProductInfoBean> result) {
                        if (result != null) {

                            ProductInfoBean productBean = result.getResult();
                            mProductBean = productBean;
                            if (productBean != null) {
                                // From here on mSaleGroupId holds the server's value, which the
                                // price branch below uses.
                                mSaleGroupId = productBean.getSaleGroupId();
                                mMember = productBean.getEnterprise();
                                mCity = productBean.getCityName();
                                List<ProductInfoBean.ImageBean> bigimgBeans = productBean.getBigimg();
                                String productName;
                                // A product in a sale group is titled with the group name,
                                // otherwise with its own product name.
                                if (TextUtils.isEmpty(productBean.getSaleGroupId())) {
                                    productName = productBean.getProductName();
                                } else {
                                    productName = productBean.getGroupName();
                                }
                                String price = productBean.getPrice();
                                String price2 = productBean.getPrice2();
                                String enterpriseName = productBean.getEnterpriseName();
                                mEnterpriseSimpleName = productBean.getSimpleName();
                                String memberLevelName = productBean.getMemberLevelName();
                                List<ProductInfoBean.AttrBean> ppAttr = productBean.getPpAttr();
                                String updateDate = productBean.getUpdateDate();
                                String contactMobile = productBean.getContactMobile();
                                String contactTel = productBean.getContactTel();
                                String descript = productBean.getDescript();
                                int switchMemberName = MemberLevelUtility.switchMemberName(memberLevelName);
                                mUserName = productBean.getNickName();
                                String realname = productBean.getRealname();
                                String videoUrl = productBean.getVideoUrl();
                                String videoImg = productBean.getVideoImg();
                                productBean.getIMstatus();

                                mProductName = TextUtils.isEmpty(productName) ? "" : productName;
                                // The nickname falls back to the real name, and then to "".
                                mUserName = TextUtils.isEmpty(mUserName) ? TextUtils.isEmpty(realname) ? "" : realname : mUserName;

                                //价格
                                SpannableStringBuilder priceSpan = null;
                                // There are three price formats. A boxed product in a sale group
                                // shows "¥min - max/箱" all in red. A product with no sale group
                                // shows the label "价格：" and then the price, or "面议" when the price
                                // is empty, "0" or differs from price2; only the text after the
                                // three-character label is red. Anything else shows "¥price -
                                // maxPrice" in red. For example, price "12" with price2 "12" gives
                                // "价格：￥12", and price2 "15" gives "价格：面议".
                                if (productBean.getIsBox() == 1 && !TextUtils.isEmpty(productBean.getSaleGroupId())) {
                                    priceSpan = new SpannableStringBuilder("¥" + productBean.getBoxPrice() + " - " + productBean.getMaxBoxPrice() + "/箱");
                                    priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ProductInfoActivity.this, R.color.btred)), 0, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (TextUtils.isEmpty(mSaleGroupId)) {
                                    priceSpan = new SpannableStringBuilder("价格：");
                                    if (TextUtils.isEmpty(price) || "0".equals(price) || !price.equals(price2)) {
                                        priceSpan.append("面议");
                                    } else {
                                        priceSpan.append("￥" + price);
                                    }
                                    priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ProductInfoActivity.this, R.color.btred)), 3, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    priceSpan = new SpannableStringBuilder("¥" + productBean.getPrice() + " - " + productBean.getMaxPrice());
                                    priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ProductInfoActivity.this, R.color.btred)), 0, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                //公司名称
                                if (TextUtils.isEmpty(enterpriseName)) {
                                    // An empty full enterprise name falls back to the short name.
                                    enterpriseName = TextUtils.isEmpty(mEnterpriseSimpleName) ? "" : mEnterpriseSimpleName;
                                }

                                //设置商品图片与视频，如果有视频则优先显示视频
                                mImageList.clear();
                                if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoImg)) {
                                    mVideoUrl = "";
                                    mVideoImage = "";
                                    ivPlaceholder.setVisibility(View.VISIBLE);
                                    vpProductImage.setVisibility(View.GONE);
                                    tvIndicate.setVisibility(View.GONE);
                                    ivPlayVideo.setVisibility(View.GONE);
                                } else {
                                    mVideoUrl = videoUrl;
                                    mVideoImage = videoImg;
                                    // Resetting isFirstPlay and releasing any current player
                                    // before setUp makes the next play tap call start on a freshly
                                    // set-up player.
                                    isFirstPlay = true;
                                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                                    nvpVideo.setPlayerType(222);
                                    nvpVideo.setUp(videoUrl, null);
                                    TxVideoPlayerController controller = new TxVideoPlayerController(ProductInfoActivity.this);
                                    controller.setOnViewChangListener(mChange);
                                    nvpVideo.setController(controller);
                                    mImageList.add(videoImg);
                                    ivPlaceholder.setVisibility(View.GONE);
                                    vpProductImage.setVisibility(View.VISIBLE);
                                    tvIndicate.setVisibility(View.VISIBLE);
                                    ivPlayVideo.setVisibility(View.VISIBLE);
                                }
                                // The placeholder replaces the pager only when there is neither a
                                // video cover nor an image.
                                if (bigimgBeans == null || bigimgBeans.isEmpty()) {
                                    if (mImageList.isEmpty()) {
                                        ivPlaceholder.setVisibility(View.VISIBLE);
                                        vpProductImage.setVisibility(View.GONE);
                                        tvIndicate.setVisibility(View.GONE);
                                    }
                                } else {
                                    for (ProductInfoBean.ImageBean imageBean : bigimgBeans) {
                                        String images = imageBean.getImages();
                                        if (!TextUtils.isEmpty(images)) {
                                            mImageList.add(images);
                                        }
                                    }
                                    // The count includes the video cover; a video with two images
                                    // gives "1/3".
                                    tvIndicate.setText("1/" + mImageList.size());
                                    ivPlaceholder.setVisibility(View.GONE);
                                    vpProductImage.setVisibility(View.VISIBLE);
                                    tvIndicate.setVisibility(View.VISIBLE);
                                }

                                mImageAdapter.notifyDataSetChanged();
                                // The pager jumps back to the first page without animation, so a
                                // reload always starts on the video cover or the first image.
                                mCurrentPosition = 0;
                                vpProductImage.setCurrentItem(mCurrentPosition, false);

                                //产品属性
                                mAttrList.clear();
                                if (ppAttr != null && !ppAttr.isEmpty()) {
                                    for (ProductInfoBean.AttrBean attr : ppAttr) {
                                        String v1 = attr.getV1();
                                        String v2 = attr.getV2();
                                        // An attribute is dropped only when both values are empty,
                                        // "&nbsp;" or the literal "null"; one usable value keeps
                                        // it.
                                        if (TextUtils.isEmpty(v1) || "&nbsp;".equals(v1) || "null".equals(v1)) {
                                            if (TextUtils.isEmpty(v2) || "&nbsp;".equals(v2) || "null".equals(v2)) {
                                                continue;
                                            }
                                        }
                                        mAttrList.add(attr);
                                    }
                                }
                                mAttrListAdapter.notifyDataSetChanged();

                                //电话
                                mPhoneList.clear();
                                // Each number must be non-blank after trimming. The landline is
                                // skipped when it is the same string as the mobile, so a product
                                // with one shared number lists it once.
                                if (!TextUtils.isEmpty(contactMobile) && !TextUtils.isEmpty(contactMobile.trim())) {
                                    mPhoneList.add(contactMobile);
                                }
                                if (!TextUtils.isEmpty(contactTel) && !TextUtils.isEmpty(contactTel.trim()) && !mPhoneList.contains(contactTel)) {
                                    mPhoneList.add(contactTel);
                                }
                                // Hides the call button on a product of the logged-in member's own
                                // enterprise. With no enterprise id the button keeps its current
                                // visibility.
                                if (!TextUtils.isEmpty(mMember)) {
                                    if (mMember.equals(memberId)) {
                                        tvCallPhone.setVisibility(View.GONE);
                                    } else {
                                        tvCallPhone.setVisibility(View.VISIBLE);
                                    }
                                }

                                tvProductName.setText(mProductName);
                                tvProductPrice.setText(priceSpan);
                                tvEnterpriseName.setText(enterpriseName);
                                ivEnterpriseMemberLevel.setImageDrawable(ContextCompat.getDrawable(ProductInfoActivity.this, switchMemberName));
                                // The update date and both numbers are shown with their labels
                                // even when empty, so the label appears alone.
                                tvUpdateDate.setText("更新日期：" + (TextUtils.isEmpty(updateDate) ? "" : updateDate));
                                tvContactPhone.setText("手机号码：" + (TextUtils.isEmpty(contactMobile) ? "" : contactMobile));
                                tvContactTel.setText("固话：" + (TextUtils.isEmpty(contactTel) ? "" : contactTel));
                                tvProductDescribe.setText(TextUtils.isEmpty(descript) ? "" : descript);
                                // When both ids are present the second request takes over hiding
                                // the progress; otherwise it is hidden here.
                                if (productBean.getSaleGroupId() != null && productBean.getId() != null) {
                                    getSaleGroupProductDetail(productBean.getSaleGroupId(), productBean.getId());
                                } else {
                                    hideProgress();
                                }

                                // A new layout manager and adapter are attached to rvDesc on each
                                // successful load that has a description list.
                                productDescBeans = productBean.getDescription_obj();
                                if (productDescBeans != null) {
                                    productInfoDescAdapter = new ProductInfoDescAdapter(ProductInfoActivity.this, productDescBeans);
                                    rvDesc.setLayoutManager(new LinearLayoutManager(ProductInfoActivity.this, RecyclerView.VERTICAL, false));
                                    rvDesc.setNestedScrollingEnabled(false);
                                    rvDesc.setHasFixedSize(true);
                                    rvDesc.setAdapter(productInfoDescAdapter);
                                    productInfoDescAdapter.notifyDataSetChanged();
                                }

                            } else {
                                hideProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the current data of the product's sale groups and merges it into mProductBean's
     * group list by group id. Only enterprise and price are copied; groups with no match keep
     * their old values, and the break keeps the first match for each old group.
     */
    private void getSaleGroupProductDetail(String saleGroupId, String id) {
        String memberId = MemberUtils.getMemberId(ProductInfoActivity.this);
        String sessionId = MemberUtils.getSessionId(ProductInfoActivity.this);
        ServiceClient.getService().getSaleProductDetails(memberId, sessionId, saleGroupId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<SaleProductGroupInfo>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onError(String throwable) {
                        super.onError(throwable);
                        ToastMaster.toast(throwable);
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(OldServiceResult<List<SaleProductGroupInfo>> result) {
                        // With no result list, the group section is not shown or changed, but
                        // progress is still hidden below.
                        if (result.getResult() != null) {
                            List<SaleProductGroupInfo> oldSaleProductGroupInfoList = mProductBean.getSaleProductGroupInfo();
                            for (SaleProductGroupInfo oldSaleProductGroupInfo : oldSaleProductGroupInfoList) {
                                for (SaleProductGroupInfo newSaleProductGroupInfo : result.getResult()) {
                                    if (oldSaleProductGroupInfo.getId().equals(newSaleProductGroupInfo.getId())) {
                                        oldSaleProductGroupInfo.setEnterprise(newSaleProductGroupInfo.getEnterprise());
                                        oldSaleProductGroupInfo.setPrice(newSaleProductGroupInfo.getPrice());
                                        break;
                                    }
                                }
                            }
                            // Shows the group section with its explanation, reloads the adapter
                            // from the merged list, and rebuilds the image list in the same order.
                            llSaleProductGroupContainer.setVisibility(View.VISIBLE);
                            tvSaleProductExplain.setText(mProductBean.getExplain());
                            saleProductGroupAdapter.reloadData(mProductBean.getSaleProductGroupInfo());
                            mAllImageUrlList.clear();
                            for (int i = 0; i < mProductBean.getSaleProductGroupInfo().size(); i++) {
                                SaleProductGroupInfo saleProductGroupInfo = mProductBean.getSaleProductGroupInfo().get(i);
                                if (saleProductGroupInfo.getImage()!=null){
                                    mAllImageUrlList.add(saleProductGroupInfo.getImage());
                                }else {
                                    mAllImageUrlList.add("");
                                }
                            }
                        }
                        hideProgress();
                    }
                });
    }


    /**
     * Reports to the service that a number was picked for this product; the response is ignored.
     */
    private void recordCallPhone() {
        String memberId = MemberUtils.getMemberId(this);
        String sessionId = MemberUtils.getSessionId(this);
        ServiceClient.getService().recordCallPhone(memberId, sessionId, mProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onError(String throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {

                    }
                });
    }

    /**
     * Granted permissions go on to the number list; sending the user to settings instead only
     * shows a toast asking to allow calls.
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            showListSelectDialog();
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开通话权限！");
        }
    };

    /**
     * Builds a new helper on every call tap, replacing the previous one, so the permission and
     * activity results below reach the latest request.
     */
    private void checkPermission() {
        mPermissionsHelper = new PermissionsHelper.Builder().callPhone().build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // mPermissionsHelper is assigned only in checkPermission, so these callbacks do nothing
        // unless a permission request happened first.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    /**
     * Passes the request code to the helper, which handles results of activities it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPermissionsHelper != null) {
            mPermissionsHelper.activityResult(this, requestCode);
        }
    }

}
