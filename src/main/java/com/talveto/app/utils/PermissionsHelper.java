/*
 * Asks Android for a chosen list of runtime permissions and reports the outcome through one
 * OnPermissionsResult callback. Builder collects the permissions in call order without repeats,
 * requestPermissions asks only for those not yet granted, and the caller forwards the system's
 * grant results and the settings page's activity result back in. Each path ends in
 * allPermissionGranted, in cancelToSettings, or in a dialog that leads to the settings page. The
 * Activity and Fragment overloads mirror each other; the fragment ones let the fragment make the
 * request so the answers reach its own callbacks.
 */
package com.talveto.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请工具类。
 * 用法：Builder 选择权限并 build，setPermissionsResult 设置回调，requestPermissions 申请；
 * 页面的 onRequestPermissionsResult 转给 requestPermissionsResult，onActivityResult 转给 activityResult。
 * Permissions already held are not asked for again; when every one is held, allPermissionGranted
 * runs at once. A refusal offers the app's system settings page (request code 1000); declining that
 * offer, or coming back from settings still without them, calls cancelToSettings.
 */
public class PermissionsHelper {

    /** 权限设置页的请求码 */
    public static final int REQUEST_CODE_SETTINGS = 1000;
    /**
     * requestPermissionsResult is given no request code, so it treats whatever grant results it
     * receives as the answer to this request.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 999;

    /**
     * Fixed at build time from the Builder's set, so it holds no duplicates; it is checked against
     * the system again on every request and after the settings page.
     */
    private final String[] mPermissions;
    /**
     * Called by the outcome paths without a guard, so it must be set before requestPermissions or
     * either result method runs.
     */
    private OnPermissionsResult mPermissionsResult;

    private PermissionsHelper(String[] permissions) {
        mPermissions = permissions;
    }

    public void setPermissionsResult(OnPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
    }

    /**
     * Only the denied subset is requested. For example, if camera and location were built and
     * camera is already granted, only location is asked for. When nothing is denied, no system
     * dialog appears and the callback runs at once.
     */
    public void requestPermissions(Activity activity) {
        String[] denied = getDeniedPermissions(activity);
        if (denied.length == 0) {
            mPermissionsResult.allPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, denied, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * In the fragment form, the fragment makes the request. Its onRequestPermissionsResult must
     * then forward the results to requestPermissionsResult(Fragment, ...).
     */
    public void requestPermissions(Fragment fragment) {
        String[] denied = getDeniedPermissions(fragment.requireContext());
        if (denied.length == 0) {
            mPermissionsResult.allPermissionGranted();
        } else {
            fragment.requestPermissions(denied, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * A single refusal anywhere in the results leads to the settings dialog rather than a new
     * request. For example, results {GRANTED, DENIED} show the dialog.
     */
    public void requestPermissionsResult(Activity activity, int[] grantResults) {
        if (isAllGranted(grantResults)) {
            mPermissionsResult.allPermissionGranted();
        } else {
            // Passing the activity and a null fragment means the dialog's button starts the
            // settings page from the activity.
            showToSettingsDialog(activity, activity, null);
        }
    }

    public void requestPermissionsResult(Fragment fragment, int[] grantResults) {
        if (isAllGranted(grantResults)) {
            mPermissionsResult.allPermissionGranted();
        } else {
            // The dialog takes its context from the fragment, while the fragment itself starts the
            // settings page so that its onActivityResult sees REQUEST_CODE_SETTINGS.
            showToSettingsDialog(fragment.requireContext(), null, fragment);
        }
    }

    /**
     * 从权限设置页返回时重新检查；其他请求码不处理
     */
    public void activityResult(Activity activity, int requestCode) {
        if (requestCode == REQUEST_CODE_SETTINGS) {
            checkAfterSettings(activity);
        }
    }

    public void activityResult(Fragment fragment, int requestCode) {
        if (requestCode == REQUEST_CODE_SETTINGS) {
            checkAfterSettings(fragment.requireContext());
        }
    }

    /**
     * Reads the current grant state, because the settings page's result holds no grant results. A
     * partial grant still ends in cancelToSettings.
     */
    private void checkAfterSettings(Context context) {
        if (getDeniedPermissions(context).length == 0) {
            mPermissionsResult.allPermissionGranted();
        } else {
            mPermissionsResult.cancelToSettings();
        }
    }

    /**
     * Keeps the Builder's order. An empty array means everything is granted, and the callers use
     * that as the signal that nothing needs asking.
     */
    private String[] getDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    private static boolean isAllGranted(int[] grantResults) {
        // An empty result means the request was interrupted, which counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exactly one of activity and fragment is given; it starts the settings page so that its own
     * onActivityResult receives REQUEST_CODE_SETTINGS.
     */
    private void showToSettingsDialog(final Context context, final Activity activity, final Fragment fragment) {
        // The dialog cannot be dismissed without a button, so the user must pick one of the two
        // and exactly one of the two branches below follows.
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("缺少必要的权限，请在设置中打开相应权限后使用此功能。")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page in system settings, named by a
                        // package: URI built from the context's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (activity != null) {
                            activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                        } else {
                            fragment.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining here ends the flow; nothing is requested again.
                        mPermissionsResult.cancelToSettings();
                    }
                })
                .show();
    }

    public interface OnPermissionsResult {
        /** 所需权限均已获得 */
        void allPermissionGranted();

        /** 用户未去设置页打开权限 */
        void cancelToSettings();
    }

    /**
     * The LinkedHashSet keeps the order of calls and drops repeats, so calling camera() twice asks
     * for the camera only once.
     */
    public static class Builder {
        private final Set<String> mPermissions = new LinkedHashSet<>();

        /** 相机 */
        public Builder camera() {
            mPermissions.add(Manifest.permission.CAMERA);
            return this;
        }

        /**
         * 读取存储。From Android 13 on, reading other apps' pictures and videos takes the media
         * permissions instead, and READ_EXTERNAL_STORAGE is never granted.
         */
        public Builder readExternalStorage() {
            // TIRAMISU is API level 33 (Android 13).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                mPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                mPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            return this;
        }

        /** 精确定位 */
        public Builder accessFineLocation() {
            mPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            return this;
        }

        /** 读取手机状态 */
        public Builder readPhoneState() {
            mPermissions.add(Manifest.permission.READ_PHONE_STATE);
            return this;
        }

        /** 拨打电话 */
        public Builder callPhone() {
            mPermissions.add(Manifest.permission.CALL_PHONE);
            return this;
        }

        /**
         * Each build turns the set as it stands into a new array, so the builder can keep adding
         * permissions and build again without changing an earlier helper.
         */
        public PermissionsHelper build() {
            return new PermissionsHelper(mPermissions.toArray(new String[0]));
        }
    }
}
