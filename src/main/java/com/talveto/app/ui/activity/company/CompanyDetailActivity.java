/*
 * Shows one branch company record for editing or, when no company id is passed, as a blank record
 * to create. In edit mode the record is fetched from the server and fills the form, the region
 * label, a Baidu map marker and a photo grid. Child screens return the region list, the map point
 * and photo titles through onActivityResult. New photos pass through a permission check, Matisse
 * selection, Luban compression and a multipart upload, and each upload appends the server's image
 * records to mPictureList. Saving checks the required fields, copies the form, region ids,
 * coordinates and photo order into mCompanyInfo, and posts it as Gson JSON that holds only @Expose
 * fields.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.CompanyInfoBean;
import com.talveto.app.bean.CoordinateBean;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.AddPictureListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.GsonBuilder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 分公司（场）详情
 */
public class CompanyDetailActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys written by show and read back in initData.
     */
    private static final String KEY_MAIN_COMPANY_ID = "key_main_company_id";
    private static final String KEY_COMPANY_ID = "key_company_id";
    /**
     * Request codes that onActivityResult uses to tell the child screens' results apart; 1000 is
     * handled there separately as the return from permission settings.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 1001;
    private static final int REQUEST_CODE_PICTURE_DESCRIPTION = 1002;
    private static final int REQUEST_CODE_BAIDU_MAP = 1003;
    private static final int REQUEST_CODE_CHOOSE = 1004;
    /**
     * Photo cap, used as the adapter's maximum, to size Matisse's remaining selection and in the
     * drag rule in onMove.
     */
    private static final int PICTURE_MAX_SIZE = 5;

    /**
     * 打开界面
     * @param activity  Activity
     * @param mainCompanyId  总公司id
     * @param companyId  分公司id
     */
    public static void show(Activity activity, String mainCompanyId, String companyId) {
        // A null or empty companyId opens the screen in create mode, with a blank record, no load
        // and the "new" toolbar title.
        Intent intent = new Intent();
        intent.setClass(activity, CompanyDetailActivity.class);
        intent.putExtra(KEY_MAIN_COMPANY_ID, mainCompanyId);
        intent.putExtra(KEY_COMPANY_ID, companyId);
        activity.startActivity(intent);
    }

    /**
     * Taken from mMapView in initView; locateInBaiduMap draws on it.
     */
    private BaiduMap mBaiduMap;
    private DefaultAlertDialog mAlertDialog;
    /**
     * Index of the photo whose title is being edited, set before PictureDescriptionActivity opens
     * and read when its result returns.
     */
    private int mCurrentPicture = 0;
    private String mMainCompanyId;  //  总公司（场）的id
    private String mCompanyId;  //  分公司（场）的id
    /**
     * A blank bean in create mode and the server result in edit mode; it stays null if the load
     * failed, and setCompanyData then disables the action views.
     */
    private CompanyInfoBean mCompanyInfo;
    /**
     * Region levels in order province, city, district, town; doSave maps index 0 to 3 onto those
     * four ids.
     */
    private List<AddressBean> mAddressList;
    /**
     * A longitude or latitude of 0 counts as "no location", and locateInBaiduMap hides the map for
     * it.
     */
    private CoordinateBean mCoordinate;
    /**
     * The adapter is built on this same list instance, so changing it and then calling
     * notifyDataSetChanged refreshes the grid; the field is not reassigned after initData.
     */
    private List<ImagePictureBean> mPictureList;
    private AddPictureListAdapter mPictureAdapter;
    private NestedScrollView nsvDetail;
    private EditText etFullName;
    private EditText etShortName;
    private EditText etPersonName;
    private EditText etMobilePhone;
    private EditText etTelePhone;
    private EditText etFax;
    private EditText etEmail;
    private EditText etAddress;
    private TextView tvArea;
    private EditText etIntroduction;
    private RecyclerView rvPhotoList;
    private RelativeLayout rlMap;
    private MapView mMapView;
    private TextView tvSave;
    private TextView tvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before setContentView inflates the layout that
        // contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_company_detail);
        // initData runs first because initToolbar reads mCompanyId and initView attaches
        // mPictureAdapter. The load it may start delivers through the main-thread scheduler, so
        // setCompanyData runs after initView has bound the views.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView's lifecycle is forwarded from the activity's onDestroy, onResume and
        // onPause, as the map SDK requires.
        mMapView.onDestroy();
        if (mAlertDialog != null) {
            mAlertDialog.dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent stop here, and this applies to the
        // permission-settings case as well.
        if (RESULT_OK != resultCode || data == null) {
            return;
        }
        switch (requestCode) {
            case 1000:  //  权限设置返回
                if (mPermissionsHelper != null) {
                    mPermissionsHelper.activityResult(this, requestCode);
                }
                break;
            case REQUEST_CODE_SELECT_ADDRESS:  //  区域选择
                // The list is cleared before the result is read; tvArea is only rebuilt when a
                // list came back.
                mAddressList.clear();
                ArrayList<AddressBean> list = data.getParcelableArrayListExtra("key_return_data");
                if (list != null) {
                    mAddressList.addAll(list);
                    // Names are joined with a trailing space each, so regions "A" and "B" become
                    // "A B ".
                    String areaNames = "";
                    for (AddressBean addressBean : mAddressList) {
                        areaNames += (addressBean.getName() + " ");
                    }
                    tvArea.setText(areaNames);
                }
                break;
            case REQUEST_CODE_PICTURE_DESCRIPTION:  //  图片标题
                String title = data.getStringExtra("key_return_data");
                // Bounds check in case the photo list shrank while the title screen was open.
                if (mCurrentPicture < mPictureList.size()) {
                    ImagePictureBean imageInfo = mPictureList.get(mCurrentPicture);
                    imageInfo.setTitle(title);
                    mPictureAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CODE_BAIDU_MAP:  //  百度地图
                CoordinateBean coordinateBean = data.getParcelableExtra("key_return_data");
                if (coordinateBean != null) {
                    // The values are copied into the existing mCoordinate, and locateInBaiduMap
                    // redraws from it.
                    mCoordinate.setLongitude(coordinateBean.getLongitude());
                    mCoordinate.setLatitude(coordinateBean.getLatitude());
                    locateInBaiduMap();
                }
                break;
            case REQUEST_CODE_CHOOSE: {  //  照片选择
                // Each selected path starts its own compress-then-upload chain, so three paths
                // give three independent uploads that each append their results.
                List<String> pathList = Matisse.obtainPathResult(data);
                if (pathList != null && !pathList.isEmpty()) {
                    //  有选择照片,循环上传照片
                    for (String path : pathList) {
                        compressPicture(path);
                    }
                }
                break;
            }
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        mCoordinate = new CoordinateBean();
        mAddressList = new ArrayList<>();  //  初始化
        mPictureList = new ArrayList<>();  //  初始化
        // The adapter keeps a reference to mPictureList, so the list must exist before this line.
        mPictureAdapter = new AddPictureListAdapter(this, mPictureList);
        mPictureAdapter.setMaxSize(PICTURE_MAX_SIZE);
        mPictureAdapter.setListClick(mListClick);
        mMainCompanyId = getIntent().getStringExtra(KEY_MAIN_COMPANY_ID);
        mCompanyId = getIntent().getStringExtra(KEY_COMPANY_ID);
        // In edit mode the record is requested asynchronously; until it arrives, mCompanyInfo is
        // null.
        if (TextUtils.isEmpty(mCompanyId)) {
            mCompanyInfo = new CompanyInfoBean();
        } else {
            getCompanyInformation();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        initToolbar();
        mAlertDialog = new DefaultAlertDialog(this);
        nsvDetail = findViewById(R.id.nsv_detail);
        etFullName = findViewById(R.id.et_full_name);
        etShortName = findViewById(R.id.et_short_name);
        etPersonName = findViewById(R.id.et_person_name);
        etMobilePhone = findViewById(R.id.et_mobile_phone);
        etTelePhone = findViewById(R.id.et_telephone);
        etFax = findViewById(R.id.et_fax);
        etEmail = findViewById(R.id.et_email);
        etAddress = findViewById(R.id.et_address);
        tvArea = findViewById(R.id.tv_area);
        etIntroduction = findViewById(R.id.et_introduction);
        rvPhotoList = findViewById(R.id.rv_photo_list);
        rlMap = findViewById(R.id.rl_map);
        mMapView = findViewById(R.id.mapview);
        tvSave = findViewById(R.id.tv_save);
        tvDelete = findViewById(R.id.tv_delete);
        TextView fullNameTips = findViewById(R.id.tv_full_name_tips);
        TextView shortNameTips = findViewById(R.id.tv_short_name_tips);
        TextView personNameTips = findViewById(R.id.tv_person_name_tips);
        TextView addressTips = findViewById(R.id.tv_address_tips);
        TextView areaTips = findViewById(R.id.tv_area_tips);

        // A red asterisk marks the fields that doSave requires: full name, contact, address and
        // region. Short name has no asterisk and is not checked.
        fullNameTips.setText(Html.fromHtml("<font color='red'>*</font>全称："));
        shortNameTips.setText("简称：");
        personNameTips.setText(Html.fromHtml("<font color='red'>*</font>联系人："));
        addressTips.setText(Html.fromHtml("<font color='red'>*</font>详细地址："));
        areaTips.setText(Html.fromHtml("<font color='red'>*</font>所属区域："));

        tvArea.setOnClickListener(mClick);
        rlMap.setOnClickListener(mClick);
        tvSave.setOnClickListener(mClick);
        tvDelete.setOnClickListener(mClick);

        // Three-column photo grid. Nested scrolling is turned off so the enclosing
        // NestedScrollView does the scrolling.
        rvPhotoList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotoList.setNestedScrollingEnabled(false);
        rvPhotoList.setHasFixedSize(true);
        rvPhotoList.setAdapter(mPictureAdapter);
        // Attaches mItemTouch, which allows long-press drag reordering of the photos.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouch);
        itemTouchHelper.attachToRecyclerView(rvPhotoList);

        mMapView.showScaleControl(false); // 设定地图是否显示比例尺控件
        mMapView.showZoomControls(false); // 设定地图是否显示缩放控件
        mBaiduMap = mMapView.getMap();  // 获取百度地图对象

        // While a finger is down or moving on the map, the scroll view is told not to intercept,
        // so the pan gesture reaches the map; lifting the finger gives scrolling back to the
        // scroll view.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        nsvDetail.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        nsvDetail.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
        });

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置地图类型
        mBaiduMap.setBuildingsEnabled(false);  //  关闭3D图像
        // 设置百度地图右上角各类图标是否显示
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);  //  是否可以设置指南针
        uiSettings.setOverlookingGesturesEnabled(false);  //  是否能调整图像俯视角(ToDo：待验证)
        uiSettings.setRotateGesturesEnabled(false);  //  是否能调整图像角度(ToDo：待验证)
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView title = findViewById(R.id.tv_toolbar_title);
        // Only create mode replaces the title; edit mode keeps the layout's text.
        if (TextUtils.isEmpty(mCompanyId)) {
            title.setText("新增一个分公司（分场）");
        }
    }

    /**
     * 设置（显示）公司数据
     */
    private void setCompanyData() {
        // Null here means the load failed, either through onError or because the server returned
        // no result.
        if (mCompanyInfo != null) {
            String enterpriseName = mCompanyInfo.getEnterpriseName();  //  全称
            String simpleName = mCompanyInfo.getSimpleName();  //  简称
            String contact = mCompanyInfo.getContact();  //  联系人
            String mobile = mCompanyInfo.getMobile();  //  手机
            String tel = mCompanyInfo.getTel();  //  电话
            String fax = mCompanyInfo.getFax();  //  传真
            String email = mCompanyInfo.getEmail();  //  邮箱
            String address = mCompanyInfo.getAddress();  //  详细地址
            String provincename = mCompanyInfo.getProvincename();  //  省
            String citycename = mCompanyInfo.getCitycename();  //  市
            String districtname = mCompanyInfo.getDistrictname();  //  区
            String townname = mCompanyInfo.getTownname();  //  镇
            String province = mCompanyInfo.getProvince();
            String city = mCompanyInfo.getCity();
            String district = mCompanyInfo.getDistrict();
            String town = mCompanyInfo.getTown();
            String descript = mCompanyInfo.getDescript();  //  简介
            String lng = mCompanyInfo.getLng();  //  经度
            String lat = mCompanyInfo.getLat();  //  纬度
            List<ImagePictureBean> imgs = mCompanyInfo.getImgs();  //  照片集合

            //  赋值
            etFullName.setText(enterpriseName);
            etShortName.setText(simpleName);
            etPersonName.setText(contact);
            etAddress.setText(address);
            // Empty or null optional fields are shown as empty strings.
            etMobilePhone.setText(TextUtils.isEmpty(mobile) ? "" : mobile);
            etTelePhone.setText(TextUtils.isEmpty(tel) ? "" : tel);
            etFax.setText(TextUtils.isEmpty(fax) ? "" : fax);
            etEmail.setText(TextUtils.isEmpty(email) ? "" : email);
            etIntroduction.setText(TextUtils.isEmpty(descript) ? "" : descript);
            // Double.parseDouble throws NullPointerException on null and NumberFormatException on
            // bad text. Because longitude is set first, lng "113.2" with lat "" leaves longitude
            // 113.2 and latitude at its prior value, which is 0 on a fresh screen, so the map is
            // hidden.
            try {
                mCoordinate.setLongitude(Double.parseDouble(lng));
                mCoordinate.setLatitude(Double.parseDouble(lat));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            locateInBaiduMap();

            mAddressList.clear();
            // Levels are added in order, and any level with an empty name is skipped. A record
            // with only a province and a city name gives two entries.
            setAddressList(province, provincename);
            setAddressList(city, citycename);
            setAddressList(district, districtname);
            setAddressList(town, townname);
            // The region label lists the names, or shows "选择" as a prompt when no level has a
            // name.
            if (mAddressList.size() > 0 ) {
                tvArea.setText("");
                for (AddressBean addressBean : mAddressList) {
                    tvArea.append(addressBean.getName() + " ");
                }
            } else {
                tvArea.setText("选择");
            }
            // The server's images replace the grid contents; a null list leaves the grid empty.
            mPictureList.clear();
            if (imgs != null) {
                mPictureList.addAll(imgs);
            }
            mPictureAdapter.notifyDataSetChanged();
            // setCompanyData is the only place that shows the delete button, so it appears only
            // after a load has succeeded.
            tvDelete.setVisibility(View.VISIBLE);  //  显示删除按钮

        } else {
            tvArea.setEnabled(false);
            rlMap.setEnabled(false);
            tvSave.setEnabled(false);
            tvDelete.setEnabled(false);
            ToastMaster.toast("获取公司信息失败，请返回重试");
        }
    }

    /**
     * 设置地区列表
     * @param id     地区id
     * @param name   地区名称
     */
    private void setAddressList(String id, String name) {
        // An entry is added only when it has a name; the id is stored as given, even if empty.
        if (!TextUtils.isEmpty(name)) {
            AddressBean addressBean = new AddressBean();
            addressBean.setId(id);
            addressBean.setName(name);
            mAddressList.add(addressBean);
        }
    }

    /**
     * 定位显示在百度地图
     */
    private void locateInBaiduMap() {
        double longitude = mCoordinate.getLongitude();  //  经度
        double latitude = mCoordinate.getLatitude();  //  纬度
        // Both values must be non-zero. For example, longitude 0 with latitude 30 hides the map.
        if (longitude != 0 && latitude != 0) {
            mMapView.setVisibility(View.VISIBLE);
            // The old overlays are cleared so only one marker is shown after each relocation.
            mBaiduMap.clear();
            LatLng ll = new LatLng(latitude, longitude);

            // 1、定义Maker坐标点
            // 2、构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_location);
            // 3、构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
            // 4、在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
            // The camera is centred on the marker at zoom level 18.
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().
                    target(ll).zoom(18).build());
            mBaiduMap.setMapStatus(u);

        } else {
            mMapView.setVisibility(View.GONE);
        }
    }

    /**
     * 网络请求，获取公司信息（包括照片）
     */
    private void getCompanyInformation() {
        showProgress("加载中...");
        ServiceClient.getService().getCompanyInformation(mCompanyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CompanyInfoBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<CompanyInfoBean> result) {
                        // getResult may be null, and setCompanyData then falls into its disabled
                        // branch.
                        mCompanyInfo = result.getResult();
                        setCompanyData();
                        hideProgress();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        // On failure mCompanyInfo has not been assigned and is still null, so
                        // setCompanyData disables the actions and shows the failure toast.
                        setCompanyData();
                        hideProgress();
                    }
                });
    }

    /**
     * 压缩照片
     * @param path  照片地址
     */
    private void compressPicture(String path) {
        // Luban writes the compressed copy into the app's private files directory. onStart shows a
        // progress dialog, and onSuccess hides it before uploadPicture shows its own.
        Luban.with(this)
                .load(path)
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
     * 上传照片
     * @param imgFile  照片文件
     */
    private void uploadPicture(File imgFile) {
        // If the compressed file has gone missing, only a toast is shown.
        if (imgFile.exists()) {
            showProgress("上传中...");
            RequestBody pic = RequestBody.create(MultipartBody.FORM, imgFile);
            // The image is sent as a multipart form part named "img" that carries the file's name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("img", imgFile.getName(), pic);
            ServiceClient.getService().uploadCompanyPicture(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                        @Override
                        public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> result) {
                            // The server answers with image records, which are appended after the
                            // existing photos; the grid is refreshed whether or not any came back.
                            List<ImagePictureBean> resultList = result.getResult();
                            if (resultList != null) {
                                mPictureList.addAll(resultList);
                            } else {
                                ToastMaster.toast("上传失败，请重试");
                            }
                            mPictureAdapter.notifyDataSetChanged();
                            hideProgress();
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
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
     * 删除图片
     * @param position  图片位置
     */
    private void deletePicture(int position) {
        // The server delete runs before the local removal, so the grid changes only after the
        // server succeeds.
        showProgress("提交中...");
        // position must be a valid index into mPictureList. The bean is captured by reference, and
        // onSuccess removes that object rather than an index, so a drag during the request does
        // not remove the wrong photo.
        final ImagePictureBean image = mPictureList.get(position);
        String id = image.getId();
        String imageUrl = image.getImage();
        ServiceClient.getService().deletePicture(id, imageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                        mPictureList.remove(image);
                        mPictureAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 确认保存
     */
    private void doSave() {
        //  获取页面的数据
        String fullName = etFullName.getText().toString();  //  全称
        String shortName = etShortName.getText().toString();  //  简称
        String personName = etPersonName.getText().toString();  //  联系人
        String mobilePhone = etMobilePhone.getText().toString();  //  手机
        String telephone = etTelePhone.getText().toString();  //  电话
        String fax = etFax.getText().toString();  //  传真
        String email = etEmail.getText().toString();  //  邮箱
        String address = etAddress.getText().toString();  //  详细地址
        String introduction = etIntroduction.getText().toString();  //  简介
        // String.valueOf on the doubles, so a record with no chosen location sends "0.0" for both.
        String longitude = String.valueOf(mCoordinate.getLongitude());  //  经度
        String latitude = String.valueOf(mCoordinate.getLatitude());  //  纬度

        //  判断条件
        if (TextUtils.isEmpty(fullName)) {
            ToastMaster.toast("全称不能为空");
            return;
        }
        if (TextUtils.isEmpty(personName)) {
            ToastMaster.toast("联系人不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastMaster.toast("详细地址不能为空");
            return;
        }
        // mAddressList is created in initData, so in practice only the size check decides here.
        if (mAddressList == null || mAddressList.size() <= 0) {
            ToastMaster.toast("请选择所属区域");
            return;
        }

        showProgress("提交中...");
        //  赋值
        String member = MemberUtils.getUcId(this);
        // Levels that are missing stay "0". Two regions give the province and city ids, with
        // district "0" and town "0".
        String province = "0";
        String city = "0";
        String district = "0";
        String town = "0";
        int addressCount = mAddressList.size();
        if (addressCount > 0) {
            province = mAddressList.get(0).getId();
        }
        if (addressCount > 1) {
            city = mAddressList.get(1).getId();
        }
        if (addressCount > 2) {
            district = mAddressList.get(2).getId();
        }
        if (addressCount > 3) {
            town = mAddressList.get(3).getId();
        }
        //  图片处理
        int size = mPictureList.size();
        for (int i = 0; i<size; i++) {
            ImagePictureBean imageBean = mPictureList.get(i);
            int orderindex = size - i;
            imageBean.setOrderindex(String.valueOf(orderindex));
        }
        // The record's member field gets the head company id, while the request's own member
        // argument is MemberUtils.getUcId.
        mCompanyInfo.setMember(mMainCompanyId);
        mCompanyInfo.setEnterpriseName(fullName);
        mCompanyInfo.setSimpleName(shortName);
        mCompanyInfo.setContact(personName);
        mCompanyInfo.setMobile(mobilePhone);
        mCompanyInfo.setTel(telephone);
        mCompanyInfo.setFax(fax);
        mCompanyInfo.setEmail(email);
        mCompanyInfo.setAddress(address);
        mCompanyInfo.setProvince(province);
        mCompanyInfo.setCity(city);
        mCompanyInfo.setDistrict(district);
        mCompanyInfo.setTown(town);
        mCompanyInfo.setDescript(introduction);
        // The same list instance the adapter shows is stored in the record.
        mCompanyInfo.setImgs(mPictureList);
        mCompanyInfo.setLng(longitude);
        mCompanyInfo.setLat(latitude);

        // Only fields marked with @Expose are written to the JSON.
        String  param = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(mCompanyInfo);
        //  网络请求
        ServiceClient.getService().doSaveCompany(member, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                        // The server's message is shown and the screen closes.
                        ToastMaster.toast(result.getMsg());
                        finish();
                        hideProgress();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 删除分公司(场)
     */
    private void deleteCompany() {
        // The delete button only becomes visible after a successful load, so mCompanyId is set
        // whenever this runs.
        showProgress("删除中...");
        ServiceClient.getService().deleteCompany(mCompanyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                        ToastMaster.toast("删除成功");
                        hideProgress();
                        // After success the screen is closed by a back press.
                        onBackPressed();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    /**
     * 按钮监听
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch on the clicked view's id among the back button, region label, map area,
            // save and delete.
            switch (v.getId()) {
                case R.id.iv_toolbar_back:  //  标题栏返回
                    onBackPressed();
                    break;
                //  所属区域
                case R.id.tv_area:
                    SelectAddressActivity.show(CompanyDetailActivity.this,
                            REQUEST_CODE_SELECT_ADDRESS);
                    break;
                //  选择地图
                case R.id.rl_map:
                    // The current coordinate is passed to the map picker, and the chosen point
                    // returns under REQUEST_CODE_BAIDU_MAP.
                    BaiduMapActivity.show(CompanyDetailActivity.this,
                            mCoordinate, "",
                            REQUEST_CODE_BAIDU_MAP);
                    break;
                //  保存
                case R.id.tv_save:
                    doSave();
                    break;
                //  删除
                case R.id.tv_delete:
                    // The delete request is only sent after the user confirms in the dialog.
                    mAlertDialog.setMessage("是否删除该分公司（分场）？");
                    mAlertDialog.setCancelButton("取消");
                    mAlertDialog.setConfirmButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCompany();
                        }
                    });
                    mAlertDialog.showDialog();
                    break;
            }
        }
    };

    /**
     * 列表按钮监听
     */
    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int type, int position) {
            // The type codes come from the adapter: 0 deletes the photo, 1 edits its title and 2
            // is the add tile.
            if (type == 0) {
                //  图片删除按钮
                deletePicture(position);
            } else if (type == 1) {
                //  图片说明按钮
                mCurrentPicture = position;
                ImagePictureBean image = mPictureList.get(mCurrentPicture);
                PictureDescriptionActivity.show(CompanyDetailActivity.this,
                        image, REQUEST_CODE_PICTURE_DESCRIPTION);
            } else if (type == 2) {
                //  照片添加按钮
                checkPermission();
            }
        }
    };

    /**
     * 权限检查（相机权限与读写权限）
     */
    private void checkPermission() {
        // A fresh helper is stored in the field so that onActivityResult (code 1000) and
        // onRequestPermissionsResult can send results back to it.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .camera()
                .readExternalStorage()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }
    /**
     * 权限申请结果
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            // The remaining slots under the cap: with 2 photos already, up to 3 more may be
            // picked.
            int maxSelectable = PICTURE_MAX_SIZE - mPictureList.size();
            Matisse.from(CompanyDetailActivity.this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .maxSelectable(maxSelectable)
                    .capture(true) //  启用相机功能
                    .captureStrategy(new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))  //  FileProvider设置
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)  //  可选值同AndroidManifest配置中的android:screenOrientation
                    .thumbnailScale(0.85f)
                    .imageEngine(new MyGlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(REQUEST_CODE_CHOOSE);

        }

        @Override
        public void cancelToSettings() {
            // Called when the user declines to grant the permissions.
            ToastMaster.toast("请打开相机与储存权限！");
        }
    };

    /**
     * 图片拖动
     */
    private ItemTouchHelper.Callback mItemTouch = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            //  开启长按拖拽
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Positions at or past the photo count get no drag flags, so cells that are not photos
            // cannot be dragged. Swipe flags are 0.
            int position = viewHolder.getAdapterPosition();
            if (position < mPictureList.size()) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // 获取拖拽的下标
            int fromPosition = viewHolder.getAdapterPosition();
            // 获取目标下标
            int toPosition = target.getAdapterPosition();
            // 更新item位置
            int size = mPictureList.size();
            // Below the cap, dropping onto a position at or past the photo count is refused. With
            // 3 photos, target 3 returns false.
            if (size < PICTURE_MAX_SIZE){
                if (toPosition >= size) {
                    return false;
                }
            }
            // The adapter moves the item within mPictureList, so the new order is what doSave
            // numbers.
            mPictureAdapter.moveItem(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            //  暂不处理
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After the drop, the whole grid is redrawn so every cell matches the reordered list.
            mPictureAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is ignored; every permission result is passed to the most recent
        // helper, if checkPermission has already run and set mPermissionsHelper.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }
}
