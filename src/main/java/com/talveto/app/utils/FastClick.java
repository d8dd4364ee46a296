/*
 * Debounces taps using two separate timestamps in static fields: a 500 ms window for ordinary
 * clicks and a 2000 ms window for exit presses. A rejected call does not update its timestamp, so
 * each window is measured from the last accepted call.
 */
package com.talveto.app.utils;

/**
 * 快速点击
 */
public class FastClick {
    // 最近一次点击的时间
    private static long lastClickTime;

    // 最近一次退出点击的时间
    private static long exitClickTime;

    /**
     *
     * @return true 表示点击太快，返回
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500){
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     *
     * @return true 表示点击太快，退出
     */
    public static synchronized boolean isExitClick() {
        long time = System.currentTimeMillis();
        if ( time - exitClickTime < 2000){
            return true;
        }

        exitClickTime = time;
        return false;
    }
}
