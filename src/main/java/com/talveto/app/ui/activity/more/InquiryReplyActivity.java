/*
 * Lets a supplier reply to a purchase inquiry with quotes. getInquiryDetail loads the inquiry, and
 * setInquiryDetail flattens its products into mProductList, keeping only those without a quote
 * yet. getProductFrom then fetches each kept product's own data in turn and merges it in before
 * the list is shown. Row clicks store mParentPosition and mChildPosition and open option, picture
 * or video flows whose async results come back to those stored positions. Submitting runs
 * preSubmitQuote, then saveDocProduct for each priced product in order, then submitQuoteProduct,
 * which posts the whole reply as JSON and finishes with RESULT_OK.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.InquiryDetailBean;
import com.talveto.app.bean.InquiryProductBean;
import com.talveto.app.bean.InquiryProductFormBean;
import com.talveto.app.bean.InquiryProductImageBean;
import com.talveto.app.bean.InquiryProductTypeBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.service.UploadFileRequestBody;
import com.talveto.app.ui.adapter.InquiryReplyListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.BottomListSelectDialog;
import com.talveto.app.ui.dialog.ListSelectDialog;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.utils.FileUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.iceteck.silicompressorr.SiliCompressor;
import com.netease.nim.uikit.business.session.helper.RealPathFromUriUtils;
import com.netease.nim.uikit.business.session.helper.SoftHideKeyBoardUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Relies on the inherited showProgress, hideProgress and hideKeyboard methods and on the inherited
 * mPermissionsHelper field, none of which are declared here.
 */
public class InquiryReplyActivity extends BaseAppCompatActivity {

    /**
     * Intent extra written by show and read back in initData, so both sides must use the same key.
     */
    private static final String KEY_INQUIRY_ID = "key_inquiry_id";

    private static final String KEY_PRODUCT_ID = "key_product_id";

    /**
     * Cap on pictures per product. It is passed to the adapter, gates the add-picture click, sizes
     * the album picker and limits merging of server images.
     */
    private static final int PICTURE_MAX_SIZE = 3;

    private static final int VIDEO_MAX_SIE = 3;

    /**
     * Request codes are told apart in onActivityResult. The two CHOOSE codes also serve as values
     * of uploadType.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 100;

    private static final int REQUEST_CODE_CHOOSE_IMAGE = 200;

    private static final int REQUEST_CODE_CHOOSE_VIDEO = 300;

    /**
     * Holds only the video-compression subscription from preUploadVideo, so onDestroy can dispose
     * it.
     */
    private Disposable disposable;
    private RemindDialog mExitRemindDialog;
    private RemindDialog mQuoteRemindDialog;
    private ListSelectDialog mListDialog;
    private BottomListSelectDialog mListSelectDialog;
    private RemindDialog mVideoDurationRemindDialog;

    private RecyclerView rvProductList;

    private LinearLayoutManager mManager;
    private InquiryReplyListAdapter mAdapter;

    /**
     * Same list instance the adapter renders, so its indexes are adapter positions and
     * mParentPosition indexes it.
     */
    private List<InquiryProductBean> mProductList;
    /**
     * Rebuilt on each submit from the products whose quote price is non-empty and not "0".
     * saveDocProduct walks it and submitQuoteProduct sends it.
     */
    private List<InquiryProductBean> mQuotePriceList;
    /**
     * Reused option buffer for the form field being edited. It is handed to ListSelectDialog, and
     * mTypeListClick indexes into it.
     */
    private List<String> mTypeList;
    /**
     * Compressed files gathered for the current picture batch. uploadPicture waits until it holds
     * mSelectPictureCount entries.
     */
    private List<File> mSelectPictureFileList;

    private InquiryDetailBean mInquiryDetailBean;

    private Uri mTakePictureUri;
    private String mInquiryId;
    private String mProductId;
    private int mToPosition = 0;//跳转Position
    /**
     * Product row and sub-item (form field or picture) of the pending action. They are set before
     * a dialog, picker or request starts and read again when its callback runs.
     */
    private int mParentPosition = 0;
    private int mChildPosition = 0;
    /**
     * Number of pictures in the batch. It is first the target count for compression, then counts
     * down as each upload completes.
     */
    private int mSelectPictureCount = 0;
    /**
     * Chosen before checkPermission so that allPermissionGranted knows whether to open the
     * camera/album sheet or the video picker.
     */
    private int uploadType = REQUEST_CODE_CHOOSE_IMAGE;

    /**
     * Byte totals and bytes written so far for the video and thumbnail parts. Together they drive
     * one combined percentage in mPrProgressChange.
     */
    private long videoFileLength;
    private long thumbnailFileLength;
    private long writtenVideoLength;
    private long writtenThumbnailLength;

