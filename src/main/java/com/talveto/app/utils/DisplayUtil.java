package com.talveto.app.utils;

import android.util.DisplayMetrics;

import com.talveto.app.app.FlowerApplication;

/**
 * 屏幕尺寸与单位换算工具类，使用Application的显示参数，无需传入Context
 */
public class DisplayUtil {

    private static DisplayMetrics getMetrics() {
        return FlowerApplication.getInstance().getResources().getDisplayMetrics();
    }

    /**
     * dp转px，四舍五入，例如密度3时 dip2px(0.5f) 为 2
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 rounds only positive values; -1dp at density 3 gives (int)(-2.5) = -2.
        return (int) (dpValue * getMetrics().density + 0.5f);
    }

    /**
     * Despite the name, the result is in px: callers pass a size in dp and use the result as a
     * pixel width. Same as dip2px.
     */
    public static int convertToDp(int dpValue) {
        return dip2px(dpValue);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        // Follows the current orientation.
        return getMetrics().widthPixels;
    }
}
