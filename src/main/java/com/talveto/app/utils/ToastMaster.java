package com.talveto.app.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.talveto.app.app.FlowerApplication;

/**
 * 短提示工具类：静态调用，使用Application的Context，无需传入Context
 */
public class ToastMaster {

    private static Toast sToast;

    /**
     * Shows a short toast. The previous toast is cancelled first, so quick successive calls do not
     * queue up. Must be called on the UI thread; an empty or null message shows nothing.
     */
    public static void toast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (sToast != null) {
            // cancel hides the previous toast at once instead of letting it run out its duration.
            sToast.cancel();
        }
        // The Application context is used so that a toast outliving its screen keeps no activity
        // alive.
        sToast = Toast.makeText(FlowerApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
