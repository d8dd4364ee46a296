/*
 * Shows one purchase inquiry fetched by its id. onCreate prepares two product lists and their
 * adapters, finds the views, then requests the detail from the service. When the response arrives
 * on the main thread, setInquiryDetail fills the header, picks the tab layout from the member
 * type, flattens the grouped products into the two lists, builds display strings for each
 * product's forms, and refreshes both adapters. Clicking a matched product opens the reply screen.
 * A successful reply comes back through onActivityResult and triggers a reload, which may set a
 * result for the caller.
 */
package com.talveto.app.ui.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.InquiryDetailBean;
import com.talveto.app.bean.InquiryProductBean;
import com.talveto.app.bean.InquiryProductFormBean;
import com.talveto.app.bean.InquiryProductImageBean;
import com.talveto.app.bean.InquiryProductTypeBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.BigImageActivity;
import com.talveto.app.ui.adapter.InquiryProductListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购单详情界面
 */
public class InquiryDetailActivity extends BaseAppCompatActivity {

    /**
     * Request code for the reply screen opened from a matched product; onActivityResult reloads
     * only when RESULT_OK comes back under this code.
     */
    private static final int REQUEST_CODE_INQUIRY_REPLY = 1;

    /**
     * Extra key for the inquiry id, read on launch and in onNewIntent, and reused to return the id
     * in the result intent when a reply leaves the inquiry quoted.
     */
    public static final String KEY_INQUIRY_ID = "key_inquiry_id";

    /**
     * Id of the inquiry on screen. It is set from the launching intent in initData, replaced in
     * onNewIntent, and sent with every detail request and reply launch.
     */
    private String mInquiryId;

    private NestedScrollView nsvInquiryDetail;
    private TextView tvTitle;
    private TextView tvStatus;
    private TextView tvDeadDate;
    private TextView tvReleaseUnit;
    private TextView tvSeedlingArea;
    private TextView tvCreateDate;

    /**
     * Tab bar, shown only for member types 2 and 5.
     */
    private ConstraintLayout clTab;
    private TextView tvMatchProductTab;
    private TextView tvAllProductTab;
    private TextView tvExplainTab;

    /**
     * Container for the matched-products tab, which selectTab shows or hides as a whole.
     */
    private ConstraintLayout clMatchProductList;
    private TextView tvNoDataTips;
    private TextView tvInquiryHadCloseTips;
    private RecyclerView rvMatchProductList;
    private View viewFilterOne;
    private TextView tvContactName;
    private TextView tvContactPhone;
    private Group groupContact;

    private RecyclerView rvAllProductList;
    private View viewFilterTwo;

    private TextView tvExplainTips;

    /**
     * Adapter for the matched list. Only this adapter gets the click listener, so only matched
     * products open the reply screen or the images.
     */
    private InquiryProductListAdapter mMyProductListAdapter;
    private InquiryProductListAdapter mAllProductListAdapter;

    /**
     * Flattened matched products from all groups. An adapter click position indexes straight into
     * this list, so its order must match what the adapter shows.
     */
    private List<InquiryProductBean> mMyProductList;//匹配的产品列表
    private List<InquiryProductBean> mAllProductList;//全部产品列表

    /**
     * Passes -1 as the request code; with a negative request code, startActivityForResult behaves
     * like a plain start and the caller gets no result.
     */
    public static void show(Activity activity, String inquiryId) {
        show(activity, inquiryId, -1);
    }

    /**
     * With a non-negative request code, the caller receives RESULT_OK plus the inquiry id when a
     * reload after a reply finds status "5".
     */
    public static void show(Activity activity, String inquiryId, int requestCode) {
         activity.startActivityForResult(returnIntent(activity, inquiryId) , requestCode);
    }

