/*
 * Creates a new product or edits an existing one. It fetches the product with getProductDetail,
 * keeps it in mProduct, and fills a form with text fields, pictures, a rich description, one short
 * video, platform checkboxes, custom attributes, series products and interval prices; on save it
 * serializes mProduct to JSON and posts it with doSaveProduct. An empty mProductId selects create
 * mode and a non-empty one selects edit mode, which decides the toolbar, the buttons and which
 * form rows can be edited. onCreate must run initData, initView and then getProductFormList,
 * because setProductData needs the views and most handlers read mProduct, so the action buttons
 * stay disabled until the first load succeeds. Media goes through checkPermission, a Matisse
 * picker chosen by uploadType, Luban or SiliCompressor compression, and a multipart upload whose
 * returned URLs are stored in mPictureList, productDescBeans or the video fields.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ColumnManageBean;
import com.talveto.app.bean.CompanySimpleInfoBean;
import com.talveto.app.bean.EditProductPriceBean;
import com.talveto.app.bean.EditSaleProductGroupInfo;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.OldProductAttributeBean;
import com.talveto.app.bean.OldProductGroupBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductCustomAttrBean;
import com.talveto.app.bean.ProductDescBean;
import com.talveto.app.bean.ProductDescImageBean;
import com.talveto.app.bean.ProductDetailBean;
import com.talveto.app.bean.ProductFormBean;
import com.talveto.app.bean.ProductStockProductbean;
import com.talveto.app.bean.PurshipSaveBean;
import com.talveto.app.bean.RefreshProductManageList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.WarehouseBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.service.UploadFileRequestBody;
import com.talveto.app.ui.activity.company.PictureDescriptionActivity;
import com.talveto.app.ui.activity.purship.PurshipInEditActivity;
import com.talveto.app.ui.activity.purship.PurshipOutEditActivity;
import com.talveto.app.ui.adapter.AddPictureListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.ProductCustomeAttrListAdapter;
import com.talveto.app.ui.adapter.ProductDescAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.dialog.PurshipOperationDialog;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.dialog.SelectProductGroupDialog;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.FileUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ProductFormUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iceteck.silicompressorr.SiliCompressor;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.orhanobut.logger.Logger;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Receives optionValueBlock callbacks from the ProductFormUtil rows it builds, because
 * setProductData sets this activity as each row's listener; that callback keeps the unit in the
 * interval price text current.
 */
public class EditProductActivity extends BaseAppCompatActivity implements ProductFormUtil.ProductFormUtilListener {
    /**
     * Intent extra for create mode. initData reads it with a default of true; it picks the toolbar
     * title in initToolbar and the producttype that doSave sends ("1" when true, "2" when false).
     */
    public static final String TYPE_PUBLISH = "type_pubilsh";
    private static final String KEY_SECOND_PRODUCT_TYPE_ID = "key_second_product_type_id";
    private static final String KEY_TYPE_NAME_LIST = "key_type_name_list";
    private static final String KEY_PRODUCT_ID = "key_product_id";
    private static final String KEY_PLATFORM = "key_platform";
    public static final String KEY_COMPANY_INFORMATION = "key_company_information";
    public static final String KEY_WAREHOUSE_INFORMATION = "key_warehouse_information";
    /**
     * Request codes for startActivityForResult, handled by the switch in onActivityResult. That
     * switch also handles the literal codes 1000, which is forwarded to the permission helper, and
     * 1020, whose data carries a PRODUCT_PRICE_LIST extra.
     */
    private static final int REQUEST_CODE_PICTURE_DESCRIPTION = 1002;
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1003;

    private static final int REQUEST_CODE_CHOOSE_DESC_PICTURE = 1005;

    private static final int REQUEST_CODE_CHOOSE_VIDEO = 1004;
    private static final int REQUEST_CODE_ADD_GROUP_PRODUCT = 1010;
    /**
     * Upper bound of the picture wall. The adapter is capped with it, the Matisse picker allows
     * PICTURE_MAX_SIZE minus the current count (6 pictures leave 3), and both drag callbacks
     * compare positions against it.
     */
    private static final int PICTURE_MAX_SIZE = 9;
    private static final int VIDEO_MAX_SIE = 3;
    /**
     * Result code set after every successful doSave. It replaces any earlier setResult in the same
     * callback, so the caller sees this value whichever save button was used.
     */
    public static final int RESULT_CODE_SAVE_SUCCESS = 10015;
    private static final int REQUEST_CODE_SELECT_COMPANY = 1001;

    /**
     * Extra keys shared with EditGroupProductActivity. The series list goes out and comes back as
     * JSON under SALE_PRODUCT_INFO_KEY; the explain text, the unit and the first price or interval
     * list travel as separate extras.
     */
    public static final String SALE_PRODUCT_EXPLAIN_KEY = "SALE_PRODUCT_EXPLAIN_KEY";
    public static final String SALE_PRODUCT_FIRST_INTERVAL_PRICE_LIST = "SALE_PRODUCT_FIRST_INTERVAL_PRICE_LIST";
    public static final String SALE_PRODUCT_FIRST_PRICE = "SALE_PRODUCT_FIRST_PRICE";
    public static final String SALE_PRODUCT_INFO_KEY = "SALE_PRODUCT_INFO_KEY";
    public static final String SALE_PRODUCT_MAX_PRICE_KEY = "SALE_PRODUCT_MAX_PRICE_KEY";
    public static final String SALE_PRODUCT_MIN_PRICE_KEY = "SALE_PRODUCT_MIN_PRICE_KEY";
    public static final String SALE_PRODUCT_UNIT_KEY = "SALE_PRODUCT_UNIT_KEY";

    //平台勾选框的显示类型，取值见 DISPLAY_TYPE_*
    int platformDisplayType = 0;
    //删除自定义属性时是否需要请求接口
    private boolean mIsDelCustomRequest = false;
    /**
     * Accepts a non-negative decimal with no sign and no leading zero, such as "12", "12.5",
     * "12.", "0" and "0.5", and rejects "012", "-1", ".5" and "". getBoxPrice parses etPrice only
     * when it matches, so any other text gives a box price of 0.
     */
    private final static Pattern pattern = Pattern.compile("(^[1-9]\\d*(\\.\\d*)?$)|(^0(\\.\\d*)?$)");

    private boolean mIsPublish;
    /**
     * Company and warehouse passed by the create-mode show. For new products setProductData copies
     * their ids and names into mProduct, and save-next passes them on to the next screen.
     */
    private CompanySimpleInfoBean mCompanyInfo;
    private WarehouseBean mWarehouseInfo;
    /**
     * Empty in create mode. getProductFormList turns null into "", so every later
     * TextUtils.isEmpty check on it tells create mode from edit mode; doSave also sends it as the
     * product id.
     */
    private String mProductId;
    private String mSaleGroupId;
    /**
     * Byte totals of the two multipart bodies, set in uploadVideo before the request.
     * mPrProgressChange updates writtenVideoLength and writtenThumbnailLength, and the four values
     * together give the upload percentage.
     */
    private long videoFileLength;
    private long thumbnailFileLength;

    private long writtenVideoLength;
    private long writtenThumbnailLength;


    /**
     * Second-level category id. It comes from the intent for new products and is replaced by
     * mProduct.getParentClass() when editing; getProductDetail receives it and doSave writes it
     * back as parentClass.
     */
    private String mSecondTypeId;
    private ArrayList<String> mTypeNameList;
    /**
     * Category label shown in tvProductType: one name, or two names joined by "——". configSameAttr
     * splits it on the same separator to rebuild the name list.
     */
    private String mTypeNames;
    /**
     * Concatenation of the TYPE_* markers for the platforms the product shows on, rebuilt by
     * setProductData from the show flags. It is only tested with contains; for example,
     * contains(TYPE_FLORIST) switches the price label, box selling and the public-price flag.
     */
    private String mPlatForm = "";

    private TextView tvCompanyName, tvProductType, tvSave, tvDelete, tvSaveSame, tvSaveNext, tvAddGroupProduct;
    private RelativeLayout rlUpdateDate, rlSelectCompany, rlSelectGroup, rlPublicPrice;
    private EditText etProductName, etPrice, etDescription, etExpressFee;
    private LinearLayout llFromList;

    private LinearLayout clExpressParent, llExpressFee;
    private Switch switchPublicPrice, switchRecommend;
    private TextView tvSelectCompany, tvSelectGroup, tvPriceTips, tvSwitchTips, tvSwitchRecommendTips, tvPublicPriceDes;
    private TextView tvUpdateDate, tvUpdateDateTime, tvIntervalPriceInfo;
    private ConstraintLayout clPlatform;
    private CheckBox cbSellByBox, cbplatform1, cbplatform2, cbplatform3, cbExpressFee;
    private ImageView ivVideo, ivDeleteVideo;

    private RecyclerView rvPhotoList, rvDesc, rvCustomProperty;

    private RelativeLayout singlePriceContainer;//单一价格
    private LinearLayout intervalPriceContainer;//多级价格

    private ConstraintLayout clVideo;
    private TextView tvSelectVideo, tvEditPrice, tvAddProperty;

    //富文本
    private ProductDescAdapter productDescAdapter;

    /**
     * Central product state. It is null until getProductDetail succeeds; setProductData then
     * copies it into the views, result handlers and watchers edit it in place, and doSave
     * serializes it whole.
     */
    private ProductDetailBean mProduct;
    /**
     * One ProductFormUtil per row added to llFromList, in display order. doSave and getBoxPrice
     * read row values back through getProductForm, and onDestroy recycles each one.
     */
    private List<ProductFormUtil> mFormList;
    private List<OldProductGroupBean> mGroupList;
    private List<ImagePictureBean> mPictureList;
    /**
     * "" means no group. It is set only from the group dialog and is sent as productPostGroup on
     * save.
     */
    private String mGroupId = "";
    private DefaultAlertDialog mAlertDialog;
    private AddPictureListAdapter mPictureAdapter;
    /**
     * Index of the picture whose description screen is open. The REQUEST_CODE_PICTURE_DESCRIPTION
     * result writes the returned title back at this index if the index is still inside the list.
     */
    private int mCurrentPicture = 0;
    private Disposable disposable;

    /**
     * Editable custom attribute rows shown for non-flower products. initData seeds one blank entry
     * so the list starts with an empty row; doSave turns complete rows into form entries.
     */
    private List<ProductCustomAttrBean> mCustoAttrs;
    private ProductCustomeAttrListAdapter mCustomeAttrListAdapter;

    //价格格式
    private DecimalFormat rmbFormat;

    //设置相同,平台
    private String mSamePlatForm;
    /**
     * Values handed to a new create-mode screen by the save-same button. configSameAttr fills them
     * from the loaded product, in edit mode only.
     */
    private CompanySimpleInfoBean mSameCompanyInfo;
    private WarehouseBean mSameWarehouseInfo;
    private String mSameSecondTypeId;
    private ArrayList<String> mSameTypeNameList;
    /**
     * Custom attributes passed in through the intent. getProductCustomAttr reuses their names with
     * empty values, and save-same or save-next pass the list on to the next screen.
     */
    private ArrayList<ProductCustomAttrBean> mSameCustoAttrs;

    //采购入库//卖货出库
    private LinearLayout llCustomProperty, llSeriesProduct;
    private TextView tv_group_product_desc;
    private PurshipOperationDialog mPurshipDialog;
    /**
     * JSON snapshot of the product as loaded, taken before setProductData runs. The purchase-in
     * and sale-out screens build their item from it, so unsaved edits are not part of what they
     * receive.
     */
    private String mPurshipDetailJson;
    /**
     * Quantity row that is shown as a read-only tip row in create mode while stock management is
     * open; doSave sets its value to "0".
     */
    private ProductFormBean amountBeanFormBean;

    private TextView tv_addImageDesc;
    private TextView tv_addTextDesc;
    /**
     * Rich description items, each typed "txt" or "img". The adapter holds this same list, so the
     * list is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ProductDescBean> productDescBeans = null;
    private static final String KEY_CUSTOM_ATTR = "custom_attr";
    /**
     * Three fixed slots, filled in initView in the order cbplatform1 to cbplatform3, so that
     * setCbByText can find boxes by their current label.
     */
    private CheckBox[] platformCbArr = new CheckBox[3];


    /**
     * Remote URLs of the uploaded video and its thumbnail. Both must be non-empty for refreshVideo
     * to show the video and for doSave to send either of them.
     */
    private String thumbnailUrl;
    private String videoUrl;

    /**
     * Markers appended to mPlatForm, one for each show flag equal to "1". The order of appending
     * does not matter, because only contains is used on the result.
     */
    public static final String TYPE_TALVETO = "type_talveTo";
    public static final String TYPE_FLORIST = "type_florist";
    public static final String TYPE_DEFAULT = "type_default";
    public static final String TYPE_HMJ = "TYPE_HMJ";

    /**
     * Records which of the two mall flags the product has, as chosen by the four-way branch in
     * setProductData. It fixes which checkbox stands for which platform when doSave maps the boxes
     * to show flags.
     */
    private static final int DISPLAY_TYPE_NONE = 0;
    private static final int DISPLAY_TYPE_HSB = 1;
    private static final int DISPLAY_TYPE_HMJ = 2;
    private static final int DISPLAY_TYPE_HSB_AND_HMJ = 3;

    private
    static final String KEY_SALEGROUP_ID = "KEY_SALEGROUP_ID";

    /**
     * Series items rebuilt from the server data in setProductData; setGroupProductDesc uses it
     * only to decide whether tv_group_product_desc is visible.
     */
    List<EditSaleProductGroupInfo> saleProductGroupInfo;

