package com.talveto.app;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.talveto.app.bean.LoginInfoBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.Md5Utils;
import com.talveto.server.StandInServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on a free port of this machine, with the app pointed at it, and
 * a wait that runs the main looper while network threads answer.
 */
public final class TestApp {

    private static StandInServer sServer;

    private TestApp() {
    }

    public static synchronized StandInServer server() {
        if (sServer == null) {
            try {
                // Port 0 lets the system pick a free port. The server is made once per sandbox and
                // kept for later calls.
                sServer = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // set on every call: a test class in another Robolectric sandbox has a server of its own
        System.setProperty("talveto.server", "http://127.0.0.1:" + sServer.port() + "/");
        return sServer;
    }

    /**
     * Logs in as the app does on success (MineLoginFragment.doLogin): the login reply is kept as the
     * user session. Seed accounts: 13800000001 (company member) and 13800000002 (personal member),
     * password 123456.
     */
    public static void login(String mobile, String password) {
        server();
        OldServiceResult<LoginInfoBean> result = ServiceClient.getService()
                .doLogin(mobile, password, Md5Utils.md5(mobile + password + "test")).blockingFirst();
        // Only the result part is stored as JSON, as the app does when it keeps the session.
        MemberUtils.SaveUserInfo(RuntimeEnvironment.getApplication(),
                new Gson().toJson(result.getResult()), mobile, password);
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted main-thread work runs first, so replies handed to the main thread are visible
            // to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // This gives network threads time to answer between passes.
            Thread.sleep(20);
        }
    }
}
