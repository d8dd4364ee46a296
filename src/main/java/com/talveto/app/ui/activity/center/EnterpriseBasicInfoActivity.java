/*
 * Edits an enterprise profile: on creation it asks for location permission, sets up the photo list
 * and coordinate formatter, binds the views, and then loads the saved profile from the server into
 * the form. Photos, the logo and a video are picked or captured, compressed and uploaded one at a
 * time. The URLs the server returns are kept in mPictureList, logoUrl, videoUrl and thumbnailUrl,
 * and doSave later submits them with the form text. A single uploadType field records which action
 * started a permission request, so the one shared grant callback knows whether to open the photo
 * picker, the video picker or the logo chooser, or to build the location client. Screens launched
 * for a result report back through onActivityResult, keyed by the request-code constants.
 */
package com.talveto.app.ui.activity.center;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.CoordinateBean;
import com.talveto.app.bean.EnterpriseImgBean;
import com.talveto.app.bean.EnterpriseInfoBean;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.PhotoReturnBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.service.UploadFileRequestBody;
import com.talveto.app.ui.activity.company.BaiduMapActivity;
import com.talveto.app.ui.activity.company.PictureDescriptionActivity;
import com.talveto.app.ui.adapter.EnterprisePhotoAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.BottomListSelectDialog;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.FileUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.ToastMaster;
import com.iceteck.silicompressorr.SiliCompressor;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**********************************************************************
 * 企业基本信息
 **********************************************************************/

public class EnterpriseBasicInfoActivity extends BaseAppCompatActivity {

    private EditText etEnterpriseName;
    private EditText etEnterpriseAbbreviation;
    private EditText etEnterpriseIntroduction;
    private EditText etSlogan;
    private EditText etContact;
    /**
     * Its text is submitted as "contactTel" and filled from getContactTel.
     */
    private EditText etTelephone;
    /**
     * Submitted as "contactMobile"; the second mobile field below maps to a different key.
     */
    private EditText etMobileOne;
    /**
     * Despite the name, this field is filled from getTel and submitted under the "tel" key.
     */
    private EditText etMobileTwO;
    private EditText etQq;
    private EditText etFax;
    private EditText etEmail;
    private EditText etPostCode;
    private EditText etWebsite;
    private EditText etAddressDetails;

    /**
     * Tapping it opens the address chooser with MAXLEVEL levels; the result fills province, city,
     * district and community.
     */
    private RelativeLayout rlArea;

    /**
     * Shows the chosen area names, or the placeholder "选择" when none are set.
     */
    private TextView tvArea;

    /**
     * Starts a location fix when the location client exists; otherwise tapping it requests
     * location permission again.
     */
    private TextView tvGetLocation;
    /**
     * Opens the map screen centred on mLat/mLng, so a coordinate must be present first.
     */
    private TextView tvCheckTag;
    /**
     * Shows longitude first, then latitude; it is hidden when the loaded profile has no coordinate
     * or a zero one.
     */
    private TextView tvLatAndLng;

    private TextView tvSubmit;
    private TextView tvTakeLogoPhoto;//拍照或从相册中选择logo图
    private TextView tvTakePhoto;
    private RecyclerView rvPhotoList;//照片列表
    private TextView tvSelectVideo;//选取视频
    /**
     * Visible only while both videoUrl and thumbnailUrl are non-empty (see refreshVideo).
     */
    private ConstraintLayout clVideo;
    private ImageView ivVideo;
    private ImageView ivDeleteVideo;
    /**
     * Groups the logo image and its delete button; it is visible only while logoUrl is non-empty.
     */
    private Group groupLogoImage;
    private ImageView ivLogo;
    private ImageView ivDeleteLogo;

    /**
     * The photo picker is limited to the slots still free, so with 4 photos already in the list at
     * most 2 more can be chosen.
     */
    private static final int PICTURE_MAX_SIZE = 6;//最多相片
    private static final int VIDEO_MAX_SIE = 3;//最大提交视频
    /**
     * Formats coordinates with the device's default locale and at most LATLNG_PRECISION fraction
     * digits; it is created in initData.
     */
    private NumberFormat nf;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by a
     * notify or refreshPhoto; its order is the order submitted in doSave.
     */
    private List<EnterpriseImgBean> mPictureList;
    private EnterprisePhotoAdapter mAdapter;
    /**
     * Stays null until location permission is granted; whether it is null decides what the
     * get-location button does.
     */
    private LocationClient mLocationClient = null;

    /**
     * Index of the photo whose description screen is open; the returned description is written
     * back to this index.
     */
    private int mCurrentPicture;//当前图片
    /**
     * Request codes run from 1001 upward, apart from 1000, which onActivityResult forwards to the
     * permission helper.
     */
    private static final int REQUEST_CODE_PICTURE_DESCRIPTION = 1001;
    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 1002;
    private static final int REQUEST_CODE_BAIDU_MAP = 1003;
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1004;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 1005;
    private static final int REQUEST_CODE_TAKE_PHOTO_LOGO = 1006;
    private static final int REQUEST_CODE_CHOOSE_LOGO = 1007;
    private static final int REQUEST_CODE_ZOOM_LOGO = 1008;
    /**
     * Not used to launch any screen; it only serves as an uploadType value that selects location
     * setup in the permission callback.
     */
    private static final int REQUEST_LOCATION = 1009;
    /**
     * Depth passed to the address chooser; a result with fewer levels than this is discarded.
     */
    private static final int MAXLEVEL = 4;
    private static final int LATLNG_PRECISION = 7;
    /**
     * The two tags route Luban results in compressPicture and are also sent as the "tag" form
     * field of the matching upload.
     */
    private static final String TAG_UPLOAD_PHOTO = "key_upload_photo";
    private static final String TAG_UPLOAD_LOGO = "ley_upload_logo";

