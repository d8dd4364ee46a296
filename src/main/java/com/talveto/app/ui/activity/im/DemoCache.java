/*
 * Keeps the logged-in messaging account as process-wide static state, set at login and cleared at
 * logout, and builds a default status-bar notification config.
 */
package com.talveto.app.ui.activity.im;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信登录账号等全局缓存（静态）
 */
public class DemoCache {

    private static String account;

    /**
     * 当前登录的云信账号，未登录时为 ""（不为 null，调用方直接 equals）
     */
    public static String getAccount() {
        return account == null ? "" : account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * 退出登录时清除
     */
    public static void clear() {
        account = null;
    }

    /**
     * 默认的通知栏提醒配置：SDK 默认值（响铃、震动，点击通知打开应用的启动页）
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        // A new instance on each call, so one caller's changes do not reach another.
        return new StatusBarNotificationConfig();
    }
}
