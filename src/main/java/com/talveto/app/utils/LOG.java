package com.talveto.app.utils;

import android.util.Log;

/**
 * 日志工具类：android.util.Log的简单封装
 */
public class LOG {

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        // String.valueOf keeps a null message (e.g. a null getLocalizedMessage()) from throwing.
        Log.e(tag, String.valueOf(msg));
    }
}