    /**
     * The area names start as empty strings and may be replaced by whatever the server returns,
     * including null, which the isEmpty checks tolerate.
     */
    private String province;
    private String city;
    private String district;
    private String community;
    /**
     * Coordinates are kept as formatted strings and submitted as they are; empty means no
     * coordinate, and they are parsed back to doubles only for the map screen.
     */
    private String mLng;
    private String mLat;
    /**
     * Starts as REQUEST_LOCATION because the first permission request, made in onCreate, is the
     * location one.
     */
    private int uploadType = REQUEST_LOCATION;
    private BottomListSelectDialog mListSelectDialog;
    /**
     * Camera output target; it is read back when the capture returns, since the camera result
     * intent carries no path.
     */
    private Uri mTakePictureUri;
    /**
     * Always external-cache "crop.jpg"; each crop deletes and overwrites the previous one.
     */
    private File cropFile;
    private String videoUrl;
    private String thumbnailUrl;
    private String logoUrl;
    /**
     * Holds only the video-compression subscription, so onDestroy can cancel that background work.
     */
    private Disposable disposable;

    /**
     * Starts the screen without extras; everything is loaded from the server on creation.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, EnterpriseBasicInfoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * getEnterprise runs last because its callback writes into the views and the list that
     * initView and initData create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_basic_info);

        checkLocationPermission();
        initData();
        initView();
        getEnterprise();
    }

    /**
     * Stops any running location request, cancels video compression and dismisses the reusable
     * chooser dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        if (mListSelectDialog != null) {
            mListSelectDialog.dismiss();
            mListSelectDialog = null;
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker, camera or crop leaves the state
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1000 is passed to the permission helper; it is the value this screen
                // expects the helper to use when it returns from settings.
                case 1000:
                    if (mPermissionsHelper != null) {
                        mPermissionsHelper.activityResult(this, requestCode);
                    }
                    break;
                case REQUEST_CODE_PICTURE_DESCRIPTION:
                    String description = data.getStringExtra("key_return_data");
                    // mCurrentPicture was set when the item was tapped, so the description lands
                    // on that position.
                    mPictureList.get(mCurrentPicture).setDescript(description);
                    refreshPhoto();
                    break;
                case REQUEST_CODE_CHOOSE_ADDRESS:
                    ArrayList<AddressBean> addressBeans = data.getParcelableArrayListExtra("key_return_data");
                    int size = addressBeans.size();
                    // A 4-level result such as A,B,C,D sets all four names and shows "A B C D",
                    // joined with spaces. A 3-level result clears all four names and restores the
                    // placeholder.
                    if (size >= MAXLEVEL) {
                        province = size > 0 ? addressBeans.get(0).getName() : "";
                        city = size > 1 ? addressBeans.get(1).getName() : "";
                        district = size > 2 ? addressBeans.get(2).getName() : "";
                        community = size > 3 ? addressBeans.get(3).getName() : "";
                        tvArea.setText(province + " " + city + " " + district + " " + community);
                    } else {
                        province = "";
                        city = "";
                        district = "";
                        community = "";
                        tvArea.setText("选择");
                    }
                    break;
                case REQUEST_CODE_BAIDU_MAP://返回地图中心点
                    CoordinateBean coordinate = data.getParcelableExtra("key_return_data");
                    if (coordinate != null) {
                        // For example, a latitude of 22.123456789 becomes "22.1234568", rounded to
                        // seven fraction digits.
                        mLat = nf.format(coordinate.getLatitude());
                        mLng = nf.format(coordinate.getLongitude());
                        tvLatAndLng.setText("经度：" + mLng + "，纬度：" + mLat);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_PICTURE://选择照片
                    List<String> pictures = Matisse.obtainPathResult(data);
                    if (pictures != null && !pictures.isEmpty()) {
                        // Each picked image is compressed and uploaded on its own, so choosing
                        // three images makes three upload requests and three appends.
                        for (String file : pictures) {
                            compressPicture(file, TAG_UPLOAD_PHOTO);
                        }
                    }
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO://选中视频
                    List<String> videos = Matisse.obtainPathResult(data);
                    if (videos != null && !videos.isEmpty()) {
                        // Only the first path is used; the video picker allows a single selection.
                        preUploadVideo(videos.get(0));
                    }
                    break;
                case REQUEST_CODE_TAKE_PHOTO_LOGO://拍摄LOGO照片
                    // The camera wrote straight into mTakePictureUri, which is then sent on to the
                    // crop step.
                    if (mTakePictureUri != null) {
                        zoomPhoto(mTakePictureUri);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_LOGO://选择LOGO照片
                    List<Uri> uriList = Matisse.obtainResult(data);
                    if (uriList != null && !uriList.isEmpty()) {
                        // Only the first picked image is cropped; the logo chooser allows one
                        // selection.
                        zoomPhoto(uriList.get(0));
                    }
                    break;
                case REQUEST_CODE_ZOOM_LOGO://裁剪图片
                    // The crop screen wrote into cropFile; it is compressed and then uploaded as
                    // the logo.
                    if (cropFile != null) {
                        compressPicture(cropFile.getPath(), TAG_UPLOAD_LOGO);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Must run before initView, which attaches mAdapter to the RecyclerView, and before any
     * callback that formats coordinates with nf.
     */
    private void initData() {
        mPictureList = new ArrayList<>();
        mAdapter = new EnterprisePhotoAdapter(this, mPictureList);
        mAdapter.setOnListClickListener(mListClick);

        province = "";
        city = "";
        district = "";
        community = "";

        nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(LATLNG_PRECISION);
    }