    /**
     * Unit taken from the form's "单位" row or from optionValueBlock. While selling by box, boxUnit
     * is "箱", and when non-empty it takes precedence over unit in every price label and in the
     * extras sent to the price and series screens.
     */
    private String unit = "";

    private String boxUnit = "";


    /**
     * Opens this screen in create mode for a result, with the category, platform and company
     * context. custoAttrs is attached only when non-null; otherwise initData reads null and the
     * default blank attribute row stays.
     */
    public static void show(Activity activity, CompanySimpleInfoBean companyBean, WarehouseBean warehouseBean, String secondTypeId, ArrayList<String> typeNameList, String platForm, int requestCode, boolean isPublish, ArrayList<ProductCustomAttrBean> custoAttrs) {
        Intent intent = new Intent();
        intent.setClass(activity, EditProductActivity.class);
        intent.putExtra(KEY_COMPANY_INFORMATION, companyBean);
        intent.putExtra(KEY_WAREHOUSE_INFORMATION, warehouseBean);
        intent.putExtra(KEY_SECOND_PRODUCT_TYPE_ID, secondTypeId);
        intent.putExtra(TYPE_PUBLISH, isPublish);
        intent.putStringArrayListExtra(KEY_TYPE_NAME_LIST, typeNameList);
        intent.putExtra(KEY_PLATFORM, platForm);
        if (custoAttrs != null) {
            intent.putParcelableArrayListExtra(KEY_CUSTOM_ATTR, custoAttrs);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens an existing product in edit mode without waiting for a result; saleGroupId is passed
     * on to getProductDetail.
     */
    public static void show(Activity activity, String productId, String saleGroupId) {
        Intent intent = new Intent();
        intent.setClass(activity, EditProductActivity.class);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_SALEGROUP_ID, saleGroupId);
        activity.startActivity(intent);
    }

    /**
     * Same as the edit launch above, but the caller receives this screen's result codes under
     * requestCode.
     */
    public static void show(Activity activity, String productId, String saleGroupId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, EditProductActivity.class);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_SALEGROUP_ID, saleGroupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The order matters. initData builds the adapters and mode fields that initView binds, and
     * getProductFormList runs last because its success path fills the views and enables the
     * disabled action buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatForm = "";
        setContentView(R.layout.activity_edit_product);
        initData();
        initView();
        getProductFormList(true);

    }


    /**
     * Dismisses the shared alert dialog, detaches the form rows and the price watcher, and
     * disposes only the video compression subscription; network calls started elsewhere are not
     * cancelled here.
     */
    @Override
    protected void onDestroy() {
        if (mAlertDialog != null) {
            mAlertDialog.dismissDialog();
        }
        llFromList.removeAllViews();

        for (ProductFormUtil item : mFormList) {
            item.recycle();
        }
        etPrice.removeTextChangedListener(mTextWatcher);

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();

    }

    /**
     * Always reports RESULT_OK when leaving, including through the toolbar back button, which
     * mClick routes here.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * On a RefreshProductManageList event the product is fetched again without a spinner, and
     * setProductData rebuilds the rows, pictures and checkboxes from the fresh copy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshProductManageList message) {
        getProductFormList(false);
    }

    /**
     * Only RESULT_OK with non-null data is handled, so cancelled pickers and screens leave the
     * state unchanged. Empty picker results return from the whole method early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 1000:
                    if (mPermissionsHelper != null) {
                        mPermissionsHelper.activityResult(this, requestCode);
                    }
                    break;
                case REQUEST_CODE_SELECT_COMPANY:
                    // The ids are cleared first, so a result without company info leaves both
                    // empty instead of stale. A warehouse is applied only together with a company.
                    mProduct.setCompany_id("");
                    mProduct.setWarehouse_id("");
                    CompanySimpleInfoBean info = data.getParcelableExtra(KEY_COMPANY_INFORMATION);
                    WarehouseBean warehouse = data.getParcelableExtra(KEY_WAREHOUSE_INFORMATION);
                    if (info != null) {
                        String name = info.getCompanySimpleName();
                        mProduct.setCompany_id(info.getId());
                        tvCompanyName.setText("产品所属公司（分场）：" + name);
                        tvSelectCompany.setText(name);
                        if (warehouse != null) {
                            String name1 = warehouse.getWhName();
                            mProduct.setWarehouse_id(warehouse.getId());
                            tvCompanyName.append("\n所属仓库：" + name1);
                            tvSelectCompany.append("，" + name1);
                        }

                    }
                    break;
                //选择图片介绍
                case REQUEST_CODE_PICTURE_DESCRIPTION:
                    // The index check covers pictures that were deleted while the description
                    // screen was open.
                    String description = data.getStringExtra("key_return_data");
                    if (mPictureList != null && mCurrentPicture < mPictureList.size()) {
                        mPictureList.get(mCurrentPicture).setTitle(description);
                        mPictureAdapter.notifyDataSetChanged();
                    }
                    break;
                // A non-null series list replaces the product's sale group and refreshes the
                // min-max summary. A null list means the series was closed, so the series fields,
                // interval prices and the typed price are all cleared.
                case REQUEST_CODE_ADD_GROUP_PRODUCT:
                    mProduct.setExplain(data.getStringExtra(SALE_PRODUCT_EXPLAIN_KEY));
                    String priceMin = data.getStringExtra(SALE_PRODUCT_MIN_PRICE_KEY);
                    String priceMax = data.getStringExtra(SALE_PRODUCT_MAX_PRICE_KEY);
                    Gson gson = new Gson();
                    ArrayList<EditSaleProductGroupInfo> s = gson.fromJson(data.getStringExtra(SALE_PRODUCT_INFO_KEY), new TypeToken<List<EditSaleProductGroupInfo>>() {
                    }.getType());
                    if (s != null) {
                        if (TextUtils.isEmpty(s.get(0).getProductId()) && !TextUtils.isEmpty(mProductId)) {
                            s.get(0).setProductId(mProductId);  //系列产品第一个是当前主产品，需带上ID
                        }
                        mProduct.setProductSaleGroup(s);
                        updateSaleGroupProductPriceInfo(true);
                    } else {
                        tv_group_product_desc.setText("");
                        tvAddGroupProduct.setText("添加本系列产品");
                        mProduct.setExplain("");
                        mProduct.setSaleGroupId("");
                        mProduct.setSaleProductGroupInfo(null);
                        mProduct.setProductSaleGroup(null);
                        //当关闭本系列产品的时候将多级价格数据清空
                        mProduct.setIntervalPrice(null);
                        etPrice.setText("");
                    }
                    updatePriceInfo();
                    break;
                // Each chosen photo is compressed and uploaded on its own, so picking several
                // starts several upload requests, each appending its own results.
                case REQUEST_CODE_CHOOSE_PICTURE:
                    List<String> photos = Matisse.obtainPathResult(data);
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    for (String photo : photos) {
                        compressPicture(photo);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_DESC_PICTURE:
                    List<String> descPhotos = Matisse.obtainPathResult(data);
                    if (descPhotos == null || descPhotos.isEmpty())
                        return;
                    for (String photo : descPhotos) {
                        compressPictureForDesc(photo);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    List<String> videos = Matisse.obtainPathResult(data);
                    if (videos == null || videos.isEmpty()) {
                        return;
                    }
                    // Only one video can be picked, so only the first path is used.
                    preUploadVideo(videos.get(0));
                    break;
                // An empty or missing list drops interval pricing and falls back to the single
                // price. When a series exists, its first item mirrors the product, so that item
                // gets the same interval list or the product price.
                case 1020:
                    String priceStr = data.getStringExtra("PRODUCT_PRICE_LIST");
                    if (priceStr != null && !TextUtils.isEmpty(priceStr)) {
                        Gson gson1 = new Gson();
                        List<EditProductPriceBean> s1 = gson1.fromJson(priceStr, new TypeToken<List<EditProductPriceBean>>() {
                        }.getType());
                        mProduct.setIntervalPrice(s1);
                        if (mProduct != null && mProduct.getProductSaleGroup() != null && mProduct.getProductSaleGroup().size() > 0) {
                            mProduct.getProductSaleGroup().get(0).setIntervalPrice(s1);
                            updateSaleGroupProductPriceInfo(true);
                        }

                    } else {
                        mProduct.setIntervalPrice(null);
                        if (mProduct != null && mProduct.getProductSaleGroup() != null && mProduct.getProductSaleGroup().size() > 0) {
                            mProduct.getProductSaleGroup().get(0).setIntervalPrice(null);
                            mProduct.getProductSaleGroup().get(0).setPrice(mProduct.getProduct_price());
                            updateSaleGroupProductPriceInfo(true);
                        }
                    }
                    updatePriceInfo();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the launch extras and builds the lists and adapters that initView needs. mPlatForm is
     * set to "" when absent, so later contains calls never see null.
     */
    private void initData() {
        mIsPublish = getIntent().getBooleanExtra(TYPE_PUBLISH, true);
        mCompanyInfo = getIntent().getParcelableExtra(KEY_COMPANY_INFORMATION);
        mWarehouseInfo = getIntent().getParcelableExtra(KEY_WAREHOUSE_INFORMATION);
        mProductId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        mSaleGroupId = getIntent().getStringExtra(KEY_SALEGROUP_ID);
        mSecondTypeId = getIntent().getStringExtra(KEY_SECOND_PRODUCT_TYPE_ID);
        mTypeNameList = getIntent().getStringArrayListExtra(KEY_TYPE_NAME_LIST);
        mPlatForm = getIntent().getStringExtra(KEY_PLATFORM);
        if (mPlatForm == null) {
            mPlatForm = "";
        }
        // Attributes passed by a create-mode launch. A missing extra gives null, which
        // getProductCustomAttr treats as nothing to copy.
        mSameCustoAttrs = getIntent().getParcelableArrayListExtra(KEY_CUSTOM_ATTR);

        mFormList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mPictureList = new ArrayList<>();
        mPictureAdapter = new AddPictureListAdapter(this, mPictureList);
        mPictureAdapter.setMaxSize(PICTURE_MAX_SIZE);
        mPictureAdapter.setListClick(mListClick);
        // Only one or two type names produce a label; for example, ["A","B"] gives "A——B". Any
        // other size leaves mTypeNames null and the type label empty.
        if (mTypeNameList != null) {
            switch (mTypeNameList.size()) {
                case 1:
                    mTypeNames = mTypeNameList.get(0);
                    break;
                case 2:
                    mTypeNames = mTypeNameList.get(0) + "——" + mTypeNameList.get(1);
                    break;
                default:
                    break;
            }
        }
        // Two-decimal format used for box prices: 3 formats as "3.00" and 42.5 as "42.50".
        rmbFormat = new DecimalFormat("#0.00");
        mCustoAttrs = new ArrayList<>();
        mCustoAttrs.add(new ProductCustomAttrBean());
        mCustomeAttrListAdapter = new ProductCustomeAttrListAdapter(this, mCustoAttrs);
        mCustomeAttrListAdapter.setmListener(mCustomeAttrListener);

    }

