/*
 * Reports whether the active network, as `ConnectivityManager` gives it, is available.
 */
package com.talveto.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
    /**判断手机网络是否可用
     *
     * @param context
     */
    public static boolean netWorkIsEnable( Context context) {

        // 获取手机所有连接管理对象(包括对wi-fi,net等连接的管理)
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取网络连接管理的对象
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // `getActiveNetworkInfo` gives null when there is no active network, which falls through
        // to false.
        if (info != null) {
            // 判断当前网络是否已经连接
            return info.isAvailable();

        }
        return false;
    }
}
