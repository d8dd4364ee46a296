// Stand-in for NIMClient of the NetEase IM SDK (com.netease.nimlib.sdk), not served here: no cloud
// is contacted; the services it hands out keep the login, conversations and messages in memory in
// this process.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.MsgStore;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        MsgStore store = new MsgStore();
        SERVICES.put(MsgService.class, store);
        SERVICES.put(MsgServiceObserve.class, store);
        SERVICES.put(AuthService.class, new MemoryAuthService(store));
    }

    /** Account logged in through AuthService, or null. */
    static String sAccount;

    /** What the app last asked for; there is no status bar notification to apply it to here. */
    public static boolean sNotificationEnabled = true;
    public static StatusBarNotificationConfig sNotificationConfig;

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }

    public static String getCurrentAccount() {
        return sAccount;
    }

    public static void toggleNotification(boolean on) {
        sNotificationEnabled = on;
    }

    /**
     * Only stored in this stub; the SDK applies it to its status bar notifications.
     */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        sNotificationConfig = config;
    }
}
