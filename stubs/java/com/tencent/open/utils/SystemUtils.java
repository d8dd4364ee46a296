// Stand-in for SystemUtils of the QQ open SDK (com.tencent.open.utils), not served here: the app's label
// from the package manager.
package com.tencent.open.utils;

import android.content.Context;

public class SystemUtils {

    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            return label == null ? null : label.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
