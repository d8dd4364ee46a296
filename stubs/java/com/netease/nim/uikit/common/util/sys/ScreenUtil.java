// Stand-in for ScreenUtil of the NetEase IM UI kit (com.netease.nim.uikit.common.util.sys), not served
// here: converts with the system display density.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
