/*
 * Builds the photo folder path on external storage and checks that storage is mounted, showing a
 * toast with the reason when it is not.
 */
package com.talveto.app.utils;

import android.content.Context;
import android.os.Environment;

import com.talveto.app.R;

public class ApplicationUtils {
    // Save Photo Path
    // 保存拍照路径
    public static final String Application_Save_Photo_File = "TalveTo";

    /**
     * 获取拍照路径
     *
     * @return
     */
    public static String getPhotoPath() {
        String path = "";
        // The result always ends with a slash, like root + "/TalveTo/", so callers append a file
        // name directly.
        path = Environment.getExternalStorageDirectory().toString()
                + "/" + Application_Save_Photo_File + "/";
        return path;
    }

    /**
     * True only for `MEDIA_MOUNTED`; any other state shows a toast and returns false.
     */
    public static boolean checkCardState(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // Storage shared over USB gets its own message; every other unmounted state uses the
            // generic one.
            if (state.equals(Environment.MEDIA_SHARED)) {
                ToastMaster.toast(context.getString(R.string.fs_sdcard_unavailable));
            } else {
                ToastMaster.toast(context.getString(R.string.fs_sdcard_nosdmsg));
            }
            return false;
        }
        return true;
    }

}
