// Stand-in for LocationClientOption of the Baidu location SDK (com.baidu.location), not served here: the
// stand-in's client reads the coordinate type and the scan span; the rest is only recorded.
package com.baidu.location;

public class LocationClientOption {

    String mCoorType = "gcj02";
    int mScanSpan;
    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private boolean mIsNeedAddress;
    private boolean mNeedDeviceDirect;
    private boolean mOpenGps;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /** "bd09ll", "gcj02" or "wgs84" (what Android reports). */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Below 1000 ms the client reports once per start. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public enum LocationMode {
        /**
         * Baidu's enum also has Battery_Saving and Device_Sensors, absent here.
         */
        Hight_Accuracy
    }
}
