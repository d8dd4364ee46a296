// Stand-in for BDLocation of the Baidu location SDK (com.baidu.location), not served here: a position in
// the coordinate system the client was asked for. A failed fix carries 4.9E-324 (Double.MIN_VALUE) in
// both axes, as the SDK's own failures do.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;

    BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
