/*
 * Robolectric tests of app start-up against the local test server. The start page must fill the
 * product-type, province and city caches and then open MainTabPageActivity on the home tab.
 * showOnNewIntent must open the tab it is asked for, even from a non-activity context.
 */
package com.talveto.app;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.fragment.HomePageFragment;
import com.talveto.app.ui.fragment.MineFragment;
import com.talveto.app.utils.PreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the server once for the class and sets the system property the app's requests use,
     * before any activity is built.
     */
    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void startPageFillsCachesAndOpensHomeTab() throws Exception {
        final StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // waitFor runs the main looper until the start page finishes, failing after ten seconds.
        TestApp.waitFor(() -> start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainTabPageActivity.class.getName(), next.getComponent().getClassName());
        // The product-type cache must hold a JSON reply with a result field; the province and city
        // caches only need to be non-empty.
        assertTrue(PreferencesUtil.getString("app_setting", "key_old_product_type_list", "").contains("\"result\""));
        assertFalse(PreferencesUtil.getString("app_setting", "key_old_province_list", "").isEmpty());
        assertFalse(PreferencesUtil.getString("app_setting", "key_old_city_list", "").isEmpty());

        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class, next).setup().get();
        // Without any tab argument, the home tab is the fragment shown in fl_main_content.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof HomePageFragment);
    }

    @Test
    public void showOnNewIntentOpensTheAskedTab() {
        // It is called with the application context, which has no task, so the started intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<MainTabPageActivity> controller = Robolectric.buildActivity(MainTabPageActivity.class, intent).setup();
        // Tab fragments are found by the tag "main_tab_" plus their index, so index 3 must be
        // MineFragment.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("main_tab_3") instanceof MineFragment);
    }
}
