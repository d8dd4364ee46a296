// Stand-in for MapView of the Baidu map SDK (com.baidu.mapapi.map), not served here: no map engine or
// tiles, so it draws a plain background, the markers placed around the centre (Web Mercator at the
// current zoom) and the centre's coordinates, and passes touches to the map's touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Draws no map at all here. The SDK's MapView shows the Baidu map tiles and its scale and zoom
 * controls.
 */
public class MapView extends FrameLayout {

    private static final int TILE_SIZE = 256;

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Recorded only: the stand-in draws neither control. */
    private boolean mScaleControlShown = true;
    private boolean mZoomControlsShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF5, 0xF1, 0xE6));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showScaleControl(boolean show) {
        mScaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    /**
     * This is empty in the stub. The SDK's MapView must get onResume and onPause from the activity
     * to resume and pause its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * In the stub this only drops the added markers. The SDK's onDestroy releases the map view
     * itself.
     */
    public void onDestroy() {
        mMap.mMarkers.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMap.onTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = mMap.mMapStatus;
        if (status == null || status.target == null) {
            return;
        }
        double scale = TILE_SIZE * Math.pow(2, status.zoom);
        double centreX = worldX(status.target, scale);
        double centreY = worldY(status.target, scale);
        for (MarkerOptions marker : mMap.mMarkers) {
            Bitmap icon = marker.mIcon == null ? null : marker.mIcon.getBitmap(getResources());
            if (marker.mPosition == null || icon == null) {
                continue;
            }
            // The icon's bottom centre sits on the marker's point.
            float x = (float) (getWidth() / 2.0 + worldX(marker.mPosition, scale) - centreX);
            float y = (float) (getHeight() / 2.0 + worldY(marker.mPosition, scale) - centreY);
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
        }
        String centre = String.format(Locale.US, "%.6f, %.6f", status.target.latitude, status.target.longitude);
        canvas.drawText(centre, mTextPaint.getTextSize() / 2, getHeight() - mTextPaint.getTextSize() / 2, mTextPaint);
    }

    private static double worldX(LatLng point, double scale) {
        return (point.longitude + 180) / 360 * scale;
    }

    private static double worldY(LatLng point, double scale) {
        double sinLatitude = Math.sin(Math.toRadians(point.latitude));
        return (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * scale;
    }
}