    private void initView() {
        initToolbar();

        etEnterpriseName = findViewById(R.id.et_enterprise_name);
        etEnterpriseAbbreviation = findViewById(R.id.et_enterprise_abbreviation);
        etEnterpriseIntroduction = findViewById(R.id.et_enterprise_introduction);
        etSlogan = findViewById(R.id.et_slogan);
        tvTakeLogoPhoto = findViewById(R.id.tv_take_logo_photo);
        ivLogo = findViewById(R.id.iv_logo);
        ivDeleteLogo = findViewById(R.id.iv_delete_logo);
        groupLogoImage = findViewById(R.id.group_logo_image);
        tvTakePhoto = findViewById(R.id.tv_take_photo);
        rvPhotoList = findViewById(R.id.rv_photo_list);

        tvSelectVideo = findViewById(R.id.tv_select_video);
        clVideo = findViewById(R.id.cl_video);
        ivVideo = findViewById(R.id.iv_video);
        ivDeleteVideo = findViewById(R.id.iv_delete_video);

        etContact = findViewById(R.id.et_contact);
        etTelephone = findViewById(R.id.et_telephone);
        etMobileOne = findViewById(R.id.et_mobile_one);
        etMobileTwO = findViewById(R.id.et_mobile_two);
        etQq = findViewById(R.id.et_qq);
        etFax = findViewById(R.id.et_fax);
        etEmail = findViewById(R.id.et_email);
        etPostCode = findViewById(R.id.et_post_code);
        etWebsite = findViewById(R.id.et_website);
        etAddressDetails = findViewById(R.id.et_address_details);

        rlArea = findViewById(R.id.rl_area);

        tvArea = findViewById(R.id.tv_area);

        tvGetLocation = findViewById(R.id.tv_get_location);
        tvCheckTag = findViewById(R.id.tv_check_tag);
        tvLatAndLng = findViewById(R.id.tv_lat_and_lng);

        tvSubmit = findViewById(R.id.tv_submit);

        // Three-column grid; nested scrolling is off so the grid scrolls with the page around it.
        rvPhotoList.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        rvPhotoList.setNestedScrollingEnabled(false);
        rvPhotoList.setHasFixedSize(true);
        rvPhotoList.setFocusable(false);//解决第一次加载item获取焦点的问题
        rvPhotoList.setAdapter(mAdapter);
        // Lets the user drag photos to reorder them (see mItemTouch); the new order is the
        // submitted order.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouch);
        itemTouchHelper.attachToRecyclerView(rvPhotoList);

        tvTakeLogoPhoto.setOnClickListener(mClick);
        ivDeleteLogo.setOnClickListener(mClick);
        tvTakePhoto.setOnClickListener(mClick);
        tvSelectVideo.setOnClickListener(mClick);
        ivDeleteVideo.setOnClickListener(mClick);
        rlArea.setOnClickListener(mClick);
        tvGetLocation.setOnClickListener(mClick);
        tvCheckTag.setOnClickListener(mClick);
        tvSubmit.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    /**
     * Copies the server profile into the fields and the form. The photo list is replaced only when
     * the server returns at least one image; otherwise the current list is kept.
     */
    private void setEnterpriseData(EnterpriseInfoBean info) {
        mLat = info.getLat();
        mLng = info.getLng();
        province = info.getProvince();
        city = info.getCity();
        district = info.getDistrict();
        community = info.getCommunity();

        List<EnterpriseImgBean> enterpriseImages = info.getEnterpriseImages();
        if (enterpriseImages != null && enterpriseImages.size() > 0) {
            mPictureList.clear();
            mPictureList.addAll(enterpriseImages);
            refreshPhoto();
        }

        // Unlike the address-chooser path, the names are joined without separators; null or empty
        // parts are skipped, and if all are empty the placeholder is shown.
        String areaText = (TextUtils.isEmpty(province) ? "" : province)
                + (TextUtils.isEmpty(city) ? "" : city)
                + (TextUtils.isEmpty(district) ? "" : district)
                + (TextUtils.isEmpty(community) ? "" : community);
        tvArea.setText(TextUtils.isEmpty(areaText) ? "选择" : areaText);

        // The coordinate row appears only when both strings are present and neither parses to
        // zero, so a stored "0" pair hides it; a non-numeric string would make parseDouble throw.
        if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLng)
                && Double.parseDouble(mLat) != 0 && Double.parseDouble(mLng) != 0) {
            tvLatAndLng.setText("经度：" + mLng + "，纬度：" + mLat);
            tvLatAndLng.setVisibility(View.VISIBLE);
        } else {
            tvLatAndLng.setVisibility(View.GONE);
        }

