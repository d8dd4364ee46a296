/*
 * Subscribes a recording MyObserver to three real service calls and checks which callbacks each
 * reply reaches, and in what order. The calls go to the server that TestApp.server() starts once
 * for the class. Each call subscribes on the IO scheduler and observes on the main thread.
 * TestApp.waitFor then holds the test until the recorder has logged onComplete, and only then are
 * the events and side effects asserted.
 */
package com.talveto.app.foundation;

import android.content.Intent;

import com.talveto.app.TestApp;
import com.talveto.app.bean.AppUrlsBean;
import com.talveto.app.bean.LoginInfoBean;
import com.talveto.app.bean.MessagesListBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.utils.Md5Utils;
import com.talveto.app.utils.MemberUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyObserver's envelope rules, through real calls to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Runs once before all tests, so the three tests share one server.
     */
    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    /** Records what reached the observer. */
    private static class Recorder<T> extends MyObserver<T> {
        /**
         * Events are kept in arrival order, so the assertions check order as well as content.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(T t) {
            events.add("success");
        }

        @Override
        public void onError(String msg) {
            // super runs first so MyObserver's own error handling still happens. The
            // failed-envelope test relies on that default showing no toast.
            super.onError(msg);
            events.add("error:" + msg);
        }

        @Override
        public void onTokenIncorrect() {
            // super first keeps MyObserver's session ending. The stale-session test checks its
            // effects: the cleared member id, the started activity and the toast.
            super.onTokenIncorrect();
            events.add("token");
        }

        @Override
        public void onComplete() {
            super.onComplete();
            events.add("complete");
        }
    }

    @Test
    public void bareBeanAndSuccessfulEnvelopeReachOnSuccess() throws Exception {
        final Recorder<AppUrlsBean> urls = new Recorder<>();
        ServiceClient.getService().getAppUrls().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(urls);
        // The test waits for complete because it is the last event recorded, so the events list is
        // whole when it is read.
        TestApp.waitFor(() -> urls.events.contains("complete"));
        assertEquals("[success, complete]", urls.events.toString());
    }

    @Test
    public void failedEnvelopeGoesToOnErrorWithTheServersMessageAndStillCompletes() throws Exception {
        final Recorder<OldServiceResult<LoginInfoBean>> login = new Recorder<>();
        // The third argument is an MD5 of the phone number, the password and a fixed suffix,
        // joined in that order.
        ServiceClient.getService().doLogin("13800000001", "wrong1", Md5Utils.md5("13800000001" + "wrong1" + "test")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(login);
        TestApp.waitFor(() -> login.events.contains("complete"));
        // The server's message reaches onError as sent, and onComplete still follows the error.
        assertEquals("[error:密码错误, complete]", login.events.toString());
        // the default onError shows nothing: callers toast themselves
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleSessionEndsTheLoginAndOpensTheMineTab() throws Exception {
        // A session is stored first, so there is a member for the token path to clear.
        TestApp.login("13800000001", "123456");
        final Recorder<ServiceResult<MessagesListBean>> messages = new Recorder<>();
        ServiceClient.getService().getMessagesList("no-such-member", "0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(messages);
        TestApp.waitFor(() -> messages.events.contains("complete"));
        assertEquals("[token, complete]", messages.events.toString());
        // After onTokenIncorrect the stored member id is gone, the main tabs are started and a
        // non-empty toast has been shown, unlike on the plain error path.
        assertNull(MemberUtils.getMemberId(RuntimeEnvironment.getApplication()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTabPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
