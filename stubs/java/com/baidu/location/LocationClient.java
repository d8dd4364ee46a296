// Stand-in for LocationClient of the Baidu location SDK (com.baidu.location), not served here: there is
// no Baidu location service, so start() reports the device's last known location from Android's
// LocationManager (the newest fix of any enabled provider), turned from WGS-84 into the coordinate type
// asked for; with no fix (or no permission) it reports a failed BDLocation. Listeners are called on the
// main thread, once per start, or every scan span while started when the span is 1000 ms or more.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int MIN_SCAN_SPAN = 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= MIN_SCAN_SPAN) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mHandler.removeCallbacks(mReport);
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Reads only cached fixes and never requests a new one, unlike the real client, so repeated
     * reports may carry the same position.
     */
    private BDLocation currentLocation() {
        Location best = null;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                // No location permission: report a failed fix.
                best = null;
            }
        }
        if (best == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, BDLocation.TYPE_FAILED);
        }
        double[] point = CoordinateConverter.fromWgs84(best.getLatitude(), best.getLongitude(), mOption.mCoorType);
        // Offline fixes (TypeOffLineLocation) never occur in this stub.
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(point[0], point[1], type);
    }
}
