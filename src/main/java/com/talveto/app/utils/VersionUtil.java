/*
 * Reads the installed app's version name and decides whether a version string from the server is
 * newer. The comparison goes over dot-separated numeric segments from left to right. Each segment
 * keeps only its digits, and a segment missing on one side counts as 0.
 */
package com.talveto.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 版本号工具类
 */
public class VersionUtil {

    /**
     * 当前应用的版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 服务器版本是否比本地版本新，按点分段逐段比较数字。例如本地 "1.42" 时，服务器 "1.43" 和 "1.42.1"
     * 为 true，"1.5" 为 false（42 > 5），"1.42" 为 false；段内的非数字字符忽略，缺少的段按0计
     */
    public static boolean isNewVersionName(String localVersion, String remoteVersion) {
        if (TextUtils.isEmpty(remoteVersion)) {
            return false;
        }
        // An empty local version splits into no segments, so every remote segment is compared with
        // 0. For example, local "" and remote "0.1" give true.
        String[] local = TextUtils.isEmpty(localVersion) ? new String[0] : localVersion.split("\\.");
        String[] remote = remoteVersion.split("\\.");
        int length = Math.max(local.length, remote.length);
        for (int i = 0; i < length; i++) {
            int l = i < local.length ? toNumber(local[i]) : 0;
            int r = i < remote.length ? toNumber(remote[i]) : 0;
            // The first differing segment decides. Equal versions such as "1.2" and "1.2.0" fall
            // through to false.
            if (r != l) {
                return r > l;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        // "v2" becomes 2 and "3b1" becomes "31", that is 31. A digit run too long for an int fails
        // to parse and counts as 0.
        String digits = part.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
