/*
 * Drives the enterprise shop screens and the Follow tab end to end under Robolectric. Each test
 * logs in through TestApp, builds the real activities, taps views it finds by text or id, and
 * polls with TestApp.waitFor until the server's answers reach the views. A screen opened by the
 * code under test is picked up in one of two ways: with follow(), or by reading the next started
 * Intent from a shadow and building that activity from it, so the extras reach it as they would in
 * the app. k4 and k6 end with the follow state they started with.
 */
package com.talveto.app.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.center.WeixinQrcodeActivity;
import com.talveto.app.ui.activity.im.DemoCache;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailSearchActivity;
import com.talveto.app.ui.activity.more.EnterpriseLocationActivity;
import com.talveto.app.ui.activity.search.SearchConcentrateMeEnterpriseActivity;
import com.talveto.app.ui.activity.search.SearchMyConcernEnterpriseActivity;
import com.talveto.app.ui.activity.web.WebPageActivity;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static com.talveto.app.Ui.exact;
import static com.talveto.app.Ui.find;
import static com.talveto.app.Ui.inDialogExact;
import static com.talveto.app.Ui.follow;
import static com.talveto.app.Ui.row;
import static com.talveto.app.Ui.tap;
import static com.talveto.app.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An enterprise's shop page and following enterprises (K1-K6), each from its entry against the
 * stand-in server. Seed: 13800000002 (李华, member 1002) follows 绿园苗木 (1001, 13800000001), which
 * has the cases 西湖区别墅庭院绿化 and 滨江大道行道树种植 and the products 香樟 and 桂花;
 * 昆明云花园艺 (1011) follows 1001 and 1001 follows it back. A tall screen keeps every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShopJobsTest {

    /**
     * Runs once, before any test of the class, so every test shares the one server it starts.
     */
    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void k1_shopPageFromTheFollowListShowsCasesProductsAndFollowState() throws Exception {
        // Logging in comes before the main screen is built, because a logged-out Follow tab shows
        // only a login prompt, as the last test checks.
        TestApp.login("13800000002", "123456");
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_tab_follow));
        // The follow list is filled from the server, so the tap below would find nothing until the
        // name appears.
        TestApp.waitFor(() -> find(main, "绿园苗木有限公司") != null);
        // row() climbs from the name label to the whole list row, and the tap goes to that row
        // rather than to the text view.
        tap(row(find(main, "绿园苗木有限公司")));
        EnterpriseDetailActivity shop = follow(main, EnterpriseDetailActivity.class);
        TestApp.waitFor(() -> "绿园苗木有限公司".equals(text(shop.findViewById(R.id.tv_toolbar_title))));
        // 1001 has cases, so the front page shows them instead of products.
        TestApp.waitFor(() -> find(shop, "西湖区别墅庭院绿化") != null);
        assertNotNull(find(shop, "滨江大道行道树种植"));
        // The toolbar action text shows the signed-in member's follow state. It is awaited
        // separately because the title having loaded does not prove the state has.
        TestApp.waitFor(() -> "已关注".equals(text(shop.findViewById(R.id.tv_toolbar_action))));

        // Switches tabs by index rather than by tapping. In these tests index 1 is the products
        // tab and index 3 is the contact tab.
        shop.showFragment(1);
        TestApp.waitFor(() -> find(shop, "桂花") != null);
        assertNotNull(find(shop, "香樟"));
        // 香樟 has one price, shown once.
        assertNotNull(exact(shop, "260 元"));
    }

    @Test
    public void k2_searchInsideTheShopListsItsMatchingProducts() throws Exception {
        TestApp.login("13800000002", "123456");
        EnterpriseDetailActivity shop = openShop("1001");
        EditText search = shop.findViewById(R.id.et_search_product);
        // Simulates the keyboard's search key with the field still empty, so the check stops the
        // search before any screen opens.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        search.setText("香樟");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A non-empty keyword opens the separate search result screen. It is followed from the
        // shop activity that started it.
        EnterpriseDetailSearchActivity result = follow(shop, EnterpriseDetailSearchActivity.class);
        TestApp.waitFor(() -> "所有产品（共1条记录）".equals(text(result.findViewById(R.id.tv_total_count))));
        assertNotNull(find(result, "香樟"));
        // The non-matching product must be absent, which shows the keyword filtered the list and
        // did not merely add to it.
        assertNull(find(result, "桂花"));
    }

    @Test
    public void k3_contactTabCallsShowsTheMapTheWebsiteAndTheWechatCode() throws Exception {
        TestApp.login("13800000002", "123456");
        EnterpriseDetailActivity shop = openShop("1001");
        shop.showFragment(3);
        TestApp.waitFor(() -> find(shop, "杭州市余杭区良渚街道苗木基地8号") != null);
        assertNotNull(find(shop, "800012345"));
        assertNotNull(find(shop, "0571-88886666"));

        tap(find(shop, "杭州市余杭区良渚街道苗木基地8号"));
        // getNextStartedActivity removes intents from the queue in order, so each tap's intent is
        // read right after that tap.
        Intent map = shadowOf(shop).getNextStartedActivity();
        assertEquals(EnterpriseLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("30.3748", map.getStringExtra("lat"));
        // Builds the map screen from the captured intent to check that it shows the address passed
        // in the extras.
        EnterpriseLocationActivity location = Robolectric.buildActivity(EnterpriseLocationActivity.class, map).setup().get();
        assertEquals("杭州市余杭区良渚街道苗木基地8号", text(location.findViewById(R.id.tv_address)).trim());

        tap(find(shop, "http://www.lvyuan.example/"));
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.lvyuan.example/", web.getStringExtra("webUrl"));

        tap(shop.findViewById(R.id.ll_weixin_qrcode));
        WeixinQrcodeActivity qrcode = follow(shop, WeixinQrcodeActivity.class);
        // The QR code URL arrives asynchronously into a private field, so the test polls that
        // field through reflection.
        TestApp.waitFor(() -> ReflectionHelpers.getField(qrcode, "mQrcodeUrl") != null);
        assertTrue(ReflectionHelpers.<String>getField(qrcode, "mQrcodeUrl").endsWith("/uploads/qrcode/1001.jpg"));

        // The permission is granted before the tap, so that confirming the dialog can lead to the
        // ACTION_CALL intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(find(shop, "0571-88886666"));
        tap(inDialogExact("确定"));
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88886666", call.getDataString());
    }

    @Test
    public void k4_followFromTheShopPageShowsInMyFollowListThenUnfollow() throws Exception {
        TestApp.login("13800000002", "123456");
        EnterpriseDetailActivity shop = openShop("1011");
        // Member 1002 does not follow 1011, so the action offers to follow.
        TestApp.waitFor(() -> "+关注".equals(text(shop.findViewById(R.id.tv_toolbar_action))));
        tap(shop.findViewById(R.id.tv_toolbar_action));
        TestApp.waitFor(() -> "已关注".equals(text(shop.findViewById(R.id.tv_toolbar_action))));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // A fresh main screen loads its follow list after the follow above, so the new enterprise
        // must appear in it.
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_tab_follow));
        TestApp.waitFor(() -> find(main, "昆明云花园艺有限公司") != null);

        // The shop page is still open, and tapping its action again unfollows, which restores the
        // seeded state.
        tap(shop.findViewById(R.id.tv_toolbar_action));
        TestApp.waitFor(() -> "+关注".equals(text(shop.findViewById(R.id.tv_toolbar_action))));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void k5_searchEnterprisesToFollowFromTheFollowTab() throws Exception {
        TestApp.login("13800000002", "123456");
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_tab_follow));
        TestApp.waitFor(() -> find(main, "绿园苗木有限公司") != null);
        tap(main.findViewById(R.id.cl_search_enterprise));
        // The intent is captured rather than followed, because the same intent is needed later to
        // hand the result back to the main screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchMyConcernEnterpriseActivity search = Robolectric.buildActivity(SearchMyConcernEnterpriseActivity.class, started).setup().get();
        EditText key = search.findViewById(R.id.et_search_product);
        key.setText("青禾");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> "共有1条符合“青禾”记录".equals(text(search.findViewById(R.id.tv_total_count))));
        assertNotNull(find(search, "青禾花木有限公司"));
        tap(search.findViewById(R.id.tv_collection));
        // The toast shows only after the server accepts the follow, so the test waits for it.
        TestApp.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the Follow tab, the list reloads with the new enterprise.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> find(main, "青禾花木有限公司") != null);
        assertNotNull(find(main, "绿园苗木有限公司"));
    }

    @Test
    public void k6_followersListFollowsBackUnfollowsChatsAndSearches() throws Exception {
        // Logs in as 1001, whose followers are listed under the tv_concentrate_me view of the
        // Follow tab.
        TestApp.login("13800000001", "123456");
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_tab_follow));
        tap(main.findViewById(R.id.tv_concentrate_me));
        TestApp.waitFor(() -> find(main, "李华") != null);
        assertNotNull(find(main, "昆明云花园艺有限公司"));

        tap(row(find(main, "李华")));
        // With no chat account stored, tapping a follower shows this toast and starts no chat.
        assertEquals("聊天组件初始化失败，请重新登录", ShadowToast.getTextOfLatestToast());
        // Once the chat account is stored both in the preferences and in DemoCache, the same tap
        // starts P2PMessageActivity.
        PreferencesUtil.setData("user_info", "key_user_account", "m1001");
        DemoCache.setAccount("m1001");
        tap(row(find(main, "李华")));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());

        // 1001 follows 云花 back, so its menu offers 已关注, which unfollows.
        tap(row(find(main, "昆明云花园艺有限公司")));
        tap(row(inDialogExact("已关注")));
        TestApp.waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        tap(row(find(main, "昆明云花园艺有限公司")));
        // Following back restores the mutual follow this test found at its start.
        tap(row(inDialogExact("关注")));
        TestApp.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        // shown() picks the copy of the search entry that is actually visible, which belongs to
        // the followers list opened above.
        tap(shown(main, R.id.cl_search_enterprise));
        SearchConcentrateMeEnterpriseActivity search = follow(main, SearchConcentrateMeEnterpriseActivity.class);
        EditText key = search.findViewById(R.id.et_search_product);
        key.setText("云花");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> "共有1条符合“云花”记录".equals(text(search.findViewById(R.id.tv_total_count))));
        assertNotNull(find(search, "昆明云花园艺有限公司"));
        // The member who does not match the keyword must be left out of the results.
        assertNull(find(search, "李华"));
    }

    @Test
    public void rulesLoggedOutAndOwnShopAndRefusedFollows() throws Exception {
        // Ends any session left by earlier tests, so the screens below start logged out.
        MemberUtils.ExitByUserSession(RuntimeEnvironment.getApplication());
        // Logged out: the Follow tab asks to log in, the contact tab too, and following does.
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_tab_follow));
        assertNotNull(find(main, "登录后可查看您关注的企业"));
        tap(main.findViewById(R.id.tv_to_login));
        // The login link switches the main screen to the fragment tagged main_tab_3.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_tab_3"));
        EnterpriseDetailActivity shop = openShop("1001");
        tap(shop.findViewById(R.id.tv_toolbar_action));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        shop.showFragment(3);
        assertNotNull(find(shop, "登录后可查看企业联系方式"));

        // One's own shop has no follow button; an unknown enterprise tells so.
        TestApp.login("13800000001", "123456");
        EnterpriseDetailActivity own = openShop("1001");
        assertEquals(View.GONE, own.findViewById(R.id.tv_toolbar_action).getVisibility());
        // Opens an id with no enterprise behind it. openShop's wait can already be met by the
        // earlier login toast, so the specific failure message is awaited here.
        openShop("9999");
        TestApp.waitFor(() -> "企业信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The shop page of an enterprise, opened as the app does from a list, once it has loaded. */
    private static EnterpriseDetailActivity openShop(String member) throws Exception {
        // show() is called with the application context, so the resulting intent is read from the
        // application's shadow and not from an activity's.
        EnterpriseDetailActivity.show(RuntimeEnvironment.getApplication(), member);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EnterpriseDetailActivity shop = Robolectric.buildActivity(EnterpriseDetailActivity.class, intent).setup().get();
        // Returns once either the contact info has loaded or any toast exists. A toast from an
        // earlier step also ends the wait.
        TestApp.waitFor(() -> shop.mContactInfo != null || ShadowToast.getTextOfLatestToast() != null);
        return shop;
    }

    /** The shown view of that id (hidden tabs hold views of the same id). */
    private static View shown(Activity activity, int id) {
        // Idling the main looper runs pending work first, so visibility changes from the previous
        // tap are in place before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        // Any non-VISIBLE view ends the search for its whole subtree. A match inside a hidden tab
        // is therefore never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Searches depth first in child order, and the first visible match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
