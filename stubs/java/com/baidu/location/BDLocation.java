// Stand-in for BDLocation of the Baidu location SDK (com.baidu.location), not served here: a position in
// the coordinate system the client was asked for. A failed fix carries 4.9E-324 (Double.MIN_VALUE) in
// both axes, as the SDK's own failures do, and a type other than the three fix types.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    static final int TYPE_FAILED = 62;

    private final double mLatitude;
    private final double mLongitude;
    private final int mLocType;

    /**
     * Package-private here; the real class has a public constructor and setters.
     */
    BDLocation(double latitude, double longitude, int locType) {
        mLatitude = latitude;
        mLongitude = longitude;
        mLocType = locType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getLocType() {
        return mLocType;
    }
}
