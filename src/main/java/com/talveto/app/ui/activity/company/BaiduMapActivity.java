/*
 * Lets the user pick a point on a Baidu map and return it to the caller. show() passes in a
 * coordinate and an optional tip. The map centres on that coordinate, or on a fixed default when
 * either component is zero. Every camera change writes the new map centre back into that same
 * CoordinateBean. The locate button starts a LocationClient whose listener recentres the map on
 * the device fix. Save returns the bean under KEY_RETURE_DATA with RESULT_OK. initData must run
 * before initView, because the view setup reads the coordinate and tip that initData loads.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CoordinateBean;
import com.orhanobut.logger.Logger;

/**
 * 百度地图地址选择
 */
public class BaiduMapActivity extends BaseAppCompatActivity {
    /**
     * The coordinate and tip keys are used only inside this class, while the return key is public
     * so the caller can read the picked coordinate in onActivityResult.
     */
    private static final String KEY_COORDINATE = "key_coordinate";
    private static final String KEY_MAP_TIP = "key_map_tip";
    public static final String KEY_RETURE_DATA = "key_return_data";


    private LocationClient mLocationClient;
    /**
     * Handles a single result per start: the client is stopped after any non-null result, whether
     * or not that result held a usable fix.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 获取定位信息
            if (bdLocation != null) {
                int locType = bdLocation.getLocType();
                // Only GPS, network and offline fixes carry coordinates to centre on; any other
                // type just dismisses the progress shown by the locate button.
                if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                        || locType == BDLocation.TypeOffLineLocation) {
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                    setLocation(latitude, longitude);
                } else {
                    hideProgress();
                }
                // Without this stop, the 5000 ms scan span would keep delivering results and keep
                // pulling the map back to the device position while the user drags it.
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }
        }
    };

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mMarkerBitmap;
    private CoordinateBean mCoordinate;
    private String mMapTip;


    /**
     * initView reads and updates the passed coordinate directly, so the caller supplies a bean;
     * the picked result comes back with the given requestCode.
     */
    public static void show(Activity activity, CoordinateBean coordinate, String mapTip, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, BaiduMapActivity.class);
        intent.putExtra(KEY_COORDINATE, coordinate);
        intent.putExtra(KEY_MAP_TIP, mapTip);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before setContentView, because the layout inflates the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_baidu_map);
        initData();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the client stopped before the map is torn down, so no
        // pending location result reaches setLocation afterwards.
        mLocationClient.unRegisterLocationListener(mBDLocationListener);
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        mMapView.onDestroy();
        mMarkerBitmap.recycle();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy forwarded to it.
        mMapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    private void initData() {
        // This bean is the single source of the result: it is mutated in place by the map listener
        // and then returned on save.
        mCoordinate = getIntent().getParcelableExtra(KEY_COORDINATE);
        mMapTip = getIntent().getStringExtra(KEY_MAP_TIP);
        mMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
        // 初始化图标

        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mBDLocationListener);
        // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Fixes arrive in bd09ll latitude and longitude, which are passed straight into LatLng
        // without any conversion.
        option.setCoorType("bd09ll");               // 设置坐标系
        option.setScanSpan(5000);                   // 设置扫描间隔
        option.setIsNeedAddress(false);             // 不需要详细地址
        option.setNeedDeviceDirect(true);           // 返回的定位结果包含手机机头方向
        mLocationClient.setLocOption(option);
    }


    private void initView() {
        initToolbar();
        mMapView = (MapView) findViewById(R.id.mapview);
        // 隐藏比例尺
        mMapView.showScaleControl(false);
        // 隐藏缩放按钮
        mMapView.showZoomControls(false);
        // 获取地图实例
        mBaiduMap = mMapView.getMap();
        // 关闭3D建筑物显示
        mBaiduMap.setBuildingsEnabled(false);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {}

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Runs repeatedly during a camera change, so the bean always holds the latest map
                // centre rather than only the final one.
                LatLng center = mapStatus.target;
                if (center != null) {
                    mCoordinate.setLatitude(center.latitude);
                    mCoordinate.setLongitude(center.longitude);
                }
            }


            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // 隐藏指南针
        uiSettings.setCompassEnabled(false);
        // 禁止旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        // 禁止3D俯仰手势
        uiSettings.setOverlookingGesturesEnabled(false);

        findViewById(R.id.tv_location).setOnClickListener(mClick);
        // With no tip passed, the TextView keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(mMapTip)) {
            TextView tvTip = (TextView) findViewById(R.id.tv_map_tip);
            tvTip.setText(mMapTip);
        }

        showProgress("加载中...");
        double latitude = mCoordinate.getLatitude();
        double longitude = mCoordinate.getLongitude();
        // A zero in either component counts as unset, so latitude 0 with any longitude still falls
        // back to the default.
        if (latitude == 0 || longitude == 0) {
            // 未传入坐标时使用默认位置
            latitude = 22.984929;
            longitude = 113.166213;
        }
        // Moving the camera here also clears the loading progress shown just above.
        setLocation(latitude, longitude);
    }


    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        TextView tvSave = (TextView) findViewById(R.id.tv_toolbar_action);
        tvSave.setText("保存");
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(mClick);
    }


    /**
     * 设置定位
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void setLocation(double latitude, double longitude) {
        Logger.d("latitude == " + latitude + "\n" + "longitude == " + longitude);
        LatLng ll = new LatLng(latitude, longitude);
        // Zoom is always reset to 18, so pressing locate discards any zoom the user chose.
        MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(18f).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(update);
        // This ends the progress for both the initial load and a successful locate; failed fixes
        // hide it in the listener instead.
        hideProgress();
    }


    /**
     * One listener serves the back arrow, the locate button and the toolbar save action.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:{
                    onBackPressed();
                    break;
                }

                case R.id.tv_location:{
                    showProgress("加载中...");
                    // Progress stays visible until the listener's result either recentres the map
                    // or is rejected.
                    mLocationClient.start();
                    break;
                }

                case R.id.tv_toolbar_action:{
                    Intent intent = new Intent();
                    // The bean returned holds the map centre as of the last camera change, and
                    // onBackPressed then finishes with this result set.
                    intent.putExtra(KEY_RETURE_DATA, mCoordinate);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    break;
                }
            }
        }
    };
}