    /**
     * Binds the views, sets up create or edit mode, attaches listeners and adapters, and applies
     * feature flags from preferences. It runs before mProduct exists, so no handler that reads
     * mProduct may fire until setProductData enables the buttons.
     */
    private void initView() {
        tv_group_product_desc = findViewById(R.id.tv_group_product_desc);
        tvCompanyName = findViewById(R.id.tv_company_name);
        tvProductType = findViewById(R.id.tv_product_type);
        clPlatform = findViewById(R.id.cl_platform);
        cbplatform1 = findViewById(R.id.cb_platform1);
        cbplatform2 = findViewById(R.id.cb_platform2);
        cbplatform3 = findViewById(R.id.cb_platform3);
        platformCbArr[0] = cbplatform1;
        platformCbArr[1] = cbplatform2;
        platformCbArr[2] = cbplatform3;

        etProductName = findViewById(R.id.et_product_name);
        llFromList = findViewById(R.id.ll_from_list);
        tvPriceTips = findViewById(R.id.tv_price_tips);
        tvPublicPriceDes = findViewById(R.id.tv_public_price_des);
        etPrice = findViewById(R.id.et_price);
        rlPublicPrice = findViewById(R.id.rl_public_price);
        switchPublicPrice = findViewById(R.id.switch_public_price);
        tvSwitchTips = findViewById(R.id.tv_switch_tips);
        cbSellByBox = findViewById(R.id.cb_sell_by_box);
        etDescription = findViewById(R.id.et_description);
        rvPhotoList = findViewById(R.id.rv_photo_list);
        tvSelectVideo = findViewById(R.id.tv_select_video);
        clVideo = findViewById(R.id.cl_video);
        ivVideo = findViewById(R.id.iv_video);
        ivDeleteVideo = findViewById(R.id.iv_delete_video);
        rlSelectCompany = findViewById(R.id.rl_select_company);
        tvSelectCompany = findViewById(R.id.tv_select_company);
        rlSelectGroup = findViewById(R.id.rl_select_group);
        tvSelectGroup = findViewById(R.id.tv_select_group);
        switchRecommend = findViewById(R.id.switch_recommend);
        tvSwitchRecommendTips = findViewById(R.id.tv_recommend_switch_tips);
        rlUpdateDate = findViewById(R.id.rl_update_date);
        tvUpdateDate = findViewById(R.id.tv_update_date);
        tvUpdateDateTime = findViewById(R.id.tv_update_date_time);
        tvSaveNext = findViewById(R.id.tv_save_next);
        tvSave = findViewById(R.id.tv_save);
        tvSaveSame = findViewById(R.id.tv_save_same);
        tvAddGroupProduct = findViewById(R.id.tv_addGroupProduct);
        tvEditPrice = findViewById(R.id.tvEditPrice);

        tvDelete = findViewById(R.id.tv_delete);
        llCustomProperty = findViewById(R.id.ll_custom_property);
        rvCustomProperty = findViewById(R.id.rv_custom_property);
        tvAddProperty = findViewById(R.id.tv_add_property);

        singlePriceContainer = findViewById(R.id.singlePriceContainer);
        intervalPriceContainer = findViewById(R.id.intervalPriceContainer);
        tvIntervalPriceInfo = findViewById(R.id.tvIntervalPriceInfo);

        // Create mode shows publish and save-next and hides company selection, update date and
        // delete; edit mode does the reverse and also shows delete.
        if (TextUtils.isEmpty(mProductId)) {
            tvSave.setText("发布");
            rlSelectCompany.setVisibility(View.GONE);
            rlUpdateDate.setVisibility(View.GONE);
            tvSaveNext.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvProductType.setText("产品所属类别：" + (TextUtils.isEmpty(mTypeNames) ? "" : mTypeNames));
            setPlatFromState();
            tvProductType.setVisibility(View.VISIBLE);
            clPlatform.setVisibility(View.VISIBLE);
            tvEditPrice.setVisibility(View.VISIBLE);
        } else {
            tvSave.setText("重新发布");
            rlSelectCompany.setVisibility(View.VISIBLE);
            rlUpdateDate.setVisibility(View.VISIBLE);
            tvSaveNext.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
        }

        switchPublicPrice.setOnCheckedChangeListener(mSwitchChange);
        switchRecommend.setOnCheckedChangeListener(mSwitchChange);
        tvEditPrice.setOnClickListener(mClick);
        tvAddProperty.setOnClickListener(mClick);
        tvSelectVideo.setOnClickListener(mClick);
        ivDeleteVideo.setOnClickListener(mClick);
        tvSelectCompany.setOnClickListener(mClick);
        tvSelectGroup.setOnClickListener(mClick);
        tvSaveNext.setOnClickListener(mClick);
        tvSave.setOnClickListener(mClick);
        tvSaveSame.setOnClickListener(mClick);
        tvAddGroupProduct.setOnClickListener(mClick);
        tvDelete.setOnClickListener(mClick);

        // These stay disabled until setProductData enables them, because their handlers use
        // mProduct, which is null before the first load.
        tvSelectVideo.setEnabled(false);
        ivDeleteVideo.setEnabled(false);
        tvSelectCompany.setEnabled(false);
        tvSelectGroup.setEnabled(false);
        tvSaveNext.setEnabled(false);
        tvSave.setEnabled(false);
        tvSaveSame.setEnabled(false);
        tvDelete.setEnabled(false);

        tvIntervalPriceInfo.setOnClickListener(mClick);
        findViewById(R.id.btnChangeIntervalPrice).setOnClickListener(mClick);
        cbplatform1.setOnCheckedChangeListener(mCheckedChange);
        cbplatform2.setOnCheckedChangeListener(mCheckedChange);
        cbplatform3.setOnCheckedChangeListener(mCheckedChange);
        cbSellByBox.setOnCheckedChangeListener(mCheckedChange);
        etPrice.addTextChangedListener(mTextWatcher);

        rvCustomProperty.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCustomProperty.setNestedScrollingEnabled(false);
        rvCustomProperty.setHasFixedSize(true);
        rvCustomProperty.setAdapter(mCustomeAttrListAdapter);

        // Three-column picture grid. The ItemTouchHelper below adds long-press drag reordering,
        // and doSave later derives order indexes from list position.
        rvPhotoList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotoList.setFocusable(false);
        rvPhotoList.setNestedScrollingEnabled(false);
        rvPhotoList.setHasFixedSize(true);
        rvPhotoList.setAdapter(mPictureAdapter);
        new ItemTouchHelper(mItemTouch).attachToRecyclerView(rvPhotoList);
        initToolbar();

        // Created only if getProductFormList has not already filled it; the adapter keeps this
        // list reference for its whole lifetime.
        if (productDescBeans == null)
            productDescBeans = new ArrayList<>();
        productDescAdapter = new ProductDescAdapter(this, productDescBeans);
        rvDesc = (RecyclerView) findViewById(R.id.rv_desc);
        rvDesc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvDesc.setNestedScrollingEnabled(false);
        rvDesc.setHasFixedSize(true);
        rvDesc.setAdapter(productDescAdapter);
        new ItemTouchHelper(mDescItemTouch).attachToRecyclerView(rvDesc);
        tv_addImageDesc = findViewById(R.id.tv_addImageDesc);
        tv_addTextDesc = findViewById(R.id.tv_addTextDesc);
        tv_addTextDesc.setOnClickListener(mClick);
        tv_addImageDesc.setOnClickListener(mClick);

        llSeriesProduct = findViewById(R.id.ll_series_product);
        // Preference flags decide the optional sections: when ColumnManageBean.isOpen rejects a
        // flag, the series block or the interval price button is hidden.
        String openSerieProduct = PreferencesUtil.getString("user_info", "key_open_seriesproduct", "");
        String openInterval = PreferencesUtil.getString("user_info", "key_open_intervalprice", "");
        if (!ColumnManageBean.isOpen(openSerieProduct)) {
            llSeriesProduct.setVisibility(View.GONE);
        }
        if (!ColumnManageBean.isOpen(openInterval)) {
            tvEditPrice.setVisibility(View.GONE);
        }
        clExpressParent = findViewById(R.id.cl_express_parent);
        cbExpressFee = findViewById(R.id.cb_express_fee);
        cbExpressFee.setOnCheckedChangeListener(mCheckedChange);
        etExpressFee = findViewById(R.id.et_express_fee);
        llExpressFee = findViewById(R.id.ll_express_fee);

        // Tapping anywhere on the row toggles the express checkbox, but only while that checkbox
        // is visible.
        findViewById(R.id.ll_cbx_express).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbExpressFee.getVisibility() == View.VISIBLE)
                    cbExpressFee.setChecked(!cbExpressFee.isChecked());
            }
        });
    }

    /**
     * In create mode the title depends on mIsPublish; any edit shows the management title.
     */
    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView tv_title = findViewById(R.id.tv_toolbar_title);
        if (TextUtils.isEmpty(mProductId)) {
            if (mIsPublish) {
                tv_title.setText("发布新产品");
            } else {
                tv_title.setText("发布下架产品");
            }
        } else {
            tv_title.setText("产品管理");
        }
    }

    /**
     * Stock management counts as open only when the preference flag passes ColumnManageBean.isOpen
     * and isTollMemeber also returns true.
     */
    private boolean isOpenPurship() {
        String isOpenPurship = PreferencesUtil.getString("user_info", "key_open_PURSHIP", "");
        return ColumnManageBean.isOpen(isOpenPurship) && isTollMemeber();
    }

    //开通进销存时数量由入库出库维护，不可直接输入
    private boolean isCanInput(String name) {
        // Returns false only when stock management is open and the row name is one of the two
        // quantity names, compared ignoring case; every other row stays editable.
        return !isOpenPurship() || !("数量".equalsIgnoreCase(name) || "可售数量".equalsIgnoreCase(name));
    }

    //系列产品
    private void setGroupProductDesc() {
        // INVISIBLE hides the series description when there are no series items but keeps its
        // space in the layout.
        if (saleProductGroupInfo == null || saleProductGroupInfo.size() == 0) {
            tv_group_product_desc.setVisibility(View.INVISIBLE);
        } else {
            tv_group_product_desc.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The dialog is created once and reused. Its listener is set again on every show and sends the
     * in and out choices to goToEditPurshipActivity(Boolean).
     */
    private void showPurshipDialog() {
        if (mPurshipDialog == null) {
            mPurshipDialog = new PurshipOperationDialog(this);
        }
        mPurshipDialog.setmListener(new PurshipOperationDialog.Listener() {
            @Override
            public void purshipIn() {
                goToEditPurshipActivity(Boolean.TRUE);
            }

            @Override
            public void purshipOut() {
                goToEditPurshipActivity(Boolean.FALSE);
            }
        });
        mPurshipDialog.show();
    }

    /**
     * Copies mProduct into every view after a load: visibility by product kind, company text,
     * fields, pictures, dynamic form rows, custom attributes, platform checkboxes, the series
     * summary, the video and the price mode; at the end it enables the action buttons. The
     * setChecked calls here fire mCheckedChange, so the platform, price-label and express
     * visibility can also change while it runs.
     */
    private void setProductData() {
        // mPlatForm is rebuilt below from the show flags, so any value that came from the intent
        // is dropped once data arrives.
        mPlatForm = "";
        if (TextUtils.isEmpty(mProductId)) {
            if (mCompanyInfo != null) {
                mProduct.setCompany_id(mCompanyInfo.getId());
                mProduct.setCompany_name(mCompanyInfo.getCompanySimpleName());
                if (mWarehouseInfo != null) {
                    mProduct.setWarehouse_id(mWarehouseInfo.getId());
                    mProduct.setWarehouse_name(mWarehouseInfo.getWhName());
                }
            }
        } else {
            // When editing, the category comes from the loaded product instead of the intent.
            mSecondTypeId = mProduct.getParentClass();
        }

        String companyName = mProduct.getCompany_name();
        String warehouseName = mProduct.getWarehouse_name();
        String productName = mProduct.getProduct_name();
        List<ProductFormBean> formList = mProduct.getProduct_form();
        List<ProductCustomAttrBean> custoAttrs = mProduct.getProduct_ppattr();
        String price = mProduct.getProduct_price();
        boolean isPublicPrice = "1".equals(mProduct.getIs_public_price());
        String description = mProduct.getDescription();
        List<ImagePictureBean> imageList = mProduct.getImgs();
        String groupName = mProduct.getProduct_post_group_name();
        boolean isRecommend = "1".equals(mProduct.getIs_recommend());
        boolean isSaleGroup = "1".equals(mProduct.getProductGroup());
        String petName = mProduct.getPet();
        String updateDate = mProduct.getUpdateDate();
        String isBox = mProduct.getIsBox();
        String firstClass = mProduct.getFirstClassName();
        String secondClass = mProduct.getSecondClassName();

        // Flower products use the fixed form rows and the public-price switch; other products hide
        // those and use the free custom attribute list.
        if (isFlowerProduct()) {
            rlPublicPrice.setVisibility(View.VISIBLE);
            tvPublicPriceDes.setVisibility(View.VISIBLE);
            llCustomProperty.setVisibility(View.GONE);
        } else {
            rlPublicPrice.setVisibility(View.GONE);
            tvPublicPriceDes.setVisibility(View.GONE);
            llCustomProperty.setVisibility(View.VISIBLE);
        }
        // A name that is empty or contains the text null hides the label. A missing warehouse also
        // hides it, even after the company text has been set.
        if (TextUtils.isEmpty(companyName) || companyName.contains("null")) {
            tvCompanyName.setVisibility(View.GONE);
        } else {
            tvCompanyName.setText("产品所属公司（分场）：" + companyName);
            tvSelectCompany.setText(companyName);

            if (TextUtils.isEmpty(warehouseName) || warehouseName.contains("null")) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.append("\n所属仓库：" + warehouseName);
                tvSelectCompany.append("，" + warehouseName);
            }
        }
        etProductName.setText(productName);
        etPrice.setText(price);
        etDescription.setText(description);
        tvSelectGroup.setText(TextUtils.isEmpty(groupName) ? "点击选择" : groupName);
        switchPublicPrice.setChecked(isPublicPrice);
        switchRecommend.setChecked(isRecommend);
        mPictureList.clear();
        if (imageList != null) {
            mPictureList.addAll(imageList);
        }
        mPictureAdapter.notifyDataSetChanged();
        // Rows are rebuilt from scratch, so a reload does not duplicate them; rows rejected by
        // isUseProperty are skipped entirely.
        llFromList.removeAllViews();
        mFormList.clear();
        if (formList != null) {
            for (ProductFormBean item : formList) {
                if (!isUseProperty(item)) continue;
                // In edit mode every usable row is a full input, and enableStatus locks the
                // quantity rows while stock management is open, opening the stock dialog on tap.
                // In create mode those locked rows are shown as tip rows instead and kept in
                // amountBeanFormBean.
                if (!TextUtils.isEmpty(mProductId) || isCanInput(item.getName())) {
                    ProductFormUtil formUtil = new ProductFormUtil();
                    formUtil.listener = this;
                    String itemName = item.getName();
                    // The box count row gets mMyTextWatch, so the box price label follows edits to
                    // the count.
                    if ("装箱数量".equals(itemName)) {
                        formUtil.initFromView(llFromList, item, mMyTextWatch);
                    } else formUtil.initFromView(llFromList, item);
                    formUtil.enableStatus(isCanInput(itemName), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPurshipDialog();
                        }
                    });
                    mFormList.add(formUtil);
                    if (item.getName().equals("单位")) {
                        unit = item.getValue1();
                    }
                } else {
                    amountBeanFormBean = item;
                    ProductFormUtil formUtil = new ProductFormUtil();
                    formUtil.initFromViewWithTip(llFromList, item);
                    formUtil.listener = this;
                    mFormList.add(formUtil);
                }
            }
        }

        // This only sets boxUnit; unchecking cbSellByBox is what clears it.
        if (mProduct.getIsBox() != null && !TextUtils.isEmpty(mProduct.getIsBox()) && mProduct.getIsBox().equals("1")) {
            boxUnit = "箱";
        }

        // Server attributes use pp as the id and v1 as the value, and are copied into new beans
        // for the editable list. They replace the default blank row only in edit mode and only
        // when at least one exists.
        if (!TextUtils.isEmpty(mProductId) && custoAttrs != null && custoAttrs.size() > 0) {
            mCustoAttrs.clear();
            for (ProductCustomAttrBean item : custoAttrs) {
                ProductCustomAttrBean customAttr = new ProductCustomAttrBean();
                customAttr.setId(item.getPp());
                customAttr.setValue(item.getV1());
                customAttr.setName(item.getName());
                mCustoAttrs.add(customAttr);
            }
            mCustomeAttrListAdapter.refreshData();
        }
        if (isSaleGroup) {
            rlSelectGroup.setVisibility(View.VISIBLE);
        } else {
            rlSelectGroup.setVisibility(View.GONE);
        }
        tvUpdateDate.setText(TextUtils.isEmpty(updateDate) ? "" : updateDate);
        tvUpdateDateTime.setText("(超过" + (TextUtils.isEmpty(petName) ? "" : petName) + "个月未更新的产品将被隐藏)");

        // For example, appShow "1" and appcgShow "1" give TYPE_TALVETO followed by TYPE_FLORIST,
        // so contains(TYPE_FLORIST) is true and the florist price label applies.
        if ("1".equals(mProduct.getAppShow())) {
            mPlatForm += TYPE_TALVETO;
        }
        if ("1".equals(mProduct.getAppcgShow())) {
            mPlatForm += TYPE_FLORIST;
        }
        if ("1".equals(mProduct.getShopShow())) {
            mPlatForm += TYPE_HMJ;
        }
        // Applies mPlatForm first. The four branches below cover every combination of the two mall
        // flags; each sets platformDisplayType and labels the checkboxes, and any check that fires
        // mCheckedChange can override the state set here.
        setPlatFromState();
        //同时开通花满家和花商宝
        if ("1".equals(mProduct.getIsMallproducer()) && "1".equals(mProduct.getIsHmjMallproducer())) {
            platformDisplayType = DISPLAY_TYPE_HSB_AND_HMJ;
            cbplatform1.setText("花满家");
            cbplatform1.setChecked("1".equals(mProduct.getShopShow()));
            cbplatform1.setVisibility(View.VISIBLE);
            cbplatform2.setText("花商宝");
            cbplatform2.setChecked("1".equals(mProduct.getAppcgShow()));
            cbplatform2.setVisibility(View.VISIBLE);
            cbplatform3.setText("花卉世界网");
            cbplatform3.setVisibility(View.VISIBLE);
            cbplatform3.setChecked("1".equals(mProduct.getAppShow()));
            clPlatform.setVisibility(View.VISIBLE);
            // Forces the first box on last. If this changes its state, mCheckedChange unchecks the
            // box with the third label and switches to the florist price label.
            cbplatform1.setChecked(true);
        } else if (!"1".equals(mProduct.getIsMallproducer()) && !"1".equals(mProduct.getIsHmjMallproducer())) {
            // With neither mall flag, only cbplatform1 is shown. The hidden cbplatform2 is checked
            // as well, so the rule in mCheckedChange that keeps one box checked never stops
            // cbplatform1 from being unchecked.
            platformDisplayType = DISPLAY_TYPE_NONE;
            cbplatform1.setText("花卉世界网");
            cbplatform1.setChecked(true);

            cbplatform1.setVisibility(View.VISIBLE);
            cbplatform2.setText("");
            cbplatform2.setChecked(true);
            cbplatform2.setVisibility(View.GONE);
            cbplatform3.setText("");
            cbplatform3.setVisibility(View.GONE);
            clPlatform.setVisibility(View.GONE);
        } else if ("1".equals(mProduct.getIsMallproducer()) && !"1".equals(mProduct.getIsHmjMallproducer())) {
            platformDisplayType = DISPLAY_TYPE_HSB;
            cbplatform1.setText("花商宝");
            cbplatform1.setChecked("1".equals(mProduct.getAppcgShow()));
            cbplatform1.setVisibility(View.VISIBLE);
            cbplatform2.setText("花卉世界网");
            cbplatform2.setChecked("1".equals(mProduct.getAppShow()));
            cbplatform2.setVisibility(View.VISIBLE);

            cbplatform3.setText("");
            cbplatform3.setVisibility(View.GONE);
            clPlatform.setVisibility(View.VISIBLE);

        } else if (!"1".equals(mProduct.getIsMallproducer()) && "1".equals(mProduct.getIsHmjMallproducer())) {
            platformDisplayType = DISPLAY_TYPE_HMJ;
            cbplatform1.setText("花满家");
            cbplatform1.setChecked("1".equals(mProduct.getShopShow()));
            cbplatform1.setVisibility(View.VISIBLE);
            cbplatform2.setText("花卉世界网");
            cbplatform2.setChecked("1".equals(mProduct.getAppShow()));
            cbplatform2.setVisibility(View.VISIBLE);

            cbplatform3.setText("");
            cbplatform3.setVisibility(View.GONE);
            clPlatform.setVisibility(View.VISIBLE);
        }

        // Edit mode rebuilds the category label from the server class names and shows save-same
        // only for non-flower products.
        if (!TextUtils.isEmpty(mProductId)) {
            if (!TextUtils.isEmpty(firstClass)) {
                mTypeNames = firstClass;
                if (!TextUtils.isEmpty(secondClass)) {
                    mTypeNames += ("——" + secondClass);
                }
            }

            tvProductType.setText("产品所属类别：" + (TextUtils.isEmpty(mTypeNames) ? "" : mTypeNames));
            cbSellByBox.setChecked("1".equals(isBox));
            tvProductType.setVisibility(View.VISIBLE);
            if (isFlowerProduct()) {
                tvSaveSame.setVisibility(View.GONE);
            } else {
                tvSaveSame.setVisibility(View.VISIBLE);
            }
        }

        // refreshVideo clears both URLs unless both are present.
        videoUrl = mProduct.getVideoUrl();
        thumbnailUrl = mProduct.getVideoImg();
        refreshVideo();
        tvSelectVideo.setEnabled(true);
        ivDeleteVideo.setEnabled(true);
        tvSelectCompany.setEnabled(true);
        tvSelectGroup.setEnabled(true);
        tvSaveNext.setEnabled(true);
        tvSave.setEnabled(true);
        tvDelete.setEnabled(true);
        tvSaveSame.setEnabled(true);
        // configSameAttr must run after the fields above are set. getProductCustomAttr then
        // overwrites mCustoAttrs with names from mSameCustoAttrs whenever that list is non-empty.
        configSameAttr();
        getProductCustomAttr();
        if (!TextUtils.isEmpty(mProduct.getSaleGroupId())) {
            tvAddGroupProduct.setText("管理本系列产品");
        }

        // Server series items are converted into the editable shape, numbered 1, 2, 3 in list
        // order, and stored as productSaleGroup. The summary then shows the item count and the
        // lowest and highest price over all single and interval prices.
        if (mProduct.getSaleProductGroupInfo() != null) {
            ArrayList<EditSaleProductGroupInfo> info = new ArrayList<>();
            int index = 0;
            for (EditSaleProductGroupInfo item : mProduct.getSaleProductGroupInfo()) {
                EditSaleProductGroupInfo saleProductGroupInfo = new EditSaleProductGroupInfo();
                saleProductGroupInfo.setProductName(item.getProductName());
                saleProductGroupInfo.setAmount(item.getQuantity());
                saleProductGroupInfo.setImages(item.getImageUrl());
                saleProductGroupInfo.setImage(item.getImage());
                saleProductGroupInfo.setProductId(item.getId());
                saleProductGroupInfo.setPrice(item.getPrice());
                saleProductGroupInfo.setBoxPrice(item.getBoxPrice());
                saleProductGroupInfo.setIsBox(item.getIsBox());
                saleProductGroupInfo.setSaleGroupOrderIndex(String.valueOf(++index));
                saleProductGroupInfo.setIntervalPrice(item.getIntervalPrice());
                info.add(saleProductGroupInfo);
            }
            // The same list object becomes both productSaleGroup and saleProductGroupInfo, so
            // changes made through one are visible through the other.
            mProduct.setProductSaleGroup(info);

            saleProductGroupInfo = info;
            if (mProduct.getProductSaleGroup() != null && mProduct.getProductSaleGroup().size() > 0) {
                // Worked example: items priced 10, then an interval of 8 and 12, then 15. The
                // minimum goes 10 then 8, the maximum goes 10, 12, then 15, so the text ends "8 -
                // 15". "0" is the starting value, so the first price seen always replaces it.
                String tempMinPrice = "0";
                String tempMaxPrice = "0";
                for (EditSaleProductGroupInfo itemProduct : mProduct.getProductSaleGroup()) {
                    if (itemProduct.getIntervalPrice() != null && itemProduct.getIntervalPrice().size() > 0) {//有多级价格
                        for (EditProductPriceBean item : itemProduct.getIntervalPrice()) {
                            if (item.getPrice() != null) {
                                if (Double.valueOf(item.getPrice()) > Double.valueOf(tempMaxPrice)) {
                                    tempMaxPrice = item.getPrice();
                                }
                                if (Double.valueOf(item.getPrice()) < Double.valueOf(tempMinPrice) || tempMinPrice.equals("0") || tempMinPrice.isEmpty()) {
                                    tempMinPrice = item.getPrice();
                                }
                            }
                        }
                    } else {//没有多级价格
                        if (itemProduct.getPrice() != null && !TextUtils.isEmpty(itemProduct.getPrice())) {
                            if (itemProduct.getPrice() != null) {
                                if (Double.valueOf(itemProduct.getPrice()) < Double.valueOf(tempMinPrice) || tempMinPrice.equals("0") || tempMinPrice.isEmpty()) {
                                    tempMinPrice = itemProduct.getPrice();
                                }
                                if (Double.valueOf(itemProduct.getPrice()) > Double.valueOf(tempMaxPrice)) {
                                    tempMaxPrice = itemProduct.getPrice();
                                }
                            }
                        }
                    }

                }
                String str = "（已上传" + mProduct.getSaleProductGroupInfo().size() + "个）" + "\n 价格：¥ " + tempMinPrice + " - " + tempMaxPrice;
                tv_group_product_desc.setText(str);
            }
            // An interval list on the product keeps the edit-price button visible, even if the
            // preference flag hid it.
            if (mProduct.getIntervalPrice() != null) {
                tvEditPrice.setVisibility(View.VISIBLE);
            }
        }

        // Switches between the single price and the interval price display.
        updatePriceInfo();
        // The express state is restored only while its checkbox is visible; mCheckedChange decides
        // that visibility from the platform and express flags.
        if (cbExpressFee.getVisibility() == View.VISIBLE) {
            if (mProduct.getIs_express_product().equals("1"))
                cbExpressFee.setChecked(true);
            else
                cbExpressFee.setChecked(false);
        }


    }

    /**
     * Edit mode only: copies the company, warehouse, category, type names and platform so
     * save-same can open a new product with the same context. For example, "A——B" splits into
     * ["A","B"].
     */
    private void configSameAttr() {
        if (!TextUtils.isEmpty(mProductId)) {
            mSameCompanyInfo = new CompanySimpleInfoBean();
            mSameCompanyInfo.setId(mProduct.getCompany_id());
            mSameCompanyInfo.setName(mProduct.getCompany_name());
            mSameWarehouseInfo = new WarehouseBean();
            mSameWarehouseInfo.setId(mProduct.getWarehouse_id());
            mSameWarehouseInfo.setWhName(mProduct.getWarehouse_name());
            mSameSecondTypeId = mProduct.getParentClass();
            mSameTypeNameList = new ArrayList<>();
            if (mTypeNames != null) {
                String[] strings = mTypeNames.split("——");
                if (strings != null && strings.length > 0) {
                    for (String str : strings) {
                        mSameTypeNameList.add(str);
                    }
                }
            }
            mSamePlatForm = mPlatForm;
        }
    }


    /**
     * Before the load no row is used. Flower products use every row; other products use only rows
     * flagged as common properties.
     */
    private boolean isUseProperty(ProductFormBean item) {
        if (mProduct == null) return false;
        if (mProduct.isFlowerProduct()) return true;
        if (item.isCommoneproperty()) {
            return true;
        } else return false;
    }

    /**
     * False until mProduct is loaded.
     */
    private boolean isFlowerProduct() {
        if (mProduct == null)
            return false;
        if (mProduct.isFlowerProduct())
            return true;
        else
            return false;
    }

    /**
     * Attached to the box count row; it updates the box price label only while box selling is
     * checked.
     */
    private ProductFormUtil.MyTextWatch mMyTextWatch = new ProductFormUtil.MyTextWatch() {
        @Override
        public void onTextChanged() {
            if (cbSellByBox.isChecked()) {
                double price = getBoxPrice();
                if (price > 0) {
                    cbSellByBox.setText("按箱销售  ￥" + rmbFormat.format(price) + "/ 箱");
                } else {
                    cbSellByBox.setText("按箱销售");
                }
            }
        }
    };

    /**
     * The box price is the box count times the unit price, with the price rounded to two decimals
     * first. The last "装箱数量" row wins, and a count or price that is missing, non-numeric or not
     * positive gives 0. Example: count "12" and price "3.5" give 42.0; price "3.5.1" fails the
     * pattern and gives 0.
     */
    private double getBoxPrice() {
        int boxCount = -1;
        for (ProductFormUtil item : mFormList) {
            ProductFormBean formBean = item.getProductForm();
            if ("装箱数量".equals(formBean.getName())) {
                String boxStr = formBean.getValue1();
                if (!TextUtils.isEmpty(boxStr)) {
                    try {
                        boxCount = Integer.parseInt(boxStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String priceStr = etPrice.getText().toString();
        double price = 0;
        if (!TextUtils.isEmpty(priceStr)) {
            if (pattern.matcher(priceStr).matches()) {
                try {
                    price = Double.parseDouble(priceStr);
                    // Round-trips through rmbFormat to keep two decimals; if the formatted text
                    // does not parse back, the catch sets the price to 0.
                    price = Double.parseDouble(rmbFormat.format(price));
                } catch (Exception e) {
                    e.printStackTrace();
                    price = 0;
                }
            }
        }

        if (boxCount > 0 && price > 0) {
            return boxCount * price;
        }
        return 0;
    }

    /**
     * Sets the price label, the public-price row and box selling from mPlatForm, that is, from the
     * saved show flags.
     */
    private void setPlatFromState() {
        tvPriceTips.setText(mPlatForm.contains(TYPE_FLORIST) ? "出货单价：" : "价格：");
        rlPublicPrice.setVisibility(!mPlatForm.contains(TYPE_FLORIST) && isFlowerProduct() ? View.VISIBLE : View.GONE);
        cbSellByBox.setVisibility(!mPlatForm.contains(TYPE_FLORIST) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the same three views, but from the checkbox just checked; the public-price row still
     * needs a flower product.
     */
    private void setPlatFromFlorist(boolean isShowFlorist) {
        tvPriceTips.setText(isShowFlorist ? "出货单价：" : "价格：");
        //非花商宝时才显示是否公开价格
        rlPublicPrice.setVisibility(!isShowFlorist && isFlowerProduct() ? View.VISIBLE : View.GONE);
        //花商宝才显示按箱销售
        cbSellByBox.setVisibility(!isShowFlorist ? View.GONE : View.VISIBLE);
    }


    /**
     * Adapter tags: 0 deletes the picture on the server, 1 opens the description editor for that
     * position, and 2 starts the picker for new pictures after the permission check.
     */
    private OnListClickListener mListClick = new OnListClickListener() {
        public void onTagClick(int tag, int position) {
            if (tag == 0) deletePicture(position);
            else if (tag == 1) {
                mCurrentPicture = position;
                ImagePictureBean picture = mPictureList.get(mCurrentPicture);
                PictureDescriptionActivity.show(EditProductActivity.this, picture, REQUEST_CODE_PICTURE_DESCRIPTION);
            } else if (tag == 2) {
                if (mPictureList == null) return;
                uploadType = REQUEST_CODE_CHOOSE_PICTURE;
                checkPermission();
            }
        }
    };

    /**
     * Chooses which picker allPermissionGranted opens; every caller sets it just before calling
     * checkPermission.
     */
    private int uploadType = REQUEST_CODE_CHOOSE_DESC_PICTURE;

    /**
     * A position outside the group list clears the selection back to "" and restores the
     * placeholder text.
     */
    private void showSelectGroupDialog() {
        final SelectProductGroupDialog dialog = new SelectProductGroupDialog(this);
        dialog.setModelItemList(mGroupList);
        dialog.setGroupClick(new SelectProductGroupDialog.OnProductGroupClickListener() {
            public void onGroupClick(int postion) {
                if (postion >= 0 && postion < mGroupList.size()) {
                    OldProductGroupBean group = mGroupList.get(postion);
                    mGroupId = group.getId();
                    tvSelectGroup.setText(group.getName());
                } else {
                    mGroupId = "";
                    tvSelectGroup.setText("点击选择");
                }
                dialog.DismissDialog();
            }
        });
    }

    /**
     * Luban writes the compressed copy into the app files directory. Success uploads it to the
     * picture wall; an error only shows a toast and hides progress.
     */
    private void compressPicture(String picture) {
        Luban.with(this)
                .load(picture)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showProgress("处理图片中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideProgress();
                        uploadPicture(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("图片处理失败，请重试");
                        hideProgress();
                    }
                }).launch();
    }

    /**
     * Same compression path, but the upload adds an image entry to the rich description instead of
     * the picture wall.
     */
    private void compressPictureForDesc(String picture) {
        Luban.with(this)
                .load(picture)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showProgress("处理图片中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideProgress();
                        uploadPictureForDesc(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("图片处理失败，请重试");
                        hideProgress();
                    }
                }).launch();
    }

    /**
     * Checks and prepares a picked video. It rejects clips over 15 seconds, saves a frame as the
     * thumbnail, compresses the thumbnail with Luban and the video with SiliCompressor at the same
     * time, and lets whichever finishes second start uploadVideo.
     */
    private void preUploadVideo(String videoPath) {
        showProgress("压缩视频中。。。");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(ms)
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//宽
        int timeInt = Integer.parseInt(time);
        double heightInt = Double.parseDouble(height);
        double widthInt = Double.parseDouble(width);
        int rate = -603979776 / timeInt;
        // Whole seconds are compared: 15999 ms gives 15 and passes, while 16000 ms gives 16 and
        // shows the tip dialog.
        if (timeInt / 1000 > 15) {
            hideProgress();
            showTipDialog();
            return;
        }

        // The frame comes from getFrameAtTime; saveBitmapFile returns null when no frame or file
        // could be produced, which aborts here.
        String thumbnailName = saveBitmapFile(retriever.getFrameAtTime());
        if (TextUtils.isEmpty(thumbnailName)) {
            ToastMaster.toast("获取视频缩略图失败，请重新选择");
            hideProgress();
            return;
        }


        // One-element arrays let both callbacks store their file. uploadVideo returns while either
        // slot is still null, so only the callback that completes the pair starts the single
        // upload.
        final File[] videoFile = new File[]{null};
        final File[] thumbnailFile = new File[]{null};

        /*1.压缩 (Luban  SiliCompressor） 2.判断文件大小是否上限 3.提交接口 */
        Luban.with(this)
                .load(thumbnailName)
                .setTargetDir(this.getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    // Thumbnail is ready; the upload still waits if the video slot is empty.
                    @Override
                    public void onSuccess(File file) {
                        thumbnailFile[0] = file;
                        uploadVideo(videoFile[0], thumbnailFile[0]);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("压缩视频缩略图失败，请重新选择");
                        hideProgress();

                    }
                }).launch();
        File appDirectory;
        String newDestinationDir = null;
        appDirectory = getExternalCacheDir();

        // desDir stays null when the external cache directory cannot be created.
        if (appDirectory.mkdirs() || appDirectory.isDirectory()) {
            newDestinationDir = appDirectory.getPath();
        }
        final String desDir = newDestinationDir;
        // Compression runs on an io thread and results come back on the main thread. An empty
        // output path becomes onError, whose message is shown as a toast.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            if (FileUtil.isSizeLessThan(videoPath, 5 * 1024 * 1024)) {//视频大小小于5M不用压缩
                emitter.onNext(videoPath);
            } else {
                String path = SiliCompressor.with(EditProductActivity.this).compressVideo(videoPath, desDir);
                if (TextUtils.isEmpty(path)) {
                    emitter.onError(new Exception("压缩视频失败，请重新选择"));
                } else {
                    emitter.onNext(path);
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that onDestroy can dispose the compression.
                disposable = d;
            }

            @Override
            public void onNext(String o) {
                // Video is ready, either the original path or the compressed one.
                videoFile[0] = new File(o);
                uploadVideo(videoFile[0], thumbnailFile[0]);
            }

            @Override
            public void onError(Throwable e) {
                ToastMaster.toast(e.getMessage());
                hideProgress();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into the external cache, named after the current
     * time in milliseconds, recycles the bitmap and returns the absolute path. A null bitmap or a
     * write error returns null.
     */
    public String saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        File cacheDir = getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A video needs both URLs: if either is empty, both are cleared and the block is hidden;
     * otherwise the thumbnail loads with a placeholder.
     */
    private void refreshVideo() {
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(thumbnailUrl)) {
            videoUrl = "";
            thumbnailUrl = "";
            clVideo.setVisibility(View.GONE);
        } else {
            ImageLoaderFactory.getLoader().loadImageFitCenter(EditProductActivity.this, ivVideo,
                    thumbnailUrl, R.drawable.placeholder, R.drawable.placeholder);
            clVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tip shown when preUploadVideo rejects a clip longer than 15 seconds.
     */
    private void showTipDialog() {

        //弹出温馨提示的对话框
        RemindDialog remindDialog = new RemindDialog(this);
        remindDialog.show();
        remindDialog.setTitleText("温馨提示", 17, ContextCompat.getColor(this, R.color.color_F86837), 18);
        remindDialog.setViewOne(R.color.color_F86837);
        remindDialog.setContentText3("视频的时长不能超过15秒！", 17, ContextCompat.getColor(this, R.color.black), 16);
        remindDialog.setViewTwo(R.color.color_CBCBCB);
        remindDialog.setCancelButton2("知道了", 18);


    }

    /**
     * Confirming only clears the local URLs; the server copy changes on the next save, when doSave
     * sends empty video fields.
     */
    private void showDeleteDialog() {
        RemindDialog dialog = new RemindDialog(this);
        dialog.show();

        dialog.setContentText1("视频将被删除！", 17, ContextCompat.getColor(this, R.color.black), 16, 10, 20, 40, 20, 20);
        dialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoUrl = "";
                thumbnailUrl = "";
                refreshVideo();
                dialog.dismiss();
            }
        });


        dialog.setCancelButton("取消", R.drawable.shape_bg_red_solid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    //初始化产品数据
    private void getProductFormList(Boolean isNeedLoading) {
        // Loads the product in edit mode, or a blank template for the category in create mode
        // (empty product id), and passes the result to setProductData. isNeedLoading is false for
        // event-driven reloads.
        if (isNeedLoading) {
            showProgress("加载中...");
        }
        String memberId = MemberUtils.getMemberId(this);

        // Null ids become "" before the request, and mProductId keeps that value for every later
        // mode check.
        if (TextUtils.isEmpty(mProductId))
            mProductId = "";
        if (TextUtils.isEmpty(mSecondTypeId)) {
            mSecondTypeId = "";
        }
        ServiceClient.getService().getProductDetail(mProductId, memberId, mSecondTypeId, mSaleGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<ProductDetailBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<ProductDetailBean> productDetailBeanServiceResult) {
                        // If the result is null, only the progress is hidden; setProductData runs
                        // only when there is a product.
                        mProduct = productDetailBeanServiceResult.getResult();
                        List<ProductDescBean> desc_obj = mProduct != null ? mProduct.getDescription_obj() : null;
                        if (desc_obj != null) {
                            // Refilled in place because productDescAdapter holds this list; a null
                            // description leaves the current items untouched.
                            if (productDescBeans != null)
                                productDescBeans.clear();
                            for (ProductDescBean bean : desc_obj) {
                                productDescBeans.add(bean);
                            }
                            productDescAdapter.notifyDataSetChanged();
                        }
                        if (mProduct != null) {
                            // For products in a sale group, the group name is shown and saved as
                            // the product name.
                            if (!TextUtils.isEmpty(mProduct.getSaleGroupId())) {
                                mProduct.setProduct_name(mProduct.getGroupName());
                            }
                            // The snapshot is taken before the form is filled, so the stock
                            // screens get the state as loaded.
                            mPurshipDetailJson = detailToJson(mProduct);
                            setProductData();
                        }
                        hideProgress();
                    }

                    // Only the string error shows a toast and hides progress; the Throwable
                    // overload just prints the stack trace after the base handling.
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("请求失败，请返回重试");
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Uploads one compressed picture as the multipart part img with tag photo. Every returned
     * picture is appended; a null list leaves the wall unchanged and shows a toast.
     */
    private void uploadPicture(File file) {
        if (file.exists()) {
            showProgress("上传中...");
            RequestBody image = RequestBody.create(MultipartBody.FORM, file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("img", file.getName(), image);
            MultipartBody.Part tag = MultipartBody.Part.createFormData("tag", "photo");
            ServiceClient.getService().uploadProductPicture(tag, Arrays.asList(part))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                        @Override
                        public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> listServiceResult) {
                            List<ImagePictureBean> list = listServiceResult.getResult();
                            if (list != null) {
                                mPictureList.addAll(list);
                            } else {
                                ToastMaster.toast("上传失败，请重试");
                            }
                            mPictureAdapter.notifyDataSetChanged();
                            hideProgress();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            ToastMaster.toast("请求失败，请重试");
                            hideProgress();
                        }
                    });
        } else {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
        }
    }

    /**
     * Only the first returned picture is used, wrapped as an img description item with an empty
     * title.
     */
    private void uploadPictureForDesc(File file) {
        if (file.exists()) {
            showProgress("上传中...");
            RequestBody image = RequestBody.create(MultipartBody.FORM, file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("img", file.getName(), image);
            MultipartBody.Part tag = MultipartBody.Part.createFormData("tag", "photo");
            ServiceClient.getService().uploadProductPicture(tag, Arrays.asList(part))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                        @Override
                        public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> listServiceResult) {
                            List<ImagePictureBean> list = listServiceResult.getResult();
                            if (list != null && list.size() > 0) {
                                ProductDescImageBean bean = new ProductDescImageBean();
                                bean.setImg(list.get(0).getImages());
                                bean.setTitle("");
                                ProductDescBean itemBean = new ProductDescBean();
                                itemBean.setCon(bean);
                                itemBean.setType("img");
                                productDescBeans.add(itemBean);
                                productDescAdapter.notifyDataSetChanged();
                            } else {
                                ToastMaster.toast("上传失败，请重试");
                            }
                            mPictureAdapter.notifyDataSetChanged();
                            hideProgress();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            ToastMaster.toast("请求失败，请重试");
                            hideProgress();
                        }
                    });
        } else {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
        }
    }

    //照片墙
    private void deletePicture(final int position) {
        // Deletes the picture on the server by its id and URL. On success the entry is removed by
        // object rather than by index, so a shift in positions in the meantime cannot remove the
        // wrong picture.
        showProgress("提交中...");
        final ImagePictureBean picture = mPictureList.get(position);
        String productId = picture.getId();
        String picUrl = picture.getImage();
        ServiceClient.getService().deletePicture(productId, picUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult oldServiceResult) {
                        mPictureList.remove(picture);
                        mPictureAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });

    }

    /**
     * Returns without doing anything until both files from preUploadVideo are present. Then it
     * sends both as img[] parts, each wrapped so it reports progress under its own type.
     */
    private void uploadVideo(File videoFile, File thumbnailFile) {
        if (videoFile == null || thumbnailFile == null) {
            return;
        }
        if (videoFile.exists() && thumbnailFile.exists()) {
            showProgress("上传视频中。。。");
            MultipartBody.Part tag = MultipartBody.Part.createFormData("tag", "");
            UploadFileRequestBody videoRequestBody = new UploadFileRequestBody(videoFile, mPrProgressChange, "video");
            MultipartBody.Part video = MultipartBody.Part.createFormData("img[]", videoFile.getName(), videoRequestBody);
            UploadFileRequestBody imageRequestBody = new UploadFileRequestBody(thumbnailFile, mPrProgressChange, "thumbnail");
            MultipartBody.Part thumbnail = MultipartBody.Part.createFormData("img[]", thumbnailFile.getName(), imageRequestBody);
            // The counters are reset before each upload so the percentage starts from zero; if
            // contentLength fails, the totals stay 0.
            videoFileLength = 0;
            thumbnailFileLength = 0;
            writtenVideoLength = 0;
            writtenThumbnailLength = 0;
            try {
                videoFileLength = videoRequestBody.contentLength();
                thumbnailFileLength = imageRequestBody.contentLength();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServiceClient.getService().uploadProductPicture(tag, Arrays.asList(video, thumbnail))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                        @Override
                        public void onSuccess(ServiceResult<List<ImagePictureBean>> pictureBeanServiceResult) {
                            List<ImagePictureBean> list = pictureBeanServiceResult.getResult();
                            // At least two entries are required. A URL ending in mp4 becomes the
                            // video and any other non-empty URL the thumbnail; an empty URL or a
                            // short list goes through onError, which clears both URLs and shows
                            // the message.
                            if (list != null && list.size() >= 2) {
                                for (ImagePictureBean bean : list) {
                                    String url = bean.getImages();
                                    if (!TextUtils.isEmpty(url)) {
                                        if (url.endsWith("mp4")) {
                                            videoUrl = url;
                                        } else {
                                            thumbnailUrl = url;
                                        }
                                    } else {
                                        onError("上传视频失败，请重试");
                                    }
                                }
                            } else {
                                onError("上传视频失败，请重试");
                            }
                            // refreshVideo then hides the block unless both URLs ended up set.
                            refreshVideo();
                            hideProgress();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            videoUrl = "";
                            thumbnailUrl = "";
                            refreshVideo();
                            hideProgress();
                            ToastMaster.toast(msg);
                        }
                    });
        } else {
            ToastMaster.toast("文件不存在， 请重新选择");
            hideProgress();
        }
    }


    //请求-获取产品分组
    private void getProductGroup() {
        // Fetches the member's groups, caches them in mGroupList and opens the selector. An empty
        // list shows the server message instead, so the next tap fetches again.
        showProgress("加载中...");
        String sessionId = MemberUtils.getSessionId(this);
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getProductGroup(sessionId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<OldProductGroupBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<List<OldProductGroupBean>> listOldServiceResult) {
                        List<OldProductGroupBean> list = listOldServiceResult.getResult();
                        if (list != null && list.size() > 0) {
                            mGroupList.clear();
                            mGroupList.addAll(list);
                            showSelectGroupDialog();
                        } else {
                            ToastMaster.toast(listOldServiceResult.getMsg());
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });


    }

    //发布商品
    private void doSave(final boolean isSaveToMain) {
        // Validates the form, copies it into mProduct and posts it. isSaveToMain true is the plain
        // save; false is save-next, which opens a new create screen after success.
        String productName = etProductName.getText().toString();
        String price = etPrice.getText().toString();
        String isPublic = switchPublicPrice.isChecked() ? "1" : "0";
        String description = etDescription.getText().toString();
        String isRecommend = switchRecommend.isChecked() ? "1" : "0";
        List<ProductFormBean> formList = new ArrayList<>();
        String isBox = cbSellByBox.isChecked() ? "1" : "0";
        // Computed before validation from the box count row and etPrice; it is sent only when
        // mPlatForm contains the florist marker.
        final String boxPrice = rmbFormat.format(getBoxPrice());

        if (TextUtils.isEmpty(productName)) {
            ToastMaster.toast("产品全称不能为空");
        } else {
            // Quantity and unit rows are always copied into mProduct's own fields; the rows
            // themselves are sent as form entries only for flower products.
            for (ProductFormUtil item : mFormList) {
                ProductFormBean itemBean = item.getProductForm();
                String name = itemBean.getName();
                if ("数量".equals(name)) {
                    mProduct.setAmount(itemBean.getValue1());
                }else if ("单位".equals(name)) {
                    mProduct.setUnit(itemBean.getValue1());
                }
                if (isFlowerProduct())
                    formList.add(itemBean);
            }
            // New products under stock management start with a quantity of "0", because their
            // stock is then added through purchase-in.
            if (TextUtils.isEmpty(mProductId) && isOpenPurship()) {//采购入库中数量为0
                mProduct.setAmount("0");
                if (amountBeanFormBean != null) {
                    amountBeanFormBean.setValue1("0");
                }
            }
            // Custom attribute rules for non-flower products: a name without a value, or a value
            // without a name, aborts the save; a blank row with an id also aborts; a complete row
            // or a row with an id is sent; a blank row without an id is dropped.
            if (!isFlowerProduct()) {
                for (ProductCustomAttrBean item : mCustoAttrs) {
                    String name = item.getName();
                    String value = item.getValue();
                    String id = item.getId();
                    String productClass = item.getProductClass();
                    if ((TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) || (!TextUtils.isEmpty(name) && TextUtils.isEmpty(value))) {
                        ToastMaster.toast("请填写完整自定义规格属性");
                        return;
                    } else if (TextUtils.isEmpty(name) && TextUtils.isEmpty(value) && !TextUtils.isEmpty(id)) {
                        ToastMaster.toast("请填写完整自定义规格属性");
                        return;
                    } else if ((!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) || !TextUtils.isEmpty(id)) {
                        // Custom attributes are sent as form entries that carry their id and
                        // productClass.
                        ProductFormBean addItem = new ProductFormBean();
                        addItem.setName(name);
                        addItem.setValue1(value);
                        addItem.setId(id);
                        addItem.setProductClass(productClass);
                        formList.add(addItem);
                    }
                }
            }

            //图片排序
            if (null != mPictureList) {
                // The order index counts down from the front: three pictures get "2", "1" and "0",
                // so the first picture has the highest index.
                int imgsSize = mPictureList.size();
                for (int i = 0; i < imgsSize; i++) {
                    mPictureList.get(i).setOrderindex(String.valueOf(imgsSize - 1 - i));
                }
            }

            mProduct.setId(mProductId);
            mProduct.setProductPostGroup(mGroupId);
            mProduct.setProduct_name(productName);
            mProduct.setProduct_price(price);
            // The florist platform and non-flower products always send "1"; only flower products
            // without the florist marker use the switch.
            mProduct.setIs_public_price(mPlatForm.contains(TYPE_FLORIST) || !isFlowerProduct() ? "1" : isPublic);
            mProduct.setDescription(description);
            mProduct.setIs_recommend(isRecommend);
            mProduct.setParentClass(mSecondTypeId);
            // productClass is always sent empty; the category is sent in parentClass.
            mProduct.setProductClass("");
            mProduct.setProduct_form(formList);
            mProduct.setImgs(mPictureList);
            // Box selling is sent only with the florist marker; otherwise boxPrice is "" and isBox
            // is "0".
            mProduct.setBoxPrice(!mPlatForm.contains(TYPE_FLORIST) ? "" : boxPrice);
            mProduct.setIsBox(!mPlatForm.contains(TYPE_FLORIST) ? "0" : isBox);
            // The video fields are sent only as a complete pair.
            mProduct.setVideoUrl(TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(thumbnailUrl) ? "" : videoUrl);
            mProduct.setVideoImg(TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(thumbnailUrl) ? "" : thumbnailUrl);


            // Maps checkbox positions to the three show flags according to how setProductData
            // labelled the boxes; a flag with no checkbox in that layout is sent as "0".
            switch (platformDisplayType) {
                case DISPLAY_TYPE_NONE:
                    //花卉世界网
                    mProduct.setAppcgShow("0");
                    mProduct.setShopShow("0");
                    mProduct.setAppShow(cbplatform1.isChecked() ? "1" : "0");
                    break;
                case DISPLAY_TYPE_HSB:
                    //花商宝
                    mProduct.setAppcgShow(cbplatform1.isChecked() ? "1" : "0");
                    //花满家
                    mProduct.setShopShow("0");
                    //花世界
                    mProduct.setAppShow(cbplatform2.isChecked() ? "1" : "0");
                    break;
                case DISPLAY_TYPE_HMJ:
                    //花商宝
                    mProduct.setAppcgShow("0");
                    //花满家
                    mProduct.setShopShow(cbplatform1.isChecked() ? "1" : "0");
                    //花世界
                    mProduct.setAppShow(cbplatform2.isChecked() ? "1" : "0");
                    break;
                case DISPLAY_TYPE_HSB_AND_HMJ:
                    //花商宝
                    mProduct.setAppcgShow(cbplatform2.isChecked() ? "1" : "0");
                    //花满家
                    mProduct.setShopShow(cbplatform1.isChecked() ? "1" : "0");
                    //花世界
                    mProduct.setAppShow(cbplatform3.isChecked() ? "1" : "0");
                    break;
            }
            // The member id is passed as the token argument of the save request.
            String token = MemberUtils.getMemberId(this);
            String isHuashijieProduct = isFlowerProduct() ? "1" : "0";
            String producttype = mIsPublish ? "1" : "2";


            // Drops items with no content and text items with an empty title, so blank text blocks
            // added by tv_addTextDesc are not sent.
            ArrayList<ProductDescBean> desc_arr = new ArrayList<ProductDescBean>();
            for (ProductDescBean bean : productDescBeans) {
                if (bean.getCon() != null &&
                        !("txt".equals(bean.getType()) && StringUtil.isEmpty(bean.getCon().getTitle()))) {
                    desc_arr.add(bean);
                }
            }
            // Express fields: a hidden section sends "0" for both. A visible section with a
            // visible checkbox sends the checkbox state and keeps the previous fee when the input
            // is empty. A visible section with a hidden checkbox leaves both fields unchanged.
            if (clExpressParent.getVisibility() == View.VISIBLE) {
                if (cbExpressFee.getVisibility() == View.VISIBLE) {
                    if (cbExpressFee.isChecked()) {//是否开启快递产品
                        mProduct.setExpress_price(etExpressFee.getText().toString().equals("") ? mProduct.getExpress_price() : etExpressFee.getText().toString());
                        mProduct.setIs_express_product("1");
                    } else {
                        mProduct.setIs_express_product("0");
                        mProduct.setExpress_price("0");
                    }
                }
            } else {
                mProduct.setIs_express_product("0");
                mProduct.setExpress_price("0");
            }
            mProduct.setDescription_obj(desc_arr);
            // The whole bean is sent as JSON, including every field that came from the server.
            String jsonStringBean = new Gson().toJson(mProduct);
            Logger.json(jsonStringBean);
            showProgress("提交中...");
            ServiceClient.getService().doSaveProduct(jsonStringBean, token, mProductId, isHuashijieProduct, producttype)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<String>>() {
                        @Override
                        public void onSuccess(ServiceResult<String> productIdServiceResult) {
                            ToastMaster.toast("发布成功");
                            // The returned id is passed to syncProduct without waiting for its
                            // result.
                            syncProduct(productIdServiceResult.getResult());
                            hideProgress();
                            // Save-next posts a list refresh and opens a new create screen with
                            // the same company, category, platform and custom attributes, before
                            // this screen finishes.
                            if (isSaveToMain) {
                                setResult(Activity.RESULT_OK, new Intent());
                            } else {
                                EventBus.getDefault().post(new RefreshProductManageList());
                                EditProductActivity.show(EditProductActivity.this, mCompanyInfo, mWarehouseInfo,
                                        mSecondTypeId, mTypeNameList, mPlatForm, 1000, mIsPublish, mSameCustoAttrs);
                            }
                            setResult(RESULT_CODE_SAVE_SUCCESS);
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            ToastMaster.toast(msg);
                            hideProgress();
                        }
                    });
        }
    }

    /**
     * Deletes the product. The code treats an error field of "1" as success, opening the product
     * list and syncing the id; any other value shows the server message.
     */
    private void deleteProduct() {
        showProgress("删除中...");
        String token = MemberUtils.getMemberId(this);
        String sessionId = MemberUtils.getSessionId(this);
        ServiceClient.getService().doDeleteProduct(sessionId, token, mProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult oldServiceResult) {
                        hideProgress();
                        if ("1".equals(oldServiceResult.getError())) {
                            ManageProductListActivity.showOnNewIntent(EditProductActivity.this);
                            ToastMaster.toast("删除成功");
                            syncProduct(mProductId);
                        } else {
                            ToastMaster.toast(oldServiceResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });

    }

    //沿用传入的自定义属性名称，值清空
    private void getProductCustomAttr() {
        // Keeps the member and productClass of the passed attributes but clears the id as well as
        // the value, so the new rows are not tied to existing attributes. Nothing happens when
        // none were passed.
        if (mSameCustoAttrs == null || mSameCustoAttrs.size() == 0) {
            return;
        }
        mCustoAttrs.clear();
        for (ProductCustomAttrBean item : mSameCustoAttrs) {
            ProductCustomAttrBean customAttr = new ProductCustomAttrBean();
            customAttr.setId("");
            customAttr.setName(item.getName());
            customAttr.setValue("");
            customAttr.setMember(item.getMember());
            customAttr.setProductClass(item.getProductClass());
            mCustoAttrs.add(customAttr);
        }
        mCustomeAttrListAdapter.refreshData();
    }

    /**
     * Deletes an attribute that has an id on the server; the row is removed by position only after
     * success.
     */
    private void delProductCustomAttr(ProductCustomAttrBean customAttr, final int position) {
        showProgress("正在删除...");
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().delCustomAttr(customAttr.getId(), memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult productResult) {
                        hideProgress();
                        ToastMaster.toast("删除成功");
                        mCustoAttrs.remove(position);
                        mCustomeAttrListAdapter.refreshData();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast(msg);
                        hideProgress();
                    }
                });

    }

    /**
     * Sends a single product id to syncProducr; success and errors get no handling beyond the base
     * observer.
     */
    private void syncProduct(String productId) {
        List<String> list = new ArrayList<>();
        list.add(productId);
        String memberId = MemberUtils.getMemberId(this);
        String sessionId = MemberUtils.getSessionId(this);
        ServiceClient.getService().syncProducr(list, sessionId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }

                    @Override
                    public void onSuccess(OldServiceResult oldServiceResult) {
                    }
                });
    }

    /**
     * Adds a blank row at the end; doSave drops it if it is still blank.
     */
    private void addCustomeAttr() {
        mCustoAttrs.add(new ProductCustomAttrBean());
        mCustomeAttrListAdapter.refreshData();
    }

    /**
     * Long-press drag for the picture grid. Only positions that hold a picture can start a drag,
     * and onMove refuses targets at or past the picture count while there are fewer than
     * PICTURE_MAX_SIZE pictures; for example, with 4 pictures a drop at position 4 is refused.
     * Zero swipe flags turn swiping off.
     */
    private ItemTouchHelper.Callback mItemTouch = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            if (mPictureList != null && position < mPictureList.size()) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            int pictureSize = mPictureList != null ? mPictureList.size() : 0;
            if (pictureSize < PICTURE_MAX_SIZE && toPosition >= pictureSize) {
                return false;
            }
            mPictureAdapter.moveItem(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A full refresh after each drag so the items shown match the reordered list.
            mPictureAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    };

    /**
     * Vertical drag for description items. onMove reuses PICTURE_MAX_SIZE as its bound, so with
     * fewer than 9 items a target at or past the item count is refused.
     */
    private ItemTouchHelper.Callback mDescItemTouch = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            if (productDescBeans != null && position < productDescBeans.size()) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            int pictureSize = productDescBeans != null ? productDescBeans.size() : 0;
            if (pictureSize < PICTURE_MAX_SIZE && toPosition >= pictureSize) {
                return false;
            }
            productDescAdapter.moveItem(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            productDescAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    };

    /**
     * Platform boxes: unchecking the last checked box checks it again, so at least one stays on.
     * Checking a box with one of the two labels tested first unchecks the box with the third label
     * and switches to florist pricing; checking the third label does the reverse. The express
     * section then follows cbplatform1.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_platform1:
                case R.id.cb_platform2:
                case R.id.cb_platform3:
                    if (!isChecked) {
                        if (!cbplatform1.isChecked() && !cbplatform2.isChecked() && !cbplatform3.isChecked()) {
                            if (buttonView != null) {
                                buttonView.setChecked(true);
                            }
                        }
                        // An uncheck leaves through this break, so the express logic below runs
                        // only on a check.
                        break;
                    } else {
                        if (buttonView.getText().equals("花满家") || buttonView.getText().equals("花商宝")) {
                            setCbByText("花卉世界网", false);
                            setPlatFromFlorist(true);
                        } else if (buttonView.getText().equals("花卉世界网")) {
                            setCbByText("花满家", false);
                            setCbByText("花商宝", false);
                            setPlatFromFlorist(false);
                        }
                    }
                    if (cbplatform1.isChecked()) {
                        // The express section appears only when cbplatform1 is checked,
                        // getIsHmjMallproducer is "1" and reverse express is "1" or "2"; the
                        // checkbox itself needs "2". This reads mProduct, so it relies on a loaded
                        // product.
                        if (mProduct.getIsHmjMallproducer().equals("1") && (mProduct.getReverse_express_product().equals("1") || mProduct.getReverse_express_product().equals("2"))) {
                            clExpressParent.setVisibility(View.VISIBLE);
                            if (mProduct.getReverse_express_product().equals("2")) {
                                cbExpressFee.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        clExpressParent.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
                // Checking sets boxUnit to "箱" and shows the box price when it is positive;
                // unchecking clears boxUnit. updatePriceInfo then redraws the interval text with
                // the new unit.
                case R.id.cb_sell_by_box:

                    if (isChecked) {
                        boxUnit = "箱";
                        double price = getBoxPrice();
                        if (price > 0) {
                            cbSellByBox.setText("按箱销售  ￥" + rmbFormat.format(price) + "/ 箱");
                        } else {
                            cbSellByBox.setText("按箱销售");
                        }
                    } else {
                        boxUnit = "";
                        cbSellByBox.setText("按箱销售");
                    }
                    updatePriceInfo();
                    break;
                // The fee input row follows the checkbox only while the checkbox is visible.
                case R.id.cb_express_fee:
                    if (cbExpressFee.getVisibility() == View.VISIBLE) {
                        if (isChecked) {//是否开启快递产品
                            llExpressFee.setVisibility(View.VISIBLE);
                        } else {
                            llExpressFee.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Sets every box whose current label equals text; boxes with another label or an empty one are
     * not touched.
     */
    private void setCbByText(String text, boolean isChecked) {
        for (CheckBox cb : platformCbArr) {
            if (cb.getText().equals(text)) {
                cb.setChecked(isChecked);
            }
        }

    }

    /**
     * Only updates the tip labels; doSave reads the switch states directly.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_public_price:
                    tvSwitchTips.setText(isChecked ? "公开" : "不公开");
                    break;
                case R.id.switch_recommend:
                    tvSwitchRecommendTips.setText(isChecked ? "是" : "否");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The keyboard is hidden before the FastClick check, so even clicks that are dropped as too
     * fast close it.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_select_video:
                    uploadType = REQUEST_CODE_CHOOSE_VIDEO;
                    checkPermission();
                    break;
                // Company selection returns under REQUEST_CODE_SELECT_COMPANY with company and
                // warehouse extras.
                case R.id.tv_select_company:
                    SelectCompanyWarehouseActivity.show(EditProductActivity.this, REQUEST_CODE_SELECT_COMPANY,
                            "mode_modify");
                    break;
                case R.id.tv_select_group:
                    // Groups are fetched on first use and cached; later taps reuse mGroupList.
                    if (mGroupList == null || mGroupList.size() <= 0) {
                        getProductGroup();
                    } else {
                        showSelectGroupDialog();
                    }
                    break;
                case R.id.tv_add_property:
                    addCustomeAttr();
                    break;
                // For non-flower products with no passed attributes, the loaded attributes become
                // the template; then a create screen opens with the context captured by
                // configSameAttr.
                case R.id.tv_save_same:
                    if (!isFlowerProduct()) {
                        if (mSameCustoAttrs == null || mSameCustoAttrs.size() == 0) {//点击同一 productCustom转换
                            mSameCustoAttrs = new ArrayList<>();
                            List<ProductCustomAttrBean> productCustomAttrBeans = mProduct.getProduct_ppattr();
                            if (productCustomAttrBeans != null && productCustomAttrBeans.size() > 0) {
                                mSameCustoAttrs.clear();
                                for (ProductCustomAttrBean itemCustomAttr : productCustomAttrBeans) {
                                    ProductCustomAttrBean customAttr = new ProductCustomAttrBean();
                                    customAttr.setId(itemCustomAttr.getPp());
                                    customAttr.setValue(itemCustomAttr.getV1());
                                    customAttr.setName(itemCustomAttr.getName());
                                    mSameCustoAttrs.add(customAttr);
                                }
                            }
                        }
                    }
                    show(EditProductActivity.this, mSameCompanyInfo, mSameWarehouseInfo, mSameSecondTypeId, mSameTypeNameList, mSamePlatForm, 1000, mIsPublish, mSameCustoAttrs);
                    break;
                case R.id.tv_save_next:
                    doSave(false);
                    break;
                case R.id.tv_save:
                    doSave(true);
                    break;
                // Deletion runs only after the user confirms in the shared dialog.
                case R.id.tv_delete:
                    if (mAlertDialog == null) {
                        mAlertDialog = new DefaultAlertDialog(EditProductActivity.this);
                    }
                    mAlertDialog.setMessage("是否删除该产品？");
                    mAlertDialog.setCancelButton("取消");
                    mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteProduct();
                        }
                    });
                    mAlertDialog.showDialog();
                    break;
                case R.id.iv_delete_video:
                    showDeleteDialog();
                    break;
                // Opens the series editor with the current series JSON, the unit (boxUnit before
                // unit), and either the product's interval list or the typed price as the first
                // item's price.
                case R.id.tv_addGroupProduct:
                    Intent intent = new Intent();
                    intent.setClass(EditProductActivity.this, EditGroupProductActivity.class);
                    if (mProduct.getProductSaleGroup() != null) {
                        intent.putExtra(SALE_PRODUCT_INFO_KEY, new Gson().toJson(mProduct.getProductSaleGroup()));
                        intent.putExtra(SALE_PRODUCT_EXPLAIN_KEY, mProduct.getExplain());
                    }

                    if (!TextUtils.isEmpty(boxUnit)) {
                        intent.putExtra(SALE_PRODUCT_UNIT_KEY, boxUnit);
                    } else if (!TextUtils.isEmpty(unit)) {
                        intent.putExtra(SALE_PRODUCT_UNIT_KEY, unit);
                    } else {
                        intent.putExtra(SALE_PRODUCT_UNIT_KEY, "");
                    }
                    // An interval list is sent as a parcelable list; otherwise the current etPrice
                    // text is sent, but only when the product has a price value.
                    if (mProduct.getIntervalPrice() != null && mProduct.getIntervalPrice().size() > 0) {
                        intent.putParcelableArrayListExtra(SALE_PRODUCT_FIRST_INTERVAL_PRICE_LIST, new ArrayList<>(mProduct.getIntervalPrice()));
                    } else if (mProduct.getProduct_price() != null) {
                        intent.putExtra(SALE_PRODUCT_FIRST_PRICE, etPrice.getText().toString());
                    }
                    startActivityForResult(intent, REQUEST_CODE_ADD_GROUP_PRODUCT);
                    break;
                // Adds an empty text block; doSave drops it if its title stays empty.
                case R.id.tv_addTextDesc:
                    ProductDescBean itemBean = new ProductDescBean();
                    itemBean.setType("txt");
                    productDescBeans.add(itemBean);
                    productDescAdapter.notifyDataSetChanged();
                    break;
                case R.id.tv_addImageDesc:
                    uploadType = REQUEST_CODE_CHOOSE_DESC_PICTURE;
                    checkPermission();
                    break;
                // The price editor receives the current interval list and the same unit choice
                // used by the labels.
                case R.id.btnChangeIntervalPrice:
                case R.id.tvEditPrice:
                    if (!TextUtils.isEmpty(boxUnit)) {
                        EditProductPriceActivity.show(EditProductActivity.this, mProduct.getIntervalPrice(), boxUnit);
                    } else if (!TextUtils.isEmpty(unit)) {
                        EditProductPriceActivity.show(EditProductActivity.this, mProduct.getIntervalPrice(), unit);
                    } else {
                        EditProductPriceActivity.show(EditProductActivity.this, mProduct.getIntervalPrice(), "");
                    }
                    break;
            }
        }
    };

    /**
     * Requests camera and storage permissions on every call; once all are granted,
     * mPermissionsResult opens the picker chosen by uploadType.
     */
    private void checkPermission() {
            /*
            根据uploadType区分时选择视频 还是 图片
             */
        mPermissionsHelper = new PermissionsHelper.Builder().camera().readExternalStorage().build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    /**
     * Passes the grant results to the helper created by the most recent checkPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            // Each case opens Matisse with its own request code, and onActivityResult uses that
            // code to route the picks.
            switch (uploadType) {
                case REQUEST_CODE_CHOOSE_PICTURE:
                    // Remaining slots are 9 minus the current pictures, so 6 existing pictures
                    // allow 3 more.
                    int photoCount = PICTURE_MAX_SIZE - mPictureList.size();
                    Matisse.from(EditProductActivity.this)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .maxSelectable(photoCount)
                            .capture(true)
                            .captureStrategy(
                                    new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(REQUEST_CODE_CHOOSE_PICTURE);
                    break;
                // Description pictures are not counted against the wall, so up to PICTURE_MAX_SIZE
                // can be picked each time.
                case REQUEST_CODE_CHOOSE_DESC_PICTURE:
                    Matisse.from(EditProductActivity.this)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .maxSelectable(PICTURE_MAX_SIZE)
                            .capture(true)
                            .captureStrategy(
                                    new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(REQUEST_CODE_CHOOSE_DESC_PICTURE);
                    break;
                // One MP4 only, with no camera capture.
                case REQUEST_CODE_CHOOSE_VIDEO:
                    Matisse.from(EditProductActivity.this)
                            .choose(MimeType.of(MimeType.MP4))
                            .showSingleMediaType(true)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(REQUEST_CODE_CHOOSE_VIDEO);
                    break;
                default:
                    break;

            }
        }

        // Only shows a toast; no picker opens.
        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开相机与储存权限！");
        }
    };

    /**
     * Percentage across both files, where the first argument is stored as the bytes written for
     * its part. Example: totals of 900000 and 100000 with 450000 and 100000 written give 550000 /
     * 1000000, or 55%. The label is set on the UI thread because showProgress updates views.
     */
    private UploadFileRequestBody.ProgressListener mPrProgressChange = new UploadFileRequestBody.ProgressListener() {

        @Override
        public void onProgress(int progress, String fileName) {

        }

        @Override
        public void onDetailProgress(long totalLength, long fileLength, String type) {
            if ("video".equals(type)) {
                writtenVideoLength = totalLength;
            } else if ("thumbnail".equals(type)) {
                writtenThumbnailLength = totalLength;
            }
            double fileWrittenLength = writtenVideoLength + writtenThumbnailLength;
            double fileTotalLength = videoFileLength + thumbnailFileLength;
            int progress = (int) (fileWrittenLength / fileTotalLength * 100);
            EditProductActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress("上传视频" + String.valueOf(progress) + "%。。。");
                }
            });


        }
    };

    ;

    /**
     * Price watcher. While typing, it updates the box price label; after each change it copies the
     * typed price to the first series item and drops that item's interval prices when the value
     * differs.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (cbSellByBox.isChecked()) {
                double price = getBoxPrice();
                if (price > 0) {
                    cbSellByBox.setText("按箱销售  ￥" + rmbFormat.format(price) + "/ 箱");
                } else {
                    cbSellByBox.setText("按箱销售");
                }
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mProduct.getProductSaleGroup()!=null && mProduct.getProductSaleGroup().size() > 0) {
                // Only a changed value clears the interval list, so writing the same text back
                // does not start another round.
                if (!mProduct.getProductSaleGroup().get(0).getPrice().equals(s.toString())) {
                    mProduct.getProductSaleGroup().get(0).setIntervalPrice(null);
                    mProduct.getProductSaleGroup().get(0).setPrice(s.toString());
                    // false keeps the summary update from writing etPrice, which would trigger
                    // this watcher again.
                    updateSaleGroupProductPriceInfo(false);
                }
            }
        }
    };
    /**
     * Removal rules: a server request is made only for an attribute that has an id while creating
     * a product; in every other case the row is just removed locally after confirmation.
     * isNeedRequst only chooses the message wording.
     */
    private ProductCustomeAttrListAdapter.Listener mCustomeAttrListener = new ProductCustomeAttrListAdapter.Listener() {
        @Override
        public void removeCustomAttr(ProductCustomAttrBean customAttr, int position, boolean isNeedRequst) {
            mIsDelCustomRequest = true;
            if (TextUtils.isEmpty(customAttr.getId()) || !TextUtils.isEmpty(mProductId)) {
                mIsDelCustomRequest = false;
            }
            if (mAlertDialog == null) {
                mAlertDialog = new DefaultAlertDialog(EditProductActivity.this);
            }
            String message = !isNeedRequst ? "是否清空内容" : "删除不可恢复！是否继续";
            mAlertDialog.setMessage(message);
            mAlertDialog.setCancelButton("取消");
            mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mIsDelCustomRequest) {
                        delProductCustomAttr(customAttr, position);
                    } else {
                        mCustoAttrs.remove(position);
                        mCustomeAttrListAdapter.refreshData();
                    }
                }
            });
            mAlertDialog.showDialog();
        }
    };

    /**
     * Builds a single stock item from the given product and opens the purchase-in screen; it
     * returns unless stock management is open and this is create mode. Only form rows with a value
     * become attributes, and non-flower products also add the count and unit, which updates the
     * unit text.
     */
    private void goToEditPurshipActivity(ProductDetailBean data, String productId) {
        if (!isOpenPurship() || !TextUtils.isEmpty(mProductId)) return;
        List<ProductStockProductbean> stockProductbeans = new ArrayList<>();
        ProductStockProductbean stockProductbeanItem = new ProductStockProductbean();
        stockProductbeanItem.setProductId(productId);
        if (data != null && data.getImgs() != null && data.getImgs().size() > 0) {
            stockProductbeanItem.setImg(data.getImgs().get(0).getImages());
        }
        stockProductbeanItem.setProductName(data.getProduct_name());
        stockProductbeanItem.setPrice(data.getProduct_price());
        stockProductbeanItem.setProductPrice(data.getProduct_price());
        for (ProductFormBean item : data.getProduct_form()) {
            OldProductAttributeBean attrBean = new OldProductAttributeBean();
            if (!TextUtils.isEmpty(item.getValue1())) {
                attrBean.setPp(item.getId());
                attrBean.setName(item.getName());
                attrBean.setV1(item.getValue1());
                attrBean.setV2(item.getValue2());
                stockProductbeanItem.getProductAttr().add(attrBean);
            }
        }
        if (!isFlowerProduct()) {
            if (!TextUtils.isEmpty(data.getAmount())) {
                stockProductbeanItem.setProductCount(data.getAmount());
            }
            if (!TextUtils.isEmpty(data.getUnit())) {
                OldProductAttributeBean attrBean = new OldProductAttributeBean();
                attrBean.setName("单位");
                attrBean.setV1(data.getUnit());
                stockProductbeanItem.getProductAttr().add(attrBean);
                unit = data.getUnit();
                tvIntervalPriceInfo.setText(mProduct.getIntervalPriceString(unit));
            }
        }
        stockProductbeans.add(stockProductbeanItem);
        PurshipSaveBean stockSaveParameter = new PurshipSaveBean();
        // Type is "1" for flower products and "2" otherwise; the delivery type string is passed as
        // it is.
        stockSaveParameter.setType(isFlowerProduct() ? "1" : "2");
        stockSaveParameter.setDeliveryType("6");
        String stockProductbeanItemJson = PurshipInEditActivity.arrayToProductStockJSON(stockProductbeans);
        PurshipInEditActivity.show(this, PurshipInEditActivity.arrayToPurshipSaveJSON(stockSaveParameter), stockProductbeanItemJson);
    }

    /**
     * Builds the stock item from the snapshot in mPurshipDetailJson, not from unsaved edits, and
     * opens purchase-in or sale-out. It returns only when stock management is closed and both the
     * snapshot and the product id are non-empty.
     */
    private void goToEditPurshipActivity(Boolean isPurshipIn) {
        if (!isOpenPurship() && !TextUtils.isEmpty(mPurshipDetailJson) && !TextUtils.isEmpty(mProductId))
            return;
        List<ProductStockProductbean> stockProductbeans = new ArrayList<>();
        ProductStockProductbean stockProductbeanItem = new ProductStockProductbean();
        stockProductbeanItem.setProductId(mProductId);
        // jsonToDetail never returns null; an empty snapshot gives an empty bean.
        ProductDetailBean data = jsonToDetail(mPurshipDetailJson);
        if (data != null && data.getImgs() != null && data.getImgs().size() > 0) {
            stockProductbeanItem.setImg(data.getImgs().get(0).getImages());
        }
        stockProductbeanItem.setProductName(data.getProduct_name());

        stockProductbeanItem.setPrice(data.getProduct_price());
        stockProductbeanItem.setProductPrice(data.getProduct_price());
        if (!isFlowerProduct() && data.getProduct_ppattr() != null) {
            for (ProductCustomAttrBean customAttr : data.getProduct_ppattr()) {
                OldProductAttributeBean attrBean = new OldProductAttributeBean();
                attrBean.setPp(customAttr.getId());
                attrBean.setName(customAttr.getName());
                attrBean.setV1(customAttr.getV1());
                attrBean.setV2(customAttr.getV2());
                stockProductbeanItem.getProductAttr().add(attrBean);
            }
        }
        // Every form row is added, including rows with empty values, unlike in the other overload.
        for (ProductFormBean item : data.getProduct_form()) {
            OldProductAttributeBean attrBean = new OldProductAttributeBean();
            attrBean.setPp(item.getId());
            attrBean.setName(item.getName());
            attrBean.setV1(item.getValue1());
            attrBean.setV2(item.getValue2());
            stockProductbeanItem.getProductAttr().add(attrBean);
        }
        stockProductbeans.add(stockProductbeanItem);
        PurshipSaveBean stockSaveParameter = new PurshipSaveBean();
        stockSaveParameter.setType(isFlowerProduct() ? "1" : "2");
        // Only purchase-in sets the delivery type; sale-out keeps the bean's default.
        if (isPurshipIn) {
            stockSaveParameter.setDeliveryType("6");
            String stockProductbeanItemJson = PurshipInEditActivity.arrayToProductStockJSON(stockProductbeans);
            PurshipInEditActivity.show(this, PurshipInEditActivity.arrayToPurshipSaveJSON(stockSaveParameter), stockProductbeanItemJson);
        } else {
            String stockProductbeanItemJson = PurshipInEditActivity.arrayToProductStockJSON(stockProductbeans);
            PurshipOutEditActivity.show(this, PurshipInEditActivity.arrayToPurshipSaveJSON(stockSaveParameter), stockProductbeanItemJson);
        }
    }

    /**
     * Parses with Gson, and falls back to a new empty bean for empty input or a null parse result.
     */
    public ProductDetailBean jsonToDetail(String json) {
        if (!TextUtils.isEmpty(json)) {
            ProductDetailBean bean = new GsonBuilder().create().fromJson(json, new TypeToken<ProductDetailBean>() {
            }.getType());
            if (bean != null) {
                return bean;
            }
        }
        return new ProductDetailBean();
    }

    public String detailToJson(ProductDetailBean productDetailBean) {
        return productDetailBean != null ? new GsonBuilder().create().toJson(productDetailBean) : "";
    }


    /**
     * Form rows report option changes here. A new unit updates the interval price text unless box
     * selling has already fixed the unit to boxUnit.
     */
    @Override
    public void optionValueBlock(String key, String name, String value) {
        if (name.equals("单位") && TextUtils.isEmpty(boxUnit)) {
            unit = value;
            tvIntervalPriceInfo.setText(mProduct.getIntervalPriceString(unit));
        }
    }


    /**
     * The interval display needs a non-empty list. Otherwise the single price is shown and the
     * list is set to null, so an empty list is never saved.
     */
    private void updatePriceInfo() {

        if (mProduct.getIntervalPrice() != null && mProduct.getIntervalPrice().size() > 0) {
            singlePriceContainer.setVisibility(View.GONE);
            intervalPriceContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(boxUnit)) {
                tvIntervalPriceInfo.setText(mProduct.getIntervalPriceString(boxUnit));
            } else if (!TextUtils.isEmpty(unit)) {
                tvIntervalPriceInfo.setText(mProduct.getIntervalPriceString(unit));
            } else {
                tvIntervalPriceInfo.setText(mProduct.getIntervalPriceString(""));
            }
        } else {
            singlePriceContainer.setVisibility(View.VISIBLE);
            intervalPriceContainer.setVisibility(View.GONE);
            mProduct.setIntervalPrice(null);
        }

    }

    /**
     * Recomputes the series summary. Every item must have an amount; otherwise a toast asks for it
     * and nothing is updated. When needRefreshIntervalPrice is true, the first item's interval
     * list is copied to the product, or, if it has none, its price is written into etPrice, which
     * runs mTextWatcher.
     */
    private void updateSaleGroupProductPriceInfo(Boolean needRefreshIntervalPrice) {
        String minPrice = "0";
        String maxPrice = "0";
        if (mProduct != null && mProduct.getProductSaleGroup() != null && mProduct.getProductSaleGroup().size() > 0) {
            for (EditSaleProductGroupInfo itemProduct : mProduct.getProductSaleGroup()) {
                if (itemProduct.getAmount() != null && !TextUtils.isEmpty(itemProduct.getAmount())) {
                    if (itemProduct.getIntervalPrice() != null && itemProduct.getIntervalPrice().size() > 0) {//有多级价格
                        for (EditProductPriceBean item : itemProduct.getIntervalPrice()) {
                            if (item.getPrice() != null) {
                                if (Double.valueOf(item.getPrice()) > Double.valueOf(maxPrice)) {
                                    maxPrice = item.getPrice();
                                }
                                // The minimum starts at "0", is replaced by the first price seen,
                                // and then by any lower one. Example: a price of 20, then an
                                // interval of 5 and 30, gives a minimum of 20 then 5 and a maximum
                                // of 20 then 30, shown as "5 - 30".
                                if (Double.valueOf(item.getPrice()) < Double.valueOf(minPrice) || minPrice.equals("0") || minPrice.isEmpty()) {
                                    minPrice = item.getPrice();
                                }
                            }
                        }
                    } else {//没有多级价格
                        if (itemProduct.getPrice() != null && !itemProduct.getPrice().isEmpty()) {
                            if (itemProduct.getPrice() != null) {
                                if (Double.valueOf(itemProduct.getPrice()) > Double.valueOf(maxPrice)) {
                                    maxPrice = itemProduct.getPrice();
                                }
                                if (Double.valueOf(itemProduct.getPrice()) < Double.valueOf(minPrice) || minPrice.equals("0") || minPrice.isEmpty()) {
                                    minPrice = itemProduct.getPrice();
                                }
                            }
                        }
                    }
                } else {
                    ToastMaster.toast("请填写产品数量");
                    return;
                }
            }

            String str = "（已上传" + mProduct.getProductSaleGroup().size() + "个）" + "\n 价格：¥ " + minPrice + " - " + maxPrice;
            tv_group_product_desc.setText(str);
            tvAddGroupProduct.setText("管理本系列产品");
            if (needRefreshIntervalPrice) {
                if (mProduct.getProductSaleGroup().get(0).getIntervalPrice() != null) {
                    mProduct.setIntervalPrice(mProduct.getProductSaleGroup().get(0).getIntervalPrice());
                } else {
                    etPrice.setText(mProduct.getProductSaleGroup().get(0).getPrice());
                }
            }
        }


    }
}
