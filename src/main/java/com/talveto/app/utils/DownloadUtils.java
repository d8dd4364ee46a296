/*
 * Downloads an app update APK through the system DownloadManager and starts the package installer
 * once the file is ready. download() is the entry point: it records the caller's context and
 * checks that the platform download provider is enabled. It then uses the download id and version
 * name kept in "app_setting" preferences to choose between waiting, installing an already finished
 * file, or enqueuing a fresh request through startDownload(). startDownload() registers two
 * receivers on the application context; DownloadReceiver calls installApk() when the tracked id
 * completes successfully. installApk() launches the installer only after isSignedAsInstalledApp()
 * matches the package name and the signature set. Every other method reads mContext, which only
 * download() sets, so download() must run first.
 */
package com.talveto.app.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talveto.app.R;
import com.talveto.app.bean.VersionBean;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * @Description: 升级更新下载
 */
public class DownloadUtils {

    /**
     * Lazily created single instance shared by all callers; creation is not synchronized.
     */
    private static DownloadUtils instance;

    public static DownloadUtils getInstance() {
        if (null == instance) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    /**
     * Context from the latest download() call; getDownloadManager, the receivers and installApk
     * all read it, so download() must have run before any of them.
     */
    private Context mContext;
    private DownloadManager mDownloadManager;
    private DownloadReceiver mDownloaderReceiver;
    private NotificationClickReceiver mNotificationClickReceiver;

    /**
     * Creates the manager and both receivers together on first use, so the receiver fields are
     * non-null once any query or enqueue has happened; startDownload relies on that when it
     * unregisters and registers them.
     */
    private DownloadManager getDownloadManager() {
        if (null == mDownloadManager) {
            mDownloadManager = (DownloadManager)
                    mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            mDownloaderReceiver = new DownloadReceiver();
            mNotificationClickReceiver = new NotificationClickReceiver();
        }
        return mDownloadManager;
    }

    /**
     * apk下载
     */
    public void download(Context context, VersionBean bean) {

        this.mContext = context;

        if (!checkDownloadState()) {// 如果系统下载组件不可用
            ToastMaster.toast("系统下载组件不可用");
            showDownloadSetting();
            return;
        }

        // -1 is the default passed for when no download id has been stored yet.
        long apkId = PreferencesUtil.getLong("app_setting", "key_apk_id", -1);
        if (-1 != apkId) {// id已存在，因此之前有过下载任务

            // An id the system no longer knows gives STATUS_UN_FIND (-1), which falls to the
            // default branch and starts a new download.
            switch (getDownloadStatus(apkId)) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    ToastMaster.toast(mContext.getString(R.string.app_name) + "正在下载中，请稍候");
                    break;

                case DownloadManager.STATUS_FAILED:
                    // 重新启动下载
                    startDownload(bean);
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    // The path is rebuilt from the stored version name, so it points at the same
                    // file name startDownload gave the destination.
                    String apkPath = getDownloadPath();
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        // compare() is true when the file's package matches this app and its
                        // version equals or exceeds bean's; e.g. a file at 1.2.10 against 1.2.9 is
                        // installed, but against 1.3 it is deleted and downloaded again.
                        if (compare(apkPath, bean.getVersionName())) {// 压缩包已下载，执行安装操作
                            installApk();
                        } else {
                            // 删除apk
                            apkFile.delete();
                            startDownload(bean);
                        }
                        // Returns here so the startDownload below runs only when the finished file
                        // no longer exists.
                        return;
                    }
                    // 重新启动下载
                    startDownload(bean);
                    break;

                default:
                    // 重新启动下载
                    startDownload(bean);
                    break;
            }

        } else {
            // 开始下载
            startDownload(bean);
        }
    }

    /**
     * 启动下载
     */
    private void startDownload(VersionBean bean) {
        ToastMaster.toast("开始下载" + mContext.getString(R.string.app_name));

        // The request title and the file name both append the version name to the app name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getDownloadUrl()));

        request.setTitle(mContext.getString(R.string.app_name) + bean.getVersionName());

        // 支持计费网络
        request.setAllowedOverMetered(true);

        // Keeps the notification visible during the download and after it completes; the MIME type
        // marks the file as an APK.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");

        // Makes sure the public Downloads directory exists before the destination is set inside
        // it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
        String apkName = mContext.getString(R.string.app_name) + bean.getVersionName() + ".apk";
        // 删除同名旧文件，保证下载保存的文件名与getDownloadPath一致
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName).delete();
        // The file is named app name + version name + ".apk"; getDownloadPath rebuilds this exact
        // name from the version saved below, so both must change together.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);

        // 返回下载编号，来对其下载过程进行管理
        long downloadId = getDownloadManager().enqueue(request);

        // The id and the version name are persisted so that a later download() call or the
        // completion receiver can find this task again, even after the instance is recreated.
        PreferencesUtil.setData("app_setting", "key_apk_id", downloadId);

        // 将版本号保存起来，以便安装的时候使用
        PreferencesUtil.setData("app_setting",
                "key_apk_version_name_", bean.getVersionName());

        // Receivers live on the application context so they outlive the calling screen.
        // Unregistering first prevents a double registration when startDownload runs again, and
        // the IllegalArgumentException is expected on the first run, when neither receiver is
        // registered.
        Context appContext = mContext.getApplicationContext();
        try {
            appContext.unregisterReceiver(mDownloaderReceiver);
            appContext.unregisterReceiver(mNotificationClickReceiver);
        } catch (IllegalArgumentException ignored) {
            // 尚未注册
        }

        // 注册广播接收者，监听下载状态等
        appContext.registerReceiver(mDownloaderReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // 监听通知栏点击事件
        appContext.registerReceiver(mNotificationClickReceiver,
                new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
    }

    /**
     * 如下载组件不可用，给用户提示打开下载组件
     */
    private boolean checkDownloadState() {
        try {
            // Any of the three disabled states counts as unavailable, and so does an exception
            // such as the package not being found.
            int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 提示用户启用下载组件
     */
    private void showDownloadSetting() {
        final String packageName = "com.android.providers.downloads";
        // Opens the system app-details screen for the download provider so the user can enable it
        // again; it is skipped when no activity can handle the intent.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));

        if (intentAvailable(intent)) {
            mContext.startActivity(intent);
        }
    }

    /**
     * 判断给定的Intent是否有可用的Activity
     */
    private boolean intentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY limits results to activities accepting the default category, which
        // startActivity needs for implicit intents.
        PackageManager packageManager = mContext.getPackageManager();
        List list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Sentinel for an id with no row; it lies outside DownloadManager's STATUS_* values.
     */
    private static final int STATUS_UN_FIND = -1;

    /**
     * 获取文件下载状态
     *
     * @return 返回文件下载状态
     */
    private int getDownloadStatus(long downloadId) {

        // Filtering by id yields at most one row; the cursor is closed in finally, even on the
        // early return.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = getDownloadManager().query(query);
        if (null != c) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }

        // 没有找到该条目
        return STATUS_UN_FIND;
    }

    /**
     * 获取下载到本地的apk所在路径
     */
    private String getDownloadPath() {
        // An empty string is used when no version name was saved, giving a file name with nothing
        // between the app name and ".apk".
        String versionName = PreferencesUtil.getString("app_setting",
                "key_apk_version_name_", "");
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                "/" + mContext.getString(R.string.app_name) + versionName + ".apk";
    }

    /**
     * 比较已下载apk的版本号和升级apk的版本号
     *
     * @param apkFilePath
     * @param versionName
     */
    private boolean compare(String apkFilePath, String versionName) {
        // 获取已下载apk的包信息
        PackageInfo apkInfo = mContext.getPackageManager().getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES);

        // If the archive can't be parsed or no target version is given, the downloaded file is not
        // reused.
        if (apkInfo == null || TextUtils.isEmpty(versionName)) {
            return false;
        }

        String localPackage = mContext.getPackageName();

        //已下载apk的应用包名与应用升级的应用包名一致
        if (apkInfo.packageName.equals(localPackage)) {
            // 已下载apk的版本大于等于应用升级的版本，则直接安装该apk
            if (versionName.equals(apkInfo.versionName)) {
                return true;
            }
            // Dotted parts are compared numerically from the left, and the first difference
            // decides: "1.10" against "1.9" gives 10 > 9, so true. If all shared parts are equal,
            // a file version with more parts wins ("1.2.1" against "1.2" is true). A non-numeric
            // part makes parseInt throw, giving false.
            try {
                String[] versionArray = apkInfo.versionName.split("\\.");
                String[] newVersionArray = versionName.split("\\.");
                for (int i = 0; i < versionArray.length; i++) {
                    if (i < newVersionArray.length) {
                        int apkVersion = Integer.parseInt(versionArray[i]);
                        int newVersion = Integer.parseInt(newVersionArray[i]);
                        if (apkVersion > newVersion) {
                            return true;
                        } else if (apkVersion < newVersion) {
                            return false;
                        }
                    }
                }
                if (versionArray.length > newVersionArray.length) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // Also reached when the archive's package name differs from this app's.
        return false;
    }

    /**
     * 下载完安装
     */
    private void installApk() {
        String apkPath = getDownloadPath();
        if (TextUtils.isEmpty(apkPath)) {
            ToastMaster.toast("APP安装文件不存在或已损坏");
            return;
        }
        Uri url = Uri.parse(apkPath);
        File apkFile = new File(url.getPath());
        if (!apkFile.exists()) {
            ToastMaster.toast("APP安装文件不存在或已损坏");
            return;
        }
        // A file whose package or signatures differ from the installed app is deleted, so the next
        // download() call finds no file and fetches a fresh copy.
        if (!isSignedAsInstalledApp(apkFile)) {
            apkFile.delete();
            ToastMaster.toast("APP安装文件不存在或已损坏");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, file URIs can't be handed to other apps, so the file is shared
        // through a FileProvider content URI with a read grant. The authority string must match a
        // provider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(
                    FileProvider.getUriForFile(
                            mContext,
                            "com.talveto.fileprovider",
                            apkFile),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * 已下载apk的包名及签名与当前应用一致
     */
    private boolean isSignedAsInstalledApp(File apkFile) {
        // True only when the archive's package name equals this app's and its signature set equals
        // the installed app's; a missing or empty signature array on either side gives false.
        PackageManager packageManager = mContext.getPackageManager();
        String localPackage = mContext.getPackageName();
        PackageInfo apkInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (apkInfo == null || apkInfo.signatures == null || apkInfo.signatures.length == 0
                || !localPackage.equals(apkInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo localInfo = packageManager.getPackageInfo(localPackage, PackageManager.GET_SIGNATURES);
            if (localInfo.signatures == null || localInfo.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates in the signature arrays.
            return new HashSet<Signature>(Arrays.asList(localInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(apkInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 下载完安装广播监听器
     */
    class DownloadReceiver extends BroadcastReceiver {

        /**
         * Completion is broadcast for every download, and for failed ones too. The stored id
         * filters out other tasks, and the status query skips unsuccessful completions.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long apkId = PreferencesUtil.getLong("app_setting", "key_apk_id", -1);
            if (downloadId == apkId) {
                if (DownloadManager.STATUS_SUCCESSFUL == getDownloadStatus(apkId)) {
                    installApk();
                }
            }
        }
    }

    /**
     * 通知栏点击监听器
     */
    public class NotificationClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens the system list of downloads; FLAG_ACTIVITY_NEW_TASK is needed when starting
            // an activity from a non-activity context.
            Intent intent1 = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent1);
        }
    }
}