    /**
     * Builds an explicit intent carrying only the inquiry id under KEY_INQUIRY_ID.
     */
    public static Intent returnIntent(Activity activity, String inquiryId) {
        Intent intent = new Intent();
        intent.setClass(activity, InquiryDetailActivity.class);
        intent.putExtra(KEY_INQUIRY_ID, inquiryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail);

        // initData must run before initView, because initView attaches the adapters created there.
        // The request goes last, since its success path writes into the views that initView finds.
        initData();
        initView();
        getInquiryDetail(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the reply screen's success reloads. The true flag lets setInquiryDetail set this
        // screen's own result if the inquiry is now quoted; other request codes and cancellations
        // are ignored.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_INQUIRY_REPLY == requestCode) {
             // 回复采购单成功，刷新数据
            getInquiryDetail(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Switches to the inquiry in the new intent and reloads without the reply flag, so this
        // reload never sets a result.
        mInquiryId = intent.getStringExtra(KEY_INQUIRY_ID);
        getInquiryDetail(false);
    }

    private void initData() {
        mInquiryId = getIntent().getStringExtra(KEY_INQUIRY_ID);
        // These list instances are refilled in place by setInquiryDetail rather than reassigned,
        // so the adapters built just below work on the same objects each load.
        mMyProductList = new ArrayList<>();
        mAllProductList = new ArrayList<>();

        mMyProductListAdapter = new InquiryProductListAdapter(this, mMyProductList);
        mMyProductListAdapter.setListClick(mListClick);
        // The same adapter class serves both lists; only the type string differs between them.
        mMyProductListAdapter.setType("type_match_my_product_list");
        mAllProductListAdapter = new InquiryProductListAdapter(this, mAllProductList);
        mAllProductListAdapter.setType("type_all_product_list");
    }

    private void initView() {
        initToolbar();

        nsvInquiryDetail = findViewById(R.id.nsv_inquiry_detail);
        tvTitle = findViewById(R.id.tv_title);
        tvStatus = findViewById(R.id.tv_status);
        tvDeadDate = findViewById(R.id.tv_dead_date);
        tvReleaseUnit = findViewById(R.id.tv_release_unit);
        tvSeedlingArea = findViewById(R.id.tv_seedling_area);
        tvCreateDate = findViewById(R.id.tv_create_date);

        clTab = findViewById(R.id.cl_tab);
        tvMatchProductTab = findViewById(R.id.tv_match_product_tab);
        tvAllProductTab = findViewById(R.id.tv_all_product_tab);
        tvExplainTab = findViewById(R.id.tv_explain_tab);

        clMatchProductList = findViewById(R.id.cl_match_product_list);
        tvNoDataTips = findViewById(R.id.tv_no_data_tips);
        tvInquiryHadCloseTips = findViewById(R.id.tv_inquiry_had_close_tips);
        rvMatchProductList = findViewById(R.id.rv_match_product_list);
        viewFilterOne = findViewById(R.id.view_filter_one);
        tvContactName = findViewById(R.id.tv_contact_name);
        tvContactPhone = findViewById(R.id.tv_contact_phone);
        groupContact = findViewById(R.id.group_contact);

        rvAllProductList = findViewById(R.id.rv_all_product_list);
        viewFilterTwo = findViewById(R.id.view_filter_two);
        tvExplainTips = findViewById(R.id.tv_explain_tips);

        rvMatchProductList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvMatchProductList.setAdapter(mMyProductListAdapter);
        rvMatchProductList.setHasFixedSize(true);
        // Both lists sit inside the NestedScrollView, so their own nested scrolling is turned off
        // and the outer view does all the scrolling; setFocusable(false) keeps them from taking
        // focus.
        rvMatchProductList.setNestedScrollingEnabled(false);
        rvMatchProductList.setFocusable(false);

        rvAllProductList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvAllProductList.setAdapter(mAllProductListAdapter);
        rvAllProductList.setHasFixedSize(true);
        rvAllProductList.setNestedScrollingEnabled(false);
        rvAllProductList.setFocusable(false);

        // One shared listener handles the three tabs and the toolbar back button, told apart by
        // view id.
        tvMatchProductTab.setOnClickListener(mClick);
        tvAllProductTab.setOnClickListener(mClick);
        tvExplainTab.setOnClickListener(mClick);
    }

    private void initToolbar() {
        View ivBack = findViewById(R.id.iv_toolbar_back);
        ivBack.setOnClickListener(mClick);
    }

    /**
     * Index 0 shows the matched container, 1 the all-products list with viewFilterTwo, and 2 the
     * explanation text. Each tab view is marked selected only when its index matches, and any
     * other value hides all three panes. viewFilterOne is set by setInquiryDetail instead.
     */
    private void selectTab(int tabIndex) {

        tvMatchProductTab.setSelected(0 == tabIndex);
        tvAllProductTab.setSelected(1 == tabIndex);
        tvExplainTab.setSelected(2 == tabIndex);

        clMatchProductList.setVisibility(0 == tabIndex ? View.VISIBLE : View.GONE);
        rvAllProductList.setVisibility(1 == tabIndex ? View.VISIBLE : View.GONE);

        viewFilterTwo.setVisibility(1 == tabIndex ? View.VISIBLE : View.GONE);

        tvExplainTips.setVisibility(2 == tabIndex ? View.VISIBLE : View.GONE);
    }

    /**
     * Created as a field initializer, so it exists before onCreate and initView can hand it to the
     * views.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back: {// 返回
                    onBackPressed();
                    break;
                }
                case R.id.tv_match_product_tab: {// 匹配产品
                    selectTab(0);
                    break;
                }
                case R.id.tv_all_product_tab: {// 全部产品
                    selectTab(1);
                    break;
                }
                case R.id.tv_explain_tab: {// 说明
                    selectTab(2);
                    break;
                }
            }
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {

        @Override
        public void onTagClick(int groupIndex, int position) {
            // position indexes the flattened mMyProductList, and groupIndex is unused. The reply
            // screen gets the inquiry and product ids and answers under
            // REQUEST_CODE_INQUIRY_REPLY.
            InquiryProductBean productBean = mMyProductList.get(position);
            String productId = productBean.getId();
            InquiryReplyActivity.show(InquiryDetailActivity.this, mInquiryId, productId, REQUEST_CODE_INQUIRY_REPLY);
        }

        @Override
        public void onTagClick(int groupIndex, int position, int imgIndex) {
            InquiryProductBean productBean = mMyProductList.get(position);
            String videoUrl = productBean.getVideoUrl();//视频 url 地址
            String videoImg = productBean.getVideoImg();//视频图片 url 地址
            // A product counts as having a video only when both the video url and its cover url
            // are non-empty. setInquiryDetail uses the same test when it puts the cover first in
            // the quote images.
            boolean hadVideo = !TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoImg);
            // 自己报价了，再查看大图
            List<String> quoteImageUrlList = productBean.getQuoteImages();
            // With a video, quote image 0 is its cover, so tapping it plays the video. Other taps
            // open the viewer on the images after the cover, with the index shifted down by one.
            // Example: images [cover, a, b] and imgIndex 2 open [a, b] at index 1, showing b.
            if (hadVideo) {// 有视频
                if (0 == imgIndex) {// 点击视频图片，播放视频
                    VideoActivity.show(InquiryDetailActivity.this, videoUrl, videoImg);
                } else {// 查看大图
                    ArrayList<String> bigImageUrlList = new ArrayList<>(quoteImageUrlList.subList(1, quoteImageUrlList.size()));
                    BigImageActivity.show(InquiryDetailActivity.this, bigImageUrlList, imgIndex - 1);
                }
            } else {
                // Without a video, quote images map one to one, so imgIndex is passed unchanged.
                ArrayList<String> bigImageUrlList = new ArrayList<>(quoteImageUrlList);
                BigImageActivity.show(InquiryDetailActivity.this, bigImageUrlList, imgIndex);
            }
        }
    };

    /**
     * isReplyResult is true only for the reload after a successful reply. Together with status
     * "5", it is the sole condition under which a result is set.
     */
    private void setInquiryDetail(InquiryDetailBean inquiryDetailBean, boolean isReplyResult) {
        String title = inquiryDetailBean.getTitle();
        String status = inquiryDetailBean.getStatus();
        String deadDate = inquiryDetailBean.getDeadDate();
        String releaseUnit = inquiryDetailBean.getReleaseUnit();
        String seedlingArea = inquiryDetailBean.getSeedlingArea();
        String createDate = inquiryDetailBean.getCreateDate();
        List<InquiryProductTypeBean> myProductTypeList = inquiryDetailBean.getMyProductList();
        String supplyContact = inquiryDetailBean.getSupplyContact();
        String supplyMobile = inquiryDetailBean.getSupplyMobile();

        List<InquiryProductTypeBean> allProductTypeList = inquiryDetailBean.getAllProductList();

        // Dates go through DateTimeUtils; an empty result is shown as empty text further down.
        String deadDateCn = DateTimeUtils.getCnDate(deadDate);
        String createDateCn = DateTimeUtils.getCnLongDateTime(createDate);

        String provinceName = inquiryDetailBean.getProvinceName();
        String cityName = inquiryDetailBean.getCityName();

        // Member type drives three things below: whether the tab bar appears, whether a quote
        // counts as the member's own, and whether the matched list is treated as closed.
        int memberType = MemberUtils.getFlowerMember(this);
        // isClose starts false. It becomes true for status "0", or later in the product loop for
        // any member type other than 2. It then hides the contact info and is passed to the
        // matched adapter.
        boolean isClose = false;
        String statusContent = "";
        // Default style of white text on the red rounded background, kept for statuses "0", "3",
        // "4" and any unknown code; an unknown code also leaves the label empty.
        int textColor = ContextCompat.getColor(this, R.color.white);
        Drawable background = ContextCompat.getDrawable(this, R.drawable.shape_bg_red_corners);
        // Each known status code maps to a label. Only "1" and "5" change the colors, and only "0"
        // closes the inquiry.
        if ("0".equals(status)) {
            statusContent = "已关闭";
            isClose = true;
        } else if ("1".equals(status)) {
            statusContent = "可报价";
            textColor = ContextCompat.getColor(this, R.color.white);
            background = ContextCompat.getDrawable(this, R.drawable.shape_bg_blue_corners);
        } else if ("3".equals(status)) {
            statusContent = "待审核";
        } else if ("4".equals(status)) {
            statusContent = "审核不通过";
        }  else if ("5".equals(status)) {
            statusContent = "已报价";
            textColor = ContextCompat.getColor(this, R.color.color_F16060);
            background = ContextCompat.getDrawable(this, R.drawable.shape_bg_white_stroke_red_corners2);
            // A reload after a reply that now reports status "5" returns RESULT_OK with the
            // inquiry id to whoever started this screen for a result; other statuses set nothing.
            if (isReplyResult) {
                Intent intent = new Intent();
                intent.putExtra(KEY_INQUIRY_ID, mInquiryId);
                setResult(RESULT_OK, intent);
            }
        }

        StringBuilder seedlingAreaSb = new StringBuilder();//苗圃地
        // The seedling area from the response wins. When it is empty, the province and city names
        // are joined with no separator (P and C give PC), and either name may be missing.
        if (TextUtils.isEmpty(seedlingArea)) {
            seedlingAreaSb.append(TextUtils.isEmpty(provinceName) ? "" : provinceName);
            seedlingAreaSb.append(TextUtils.isEmpty(cityName) ? "" : cityName);
        } else {
            seedlingAreaSb.append(seedlingArea);
        }

        // Missing values become empty text, so each reload overwrites everything from the previous
        // one.
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvStatus.setText(statusContent);
        tvStatus.setTextColor(textColor);
        tvStatus.setBackground(background);
        tvDeadDate.setText(TextUtils.isEmpty(deadDateCn) ? "" : deadDateCn);
        tvReleaseUnit.setText(TextUtils.isEmpty(releaseUnit) ? "" : releaseUnit);
        tvSeedlingArea.setText(seedlingAreaSb.toString());
        tvCreateDate.setText(TextUtils.isEmpty(createDateCn) ? "" : createDateCn);

        // Member types 2 and 5 see the tab bar, starting on the matched tab. All others get no tab
        // bar and only the all-products list, via selectTab(1).
        if (2 == memberType || 5 == memberType) {
            selectTab(0);
            clTab.setVisibility(View.VISIBLE);
        } else {
            selectTab(1);
            clTab.setVisibility(View.GONE);
        }

        // 我的产品列表
        mMyProductList.clear();
        // With no matched groups, only the no-data tip shows; the closed tip, list, filter view
        // and contact group are hidden, and the contact text is not reset.
        if (null == myProductTypeList || myProductTypeList.isEmpty()) {
            tvNoDataTips.setVisibility(View.VISIBLE);
            tvInquiryHadCloseTips.setVisibility(View.GONE);
            rvMatchProductList.setVisibility(View.GONE);
            viewFilterOne.setVisibility(View.GONE);
            groupContact.setVisibility(View.GONE);
        } else {// 我的产品列表不为空
            // Becomes true once any matched product carries the member's own quote, and is handed
            // to the adapter after the loop.
            boolean haveOneQuotePrice = false;
            for (InquiryProductTypeBean productTypeBean : myProductTypeList) {
                List<InquiryProductBean> productList = productTypeBean.getList();
                // Groups with no products are skipped; the rest are flattened into mMyProductList
                // in response order.
                if (null == productList || productList.isEmpty()) {
                    continue;
                }
                for (InquiryProductBean productBean : productList) {
                    String quotePrice = productBean.getQuotePrice();
                    String videoUrl = productBean.getVideoUrl();//视频 url 地址
                    String videoImg = productBean.getVideoImg();//视频图片 url 地址
                    List<InquiryProductImageBean> imageBeanList = productBean.getImgs();
                    List<InquiryProductFormBean> productFormBeanList = productBean.getProductForm();

                    // A product counts as quoted by this member only for member type 2 with a
                    // quote price that is non-empty and not "0". Every other member type leaves it
                    // false and marks the whole list closed.
                    boolean hadQuotePrice = false;
                    if (2 == memberType) {
                        if (!TextUtils.isEmpty(quotePrice) && !"0".equals(quotePrice)) {
                            hadQuotePrice = true;
                        }
                    } else {
                        isClose = true;
                    }
                    productBean.setHadQuotePrice(hadQuotePrice);// 设置自己是否已经报价
                    if (!haveOneQuotePrice && hadQuotePrice) {
                        haveOneQuotePrice = true;
                    }

                    // 设置产品包含的产品类型
                    if (null != productFormBeanList && !productFormBeanList.isEmpty()) {
                        String countRangeFormName = "";
                        StringBuilder productTypeNameSb = new StringBuilder();
                        StringBuilder quoteProductTypeNameSb = new StringBuilder();
                        for (InquiryProductFormBean productFormBean : productFormBeanList) {
                            String name = productFormBean.getName();// 名称
                            String demandValue1 = productFormBean.getDemandValue1();// 需求值1
                            String demandValue2 = productFormBean.getDemandValue2();// 需求值2
                            String demandUnit = productFormBean.getDefaultValue();// 单位
                            String supplyValue1 = productFormBean.getSupplyValue1();// 供应值1
                            String supplyValue2 = productFormBean.getSupplyValue2();// 供应值2

                            // Values that are empty, the literal text "null", or "&nbsp;" all
                            // count as missing; a form entry is shown only when at least one of
                            // its two demand values is present.
                            if ((!TextUtils.isEmpty(demandValue1) && !"null".equals(demandValue1) && !"&nbsp;".equals(demandValue1))
                                    || (!TextUtils.isEmpty(demandValue2) && !"null".equals(demandValue2) && !"&nbsp;".equals(demandValue2))) {
                                // Items after the first are prefixed with a full-width space. A
                                // form named 数量 is opened with 【 and held apart in
                                // countRangeFormName so it can be appended last.
                                StringBuilder productTypeItem = new StringBuilder();
                                if (!TextUtils.isEmpty(productTypeNameSb)) {
                                    productTypeItem.append("　");
                                }
                                if ("数量".equals(name)) {
                                    productTypeItem.append("【").append(name).append("：");
                                } else {
                                    productTypeItem.append(TextUtils.isEmpty(name) ? "" : name).append("：");
                                }
                                // Two values form a range only when both are present: v1 1 and v2
                                // 2 give name：1~2. v2 alone gives name：2, because the item still
                                // ends with the colon. The unit follows unless it contains [.
                                if (!TextUtils.isEmpty(demandValue1) && !"null".equals(demandValue1) && !"&nbsp;".equals(demandValue1)) {
                                    productTypeItem.append(demandValue1);
                                }
                                if (!TextUtils.isEmpty(demandValue2) && !"null".equals(demandValue2) && !"&nbsp;".equals(demandValue2)) {
                                    if (!productTypeItem.toString().endsWith("：")) {
                                        productTypeItem.append("~");
                                    }
                                    productTypeItem.append(demandValue2);
                                }
                                if (!TextUtils.isEmpty(demandUnit) && !"null".equals(demandUnit) && !"&nbsp;".equals(demandUnit)) {
                                    if (!demandUnit.contains("[")) {// 规格含有"["不设置
                                        productTypeItem.append(demandUnit);
                                    }
                                }
                                // Each 数量 item overwrites countRangeFormName, so if several forms
                                // carry that name only the last is kept.
                                if ("数量".equals(name)) {
                                    countRangeFormName = productTypeItem.toString() + "】";
                                } else {
                                    productTypeNameSb.append(productTypeItem);
                                }
                            }

                            // The supply summary follows the same range and unit rules. A form
                            // named 单位 with a supply value also stores that value as the product's
                            // supply weight.
                            if (hadQuotePrice) {// 自己报价了
                                if ((!TextUtils.isEmpty(supplyValue1) && !"null".equals(supplyValue1) && !"&nbsp;".equals(supplyValue1))
                                        || (!TextUtils.isEmpty(supplyValue2) && !"null".equals(supplyValue2) && !"&nbsp;".equals(supplyValue2))) {
                                    StringBuilder quoteProductTypeItem = new StringBuilder();
                                    if (!TextUtils.isEmpty(quoteProductTypeNameSb)) {
                                        quoteProductTypeItem.append("　");
                                    }
                                    if ("单位".equals(name) && !TextUtils.isEmpty(supplyValue1) && !"null".equals(supplyValue1) && !"&nbsp;".equals(supplyValue1)) {
                                        productBean.setSupplyWeight(supplyValue1);
                                    }
                                    quoteProductTypeItem.append(TextUtils.isEmpty(name) ? "" : name).append("：");
                                    if (!TextUtils.isEmpty(supplyValue1) && !"null".equals(supplyValue1) && !"&nbsp;".equals(supplyValue1)) {
                                        quoteProductTypeItem.append(supplyValue1);
                                    }
                                    if (!TextUtils.isEmpty(supplyValue2) && !"null".equals(supplyValue2) && !"&nbsp;".equals(supplyValue2)) {
                                        if (!quoteProductTypeItem.toString().endsWith("：")) {
                                            quoteProductTypeItem.append("~");
                                        }
                                        quoteProductTypeItem.append(supplyValue2);
                                    }
                                    if (!TextUtils.isEmpty(demandUnit) && !"null".equals(demandUnit) && !"&nbsp;".equals(demandUnit)) {
                                        if (!demandUnit.contains("[")) {// 规格含有"["不设置
                                            quoteProductTypeItem.append(demandUnit);
                                        }
                                    }
                                    quoteProductTypeNameSb.append(quoteProductTypeItem);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(countRangeFormName)) {
                            if (TextUtils.isEmpty(productTypeNameSb)) {// 数量是唯一形态
                                productTypeNameSb.append(countRangeFormName);
                            } else {// 数量 + 其他形态
                                if (!countRangeFormName.contains("　")) {
                                    productTypeNameSb.append("　");
                                }
                                productTypeNameSb.append(countRangeFormName);
                            }

                        }
                        productBean.setProductTypeNames(productTypeNameSb.toString());
                        productBean.setQuoteProductTypeNames(quoteProductTypeNameSb.toString());
                    }

                    // Quote images list the video cover first when a video exists, then every
                    // image url in order. The image click handler relies on this layout to map
                    // indexes.
                    if (hadQuotePrice) {// 自己报价了，再查看大图
                        List<String> quoteImageUrlList = new ArrayList<>();
                        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoImg)) {
                            quoteImageUrlList.add(videoImg);
                        }
                        if (null != imageBeanList && !imageBeanList.isEmpty()) {
                            for (InquiryProductImageBean imageBean : imageBeanList) {
                                String imageUrl = imageBean.getImages();
                                quoteImageUrlList.add(imageUrl);
                            }
                        }
                        productBean.setQuoteImages(quoteImageUrlList);
                    }
                    mMyProductList.add(productBean);
                }
            }

            // Tells the adapter whether at least one matched product carries the member's own
            // quote.
            mMyProductListAdapter.setHaveOneQuotePrice(haveOneQuotePrice);

            tvNoDataTips.setVisibility(View.GONE);
            rvMatchProductList.setVisibility(View.VISIBLE);
            viewFilterOne.setVisibility(View.VISIBLE);

            // A closed list clears and hides the supply contact and shows the closed tip;
            // otherwise the contact name and mobile are shown.
            if (isClose) {
                tvContactName.setText("");
                tvContactPhone.setText("");
                tvInquiryHadCloseTips.setVisibility(View.VISIBLE);
                groupContact.setVisibility(View.GONE);
            } else {
                tvContactName.setText(TextUtils.isEmpty(supplyContact) ? "" : supplyContact);
                tvContactPhone.setText(TextUtils.isEmpty(supplyMobile) ? "" : supplyMobile);
                tvInquiryHadCloseTips.setVisibility(View.GONE);
                groupContact.setVisibility(View.VISIBLE);
            }
        }
        // 设置已关闭状态
        mMyProductListAdapter.setClose(isClose);
        // Refreshes the matched list after setClose, which is applied on both the empty and
        // non-empty paths.
        mMyProductListAdapter.notifyDataSetChanged();

        // 全部产品列表
        mAllProductList.clear();
        // The all-products list repeats the demand summary rules but never fills a supply summary.
        // Each product with forms therefore gets an empty quote summary, and products without
        // forms are added with neither string set.
        if (null != allProductTypeList && !allProductTypeList.isEmpty()) {
            for (InquiryProductTypeBean productTypeBean : allProductTypeList) {
                List<InquiryProductBean> productList = productTypeBean.getList();
                if (null == productList || productList.isEmpty()) {
                    continue;
                }
                for (InquiryProductBean productBean : productList) {
                    List<InquiryProductFormBean> productFormBeanList = productBean.getProductForm();
                    if (null != productFormBeanList && !productFormBeanList.isEmpty()) {
                        String countRangeFormName = "";
                        StringBuilder productTypeNameSb = new StringBuilder();
                        StringBuilder quoteProductTypeNameSb = new StringBuilder();
                        for (InquiryProductFormBean productFormBean : productFormBeanList) {
                            String name = productFormBean.getName();// 名称
                            String demandValue1 = productFormBean.getDemandValue1();// 需求值1
                            String demandValue2 = productFormBean.getDemandValue2();// 需求值2
                            String demandUnit = productFormBean.getDefaultValue();// 单位

                            if ((!TextUtils.isEmpty(demandValue1) && !"null".equals(demandValue1) && !"&nbsp;".equals(demandValue1))
                                    || (!TextUtils.isEmpty(demandValue2) && !"null".equals(demandValue2) && !"&nbsp;".equals(demandValue2))) {
                                StringBuilder productTypeItem = new StringBuilder();
                                if (!TextUtils.isEmpty(productTypeNameSb)) {
                                    productTypeItem.append("　");
                                }
                                if ("数量".equals(name)) {
                                    productTypeItem.append("【").append(name).append("：");
                                } else {
                                    productTypeItem.append(TextUtils.isEmpty(name) ? "" : name).append("：");
                                }
                                if (!TextUtils.isEmpty(demandValue1) && !"null".equals(demandValue1) && !"&nbsp;".equals(demandValue1)) {
                                    productTypeItem.append(demandValue1);
                                }
                                if (!TextUtils.isEmpty(demandValue2) && !"null".equals(demandValue2) && !"&nbsp;".equals(demandValue2)) {
                                    if (!productTypeItem.toString().endsWith("：")) {
                                        productTypeItem.append("~");
                                    }
                                    productTypeItem.append(demandValue2);
                                }
                                if (!TextUtils.isEmpty(demandUnit) && !"null".equals(demandUnit) && !"&nbsp;".equals(demandUnit)) {
                                    if (!demandUnit.contains("[")) {// 规格含有"["不设置
                                        productTypeItem.append(demandUnit);
                                    }
                                }
                                if ("数量".equals(name)) {
                                    countRangeFormName = productTypeItem.toString() + "】";
                                } else {
                                    productTypeNameSb.append(productTypeItem);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(countRangeFormName)) {
                            if (TextUtils.isEmpty(productTypeNameSb)) {// 数量是唯一形态
                                productTypeNameSb.append(countRangeFormName);
                            } else {// 数量 + 其他形态
                                if (!countRangeFormName.contains("　")) {
                                    productTypeNameSb.append("　");
                                }
                                productTypeNameSb.append(countRangeFormName);
                            }
                        }
                        productBean.setProductTypeNames(productTypeNameSb.toString());
                        productBean.setQuoteProductTypeNames(quoteProductTypeNameSb.toString());
                    }

                    // Every product of a non-empty group is added, whether or not it has forms.
                    mAllProductList.add(productBean);
                }
            }
        }
        mAllProductListAdapter.notifyDataSetChanged();
        // Returns the page to the top after each load, including the reload after a reply.
        nsvInquiryDetail.scrollTo(0, 0);
    }

    /**
     * Shows a progress dialog, then fetches the detail for mInquiryId and the stored member id on
     * an io thread. The callback runs on the main thread, so setInquiryDetail can touch views.
     */
    private void getInquiryDetail(boolean isReplyResult) {
        showProgress("加载中...");
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService()
                .getInquiryDetail(mInquiryId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<InquiryDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<InquiryDetailBean> result) {
                        InquiryDetailBean inquiryDetailBean = result.getResult();
                        // A response with no detail is routed to onError, which shows the failure
                        // toast and hides the progress; hideProgress then runs once more below.
                        if (null != inquiryDetailBean) {
                            setInquiryDetail(inquiryDetailBean, isReplyResult);
                        } else {
                            onError("");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On failure a fixed toast shows and the progress dialog is hidden.
                        // Content from any earlier load stays on screen.
                        super.onError(errorMsg);

                        ToastMaster.toast("获取采购单详情失败，请返回重试");
                        hideProgress();
                    }
                });
    }
}