    /**
     * Routes the toolbar back arrow through onBackPressed, so the unsaved-quote warning applies
     * there too.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_toolbar_back) {
                hideKeyboard();
                onBackPressed();
            }
        }
    };

    /**
     * Callback for the permission request made in checkPermission. It continues whichever flow
     * uploadType selected, and only shows a toast if the user declines.
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult =
            new PermissionsHelper.OnPermissionsResult() {
                @Override
                public void allPermissionGranted() {
                    switch (uploadType) {
                        case REQUEST_CODE_CHOOSE_IMAGE:
                            showListSelectDialog();
                            break;
                        case REQUEST_CODE_CHOOSE_VIDEO:
                            // Single MP4 selection. The path comes back in onActivityResult under
                            // REQUEST_CODE_CHOOSE_VIDEO and is passed to preUploadVideo.
                            Matisse.from(InquiryReplyActivity.this)
                                    .choose(MimeType.of(MimeType.MP4))
                                    .showSingleMediaType(true)
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new MyGlideEngine())
                                    .theme(R.style.Matisse_Dracula)
                                    .forResult(REQUEST_CODE_CHOOSE_VIDEO);
                            break;
                    }
                }

                @Override
                public void cancelToSettings() {
                    ToastMaster.toast("请打开相机与储存权限！");
                }
            };

    /**
     * Product-level clicks (add video, clear video, submit) arrive through the two-argument
     * overload. Field and picture clicks arrive through the three-argument one.
     */
    private OnListClickListener mProductListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int type, int parentPosition) {
            hideKeyboard();

            InquiryProductBean bean = mProductList.get(parentPosition);
            switch (type) {
                case 0:
                    uploadType = REQUEST_CODE_CHOOSE_VIDEO;
                    mParentPosition = parentPosition;
                    checkPermission();
                    break;
                case 1:
                    // Clearing a video is local only: nothing is sent to the server here. The
                    // payload string reaches the adapter's partial bind for that row.
                    bean.setVideoImg("");
                    bean.setVideoUrl("");
                    mAdapter.notifyItemChanged(parentPosition, "key_refresh_video");
                    break;
                case 2:
                    // Submitting goes through a confirmation dialog, whose confirm button calls
                    // preSubmitQuote.
                    showQuoteRemindDialog();
                    break;
            }
        }

        @Override
        public void onTagClick(int type, int parentPosition, int childPosition) {
            hideKeyboard();

            InquiryProductBean bean = mProductList.get(parentPosition);
            switch (type) {
                case 0:
                    List<InquiryProductFormBean> list = bean.getProductForm();
                    InquiryProductFormBean formBean = list.get(childPosition);
                    // haveOptions was set in setInquiryDetail when the field's default value
                    // contains "[".
                    boolean haveOptions = formBean.isHaveOptions();
                    if (haveOptions) {
                        String defaultValue = formBean.getDefaultValue();
                        // Splits on the literal "[]". For example, "Red[]Blue[]null" gives Red,
                        // Blue and null, and the filter below then keeps only Red and Blue.
                        String[] array = defaultValue.split("\\[\\]");
                        // Cleared first so options from a previously opened field do not carry
                        // over.
                        mTypeList.clear();
                        for (String key : array) {
                            // Empty, "null" and "&nbsp;" are placeholder values and are never
                            // offered as options.
                            if (!TextUtils.isEmpty(key) && !"null".equals(key) && !"&nbsp;".equals(key)) {
                                mTypeList.add(key);
                            }
                        }
                        if (!mTypeList.isEmpty()) {
                            // Positions are stored only when the dialog will open, because
                            // mTypeListClick reads them to find the field to update.
                            mParentPosition = parentPosition;
                            mChildPosition = childPosition;
                            showListDialog();
                        } else {
                            ToastMaster.toast("暂无属性可选");
                        }
                    }
                    break;
                case 1:
                    List<InquiryProductImageBean> imgs = bean.getImgs();
                    // With three pictures already attached the click does nothing. Below that,
                    // maxSelectable in the album picker is always at least one.
                    if (imgs.size() < PICTURE_MAX_SIZE) {
                        uploadType = REQUEST_CODE_CHOOSE_IMAGE;
                        mParentPosition = parentPosition;
                        mChildPosition = childPosition;
                        checkPermission();
                    }
                    break;
                case 2:
                    // deletePicture reads both positions, and reads mChildPosition again when the
                    // server replies.
                    mParentPosition = parentPosition;
                    mChildPosition = childPosition;
                    deletePicture();
                    break;
            }
        }
    };

    /**
     * Writes the chosen option into supplyValue1 of the field at the stored positions, then
     * refreshes only that row's values through a payload.
     */
    private OnListClickListener mTypeListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            InquiryProductBean inquiryProductBean = mProductList.get(mParentPosition);
            List<InquiryProductFormBean> list = inquiryProductBean.getProductForm();
            InquiryProductFormBean formBean = list.get(mChildPosition);
            String type = mTypeList.get(position);
            formBean.setSupplyValue1(type);

            mAdapter.notifyItemChanged(mParentPosition, "key_refresh_value");

            mListDialog.dismiss();
        }
    };

    /**
     * Position 0 is the camera and 1 is the album, matching the order of the list set in
     * showListSelectDialog.
     */
    private BottomListSelectDialog.OnClickListener mListDialogClick = new BottomListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int position) {
            mListSelectDialog.dismiss();
            switch (position) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    InquiryProductBean bean = mProductList.get(mParentPosition);
                    // Remaining picture slots. With one picture attached, up to 3 - 1 = 2 can be
                    // picked.
                    int maxSelectable = PICTURE_MAX_SIZE - bean.getImgs().size();
                    Matisse.from(InquiryReplyActivity.this)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .maxSelectable(maxSelectable)
                            .capture(false)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(REQUEST_CODE_CHOOSE_IMAGE);
                    break;
            }
        }

        @Override
        public void onDismissClick() {
            mListSelectDialog.dismiss();
        }
    };

    /**
     * Upload progress listener. The type tags "video" and "thumbnail" are the ones uploadVideo
     * gives each request body.
     */
    private UploadFileRequestBody.ProgressListener mPrProgressChange = new UploadFileRequestBody.ProgressListener() {
        @Override
        public void onProgress(int progress, String type) {
        }

        @Override
        public void onDetailProgress(long mWrittenLength, long mTotalLength, String type) {
            if ("video".equals(type)) {
                writtenVideoLength = mWrittenLength;
            } else if ("thumbnail".equals(type)) {
                writtenThumbnailLength = mWrittenLength;
            }

            // Doubles avoid integer division. Example: with 2,000,000 of 4,000,000 video bytes and
            // 100,000 of 100,000 thumbnail bytes written, the result is 2,100,000 / 4,100,000 ×
            // 100 = 51.2, which truncates to 51.
            double v = writtenVideoLength + writtenThumbnailLength;
            double z = videoFileLength + thumbnailFileLength;
            int progress = (int) (v / z * 100);

            // Progress may be reported from the thread writing the request body, so the dialog
            // update is posted to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress("上传视频" + String.valueOf(progress) + "%。。。");
                }
            });
        }
    };

    /**
     * Starts the screen for a result. The caller gets RESULT_OK only after submitQuoteProduct
     * succeeds. productId should not be null, because setInquiryDetail calls equals on it.
     */
    public static void show(Activity activity, String inquiryId, String productId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, InquiryReplyActivity.class);
        intent.putExtra(KEY_INQUIRY_ID, inquiryId);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, which attaches the layout manager and adapter that
        // initData creates. Loading starts last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_reply);
        SoftHideKeyBoardUtil.assistActivity(this);
        initData();
        initView();
        getInquiryDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops a pending compression result from reaching this activity after it is
        // gone. Upload and load requests are not stored, so they are not disposed here.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // Each lazily created dialog is dismissed and its reference cleared, so none outlives the
        // activity.
        if (mListDialog != null) {
            mListDialog.dismiss();
            mListDialog = null;
        }

        if (mListSelectDialog != null) {
            mListSelectDialog.dismiss();
            mListSelectDialog = null;
        }

        if (mVideoDurationRemindDialog != null) {
            mVideoDurationRemindDialog.dismiss();
            mVideoDurationRemindDialog = null;
        }

        if (mExitRemindDialog != null) {
            mExitRemindDialog.dismiss();
            mExitRemindDialog = null;
        }

        if (mQuoteRemindDialog != null) {
            mQuoteRemindDialog.dismiss();
            mQuoteRemindDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    if (mTakePictureUri != null) {
                        // The camera yields exactly one photo, so a count of 1 lets uploadPicture
                        // start after a single compression.
                        mSelectPictureCount = 1;
                        mSelectPictureFileList.clear();
                        String realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(this, mTakePictureUri);
                        compressPicture(realPathFromUri);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_IMAGE:
                    List<String> selectPictureList = Matisse.obtainPathResult(data);
                    if (selectPictureList != null && !selectPictureList.isEmpty()) {
                        // Each picked path is compressed on its own. Uploading starts only when
                        // all of them have arrived in mSelectPictureFileList.
                        mSelectPictureCount = selectPictureList.size();
                        mSelectPictureFileList.clear();
                        for (String filePath : selectPictureList) {
                            compressPicture(filePath);
                        }
                    }
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    List<String> filePathsList = Matisse.obtainPathResult(data);
                    if (filePathsList != null && !filePathsList.isEmpty()) {
                        // Only the first path is used, since the picker allows one video.
                        preUploadVideo(filePathsList.get(0));
                    }
                    break;
                case 1000:
                    // Results for request code 1000 are forwarded to the permissions helper, if
                    // one exists.
                    if (mPermissionsHelper != null) {
                        mPermissionsHelper.activityResult(this, requestCode);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A price counts as input when it is non-empty and not the string "0". For example, "0.00"
        // still triggers the warning dialog.
        boolean haveInput = false;
        for (InquiryProductBean bean : mProductList) {
            String quotePrice = bean.getQuotePrice();
            if (!TextUtils.isEmpty(quotePrice) && !"0".equals(quotePrice)) {
                haveInput = true;
                break;
            }
        }

        if (haveInput) {
            showExitRemindDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    private void initData() {
        // Both ids come from show. mInquiryId selects the inquiry to load, and mProductId selects
        // the row scrolled to and is the fallback id used when saving prices.
        mInquiryId = getIntent().getStringExtra(KEY_INQUIRY_ID);
        mProductId = getIntent().getStringExtra(KEY_PRODUCT_ID);

        mProductList = new ArrayList<>();
        mTypeList = new ArrayList<>();
        mSelectPictureFileList = new ArrayList<>();
        mQuotePriceList = new ArrayList<>();
        mManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // The adapter is given mProductList itself, so later clear and add calls show up once
        // notify is called.
        mAdapter = new InquiryReplyListAdapter(this, mProductList);
        mAdapter.setPictureMaxSize(PICTURE_MAX_SIZE);
        mAdapter.setListClick(mProductListClick);
    }

    private void initView() {
        initToolbar();

        rvProductList = findViewById(R.id.rv_product_list);
        // Kept hidden until setInquiryDetail has data to show.
        rvProductList.setVisibility(View.GONE);
        rvProductList.setLayoutManager(mManager);
        rvProductList.setAdapter(mAdapter);
        rvProductList.setFocusable(false);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * Builds mProductList from the inquiry's grouped products and prepares each form field's
     * display text, then starts the per-product fetch chain.
     */
    private void setInquiryDetail(InquiryDetailBean inquiryDetailBean) {
        rvProductList.setVisibility(View.VISIBLE);

        mInquiryDetailBean = inquiryDetailBean;
        List<InquiryProductTypeBean> myProductList = mInquiryDetailBean.getMyProductList();//获取需求清单
        String contactName = mInquiryDetailBean.getSupplyContact();//联系人
        String contactPhone = mInquiryDetailBean.getSupplyMobile();//联系电话

        mProductList.clear();

        if (myProductList != null && !myProductList.isEmpty()) {
            int index = 0;
            for (InquiryProductTypeBean typeBean : myProductList) {
                List<InquiryProductBean> list = typeBean.getList();
                if (list != null && !list.isEmpty()) {
                    for (InquiryProductBean bean : list) {
                        String quotePrice = bean.getQuotePrice();//原始报价
                        // Products that already carry a price are skipped entirely, so they never
                        // appear in the list or count toward the index.
                        boolean priceFlag = !TextUtils.isEmpty(quotePrice) && !"0".equals(quotePrice);
                        if (!priceFlag) {
                            String supplyProductId = bean.getId();//求购单里的产品id
                            List<InquiryProductFormBean> productFormList = bean.getProductForm();//需求详情

                            // index counts only kept products, so mToPosition matches an adapter
                            // position. With no match it stays 0 and the list opens at the top.
                            if (mProductId.equals(supplyProductId)) {
                                //跳转定位
                                mToPosition = index;
                            }
                            index++;
                            if (productFormList != null && !productFormList.isEmpty()) {
                                for (InquiryProductFormBean inquiryProductFormBean : productFormList) {
                                    String demandContent = inquiryProductFormBean.getName();
                                    String demandValue1 = inquiryProductFormBean.getDemandValue1();
                                    String demandValue2 = inquiryProductFormBean.getDemandValue2();
                                    String defaultValue = inquiryProductFormBean.getDefaultValue();

                                    // Example: name "Length" with values "10" and "20" gives
                                    // "Length：10~20". With only the second value it gives
                                    // "Length：20", because the text still ends with "：" and no "~"
                                    // is added.
                                    StringBuilder demandContentSb = new StringBuilder();
                                    if (TextUtils.isEmpty(demandContent)) {
                                        demandContent = "";
                                    }
                                    demandContentSb.append(demandContent);
                                    demandContentSb.append("：");
                                    if (!TextUtils.isEmpty(demandValue1) && !"null".equals(demandValue1) && !"&nbsp;".equals(demandValue1)) {
                                        demandContentSb.append(demandValue1);
                                    }
                                    if (!TextUtils.isEmpty(demandValue2) && !"null".equals(demandValue2) && !"&nbsp;".equals(demandValue2)) {
                                        String contentSb = demandContentSb.toString();
                                        if (!contentSb.endsWith("：")) {
                                            demandContentSb.append("~");
                                        }
                                        demandContentSb.append(demandValue2);
                                    }

                                    // A default value containing "[" is an option list, split on
                                    // click in mProductListClick. Any other default is appended
                                    // straight after the values with no separator and also stored
                                    // as the weight.
                                    boolean haveOptions = false;
                                    if (!TextUtils.isEmpty(defaultValue) && !"null".equals(defaultValue) && !"&nbsp;".equals(defaultValue)) {
                                        if (defaultValue.contains("[")) {
                                            haveOptions = true;
                                        } else {
                                            demandContentSb.append(defaultValue);
                                            inquiryProductFormBean.setWeight(defaultValue);
                                        }
                                    }
                                    inquiryProductFormBean.setHaveOptions(haveOptions);
                                    inquiryProductFormBean.setDemandContent(demandContentSb.toString());
                                }
                            }else{
                                // A missing or empty form list is replaced with a fresh empty list
                                // before being set back on the bean.
                                productFormList = new ArrayList<>();
                            }
                            bean.setProductForm(productFormList);
                            mProductList.add(bean);
                        }
                    }
                }
            }
        }

        // Contact fields live in the adapter from now on. preSubmitQuote and submitQuoteProduct
        // read them back from there.
        mAdapter.setContactName(contactName);
        mAdapter.setContactPhone(contactPhone);

        //获取product的产品参数
        getProductFrom(0);
    }

    /**
     * The photo file is named by the current time in milliseconds inside the shared Pictures
     * directory.
     */
    private void takePhoto() {
        File tempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(tempFile, fileName);
        Uri imagePath = Uri.fromFile(file);
        mTakePictureUri = imagePath;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        /*7.0后的手机与应用的共享使用FileProvider,授权一个安全的共享uri */
        int sdkInt = Build.VERSION.SDK_INT;
        Uri takePictureUri;
        // Without any camera app that can handle the intent, only a toast is shown and no activity
        // is started.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList.size() <= 0) {
            ToastMaster.toast("很抱歉，该功能暂时不支持您的机型");
            return;
        }

        try {
            if (sdkInt >= 24) {
                takePictureUri = FileProvider.getUriForFile(InquiryReplyActivity.this, "com.talveto.app.takephotofileprovider", file);
            } else {
                takePictureUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed uri lookup is rethrown with a message pointing at the FileProvider
            // declaration in the manifest.
            throw new RuntimeException("Please check Manifest FileProvider config.");
        }

        // Read and write access is granted to every resolving camera app, so whichever one the
        // user picks can write into the content uri.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, takePictureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(packageName, takePictureUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * Luban compresses asynchronously into the app's files directory. Each success adds to the
     * batch and calls uploadPicture, which waits until the batch is full.
     */
    private void compressPicture(String filePath) {
        Luban.with(this)
                .load(filePath)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showProgress("处理图片中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        mSelectPictureFileList.add(file);
                        uploadPicture();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("图片处理失败，请重试");
                        hideProgress();
                    }
                }).launch();
    }

    /**
     * Checks the length, saves a thumbnail frame, then runs thumbnail compression and video
     * compression in parallel. Each finisher calls uploadVideo, which returns until both files
     * exist, so whichever finishes second starts the upload.
     */
    private void preUploadVideo(String videoPath) {
        showProgress("压缩视频中。。。");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        String timeLength = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        // The duration metadata is in milliseconds. Integer division makes 15,900 ms count as 15
        // seconds and be accepted, while 16,000 ms counts as 16 and is rejected.
        int duration = Integer.parseInt(timeLength);
        double videoWidth = Double.parseDouble(widthStr);
        double videoHeight = Double.parseDouble(heightStr);
        int bitRate = -603979776 / duration;

        int videoTimeLength = duration / 1000;
        if (videoTimeLength > 15) {
            //视频时长大于15秒
            hideProgress();
            showVideoDurationRemindDialog();
            return;
        }

        // With no time given, the retriever returns a frame it picks as representative. That frame
        // is saved as a JPEG for the thumbnail.
        Bitmap thumbnailBitmap = retriever.getFrameAtTime();
        String thumbnailPath = saveBitmapFile(thumbnailBitmap);
        if (TextUtils.isEmpty(thumbnailPath)) {
            ToastMaster.toast("获取视频缩略图失败，请重新选择");
            hideProgress();
            return;
        }

        // One-element arrays act as mutable holders, because the anonymous callbacks can only
        // capture effectively final locals.
        File[] videoFile = {null};
        File[] thumbnailFile = {null};

        //压缩缩略图
        Luban.with(this)
                .load(thumbnailPath)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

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

        File file = getExternalCacheDir();
        String destinationPath = null;
        // Accepts a directory that was just created as well as one that already existed.
        if (file.mkdirs() || file.isDirectory()) {
            destinationPath = file.getPath();
        }

        final String finalDestinationPath = destinationPath;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                // 5 × 1024 × 1024 = 5,242,880 bytes. A file reported smaller than this is uploaded
                // as is, and a larger one goes through SiliCompressor on the io thread.
                long destinationMbSize = 1024 * 1024 * 5;
                if (FileUtil.isSizeLessThan(videoPath, destinationMbSize)) {
                    emitter.onNext(videoPath);
                } else {
                    String destinationVideoPath = SiliCompressor.with(InquiryReplyActivity.this)
                            .compressVideo(videoPath, finalDestinationPath);
                    if (!TextUtils.isEmpty(destinationVideoPath)) {
                        emitter.onNext(destinationVideoPath);
                    } else {
                        // An empty compressor result becomes an error, whose message onError shows
                        // as a toast.
                        emitter.onError(new Exception("压缩视频失败，请重新选择"));
                    }
                }
                // After onError, the emitter ignores this onComplete under RxJava's emitter rules.
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // observeOn delivers this on the main thread, where it pairs with the
                        // thumbnail result.
                        videoFile[0] = new File(s);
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
     * Writes the bitmap as a JPEG at quality 100 into the external cache directory and recycles
     * it, so the caller must not use the bitmap afterwards. Returns the absolute path, or null for
     * a null bitmap or a write error.
     */
    public String saveBitmapFile(Bitmap bitmap) {
        if (bitmap != null) {
            File file = getExternalCacheDir();
            if (!file.exists()) {
                file.mkdir();
            }
            File cacheFile = new File(file, System.currentTimeMillis() + ".jpg");
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                bitmap.recycle();
                return cacheFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void preSubmitQuote() {
        String contactName = mAdapter.getContactName();
        String contactPhone = mAdapter.getContactPhone();
        // Both contact fields are required before anything is sent.
        if (TextUtils.isEmpty(contactName)) {
            ToastMaster.toast("请填写联系人");
            return;
        } else if (TextUtils.isEmpty(contactPhone)) {
            ToastMaster.toast("请填写联系方式");
            return;
        }

        showProgress("提交报价中。。。");

        // Rebuilt from scratch so a repeated submit does not send duplicates.
        mQuotePriceList.clear();
        for (InquiryProductBean bean : mProductList) {
            String quotePrice = bean.getQuotePrice();//报价总价
            boolean flag = !TextUtils.isEmpty(quotePrice) && !"0".equals(quotePrice);
            if (flag) {
                mQuotePriceList.add(bean);
            }
        }
        // When nothing is priced, the screen closes without setResult, so the caller receives the
        // default RESULT_CANCELED.
        if (mQuotePriceList.isEmpty()) {
            hideProgress();
            finish();
        } else {
            saveDocProduct(0);
        }
    }

    private void showListDialog() {
        // Created once and reused. Each show passes the same mTypeList, which has been refilled
        // with the current field's options; if the dialog is already showing, nothing happens.
        if (mListDialog == null) {
            mListDialog = new ListSelectDialog(this);
            mListDialog.setListClick(mTypeListClick);
            mListDialog.show();
            mListDialog.setListData(mTypeList);
        } else if (!mListDialog.isShowing()) {
            mListDialog.show();
            mListDialog.setListData(mTypeList);
        }
    }

    private void showListSelectDialog() {
        // The two entries and the listener are set only on creation. Later calls just show the
        // same sheet again.
        if (mListSelectDialog == null) {
            mListSelectDialog = new BottomListSelectDialog(this);
            mListSelectDialog.show();
            mListSelectDialog.setList(Arrays.asList("拍照", "相册"));
            mListSelectDialog.setClickListener(mListDialogClick);
        } else if (!mListSelectDialog.isShowing()) {
            mListSelectDialog.show();
        }
    }

    /**
     * Built on first use with its text set after show. Later calls only show it again if it is
     * hidden.
     */
    private void showVideoDurationRemindDialog() {
        if (mVideoDurationRemindDialog == null) {
            mVideoDurationRemindDialog = new RemindDialog(this);
            mVideoDurationRemindDialog.show();
            mVideoDurationRemindDialog.setTitleText("温馨提示", Gravity.CENTER,
                    ContextCompat.getColor(this, R.color.color_F86837), 18);
            mVideoDurationRemindDialog.setViewOne(R.color.color_F86837);
            mVideoDurationRemindDialog.setContentText3("视频的时长不能超过15秒！", Gravity.CENTER, ContextCompat.getColor(this, R.color.black), 16);
            mVideoDurationRemindDialog.setViewTwo(R.color.color_CBCBCB);
            mVideoDurationRemindDialog.setCancelButton2("知道了", 18);
        } else if (!mVideoDurationRemindDialog.isShowing()) {
            mVideoDurationRemindDialog.show();
        }
    }

    /**
     * Confirming closes the screen without a result, which discards the entered prices.
     */
    private void showExitRemindDialog() {
        if (mExitRemindDialog == null) {
            mExitRemindDialog = new RemindDialog(this);
            mExitRemindDialog.show();
            mExitRemindDialog.setTitleText("　　此时返回将不提交报价。所填写和修改的内容也不会被保存。",
                    Gravity.START, ContextCompat.getColor(this, R.color.black));
            mExitRemindDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitRemindDialog.dismiss();
                    finish();
                }
            });
            mExitRemindDialog.setCancelButton("取消");
        } else if (!mExitRemindDialog.isShowing()) {
            mExitRemindDialog.show();
        }
    }

    /**
     * Confirming starts the submit sequence through preSubmitQuote.
     */
    private void showQuoteRemindDialog() {
        if (mQuoteRemindDialog == null) {
            mQuoteRemindDialog = new RemindDialog(this);
            mQuoteRemindDialog.show();
            mQuoteRemindDialog.setTitleText("将向采购方提交此报价。\n对产品的修改，将同时保存。这里填写的价格，将保存为产品的内部价（不会公开）。",
                    Gravity.START, ContextCompat.getColor(this, R.color.black));
            mQuoteRemindDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQuoteRemindDialog.dismiss();
                    preSubmitQuote();
                }
            });
            mQuoteRemindDialog.setCancelButton("取消");
        } else if (!mQuoteRemindDialog.isShowing()) {
            mQuoteRemindDialog.show();
        }
    }

    /**
     * Loads the inquiry for the current member. A null result is routed to onError(""), which
     * shows the failure toast and hides progress.
     */
    private void getInquiryDetail() {
        showProgress("加载中...");
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService()
                .getInquiryDetail(mInquiryId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<InquiryDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<InquiryDetailBean> result) {
                        InquiryDetailBean object = result.getResult();
                        if (object != null) {
                            setInquiryDetail(object);
                        } else {
                            onError("");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("获取采购单详情失败，请返回重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 获取产品的产品参数
     */
    private void getProductFrom(final int num) {
        // Fetches product details one at a time: the next index starts in onComplete, or in
        // onError when the request fails. Past the end, the list is refreshed and scrolled to the
        // product it was opened for.
        if (num >= mProductList.size()) {
            // Full refresh once every product is merged. The scroll is posted so it runs after the
            // RecyclerView has laid out the new data.
            mAdapter.notifyDataSetChanged();
            rvProductList.post(new Runnable() {
                @Override
                public void run() {
                    mManager.scrollToPositionWithOffset(mToPosition, 0);
                }
            });
            hideProgress();
            return;
        }
        String memberId = MemberUtils.getMemberId(this);
        final InquiryProductBean inquiryProductBean = mProductList.get(num);
        String productId = inquiryProductBean.getId();
        ServiceClient.getService()
                .getProductFrom(productId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<InquiryProductBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<InquiryProductBean> result) {
                        // Merges the fetched product into the listed bean captured before the
                        // request, not one found again by index.
                        InquiryProductBean bean = result.getResult();
                        if (bean != null) {
                            String id = bean.getId();//产品id
                            String quotePrice = bean.getQuotePrice();//报价总价
                            bean.getImages();
                            List<InquiryProductFormBean> productForm = bean.getProductForm();//产品参数列表
                            String videoImg = bean.getVideoImg();//视频缩略图
                            String videoUrl = bean.getVideoUrl();//视频地址
                            List<InquiryProductFormBean> productFormList = inquiryProductBean.getProductForm();//产品参数列表

                            // This id is what saveDocProduct sends later. Products whose fetch
                            // failed keep an empty id and fall back to mProductId there.
                            inquiryProductBean.setProductId(id);
                            if (!TextUtils.isEmpty(quotePrice) && !"null".equals(quotePrice) && !"&nbsp;".equals(quotePrice)) {
                                inquiryProductBean.setQuotePrice(quotePrice);
                            }

                            // Index of fetched form fields by id, used to match them against the
                            // listed bean's own fields. With duplicate ids the later entry wins.
                            HashMap<String, InquiryProductFormBean> map = new HashMap<>();
                            if (productForm != null && !productForm.isEmpty()) {
                                for (InquiryProductFormBean formBean : productForm) {
                                    String productFormId = formBean.getId();
                                    map.put(productFormId, formBean);
                                }
                            }

                            if (productFormList != null && !productFormList.isEmpty()) {
                                for (InquiryProductFormBean inquiryProductFormBean : productFormList) {
                                    String productFormId = inquiryProductFormBean.getId();

                                    if (map.containsKey(productFormId)) {
                                        InquiryProductFormBean formBean = map.get(productFormId);
                                        if (formBean != null) {
                                            String demandValue1 = formBean.getDemandValue1();
                                            String demandValue2 = formBean.getDemandValue2();
                                            String useDefaultValue = formBean.getDefaultValue();

                                            // The fetched demand values become the supplier's
                                            // prefilled value. Example: "10" and "20" give
                                            // "10~20".
                                            if (!TextUtils.isEmpty(demandValue1) && !"null".equals(demandValue1) && !"&nbsp;".equals(demandValue1)) {
                                                inquiryProductFormBean.setSupplyValue1(demandValue1);
                                            }

                                            if (!TextUtils.isEmpty(demandValue2) && !"null".equals(demandValue2) && !"&nbsp;".equals(demandValue2)) {
                                                String supplyValue1 = inquiryProductFormBean.getSupplyValue1();
                                                if (!TextUtils.isEmpty(supplyValue1) && !"null".equals(supplyValue1) && !"&nbsp;".equals(supplyValue1)) {
                                                    supplyValue1 = supplyValue1 + "~";
                                                }
                                                inquiryProductFormBean.setSupplyValue1(supplyValue1 + demandValue2);
                                            }

                                            if (!TextUtils.isEmpty(useDefaultValue) && !"null".equals(useDefaultValue) && !"&nbsp;".equals(useDefaultValue)) {
                                                // Only a plain default is stored as weight. Option
                                                // lists stay for the picker.
                                                if (!useDefaultValue.contains("[")) {
                                                    inquiryProductFormBean.setWeight(useDefaultValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            List<InquiryProductImageBean> imgList = inquiryProductBean.getImgs();
                            if (imgList == null || imgList.isEmpty()) {
                                imgList = new ArrayList<>();
                            }
                            // Fetched images are appended only when the listed bean has fewer than
                            // three. The check counts only the images already on the listed bean.
                            if (imgList.size() < PICTURE_MAX_SIZE && bean.getImgs() != null) {
                                //网络上传的图片
                                imgList.addAll(bean.getImgs());
                            }
                            inquiryProductBean.setImgs(imgList);

                            // A video is adopted only when both the thumbnail and the url are
                            // present.
                            if (!TextUtils.isEmpty(videoImg) && !TextUtils.isEmpty(videoUrl)) {
                                inquiryProductBean.setVideoImg(videoImg);
                                inquiryProductBean.setVideoUrl(videoUrl);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The next product is requested only after this one finishes, so at most
                        // one of these requests runs at a time.
                        getProductFrom(num + 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed fetch still advances the chain, leaving that product with its
                        // inquiry data only.
                        getProductFrom(num + 1);
                    }
                });
    }

    private void uploadPicture() {
        // Returns until every file of the batch has been compressed. Example: with three picked
        // pictures, the first two calls do nothing and the third uploads all three.
        if (mSelectPictureFileList.size() >= mSelectPictureCount) {
            for (File file : mSelectPictureFileList) {
                boolean exists = file.exists();
                if (!exists) {
                    ToastMaster.toast("图片不存在，请重新选择");
                    hideProgress();
                    return;
                }
            }

            showProgress("图片上传中...");
            // Captured once, so every response in this batch goes to this product even if
            // mParentPosition changes before the responses arrive.
            final List<InquiryProductImageBean> list = mProductList.get(mParentPosition).getImgs();
            for (File file : mSelectPictureFileList) {
                // Each picture is sent as its own multipart request with a single "img" part.
                RequestBody filePart = RequestBody.create(MultipartBody.FORM, file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("img", file.getName(), filePart);
                ServiceClient.getService()
                        .uploadCompanyPicture(part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                            @Override
                            public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> result) {
                                List<ImagePictureBean> imageList = result.getResult();
                                if (imageList != null && !imageList.isEmpty()) {
                                    // Only the first returned entry is used for each uploaded
                                    // file.
                                    ImagePictureBean imagePictureBean = imageList.get(0);
                                    String id = imagePictureBean.getId();//储存图片id
                                    String image = imagePictureBean.getImage();//储存图片路径
                                    String images = imagePictureBean.getImages();//基础路径

                                    InquiryProductImageBean bean = new InquiryProductImageBean();
                                    bean.setId(id);
                                    bean.setImage(image);
                                    bean.setImages(images);
                                    list.add(bean);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                ToastMaster.toast(msg);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // Counts down per finished upload. The row is refreshed and
                                // progress hidden once the last one completes.
                                mSelectPictureCount--;
                                if (mSelectPictureCount <= 0) {
                                    mAdapter.notifyItemChanged(mParentPosition, "key_refresh_image_list");
                                    hideProgress();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 上传视频及缩略图
     */
    private void uploadVideo(File videoFile, File thumbnailFile) {
        // A null file just means the other parallel job from preUploadVideo has not finished yet,
        // so this call waits silently.
        if (videoFile == null || thumbnailFile == null) {
            return;
        }
        if (!videoFile.exists() || !thumbnailFile.exists()) {
            ToastMaster.toast("文件不存在， 请重新选择");
            hideProgress();
            return;
        }

        showProgress("上传视频中。。。");

        // One request carries an empty "tag" field plus the video and the thumbnail, both under
        // "img[]".
        MultipartBody.Part tag = MultipartBody.Part.createFormData("tag", "");

        UploadFileRequestBody videoFileBody = new UploadFileRequestBody(videoFile, mPrProgressChange, "video");
        MultipartBody.Part videoPart = MultipartBody.Part.createFormData("img[]", videoFile.getName(), videoFileBody);

        UploadFileRequestBody thumbnailFileBody = new UploadFileRequestBody(thumbnailFile, mPrProgressChange, "thumbnail");
        MultipartBody.Part thumbnailPart = MultipartBody.Part.createFormData("img[]", thumbnailFile.getName(), thumbnailFileBody);

        // Counters are reset before sending, so progress from an earlier upload does not leak into
        // the percentage.
        videoFileLength = 0;
        thumbnailFileLength = 0;
        writtenVideoLength = 0;
        writtenThumbnailLength = 0;

        final String[] videoUrl = {""};
        final String[] thumbnailUrl = {""};
        try {
            // contentLength can throw IOException. In that case both totals stay 0.
            videoFileLength = videoFileBody.contentLength();
            thumbnailFileLength = thumbnailFileBody.contentLength();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceClient.getService()
                .uploadProductPicture(tag, Arrays.asList(videoPart, thumbnailPart))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<ImagePictureBean>> result) {
                        List<ImagePictureBean> list = result.getResult();
                        // Fewer than two entries means the video and thumbnail cannot both be
                        // present.
                        if (list == null || list.size() < 2) {
                            onError("上传视频失败，请重试");
                            return;
                        }

                        for (ImagePictureBean bean : list) {
                            String imgPath = bean.getImages();
                            if (!TextUtils.isEmpty(imgPath)) {
                                // The video is told apart by a path ending in "mp4", and any other
                                // non-empty path is taken as the thumbnail. The first moment both
                                // are known, they are stored on the row at mParentPosition as read
                                // now.
                                if (imgPath.endsWith("mp4")) {
                                    videoUrl[0] = imgPath;
                                } else {
                                    thumbnailUrl[0] = imgPath;
                                }
                                if (!TextUtils.isEmpty(videoUrl[0]) && !TextUtils.isEmpty(thumbnailUrl[0])) {
                                    InquiryProductBean bean1 = mProductList.get(mParentPosition);
                                    bean1.setVideoImg(thumbnailUrl[0]);
                                    bean1.setVideoUrl(videoUrl[0]);
                                    mAdapter.notifyItemChanged(mParentPosition, "key_refresh_video");
                                    hideProgress();
                                    return;
                                }
                            }
                        }

                        // Reached when the entries never supply both a video and a thumbnail path.
                        onError("上传视频失败，请重试");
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
     * Deletes the picture on the server by id and path, and removes it locally only after the
     * server succeeds.
     */
    private void deletePicture() {
        showProgress("删除中...");
        final List<InquiryProductImageBean> list = mProductList.get(mParentPosition).getImgs();
        InquiryProductImageBean inquiryProductImageBean = list.get(mChildPosition);
        String id = inquiryProductImageBean.getId();
        String image = inquiryProductImageBean.getImage();

        ServiceClient.getService()
                .deletePicture(id, image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                        // Removes at mChildPosition as it stands when the response arrives.
                        list.remove(mChildPosition);
                        mAdapter.notifyItemChanged(mParentPosition, "key_refresh_image_list");
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("删除失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * Saves each priced product's price one request at a time, then submits the reply. Example:
     * three priced products run indexes 0, 1 and 2, and index 3 calls submitQuoteProduct.
     */
    private void saveDocProduct(final int num) {
        if (num >= mQuotePriceList.size()) {
            submitQuoteProduct();
            return;
        }
        String memberId = MemberUtils.getMemberId(this);
        InquiryProductBean bean = mQuotePriceList.get(num);
        String productId = bean.getProductId();
        if (TextUtils.isEmpty(productId)) {
            // Falls back to the id this screen was opened with when the fetch chain set none.
            productId = mProductId;
        }
        String quotePrice = bean.getQuotePrice();

        ServiceClient.getService()
                .saveProductPrice(productId, quotePrice, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(OldServiceResult result) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Advancing only from onComplete keeps the saves in order.
                        saveDocProduct(num + 1);
                    }

                    @Override
                    public void onError(String msg) {
                        // An error stops the chain, so the reply is not submitted.
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }
                });
    }

    /**
     * Sends the reply as a new InquiryDetailBean, serialized with Gson. It copies the loaded
     * inquiry's header fields and adds the contact from the adapter and only the priced products.
     */
    private void submitQuoteProduct() {
        String contactName = mAdapter.getContactName();
        String contactPhone = mAdapter.getContactPhone();

        //新建提交报价一个新的bean
        InquiryDetailBean inquiryDetailBean = new InquiryDetailBean();
        inquiryDetailBean.setId(mInquiryDetailBean.getId());
        inquiryDetailBean.setTitle(mInquiryDetailBean.getTitle());
        inquiryDetailBean.setCreateDate(mInquiryDetailBean.getCreateDate());
        inquiryDetailBean.setDeadDate(mInquiryDetailBean.getDeadDate());
        inquiryDetailBean.setStatus(mInquiryDetailBean.getStatus());
        inquiryDetailBean.setId(mInquiryDetailBean.getId());
        inquiryDetailBean.setSupplyAddress(mInquiryDetailBean.getSupplyAddress());
        inquiryDetailBean.setSupplyContact(contactName);
        inquiryDetailBean.setSupplyMobile(contactPhone);
        inquiryDetailBean.setProductList(mQuotePriceList);

        String memberId = MemberUtils.getMemberId(this);

        Gson gson = new Gson();
        String enquiryProductBeanJson = gson.toJson(inquiryDetailBean);

        ServiceClient.getService()
                .doSaveReplyData(enquiryProductBeanJson, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult>() {
                    @Override
                    public void onSuccess(OldServiceResult result) {
                        // An error field equal to "1" is treated as success and returns RESULT_OK
                        // to the caller. Any other value goes to onError and shows the failure
                        // toast.
                        if ("1".equals(result.getError())) {
                            hideProgress();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            hideProgress();
                            onError("");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast("提交报价失败，请重试");
                    }
                });
    }

    /**
     * Builds a new helper for each request and keeps it in the inherited field, so
     * onRequestPermissionsResult and onActivityResult can forward to it. uploadType must already
     * be set, because mPermissionsResult branches on it.
     */
    private void checkPermission() {
        mPermissionsHelper = new PermissionsHelper.Builder()
                .camera()
                .readExternalStorage()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }
}
