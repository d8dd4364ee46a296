// Stand-in for UiSettings of the Baidu map SDK (com.baidu.mapapi.map), not served here: the stand-in's
// map has no compass and no rotate or overlook gestures, so the settings are only recorded.
package com.baidu.mapapi.map;

public class UiSettings {

    boolean mCompassEnabled = true;
    boolean mRotateGesturesEnabled = true;
    boolean mOverlookingGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }
}
