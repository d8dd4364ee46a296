package com.talveto.app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 跳转到其他应用（或本应用）指定页面的工具类
 */
public class SkipApplicationUtil {

    private static SkipApplicationUtil sInstance;

    private SkipApplicationUtil() {
    }

    /**
     * The instance is created lazily on first use and holds no state.
     */
    public static SkipApplicationUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SkipApplicationUtil();
        }
        return sInstance;
    }

    /**
     * 指定包名的应用是否已安装
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 are passed because only existence matters. Absence shows up as
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开应用 packageName 中的页面 activityClass，extras 作为 Intent 附加数据。
     * The version is the one the caller was written against; it is not checked. When the app is
     * missing a toast names it instead.
     */
    public void skipApp(Context context, String appName, String packageName, String activityClass,
                        String version, Bundle extras) {
        if (!isAppInstalled(context, packageName)) {
            ToastMaster.toast("请先安装" + appName);
            return;
        }
        Intent intent = new Intent();
        // This is an explicit component. If the installed app has no such activity, startActivity
        // throws ActivityNotFoundException.
        intent.setComponent(new ComponentName(packageName, activityClass));
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The caller may be a broadcast receiver, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
