// Stand-in for BaiduMap of the Baidu map SDK (com.baidu.mapapi.map), not served here: there is no map
// engine or tile service; it keeps the centre, zoom and markers it is given, reports each new status to
// the status listener and has its MapView redraw.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    final List<MarkerOptions> mMarkers = new ArrayList<>();
    MapStatus mMapStatus;
    private OnMapStatusChangeListener mStatusListener;
    private OnMapTouchListener mTouchListener;
    /** Recorded only: the stand-in draws no buildings and one plain map type. */
    private boolean mBuildingsEnabled = true;
    private int mMapType = MAP_TYPE_NORMAL;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    /** The move is instant, so start, change and finish are reported one after the other. */
    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mStatus;
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(mMapStatus);
            mStatusListener.onMapStatusChange(mMapStatus);
            mStatusListener.onMapStatusChangeFinish(mMapStatus);
        }
        mMapView.invalidate();
    }

    /**
     * Baidu's addOverlay takes any OverlayOptions and returns the Overlay; this stub takes markers
     * only and returns nothing.
     */
    public void addOverlay(MarkerOptions options) {
        mMarkers.add(options);
        mMapView.invalidate();
    }

    public void clear() {
        mMarkers.clear();
        mMapView.invalidate();
    }

    void onTouch(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(event);
        }
    }

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {

        void onTouch(MotionEvent event);
    }
}
