/*
 * Exercises chat, notification settings and the enterprise utility screens end to end under
 * Robolectric, against the server from TestApp.server(). Unlike the account tests, this class
 * brings its own helpers. start runs the start page and then opens the main tabs. logIn logs in
 * through the Mine tab's form and waits until the IM account is stored. tap climbs to a clickable
 * ancestor, clears FastClick's clock and idles the main looper. follow and open build started
 * screens. Screens started for a result are built by hand, and their result is handed back with
 * receiveResult. Effects inside the SDKs are checked through static fields,
 * JPushInterface.sPushDays and NIMClient.sNotificationEnabled.
 */
package com.talveto.app.im;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.activity.im.SearchConversationActivity;
import com.talveto.app.ui.activity.message.AccessRecordsActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.PreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.CaseBigImageActivity;
import com.talveto.app.ui.activity.center.ChooseAddressActivity;
import com.talveto.app.ui.activity.center.EnterpriseBasicInfoActivity;
import com.talveto.app.ui.activity.company.BaiduMapActivity;
import com.talveto.app.ui.activity.company.CompanyDetailActivity;
import com.talveto.app.ui.activity.company.CompanyListActivity;
import com.talveto.app.ui.activity.company.PictureDescriptionActivity;
import com.talveto.app.ui.activity.company.SelectAddressActivity;
import com.talveto.app.ui.activity.mine.MineAccountManagerActivity;
import com.talveto.app.ui.activity.mine.OpenChatActivity;
import com.talveto.app.ui.activity.mine.PushMessageManageActivity;
import com.talveto.app.ui.activity.more.VideoActivity;
import com.talveto.app.ui.activity.web.WebPageActivity;
import com.talveto.app.ui.fragment.EnterpriseIntroductionFragment;
import com.talveto.app.ui.fragment.MineCenterFragment;
import com.talveto.app.utils.MemberUtils;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import cn.jpush.android.api.JPushInterface;