        videoUrl = info.getVideoUrl();
        thumbnailUrl = info.getVideoImg();
        // refreshVideo clears both URLs if either is missing, so a half-filled video from the
        // server is dropped.
        refreshVideo();

        logoUrl = info.getLogo();
        refreshLogoPhoto();

        etEnterpriseName.setText(info.getName());
        etEnterpriseAbbreviation.setText(info.getSimpleName());
        etSlogan.setText(info.getEntprs_word());
        etEnterpriseIntroduction.setText(info.getDescript());
        etContact.setText(info.getContact());
        etTelephone.setText(info.getContactTel());
        etMobileOne.setText(info.getContactMobile());
        etMobileTwO.setText(info.getTel());
        etFax.setText(info.getContactFax());
        etQq.setText(info.getContactQQ());
        etEmail.setText(info.getContactEmail());
        etPostCode.setText(info.getZip());
        etWebsite.setText(info.getWeb());
        etAddressDetails.setText(info.getAddress());
    }

    //图片处理
    private void compressPicture(String filePath, final String requestTag) {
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
                        hideProgress();
                        if (TAG_UPLOAD_PHOTO.equals(requestTag)) {
                            uploadPicture(file);
                        } else if (TAG_UPLOAD_LOGO.equals(requestTag)) {
                            uploadLogo(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("图片处理失败，请重试");
                        hideProgress();
                    }
                }).launch();
    }

    /**
     * Notifies the adapter and hides the grid when the list is empty.
     */
    private void refreshPhoto() {
        mAdapter.notifyDataSetChanged();
        if (mPictureList.size() > 0) {
            rvPhotoList.setVisibility(View.VISIBLE);
        } else {
            rvPhotoList.setVisibility(View.GONE);
        }
    }

    //选择视频 检查视频是否符合要求
    private void preUploadVideo(final String videoFilePath) {
        File[] videoFile = {null};//压缩后的文件
        File[] thumbnailFile = {null};//缩略图压缩文件

        showProgress("压缩视频中。。。");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoFilePath);
        // Duration is reported in milliseconds, as a string.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int dur = Integer.parseInt(duration);
        double hei = Double.parseDouble(height);
        double wid = Double.parseDouble(width);
        int bit = -603979776 / dur;

        // Integer division of milliseconds: 15999 ms gives 15 and passes, while 16000 ms gives 16
        // and shows the 15-second limit dialog.
        if (dur / 1000 > 15) {
            hideProgress();
            showTipDialog();
            return;
        }

        // getFrameAtTime with no argument returns a frame chosen by the retriever; it is written
        // to the external cache as a JPEG.
        String videoThumbnailPath = saveBitmapFile(retriever.getFrameAtTime());//缩略图路径
        if (TextUtils.isEmpty(videoThumbnailPath)) {
            ToastMaster.toast("获取视频缩略图失败，请重新选择");
            hideProgress();
            return;
        }

        //压缩缩略图 并上传
        Luban.with(this).load(videoThumbnailPath).setTargetDir(getFilesDir().getPath()).setCompressListener(new OnCompressListener() {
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

        // The compressed video goes into the external cache dir; if that directory can be neither
        // created nor found, the destination stays null.
        File videoCacheDirFile = getExternalCacheDir();
        String compressedVideoPath = null;
        if (videoCacheDirFile.mkdirs() || videoCacheDirFile.isDirectory()) {
            compressedVideoPath = videoCacheDirFile.getPath();
        }
        final String newDestinationDir = compressedVideoPath;
        //压缩视频 并上传
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Files under 5 MiB (5,242,880 bytes) are uploaded as they are; larger ones are
                // compressed first, and an empty result path is reported as an error.
                if (FileUtil.isSizeLessThan(videoFilePath, 5 * 1024 * 1024)) {
                    emitter.onNext(videoFilePath);
                } else {
                    String videoPath = SiliCompressor.with(EnterpriseBasicInfoActivity.this).compressVideo(videoFilePath, newDestinationDir);
                    if (TextUtils.isEmpty(videoPath)) {
                        emitter.onError(new Exception("压缩视频失败，请重新选择"));
                    } else {
                        emitter.onNext(videoPath);
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose this subscription.
                        disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // Runs on the main thread because of observeOn, so the shared file holder
                        // and the upload call are touched on the UI thread.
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

    //创建缓存文件
    public String saveBitmapFile(Bitmap bitmap) {
        if (bitmap != null) {
            File cacheFileDir = getExternalCacheDir();
            if (!cacheFileDir.exists()) {
                cacheFileDir.mkdir();
            }
            File file = new File(cacheFileDir, System.currentTimeMillis() + ".jpg");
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
        }
        return null;
    }

    /**
     * A video is kept only as a pair: if either URL is empty, both are cleared and the preview is
     * hidden, so doSave sends both or neither.
     */
    private void refreshVideo() {
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(thumbnailUrl)) {
            videoUrl = "";
            thumbnailUrl = "";
            clVideo.setVisibility(View.GONE);
        } else {
            ImageLoaderFactory.getLoader().loadImageFitCenter(this, ivVideo, thumbnailUrl,
                    R.drawable.placeholder, R.drawable.placeholder);
            clVideo.setVisibility(View.VISIBLE);
        }
    }

    //拍照
    private void takePhoto() {
        File takePhotoSaveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!takePhotoSaveFile.exists()) takePhotoSaveFile.mkdirs();
        String takePhotoFileName = System.currentTimeMillis() + ".jpg";
        File tempPictureSaveFile = new File(takePhotoSaveFile, takePhotoFileName);

        mTakePictureUri = null;
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> mInfoList = getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (mInfoList.size() <= 0) {
            ToastMaster.toast("很抱歉，该功能暂时不支持您的机型");
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTakePictureUri = FileProvider.getUriForFile(this, "com.talveto.app.takephotofileprovider", tempPictureSaveFile);
                } else {
                    mTakePictureUri = Uri.fromFile(tempPictureSaveFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Getting the FileProvider URI fails when the authority is not declared, so this
                // is raised as a RuntimeException instead of launching a camera with no target.
                throw new RuntimeException("Please check Manifest FileProvider config.");
            }
            for (ResolveInfo info : mInfoList) {
                String packageName = info.activityInfo.packageName;
                grantUriPermission(packageName, mTakePictureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                grantUriPermission(packageName, mTakePictureUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri);
            startActivityForResult(mIntent, REQUEST_CODE_TAKE_PHOTO_LOGO);
        }
    }

    //裁剪照片
    private void zoomPhoto(Uri imageUri) {
        cropFile = new File(getExternalCacheDir(), "crop.jpg");
        try {
            if (cropFile.exists()) {
                cropFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri cropFileUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断7.0android系统
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_ZOOM_LOGO);
    }

    /**
     * Loads the logo when logoUrl is set, and hides the logo group when it is empty.
     */
    private void refreshLogoPhoto() {
        if (TextUtils.isEmpty(logoUrl)) {
            groupLogoImage.setVisibility(View.GONE);
        } else {
            ImageLoaderFactory.getLoader().loadImageFitCenter(this, ivLogo, logoUrl,
                    R.drawable.placeholder, R.drawable.placeholder);
            groupLogoImage.setVisibility(View.VISIBLE);
        }
    }

    //提示视频时长提示
    private void showTipDialog() {
        final RemindDialog dialog = new RemindDialog(this);
        dialog.show();
        dialog.setTitleText("温馨提示", 17, ContextCompat.getColor(this, R.color.color_F86837), 18);
        dialog.setViewOne(R.color.color_F86837);
        dialog.setContentText3("视频的时长不能超过15秒！", 17, ContextCompat.getColor(this, R.color.black), 16);
        dialog.setViewTwo(R.color.color_CBCBCB);
        dialog.setCancelButton2("知道了", 18);
    }

    /**
     * Confirming only clears the local URLs; the server keeps the video until doSave sends empty
     * videoUrl and videoImg.
     */
    private void showDeleteDialog() {
        final RemindDialog dialog = new RemindDialog(this);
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

    /**
     * The dialog is built and wired once, then reused, and shown again only if it is not already
     * showing.
     */
    private void showListSelectDialog() {
        if (mListSelectDialog == null) {
            mListSelectDialog = new BottomListSelectDialog(this);
            mListSelectDialog.show();
            mListSelectDialog.setList(Arrays.asList("拍照", "使用相册"));
            mListSelectDialog.setClickListener(mListDialogClick);
        } else {
            if (!mListSelectDialog.isShowing()) {
                mListSelectDialog.show();
            }
        }
    }

    //获取企业信息
    private void getEnterprise() {
        showProgress("加载中...");
        String sessionId = MemberUtils.getSessionId(this);
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getEnterprise(sessionId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<EnterpriseInfoBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<EnterpriseInfoBean> result) {
                        EnterpriseInfoBean infoBean = result.getResult();
                        if (infoBean != null) {
                            setEnterpriseData(infoBean);
                        } else {
                            ToastMaster.toast("加载失败，请返回重试");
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

    //上传图片
    private void uploadPicture(File imageFile) {
        if (imageFile.exists()) {
            showProgress("上传中...");
            String sessionId = MemberUtils.getSessionId(this);
            String memberId = MemberUtils.getMemberId(this);

            RequestBody body = RequestBody.create(MultipartBody.FORM, imageFile);
            MultipartBody.Part imageFilePart = MultipartBody.Part.createFormData("img", imageFile.getName(), body);
            MultipartBody.Part sessionIdPart = MultipartBody.Part.createFormData("sessionId", sessionId);
            MultipartBody.Part memberIdPart = MultipartBody.Part.createFormData("memberId", memberId);
            MultipartBody.Part modelPart = MultipartBody.Part.createFormData("model", "Enterpriseimage");
            MultipartBody.Part tagPart = MultipartBody.Part.createFormData("tag", TAG_UPLOAD_PHOTO);
            List<MultipartBody.Part> parts = Arrays.asList(imageFilePart);

            ServiceClient.getService().uploadEnterprisePicture(sessionIdPart, memberIdPart, modelPart, tagPart, parts)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<PhotoReturnBean>>() {
                @Override
                public void onSuccess(@NonNull OldServiceResult<PhotoReturnBean> photoReturnBeanOldServiceResult) {
                    PhotoReturnBean content = photoReturnBeanOldServiceResult.getResult();
                    if (content != null) {
                        List<PhotoReturnBean.DataBean> fileList = content.getData();
                        if (fileList != null && !fileList.isEmpty()) {
                            for (PhotoReturnBean.DataBean bean : fileList) {
                                EnterpriseImgBean info = new EnterpriseImgBean();
                                info.setImage(bean.getUrl());
                                mPictureList.add(info);
                            }
                            refreshPhoto();
                        }
                    } else {
                        ToastMaster.toast("上传失败，请重试");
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
        } else {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
        }
    }

    //上传logo图
    private void uploadLogo(File imageFile) {
        if (imageFile.exists()) {
            showProgress("上传中...");
            String sessionId = MemberUtils.getSessionId(this);
            String memberId = MemberUtils.getMemberId(this);
            String model = "Enterpriseimage";

            RequestBody body = RequestBody.create(MultipartBody.FORM, imageFile);
            MultipartBody.Part imageFilePart = MultipartBody.Part.createFormData("img", imageFile.getName(), body);
            MultipartBody.Part sessionIdPart = MultipartBody.Part.createFormData("sessionId", sessionId);
            MultipartBody.Part memberIdPart = MultipartBody.Part.createFormData("memberId", memberId);
            MultipartBody.Part modelPart = MultipartBody.Part.createFormData("model", model);
            MultipartBody.Part tagPart = MultipartBody.Part.createFormData("tag", TAG_UPLOAD_LOGO);
            List<MultipartBody.Part> parts = Arrays.asList(imageFilePart);

            ServiceClient.getService().uploadImage(sessionIdPart, memberIdPart, modelPart, tagPart, parts)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                @Override
                public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> listServiceResult) {
                    List<ImagePictureBean> list = listServiceResult.getResult();
                    if (list != null && !list.isEmpty()) {
                        ImagePictureBean bean = list.get(0);
                        logoUrl = bean.getImages();
                        refreshLogoPhoto();
                    } else {
                        ToastMaster.toast("上传失败，请重试");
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
        } else {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
        }
    }

    //上传视频及其缩略图
    private void uploadVideo(File video, File thumbnail) {
        if (video == null || thumbnail == null) {
            return;
        }
        if (video.exists() && thumbnail.exists()) {
            showProgress("上传视频中。。。");
            String sessionId = MemberUtils.getSessionId(this);
            String memberId = MemberUtils.getMemberId(this);
            String model = "Enterpriseimage";

            MultipartBody.Part sessionIdPart = MultipartBody.Part.createFormData("sessionId", sessionId);
            MultipartBody.Part memberIdPart = MultipartBody.Part.createFormData("memberId", memberId);
            MultipartBody.Part modelPart = MultipartBody.Part.createFormData("model", model);
            MultipartBody.Part tagPart = MultipartBody.Part.createFormData("tag", "");

            UploadFileRequestBody videoBody = new UploadFileRequestBody(video, mPrProgressChange, "video");
            MultipartBody.Part videoPart = MultipartBody.Part.createFormData("img[]", video.getName(), videoBody);
            UploadFileRequestBody thumbnailBody = new UploadFileRequestBody(thumbnail, mPrProgressChange, "thumbnail");
            MultipartBody.Part thumbnailPart = MultipartBody.Part.createFormData("img[]", thumbnail.getName(), thumbnailBody);

            // Progress counters are reset before each upload, so mPrProgressChange computes
            // percentages for this pair only; lengths stay 0 if contentLength throws.
            videoFileLength = 0L;
            thumbnailFileLength = 0L;
            writtenVideoLength = 0L;
            writtenThumbnailLength = 0L;
            try {
                videoFileLength = videoBody.contentLength();
                thumbnailFileLength = thumbnailBody.contentLength();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ServiceClient.getService().uploadEnterprisePicture(sessionIdPart, memberIdPart, modelPart, tagPart, Arrays.asList(videoPart, thumbnailPart))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<OldServiceResult<PhotoReturnBean>>() {
                @Override
                public void onSuccess(OldServiceResult<PhotoReturnBean> serviceResult) {
                    PhotoReturnBean photoReturnBean = serviceResult.getResult();
                    if (photoReturnBean != null) {
                        List<PhotoReturnBean.DataBean> imgList = photoReturnBean.getData();
                        if (imgList != null && imgList.size() >= 2) {
                            for (PhotoReturnBean.DataBean imgBean : imgList) {
                                String url = imgBean.getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    if (url.endsWith("mp4")) {
                                        videoUrl = url;
                                    } else {
                                        thumbnailUrl = url;
                                    }
                                } else {
                                    // Calling onError here clears both URLs and shows a toast, but
                                    // the loop goes on; refreshVideo afterwards drops the pair
                                    // again if either URL is still empty.
                                    onError("上传视频失败，请重试");
                                }
                            }
                        } else {
                            onError("上传视频失败，请重试");
                        }
                    }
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

    //提交所有内容
    private void doSave() {
        showProgress("提交中...");
        String sessionId = MemberUtils.getSessionId(this);
        String memberId = MemberUtils.getMemberId(this);

        String name = etEnterpriseName.getText().toString();
        String simpleName = etEnterpriseAbbreviation.getText().toString();
        String slogan = etSlogan.getText().toString();
        String intro = etEnterpriseIntroduction.getText().toString();
        String contact = etContact.getText().toString();
        String contactTel = etTelephone.getText().toString();
        String contactMobile = etMobileOne.getText().toString();
        String tel = etMobileTwO.getText().toString();
        String fax = etFax.getText().toString();
        String qq = etQq.getText().toString();
        String email = etEmail.getText().toString();
        String zipCode = etPostCode.getText().toString();
        String website = etWebsite.getText().toString();
        String addressDetails = etAddressDetails.getText().toString();

        Map map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("memberId", memberId);
        map.put("name", name);
        map.put("simpleName", simpleName);
        map.put("entprs_word", slogan);
        map.put("descript", intro);
        map.put("contact", contact);
        map.put("contactTel", contactTel);
        map.put("contactMobile", contactMobile);
        map.put("tel", tel);
        map.put("contactFax", fax);
        map.put("contactQQ", qq);
        map.put("contactEmail", email);
        map.put("zip", zipCode);
        map.put("web", website);
        map.put("address", addressDetails);

        map.put("lat", mLat);
        map.put("lng", mLng);
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        map.put("community", community);

        // A deleted or never-set logo is sent as an empty string.
        map.put("logo", TextUtils.isEmpty(logoUrl) ? "" : logoUrl);

        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(thumbnailUrl)) {
            map.put("videoUrl", videoUrl);
            map.put("videoImg", thumbnailUrl);
        } else {
            map.put("videoUrl", "");
            map.put("videoImg", "");
        }

        // Photos are sent as indexed keys in list order. For example, two photos give
        // enterpriseImages[0][image] and enterpriseImages[1][image], plus [descript] keys only for
        // photos that have a description.
        if (mPictureList.size() > 0) {
            for (int i = 0; i < mPictureList.size(); i++) {
                map.put("enterpriseImages[" + String.valueOf(i) + "][image]", mPictureList.get(i).getImage());
                if (!TextUtils.isEmpty(mPictureList.get(i).getDescript())) {
                    map.put("enterpriseImages[" + String.valueOf(i) + "][descript]", mPictureList.get(i).getDescript());
                }
            }
        } else {
            // With no photos, a single space is sent under the plain key instead of the indexed
            // entries.
            map.put("enterpriseImages", " ");
        }

        ServiceClient.getService().saveEnterprise(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MyObserver<ServiceResult>() {
            @Override
            public void onSuccess(@NonNull ServiceResult serviceResult) {
                ToastMaster.toast("提交成功");
                hideProgress();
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

    /**
     * Hides the keyboard first and drops rapid repeat taps through FastClick. Media buttons set
     * uploadType before requesting permissions, so the grant callback knows which flow to open.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()) return;
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_take_logo_photo://拍照、相册选择logo图
                    uploadType = REQUEST_CODE_CHOOSE_LOGO;
                    checkPermission();
                    break;
                case R.id.iv_delete_logo:
                    logoUrl = "";
                    refreshLogoPhoto();
                    break;
                case R.id.tv_take_photo://拍照选取图片
                    uploadType = REQUEST_CODE_CHOOSE_PICTURE;
                    checkPermission();
                    break;
                case R.id.tv_select_video://从相册中选择视频
                    uploadType = REQUEST_CODE_CHOOSE_VIDEO;
                    checkPermission();
                    break;
                case R.id.iv_delete_video:
                    showDeleteDialog();
                    break;
                case R.id.rl_area:
                    ChooseAddressActivity.show(EnterpriseBasicInfoActivity.this, MAXLEVEL, REQUEST_CODE_CHOOSE_ADDRESS);
                    break;
                case R.id.tv_get_location://获取地理坐标
                    // Without a client, permission is requested again; the grant path only builds
                    // the client, so a further tap is needed to start locating.
                    if (mLocationClient == null) {
                        uploadType = REQUEST_LOCATION;
                        checkLocationPermission();
                        break;
                    }
                    showProgress("定位中...");
                    mLocationClient.start();
                    break;
                case R.id.tv_check_tag://地图标注
                    if (TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLng)) {
                        ToastMaster.toast("请先获取当前坐标");
                    } else {
                        CoordinateBean coordinate = new CoordinateBean();
                        coordinate.setLatitude(Double.parseDouble(mLat));
                        coordinate.setLongitude(Double.parseDouble(mLng));
                        BaiduMapActivity.show(EnterpriseBasicInfoActivity.this, coordinate, "您可以移动、缩放地图，来标注企业所在地。", REQUEST_CODE_BAIDU_MAP);
                    }
                    break;
                case R.id.tv_submit:
                    doSave();
                    break;
            }
        }
    };

    /**
     * Shared by both permission helpers and dispatched on uploadType, which the last button tap or
     * onCreate set.
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {//授权通过
            switch (uploadType) {
                case REQUEST_CODE_CHOOSE_PICTURE:
                    // For example, 6 minus 4 existing photos allows 2 more; at 6 the picker is not
                    // opened and a limit toast is shown instead.
                    int remainPictureSize = PICTURE_MAX_SIZE - mPictureList.size();
                    if (remainPictureSize > 0) {
                        Matisse.from(EnterpriseBasicInfoActivity.this)
                                .choose(MimeType.ofImage())
                                .showSingleMediaType(true)
                                .maxSelectable(remainPictureSize)
                                .capture(true)
                                .captureStrategy(new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .theme(R.style.Matisse_Dracula)
                                .forResult(REQUEST_CODE_CHOOSE_PICTURE);
                    } else {
                        ToastMaster.toast("最多上传" + PICTURE_MAX_SIZE + "张图片");
                    }
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    Matisse.from(EnterpriseBasicInfoActivity.this)
                            .choose(MimeType.of(MimeType.MP4))
                            .showSingleMediaType(true)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(REQUEST_CODE_CHOOSE_VIDEO);
                    break;
                case REQUEST_CODE_CHOOSE_LOGO:
                    showListSelectDialog();
                    break;
                // Clears any coordinate and configures a high-accuracy client using bd09ll
                // coordinates with GPS enabled; it is not started here.
                case REQUEST_LOCATION:
                    mLat = "";
                    mLng = "";
                    mLocationClient = new LocationClient(EnterpriseBasicInfoActivity.this);
                    mLocationClient.registerLocationListener(mBDLocationListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setCoorType("bd09ll");
                    option.setOpenGps(true);
                    mLocationClient.setLocOption(option);
                    break;
                default:
            }
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开相机与储存权限！");
        }
    };

    /**
     * Item taps open the description editor for that photo; a tag click with position 0 removes
     * the photo at index tag.
     */
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            mCurrentPicture = position;
            PictureDescriptionActivity.show(EnterpriseBasicInfoActivity.this, mPictureList.get(position), REQUEST_CODE_PICTURE_DESCRIPTION);
        }

        @Override
        public void onTagClick(int position, int tag) {
            if (position == 0) {
                mPictureList.remove(tag);
                refreshPhoto();
            }
        }
    };

    //条目移动
    private ItemTouchHelper.Callback mItemTouch = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标的position
            // The bean is taken out and reinserted at the target index so the list matches the
            // on-screen order; notifyItemMoved animates the move, and clearView refreshes fully
            // once the item is dropped.
            EnterpriseImgBean bean = mPictureList.get(fromPosition);
            mPictureList.remove(bean);
            mPictureList.add(toPosition, bean);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            refreshPhoto();
        }
    };

    //百度地图定位回调
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLocationClient.stop();
            int locType = bdLocation.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                hideProgress();
                return;
            }
            mLat = nf.format(bdLocation.getLatitude());
            mLng = nf.format(bdLocation.getLongitude());
            tvLatAndLng.setText("经度：" + mLng + "，纬度：" + mLat);
            tvLatAndLng.setVisibility(View.VISIBLE);
            hideProgress();
        }
    };

    /**
     * Byte counts for the current video upload; uploadVideo resets them, and mPrProgressChange
     * updates them.
     */
    private long videoFileLength;//视频文件大小
    private long thumbnailFileLength;//视频缩略图文件大小
    private long writtenVideoLength;//视频上传大小
    private long writtenThumbnailLength;//视频缩略图上传大小
    //实时监听视频文件上传进度
    private UploadFileRequestBody.ProgressListener mPrProgressChange = new UploadFileRequestBody.ProgressListener() {
        @Override
        public void onProgress(int percent, String tag) {
        }

        @Override
        public void onDetailProgress(long startTime, long total, String tag) {
            if ("video".equals(tag)) {//视频
                writtenVideoLength = startTime;
            } else if ("thumbnail".equals(tag)) {//缩略图
                writtenThumbnailLength = startTime;
            }

            double fileLength = (double) videoFileLength + (double) thumbnailFileLength;
            double totalLength = (double) writtenVideoLength + (double) writtenThumbnailLength;
            // If both lengths are 0, the division yields NaN, which the int cast turns into 0%.
            final int progress = (int) (totalLength / fileLength * 100);
            // Posted to the UI thread so that showProgress updates the dialog on the main thread,
            // whichever thread writes the request body.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress("上传视频" + String.valueOf(progress) + "%。。。");
                }
            });
        }
    };

    /**
     * Position 0 takes a photo with the camera and position 1 picks one image from the gallery;
     * both paths end in zoomPhoto for cropping.
     */
    private BottomListSelectDialog.OnClickListener mListDialogClick = new BottomListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int position) {
            mListSelectDialog.dismiss();
            switch (position) {
                case 0://拍照
                    takePhoto();
                    break;
                case 1://使用相册
                    Matisse.from(EnterpriseBasicInfoActivity.this)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .maxSelectable(1)
                            .capture(false)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyGlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(REQUEST_CODE_CHOOSE_LOGO);
                    break;
                default:
            }
        }

        @Override
        public void onDismissClick() {
            mListSelectDialog.dismiss();
        }
    };

    /**
     * Replaces mPermissionsHelper with a camera and storage request; grants go to
     * mPermissionsResult.
     */
    private void checkPermission() {
        mPermissionsHelper = new PermissionsHelper.Builder().camera()/*相机权限*/
                .readExternalStorage()/*读写权限*/
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    /**
     * Replaces mPermissionsHelper with a fine-location request; onCreate calls it while uploadType
     * is still REQUEST_LOCATION.
     */
    private void checkLocationPermission() {
        mPermissionsHelper = new PermissionsHelper.Builder().accessFineLocation()//位置权限
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    /**
     * System results go to whichever helper was built last, so only the most recent request is
     * handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }
}
