/*
 * Network check that only delegates to AppUtils.netWorkIsEnable, so both methods always give the
 * same answer.
 */
package com.talveto.app.utils;

import android.content.Context;

/**
 * 个人相关工具类
 */
public class PersonalUtil {

    /**
     * 判断网络是否连接，与AppUtils.netWorkIsEnable相同
     */
    public static boolean isNetworkConnected(Context context) {
        return AppUtils.netWorkIsEnable(context);
    }
}