import static com.talveto.app.Ui.currentPage;
import static com.talveto.app.Ui.exact;
import static com.talveto.app.Ui.findStart;
import static com.talveto.app.Ui.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat, notification settings and the utility screens (N1-N6, Q1-Q6), each from its entry in the
 * app against the stand-in server and the IM stand-in. Seed data of these tests only: 13800001801
 * (许晴, manager of 晴川花木有限公司, member 1801, product 1801 金桂 with two images, two unread
 * florist visits) and 13800001802 (宋杰, personal member); password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    @BeforeClass
    public static void startServer() {
        // Called once for the class so the server is ready before the first activity makes a
        // request; the returned value is not needed.
        TestApp.server();
    }

    @Test
    public void n1_theMessagesTabShowsSystemEntriesWithUnreadBadges() throws Exception {
        MainTabPageActivity main = logIn("13800001801");
        tap(main.findViewById(R.id.tv_tab_message));
        // The system entries come from a later answer; row() then climbs from the title to the
        // whole list row, so the row's subtitle and unread count can be checked inside it.
        TestApp.waitFor(() -> exact(main, "花店访问记录") != null);
        View florist = row(exact(main, "花店访问记录"));
        assertNotNull(exact(florist, "绍兴（阿明）　137****1801"));
        // The florist-visit entry carries an unread count of 2, matching the two unread visits in
        // the seed data.
        assertNotNull(exact(florist, "2"));
        assertNotNull(exact(main, "消息"));
        TextView badge = main.findViewById(R.id.tv_message_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The tab badge is read before opening the entry, so the next check depends only on the
        // drop, not on the total.
        int before = Integer.parseInt(text(badge));

        // The conversation list reacts to touches, not to performClick, so the row is touched;
        // this starts the access records screen.
        touch(florist);
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(AccessRecordsActivity.class.getName(), records.getComponent().getClassName());
        // Opening the entry marks its two visits read, so the badge drops by two, e.g. from 5 to
        // 3.
        assertEquals(String.valueOf(before - 2), text(badge));
    }

    @Test
    public void n2_chatWithASellerFromItsProductAndSeeTheConversation() throws Exception {
        MainTabPageActivity main = logIn("13800001802");
        P2PMessageActivity chat = chatFromProduct(main);
        send(chat, "请问金桂还有货吗");
        // sent from the product, it goes as a product card
        assertEquals(R.id.tv_content, exact(chat, "请问金桂还有货吗").getId());
        send(chat, "要二十株");
        assertNotNull(exact(chat, "要二十株"));
        // the sender line is the avatar: a personal member has no enterprise page
        TestApp.waitFor(() -> "".equals(PreferencesUtil.getString("user_info", "key_myself_account", "x")));
        // The sender line starts with the IM account; tapping it for a member without an
        // enterprise only shows a toast.
        tap(findStart(chat, "m1802"));
        assertEquals("这是没有企业的个人会员", ShadowToast.getTextOfLatestToast());

        tap(main.findViewById(R.id.tv_tab_message));
        // The conversation is listed under the seller's id, and its row shows the last message
        // sent.
        TestApp.waitFor(() -> exact(main, "1801") != null);
        assertNotNull(exact(row(exact(main, "1801")), "要二十株"));
    }

    @Test
    public void n3_searchConversationsByName() throws Exception {
        MainTabPageActivity main = logIn("13800001802");
        send(chatFromProduct(main), "晚上好");
        tap(main.findViewById(R.id.tv_tab_message));
        tap(main.findViewById(R.id.cl_search));
        SearchConversationActivity search = follow(main, SearchConversationActivity.class);
        // Three searches: an empty box is refused with a toast, a term matching no conversation
        // shows the tip, and "180" matches the conversation with 1801 and hides the tip.
        search(search, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(search, "999");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_tip).getVisibility());
        search(search, "180");
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_tip).getVisibility());
        touch(row(exact(search, "1801")));
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opened from the search result shows the message sent before the search, so it
        // is the same conversation.
        assertNotNull(exact(open(P2PMessageActivity.class, chat), "晚上好"));
    }

    @Test
    public void n4_chatWithCustomerServiceThenCallIt() throws Exception {
        MainTabPageActivity main = logIn("13800001801");
        // the back office has fetched the customer service (getCustomer)
        Object center = main.getSupportFragmentManager().findFragmentByTag("main_tab_3")
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineCenterFragment).findFirst().get();
        TestApp.waitFor(() -> "m1405".equals(ReflectionHelpers.getField(center, "mCustomerId")));
        // shown() picks whichever of the two buttons is visible, since each member type has its
        // own layout.
        tap(shown(main, R.id.tv_send_message, R.id.tv_send_message1));
        P2PMessageActivity chat = follow(main, P2PMessageActivity.class);
        // The chat's session_id is the customer id fetched above.
        assertEquals("m1405", chat.getIntent().getStringExtra("session_id"));
        send(chat, "怎样开通VIP");
        // my own avatar opens my enterprise's page
        TestApp.waitFor(() -> "1801".equals(PreferencesUtil.getString("user_info", "key_myself_account", "")));
        tap(findStart(chat, "m1801"));
        EnterpriseDetailActivity page = follow(chat, EnterpriseDetailActivity.class);
        TestApp.waitFor(() -> exact(page, "晴川花木有限公司") != null);

        // With CALL_PHONE granted, the dialog's positive button starts an ACTION_CALL Intent
        // rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(shown(main, R.id.tv_call_phone, R.id.tv_call_phone1));
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-800-6688", shadowOf(call).getMessage().toString());
        tap(call.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getDataString());
    }

    @Test
    public void n5_turnInstantChatOffThenOnForMyEnterprise() throws Exception {
        MainTabPageActivity main = logIn("13800001801");
        // The account screen reads the stored profile, so the tap waits for profileLoaded.
        TestApp.waitFor(ImJobsTest::profileLoaded);
        tap(main.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity account = follow(main, MineAccountManagerActivity.class);
        TextView status = account.findViewById(R.id.tv_open_chat_status);
        assertEquals("即时聊天（已启用）", text(status));
        // Two turns, first off and then back on: each pair gives the server's IMstatus ("0", then
        // "1") and the label the account screen must show afterwards.
        for (String[] turn : new String[][]{{"0", "即时聊天（已关闭）"}, {"1", "即时聊天（已启用）"}}) {
            tap(status);
            // The status row starts OpenChatActivity for a result; the test builds it, flips the
            // switch, waits for RESULT_OK and hands that result back by hand.
            Intent forChat = shadowOf(account).getNextStartedActivityForResult().intent;
            OpenChatActivity chat = open(OpenChatActivity.class, forChat);
            tap(chat.findViewById(R.id.sb_open_chat));
            TestApp.waitFor(() -> shadowOf(chat).getResultCode() == Activity.RESULT_OK);
            shadowOf(account).receiveResult(forChat, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
            assertEquals(turn[1], text(status));
            // what the Mine tab reads from the server from now on
            assertEquals(turn[0], ServiceClient.getService().getUserInformation(MemberUtils.getSessionId(main),
                    MemberUtils.getMemberId(main)).blockingFirst().getResult().getIMstatus());
        }
    }

    @Test
    public void n6_setPushAndChatNotifications() throws Exception {
        MainTabPageActivity main = logIn("13800001802");
        TestApp.waitFor(ImJobsTest::profileLoaded);
        tap(main.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity account = follow(main, MineAccountManagerActivity.class);
        PushMessageManageActivity settings = pushSettings(account);
        CompoundButton all = settings.findViewById(R.id.sb_receive_all_push_message);
        CompoundButton chat = settings.findViewById(R.id.sb_do_not_receive_im_message);
        // A new member starts with both switches on.
        assertTrue(all.isChecked() && chat.isChecked());
        tap(chat);
        // Turning chat notifications off takes effect in the NIM SDK at once, before the screen is
        // left.
        assertFalse(NIMClient.sNotificationEnabled);
        // Leaving through the toolbar back button saves the settings, and the screen finishes
        // after the server answers.
        tap(settings.findViewById(R.id.iv_toolbar_back));
        TestApp.waitFor(settings::isFinishing);
        assertEquals("设置已保存", ShadowToast.getTextOfLatestToast());

        PushMessageManageActivity again = pushSettings(account);
        CompoundButton all2 = again.findViewById(R.id.sb_receive_all_push_message);
        CompoundButton chat2 = again.findViewById(R.id.sb_do_not_receive_im_message);
        assertTrue(all2.isChecked());
        assertFalse(chat2.isChecked());
        // Turning all push off clears JPush's push days and disables the chat switch; the third
        // visit shows both states kept.
        tap(all2);
        assertTrue(JPushInterface.sPushDays.isEmpty());
        assertFalse(chat2.isEnabled());
        tap(again.findViewById(R.id.iv_toolbar_back));
        TestApp.waitFor(again::isFinishing);

        PushMessageManageActivity third = pushSettings(account);
        assertFalse(((CompoundButton) third.findViewById(R.id.sb_receive_all_push_message)).isChecked());
        assertFalse(third.findViewById(R.id.sb_do_not_receive_im_message).isEnabled());

        // a new login keeps the settings the server holds
        tap(account.findViewById(R.id.tv_logout));
        MainTabPageActivity next = logIn("13800001802");
        tap(next.findViewById(R.id.tv_account_manager));
        PushMessageManageActivity fourth = pushSettings(follow(next, MineAccountManagerActivity.class));
        assertFalse(((CompoundButton) fourth.findViewById(R.id.sb_receive_all_push_message)).isChecked());
        assertFalse(fourth.findViewById(R.id.sb_do_not_receive_im_message).isEnabled());
        assertTrue(JPushInterface.sPushDays.isEmpty());
        assertFalse(NIMClient.sNotificationEnabled);
    }

    @Test
    public void q1_openTheMallInTheAppAndShareABuyRequest() throws Exception {
        // start() opens the app without logging in, since the mall entry is on Home.
        MainTabPageActivity main = start();
        tap(main.findViewById(R.id.ll_shop));
        WebPageActivity mall = follow(main, WebPageActivity.class);
        WebView page = mall.findViewById(R.id.web_page_webview);
        assertEquals("http://shop.example/mobile/zicai/", shadowOf(page).getLastLoadedUrl());
        // The mall page has no share button; full screen hides the title bar, and back first
        // leaves full screen instead of finishing the screen.
        assertEquals(View.GONE, mall.findViewById(R.id.button_share).getVisibility());
        tap(mall.findViewById(R.id.web_page_btn_quanping));
        assertEquals(View.GONE, mall.findViewById(R.id.web_page_title).getVisibility());
        mall.onBackPressed();
        assertEquals(View.VISIBLE, mall.findViewById(R.id.web_page_title).getVisibility());
        assertTrue(!mall.isFinishing());

        // Only a buy request's page offers sharing (no screen opens one yet).
        WebPageActivity request = open(WebPageActivity.class, new Intent()
                .putExtra("webUrl", "http://shop.example/mobile/AskBuy/info/id/1").putExtra("CPName", "求购详情")
                .putExtra("req", "SupplyDemandList").putExtra("title", "求购香樟").putExtra("id", "1")
                .putExtra("provinceName", "浙江").putExtra("cityName", "宁波市"));
        assertEquals("求购详情", text(request.findViewById(R.id.web_page_titleName)));
        tap(request.findViewById(R.id.button_share));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Both share targets fail in the test environment: QQ with 分享出错, WeChat with 未安装微信.
        tap(sheet.findViewById(R.id.share_qq));
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        tap(sheet.findViewById(R.id.share_weixin));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void q2_playAnEnterprisesVideoFullScreen() throws Exception {
        start();
        // Opened directly with the member id; the page has loaded once the enterprise name shows.
        EnterpriseDetailActivity page = open(EnterpriseDetailActivity.class, new Intent().putExtra("key_member", "1801"));
        TestApp.waitFor(() -> exact(page, "晴川花木有限公司") != null);
        TabLayout tabs = page.findViewById(R.id.tl_enterprise);
        // Tab index 2 shows the introduction fragment, which holds the play button.
        tap(tabs.getTabAt(2).view);
        View introduction = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EnterpriseIntroductionFragment).findFirst().get().getView();
        tap(introduction.findViewById(R.id.iv_play_video));
        VideoActivity video = follow(page, VideoActivity.class);
        String url = video.getIntent().getStringExtra(VideoActivity.KEY_VIDEO_URL);
        assertTrue(url.endsWith("/uploads/video/181.mp4"));
        // The VideoView is the first child of the nvp_video container. Its mUri is read by
        // reflection to check that the URL handed over is the one playing, and the shadow reports
        // the START state.
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.nvp_video)).getChildAt(0);
        assertEquals(url, String.valueOf((Object) ReflectionHelpers.getField(player, "mUri")));
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        tap(video.findViewById(R.id.tv_exit_video));
        assertTrue(video.isFinishing());
    }

    @Test
    public void q3_viewAProductsImagesFullScreen() throws Exception {
        start();
        ProductInfoActivity info = open(ProductInfoActivity.class, new Intent().putExtra("key_product_id", "1801"));
        // The indicator reads position/total; 1/2 means both seeded images have loaded.
        TestApp.waitFor(() -> "1/2".equals(text(info.findViewById(R.id.tv_indicate))));
        ViewPager images = info.findViewById(R.id.vp_product_image);
        images.setCurrentItem(1, false);
        // After moving to the second image, tapping it opens the full-screen view at the same
        // position, 2/2.
        tap(currentPage(images));
        CaseBigImageActivity big = follow(info, CaseBigImageActivity.class);
        assertEquals("2/2", text(big.findViewById(R.id.tv_indicate)));
        ((ViewPager) big.findViewById(R.id.vp_big_image)).setCurrentItem(0, false);
        // The indicator is updated by a page-change callback, so the looper is idled before
        // reading it.
        idle();
        assertEquals("1/2", text(big.findViewById(R.id.tv_indicate)));
        tap(big.findViewById(R.id.iv_toolbar_back));
        assertTrue(big.isFinishing());
    }

    @Test
    public void q4_markMyEnterpriseOnTheMapAndSaveIt() throws Exception {
        MainTabPageActivity main = logIn("13800001801");
        EnterpriseBasicInfoActivity edit = basicInfo(main);
        // The enterprise's stored coordinates, shown with four decimals.
        assertEquals("经度：120.0930，纬度：30.1550", text(edit.findViewById(R.id.tv_lat_and_lng)));
        tap(edit.findViewById(R.id.tv_check_tag));
        Intent forMap = shadowOf(edit).getNextStartedActivityForResult().intent;
        BaiduMapActivity map = open(BaiduMapActivity.class, forMap);
        assertEquals("您可以移动、缩放地图，来标注企业所在地。", text(map.findViewById(R.id.tv_map_tip)));
        // 定位 moves the map to where the device is
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS and feeds the device location 30.2, 120.2, so tapping 定位 moves the map
        // there; the toolbar action then returns the map's center as the result.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2);
        here.setLongitude(120.2);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        tap(map.findViewById(R.id.tv_location));
        tap(map.findViewById(R.id.tv_toolbar_action));
        shadowOf(edit).receiveResult(forMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        String marked = text(edit.findViewById(R.id.tv_lat_and_lng));
        // Only the leading digits are checked, e.g. 经度：120.2000，纬度：30.2000, so small shifts of the
        // map center still pass.
        assertTrue(marked, marked.startsWith("经度：120.2") && marked.contains("纬度：30.2"));

        tap(edit.findViewById(R.id.tv_submit));
        TestApp.waitFor(edit::isFinishing);
        // After saving, the screen finishes; reopening it reads the enterprise from the server
        // again and must show the marked coordinates.
        assertEquals(marked, text(basicInfo(main).findViewById(R.id.tv_lat_and_lng)));
    }

    @Test
    public void q5_chooseMyEnterprisesRegionLevelByLevel() throws Exception {
        MainTabPageActivity main = logIn("13800001801");
        EnterpriseBasicInfoActivity edit = basicInfo(main);
        tap(edit.findViewById(R.id.rl_area));
        Intent forArea = shadowOf(edit).getNextStartedActivityForResult().intent;
        ChooseAddressActivity areas = open(ChooseAddressActivity.class, forArea);
        TestApp.waitFor(() -> exact(areas, "浙江") != null);
        // Each level sets its own title. Back from the district list returns to the city list,
        // where another district can be chosen.
        assertEquals("省份列表", text(areas.findViewById(R.id.tv_toolbar_title)));
        pick(areas, "浙江", "杭州市");
        pick(areas, "杭州市", "余杭区");
        tap(areas.findViewById(R.id.iv_toolbar_back));
        assertEquals("地级市列表", text(areas.findViewById(R.id.tv_toolbar_title)));
        pick(areas, "杭州市", "西湖区");
        pick(areas, "西湖区", "转塘街道");
        assertEquals("镇、街道列表", text(areas.findViewById(R.id.tv_toolbar_title)));
        // Tapping a street, the last level, finishes the picker. Its result joins the four levels
        // with spaces.
        tap(exact(areas, "转塘街道"));
        assertTrue(areas.isFinishing());
        shadowOf(edit).receiveResult(forArea, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("浙江 杭州市 西湖区 转塘街道", text(edit.findViewById(R.id.tv_area)));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void q5_pickANewBranchsRegionAndSeeItSaved() throws Exception {
        TestApp.login("13800001801", "123456");
        CompanyListActivity list = open(CompanyListActivity.class, null);
        // Rows are numbered, so the existing branch is "1、…" and the new one must appear as "2、…".
        TestApp.waitFor(() -> findStart(list, "1、晴川花木") != null);
        tap(list.findViewById(R.id.tv_toolbar_action));
        CompanyDetailActivity detail = follow(list, CompanyDetailActivity.class);
        ((EditText) detail.findViewById(R.id.et_full_name)).setText("晴川花木有限公司余杭分场");
        ((EditText) detail.findViewById(R.id.et_person_name)).setText("陈立");
        ((EditText) detail.findViewById(R.id.et_address)).setText("良渚街道苗木基地");
        tap(detail.findViewById(R.id.tv_area));
        Intent forArea = shadowOf(detail).getNextStartedActivityForResult().intent;
        SelectAddressActivity areas = open(SelectAddressActivity.class, forArea);
        TestApp.waitFor(() -> exact(areas, "浙江") != null);
        pick(areas, "浙江", "杭州市");
        pick(areas, "杭州市", "余杭区");
        pick(areas, "余杭区", "良渚街道");
        tap(exact(areas, "良渚街道"));
        shadowOf(detail).receiveResult(forArea, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // This picker's result ends with a trailing space after the last level, unlike
        // ChooseAddressActivity's.
        assertEquals("浙江 杭州市 余杭区 良渚街道 ", text(detail.findViewById(R.id.tv_area)));
        tap(detail.findViewById(R.id.tv_save));
        TestApp.waitFor(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        CompanyListActivity again = open(CompanyListActivity.class, null);
        TestApp.waitFor(() -> findStart(again, "2、晴川花木有限公司余杭分场") != null);
        tap(findStart(again, "2、晴川花木有限公司余杭分场"));
        CompanyDetailActivity saved = follow(again, CompanyDetailActivity.class);
        // Reopening the saved branch loads its area from the server, so the wait covers that
        // answer.
        TestApp.waitFor(() -> "浙江 杭州市 余杭区 良渚街道 ".equals(text(saved.findViewById(R.id.tv_area))));
    }

    @Test
    public void q6_captionAPictureOfMyEnterprise() throws Exception {
        MainTabPageActivity main = logIn("13800001801");
        EnterpriseBasicInfoActivity edit = basicInfo(main);
        RecyclerView photos = edit.findViewById(R.id.rv_photo_list);
        // Photos arrive with the enterprise data; the first row is tapped once the list has laid
        // out at least one.
        TestApp.waitFor(() -> photos.getChildCount() > 0);
        tap(photos.getChildAt(0));
        Intent forCaption = shadowOf(edit).getNextStartedActivityForResult().intent;
        PictureDescriptionActivity caption = open(PictureDescriptionActivity.class, forCaption);
        EditText title = caption.findViewById(R.id.et_titile);
        assertEquals("苗圃全景", title.getText().toString());
        title.setText("");
        tap(caption.findViewById(R.id.tv_save));
        // An empty title is refused with a toast and the screen stays open; a valid one finishes
        // it with a result.
        assertEquals("图片标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(caption.isFinishing());
        title.setText("苗圃春景");
        tap(caption.findViewById(R.id.tv_save));
        assertTrue(caption.isFinishing());
        shadowOf(edit).receiveResult(forCaption, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
        assertNotNull(exact(edit, "苗圃春景"));
    }

    // --- rules the jobs rest on

    @Test
    public void chatWithCustomerServiceNeedsTheChatLogin() throws Exception {
        // logged in to the app only (as on an older session), not to the IM stand-in
        TestApp.login("13800001801", "123456");
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        MainTabPageActivity main = open(MainTabPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TestApp.waitFor(() -> main.findViewById(R.id.tv_account_manager).isShown());
        tap(shown(main, R.id.tv_send_message, R.id.tv_send_message1));
        assertEquals("聊天组件初始化失败，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAnEnterpriseOpensInstantChat() throws Exception {
        MainTabPageActivity main = logIn("13800001802");
        TestApp.waitFor(ImJobsTest::profileLoaded);
        tap(main.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity account = follow(main, MineAccountManagerActivity.class);
        // A personal member's account screen hides the chat status row, and the server refuses the
        // change directly as well.
        assertEquals(View.GONE, account.findViewById(R.id.tv_open_chat_status).getVisibility());
        assertEquals("只有企业会员可以开通即时聊天",
                ServiceClient.getService().setImStatus(MemberUtils.getMemberId(main), "1").blockingFirst().getMsg());
    }

    // --- helpers

    /**
     * The app from its start: the start page fills the caches, then the main tabs on Home.
     */
    private static MainTabPageActivity start() throws Exception {
        // The start page fills its caches, then starts the main tabs and finishes itself; the main
        // tabs are built from that Intent.
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TestApp.waitFor(start::isFinishing);
        return open(MainTabPageActivity.class, shadowOf(start).getNextStartedActivity());
    }

    /**
     * Opens 企业基本信息 from the Mine tab and waits for the enterprise to load.
     */
    private static EnterpriseBasicInfoActivity basicInfo(MainTabPageActivity main) throws Exception {
        tap(main.findViewById(R.id.tv_company_info));
        EnterpriseBasicInfoActivity edit = follow(main, EnterpriseBasicInfoActivity.class);
        // The screen has loaded once the name field holds the enterprise's name.
        TestApp.waitFor(() -> "晴川花木有限公司".equals(text(edit.findViewById(R.id.et_enterprise_name))));
        return edit;
    }

    private static PushMessageManageActivity pushSettings(MineAccountManagerActivity account) throws Exception {
        tap(account.findViewById(R.id.tv_push_message_manage));
        return follow(account, PushMessageManageActivity.class);
    }

    /**
     * Taps a region in an address picker and waits for the next level to show next.
     */
    private static void pick(Activity picker, String region, String next) throws Exception {
        tap(exact(picker, region));
        // The next level loads from the server, so the wait is for one of its entries; e.g. after
        // 浙江 it waits for 杭州市.
        TestApp.waitFor(() -> exact(picker, next) != null);
    }

    private static boolean profileLoaded() {
        // Opens the database, reads the first profile row and closes the database again on every
        // call, since waitFor calls it repeatedly.
        LiteOrmHelper db = new LiteOrmHelper(RuntimeEnvironment.getApplication());
        UserInfoBean info = db.queryFirst(UserInfoBean.class);
        db.closeDB();
        return info != null;
    }

    /**
     * The app from its start, logged in through the Mine tab's form (which also logs in to the IM
     * stand-in); the Mine tab is shown.
     */
    private static MainTabPageActivity logIn(String mobile) throws Exception {
        MainTabPageActivity main = start();
        // skipFragment(3) switches to the Mine tab, and the idle lets its login form attach before
        // the fields are filled.
        main.skipFragment(3);
        idle();
        ((EditText) main.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) main.findViewById(R.id.et_password)).setText("123456");
        tap(main.findViewById(R.id.more_main_button_left));
        // The IM account is "m" followed by the mobile's last four digits, e.g. 13800001801 gives
        // "m1801"; storing it marks the end of the IM login.
        String account = "m" + mobile.substring(mobile.length() - 4);
        TestApp.waitFor(() -> account.equals(PreferencesUtil.getString("user_info", "key_user_account", "")));
        TestApp.waitFor(() -> main.findViewById(R.id.tv_account_manager).isShown());
        // The login asks for the app's other permissions; that request is not followed here.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        return main;
    }

    /**
     * Opens product 1801 (晴川花木's 金桂) and taps 发消息; returns the chat it opens.
     */
    private static P2PMessageActivity chatFromProduct(MainTabPageActivity main) throws Exception {
        ProductInfoActivity info = open(ProductInfoActivity.class,
                new Intent().putExtra("key_product_id", "1801"));
        // The product has loaded once its name shows; its 发消息 button opens the chat with the
        // seller's id as session_id.
        TestApp.waitFor(() -> "金桂 地径8公分".equals(text(info.findViewById(R.id.tv_product_name))));
        tap(info.findViewById(R.id.tv_send_message));
        P2PMessageActivity chat = follow(info, P2PMessageActivity.class);
        assertEquals("1801", chat.getIntent().getStringExtra("session_id"));
        return chat;
    }

    /**
     * Types the text into the chat and taps 发送.
     */
    private static void send(P2PMessageActivity chat, String message) {
        // The chat's input is found as the first EditText of the window, searched depth first.
        editText(chat.getWindow().getDecorView()).setText(message);
        tap(exact(chat, "发送"));
    }

    private static void search(SearchConversationActivity search, String text) {
        EditText box = search.findViewById(R.id.et_search_conversation);
        box.setText(text);
        // Sends the keyboard's search action, as the search key would, then idles so the result is
        // shown.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds the screen the activity started last (for a result or not), from its Intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Takes the latest started Intent, whether or not it was started for a result, and fails
        // unless it targets the asked class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /**
     * A tap as the user makes it on the view or the nearest ancestor that takes taps (switches and
     * tabs take them without a listener). FastClick
     * drops taps less than 500 ms apart, so the clock moves on first.
     */
    private static void tap(View view) {
        View target = view;
        // Climbs from the view to the first ancestor with a click listener or that is clickable,
        // so a tap on a label reaches its row or switch. It stops at the root.
        while (!target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // Clearing FastClick's last tap time and moving the clock on by one second keeps two quick
        // test taps from being dropped as a double tap.
        ReflectionHelpers.setStaticField(FastClick.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fails when no clickable view was found on the way up.
        assertTrue(target.hasOnClickListeners() || target.isClickable());
        target.performClick();
        idle();
    }

    /**
     * A tap on a row of a list that reads taps from touches (the IM kit's conversation lists).
     */
    private static void touch(View row) {
        View list = (View) row.getParent();
        // Aims at the row's center in the list's coordinates, e.g. left 0 and width 1080 give x =
        // 540. A down event and an up event 50 ms later make one tap.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row of a list that holds the view.
     */
    private static View row(View view) {
        View row = view;
        // Climbs until the parent is a RecyclerView or AbsListView, so the returned view is the
        // list's direct child.
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * The one of the two views that is shown (the Mine tab has a layout per member type).
     */
    private static View shown(Activity activity, int id, int other) {
        View view = activity.findViewById(id);
        // Falls back to the other id whenever the first is not shown, without checking that the
        // other one is.
        return view.isShown() ? view : activity.findViewById(other);
    }

    private static EditText editText(View view) {
        // Depth first: returns the first EditText met in child order, or null when the tree holds
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
