/*
 * Shows an enterprise's address text and, when usable coordinates arrive, centres a map on them at
 * zoom 17 with one marker. onCreate initialises the Baidu Map SDK and then inflates and sets up
 * the views. The lifecycle callbacks pass resume, pause and destroy on to the MapView, and
 * onDestroy also recycles the marker bitmap that initView created.
 */
package com.talveto.app.ui.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.utils.ToastMaster;

/**
 * 企业位置：在百度地图上标出企业地址。
 * Started with a plain Intent carrying the String extras "address", "city", "lat" and "lon".
 */
public class EnterpriseLocationActivity extends BaseAppCompatActivity {

    private MapView mMapView;
    /**
     * Created in initView before the coordinate check, so it exists for onDestroy to recycle even
     * when no marker is placed.
     */
    private BitmapDescriptor mMarkerBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialised before the layout inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_enterprise_location);
        initView();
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
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mMarkerBitmap.recycle();
    }

    private void initView() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String address = getIntent().getStringExtra("address");
        String city = getIntent().getStringExtra("city");
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);
        // Example: city "A" with address "B" gives "A B"; with no city only the address shows, and
        // with neither the text is empty.
        tvAddress.setText((TextUtils.isEmpty(city) ? "" : city + " ") + (TextUtils.isEmpty(address) ? "" : address));

        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);

        // The zero defaults send a missing or unreadable extra into the no-location branch below.
        double latitude = 0;
        double longitude = 0;
        try {
            // A null extra makes parseDouble throw, and the catch absorbs it; if only the
            // longitude fails, it stays 0 and the check below still stops.
            latitude = Double.parseDouble(getIntent().getStringExtra("lat"));
            longitude = Double.parseDouble(getIntent().getStringExtra("lon"));
        } catch (Exception e) {
            //坐标为空或不是数字
        }
        // As in BaiduMapActivity, a zero in either axis means the enterprise has no coordinate.
        if (latitude == 0 || longitude == 0) {
            ToastMaster.toast("暂无该企业的地图位置");
            // The map keeps its default view and gets no marker.
            return;
        }
        LatLng ll = new LatLng(latitude, longitude);
        BaiduMap baiduMap = mMapView.getMap();
        baiduMap.setBuildingsEnabled(false);
        // The camera is centred on the point at zoom 17 in a single update, before the marker is
        // added at the same position.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(17f).build()));
        baiduMap.addOverlay(new MarkerOptions().position(ll).icon(mMarkerBitmap));
    }
}
