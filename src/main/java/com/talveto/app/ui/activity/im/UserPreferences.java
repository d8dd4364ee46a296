package com.talveto.app.ui.activity.im;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.talveto.app.utils.PreferencesUtil;

/**
 * 云信消息提醒的本地设置（静态），存于 SharedPreferences
 */
public class UserPreferences {

    private static final String FILE_NAME = "nim_user_preferences";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "key_status_bar_notification_config";
    private static final String KEY_NOTIFICATION_TOGGLE = "key_notification_toggle";

    /**
     * 保存过的通知栏提醒配置，没有保存过时为 null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        // A null default marks "never saved", which this method returns as null.
        String json = PreferencesUtil.getString(FILE_NAME, KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        // Gson rebuilds the object from the stored fields; a stored string that is not valid JSON
        // makes fromJson throw.
        return new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    /**
     * The config is stored as the JSON of its fields. That suits the default config from
     * DemoCache, whose notification entrance class is left unset.
     */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        PreferencesUtil.setData(FILE_NAME, KEY_STATUS_BAR_NOTIFICATION_CONFIG, new Gson().toJson(config));
    }

    /**
     * 是否接收云信消息提醒
     */
    public static void setNotificationToggle(boolean on) {
        // Kept in the same preferences file as the notification config.
        PreferencesUtil.setData(FILE_NAME, KEY_NOTIFICATION_TOGGLE, on);
    }
}
