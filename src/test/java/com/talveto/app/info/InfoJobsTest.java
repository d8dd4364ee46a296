/*
 * Robolectric tests for information articles, platform news, surveys and visit records. Most view
 * helpers (find, tap, follow, row) come from Ui. The local helpers build the entry screens: the
 * information home from Home's entry, an article by id, and the Messages tab after logging in
 * through TestApp.login or logging out through MemberUtils. Login state is set at the start of
 * each test, before any screen is built, because the screens read it as they load. touch sends a
 * down/up pair to a RecyclerView for rows that react to touches instead of clicks. exactAny finds
 * text regardless of visibility after a short layout pass.
 */
package com.talveto.app.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.im.DemoCache;
import com.talveto.app.ui.activity.information.InformationDetailActivity;
import com.talveto.app.ui.activity.information.InformationListActivity;
import com.talveto.app.ui.activity.information.InformationMainActivity;
import com.talveto.app.ui.activity.information.InformationQrCodeActivity;
import com.talveto.app.ui.activity.message.AccessRecordsActivity;
import com.talveto.app.ui.activity.message.MessageNewsActivity;
import com.talveto.app.ui.activity.message.MessageNewsDetailActivity;
import com.talveto.app.ui.activity.message.SurveyDetailActivity;
import com.talveto.app.ui.activity.message.SurveyListActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.google.android.material.tabs.TabLayout;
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

import java.time.Duration;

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
 * Information by category, platform news, surveys and visit records (M1-M6), each from its entry
 * against the stand-in server. Seed: categories 行业动态 (春季苗木行情回暖 from the media 昆明云花园艺,
 * 花卉电商交易额创新高), 政策法规 and 养护技术; the news push 新品种月季通过审定 + 月季新品种推广会将在昆明举行;
 * the surveys 2025年苗木价格走势调查 (one choice, one fill-in) and 苗木采购渠道调查 (multiple choice);
 * 绿园苗木 (13800000001) has visit records of 香樟 and 红叶石楠球. A tall screen keeps every row laid
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class InfoJobsTest {

    @BeforeClass
    public static void startServer() {
        // Started once before the class's tests, so every entry screen has a server to load from.
        TestApp.server();
    }

    @Test
    public void m1_newsByCategoryFromTheHomePage() throws Exception {
        InformationMainActivity main = informationMain();
        assertNotNull(find(main, "花卉电商交易额创新高"));
        assertNotNull(find(main, "城市绿化条例修订征求意见"));
        assertNotNull(find(main, "香樟春季修剪要点"));
        // row climbs from the title to its list row; the detail intent carries the article id as a
        // string extra.
        tap(row(find(main, "城市绿化条例修订征求意见")));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("key_info_id"));
    }

    @Test
    public void m2_oneCategorysListWithTabs() throws Exception {
        InformationMainActivity main = informationMain();
        // exactAny is used because the category label need not be visible the way find expects;
        // the category tap opens that category's list.
        tap(exactAny(main, "养护技术"));
        InformationListActivity list = follow(main, InformationListActivity.class);
        TestApp.waitFor(() -> find(list, "月季病虫害防治") != null);
        assertNotNull(find(list, "香樟春季修剪要点"));
        assertNull(find(list, "春季苗木行情回暖"));
        TabLayout tabs = list.findViewById(R.id.tl_type);
        // Selecting the first tab reloads the list for that category, so the test waits for its
        // article and then checks that the previous category's article has gone.
        tabs.getTabAt(0).select();
        TestApp.waitFor(() -> find(list, "春季苗木行情回暖") != null);
        assertNull(find(list, "月季病虫害防治"));
    }

    @Test
    public void m3_articleCountsTheReadAndContactsItsPublisher() throws Exception {
        // Counting reads and contacting the publisher need a logged-in member.
        TestApp.login("13800000002", "123456");
        InformationDetailActivity detail = article("1");
        int views = Integer.parseInt(text(detail.findViewById(R.id.tv_num)));
        assertEquals("昆明云花园艺有限公司", text(detail.findViewById(R.id.tv_enterprise)));
        // Each opening of the article adds one view: if the first open shows n, building the
        // screen again shows n + 1.
        assertEquals(views + 1, Integer.parseInt(text(article("1").findViewById(R.id.tv_num))));

        tap(detail.findViewById(R.id.tv_toolbar_action));
        InformationQrCodeActivity qrcode = follow(detail, InformationQrCodeActivity.class);
        // The QR code address loads asynchronously into a private field, read by reflection once
        // it is set.
        TestApp.waitFor(() -> ReflectionHelpers.getField(qrcode, "mQrcodeUrl") != null);
        assertTrue(ReflectionHelpers.<String>getField(qrcode, "mQrcodeUrl").endsWith("/uploads/media/1011.jpg"));

        // The chat account is set in both preferences and DemoCache before the chat tap.
        PreferencesUtil.setData("user_info", "key_user_account", "m1002");
        DemoCache.setAccount("m1002");
        tap(detail.findViewById(R.id.ll_send_msg));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1011", chat.getStringExtra("session_id"));

        // Not from a media: the chat goes to customer service.
        InformationDetailActivity other = article("2");
        // The chat for an article with no media publisher starts only after an asynchronous step,
        // so the test waits for the intent before reading it.
        tap(other.findViewById(R.id.ll_send_msg));
        TestApp.waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        assertEquals("m1405", shadowOf(other).getNextStartedActivity().getStringExtra("session_id"));
    }

    @Test
    public void m4_systemMessagesFromTheMessagesTab() throws Exception {
        // System messages are shown to logged-out users too, so null logs out first.
        MainTabPageActivity main = messagesTab(null);
        TestApp.waitFor(() -> find(main, "新品种月季通过审定") != null);
        // Message tab entries respond to touches, not clicks, so touch is used instead of tap.
        touch(row(find(main, "新品种月季通过审定")));
        MessageNewsActivity news = follow(main, MessageNewsActivity.class);
        TestApp.waitFor(() -> find(news, "新品种月季通过审定") != null);
        assertNotNull(find(news, "月季新品种推广会将在昆明举行"));
        assertNotNull(find(news, "国内花卉出口量稳步增长"));

        ListView rows = news.findViewById(R.id.lv_news_list);
        // The first row's own click opens its web page; the nested list inside that row opens its
        // own items' pages.
        tap(rows.getChildAt(0));
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(MessageNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("webUrl").endsWith("/mobile/news/app/id/3"));
        ListView nested = rows.getChildAt(0).findViewById(R.id.item_news_listView);
        tap(nested.getChildAt(0));
        assertTrue(shadowOf(news).getNextStartedActivity().getStringExtra("webUrl").endsWith("/mobile/news/app/id/4"));
    }

    @Test
    public void m5_answerASurveyThenItShowsAsAnswered() throws Exception {
        MainTabPageActivity main = messagesTab("13800000002");
        TestApp.waitFor(() -> find(main, "苗木采购渠道调查") != null);
        touch(row(find(main, "苗木采购渠道调查")));
        SurveyListActivity list = follow(main, SurveyListActivity.class);
        TestApp.waitFor(() -> find(list, "2025年苗木价格走势调查") != null);
        tap(row(find(list, "苗木采购渠道调查")));
        Intent started = shadowOf(list).getNextStartedActivity();
        SurveyDetailActivity survey = Robolectric.buildActivity(SurveyDetailActivity.class, started).setup().get();
        TestApp.waitFor(() -> find(survey, "线上平台") != null);
        // Submitting with nothing chosen fails with a toast while the screen stays open.
        tap(survey.findViewById(R.id.tv_submit));
        TestApp.waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // This survey is multiple choice, so both taps stay selected and are sent together.
        tap(row(find(survey, "线上平台")));
        tap(row(find(survey, "熟人介绍")));
        tap(survey.findViewById(R.id.tv_submit));
        TestApp.waitFor(survey::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Passing RESULT_OK back to the list makes it reload, after which the survey shows as
        // answered.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> find(list, "苗木采购渠道调查") != null);
        tap(row(find(list, "苗木采购渠道调查")));
        SurveyDetailActivity again = follow(list, SurveyDetailActivity.class);
        // Reopening an answered survey shows a notice dialog and hides the submit button, leaving
        // the answers read-only.
        assertNotNull(inDialogExact("\n您已填写过本调查表！\n"));
        TestApp.waitFor(() -> find(again, "线上平台") != null);
        assertEquals(View.GONE, again.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void m6_visitRecordsShowProductViewsAndShopVisits() throws Exception {
        // 13800001402 (南山园林) visits 绿园苗木's shop.
        TestApp.login("13800001402", "123456");
        // show() starts the shop from the application context, so its intent is read from the
        // application's shadow.
        EnterpriseDetailActivity.show(RuntimeEnvironment.getApplication(), "1001");
        EnterpriseDetailActivity shop = Robolectric.buildActivity(EnterpriseDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The test waits for the shop's contact info so the visit is complete before the seller's
        // records are read.
        TestApp.waitFor(() -> shop.mContactInfo != null);

        // The seller then logs in on a new main screen to read the visit records.
        MainTabPageActivity main = messagesTab("13800000001");
        TestApp.waitFor(() -> find(main, "杭州（小王）") != null);
        touch(row(find(main, "杭州（小王）")));
        AccessRecordsActivity florist = follow(main, AccessRecordsActivity.class);
        TestApp.waitFor(() -> find(florist, "“红叶石楠球”产品被访问") != null);
        assertNotNull(find(florist, "“香樟”产品被访问"));

        // The main screen is still on the Messages tab, so a second entry can be touched without
        // rebuilding it.
        touch(row(find(main, "店铺被访问")));
        AccessRecordsActivity world = follow(main, AccessRecordsActivity.class);
        TestApp.waitFor(() -> find(world, "南山园林工程有限公司") != null);
        tap(row(find(world, "南山园林工程有限公司")));
        Intent visitor = shadowOf(world).getNextStartedActivity();
        assertEquals(EnterpriseDetailActivity.class.getName(), visitor.getComponent().getClassName());
    }

    @Test
    public void rulesLoggedOutSurveysAndUnknownArticles() throws Exception {
        // Logged out, the survey list refuses to load with a toast and sends the user to the main
        // tabs.
        MemberUtils.ExitByUserSession(RuntimeEnvironment.getApplication());
        SurveyListActivity list = Robolectric.buildActivity(SurveyListActivity.class).setup().get();
        TestApp.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainTabPageActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // An id with no article ends the wait through the earlier toast already present, so the
        // test waits again for the specific toast.
        InformationDetailActivity missing = article("999");
        TestApp.waitFor(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Chat from a missing article also sends the user to the main tabs.
        tap(missing.findViewById(R.id.ll_send_msg));
        assertEquals(MainTabPageActivity.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
    }

    /** The information home page from the Home tab's 资讯, once loaded. */
    private static InformationMainActivity informationMain() throws Exception {
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        tap(main.findViewById(R.id.ll_news));
        InformationMainActivity info = follow(main, InformationMainActivity.class);
        // Both the first article and the category label must be present; either alone may come
        // from a load that is still partial.
        TestApp.waitFor(() -> find(info, "春季苗木行情回暖") != null && exactAny(info, "养护技术") != null);
        return info;
    }

    /** An article as the lists open it, once loaded (or refused). */
    private static InformationDetailActivity article(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("key_info_id", id);
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        // Either the view count or any toast ends the wait, so refused ids return too. A toast
        // already raised earlier in the same test also ends it, which is why callers wait for the
        // specific toast afterwards.
        TestApp.waitFor(() -> text(detail.findViewById(R.id.tv_num)).length() > 0
                || ShadowToast.getTextOfLatestToast() != null);
        return detail;
    }

    /** The Messages tab, logged in with the mobile (or logged out for null), once its entries show. */
    private static MainTabPageActivity messagesTab(String mobile) throws Exception {
        // null logs out by clearing the user session; any other value logs in with the shared test
        // password.
        if (mobile == null) {
            MemberUtils.ExitByUserSession(RuntimeEnvironment.getApplication());
        } else {
            TestApp.login(mobile, "123456");
        }
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        // The tab is only selected here; callers wait for their own entries to show.
        tap(main.findViewById(R.id.tv_tab_message));
        return main;
    }

    /** A finger's tap on a list row, for lists that read touches rather than clicks. */
    private static void touch(View row) {
        // The row's parent must be the RecyclerView, and the point is the row's centre in that
        // parent's coordinates.
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after a down at the same point reads as a tap rather than a drag or a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout() {
        // Moving the clock 50 ms lets posted layout and other delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The TextView of exactly that text, shown or not, after a layout pass; null when none. */
    private static TextView exactAny(Activity activity, String text) {
        layout();
        return exactAny(activity.getWindow().getDecorView(), text);
    }

    private static TextView exactAny(View view, String text) {
        // Depth-first in child order, returning the first match; visibility is never checked.
        if (view instanceof TextView && text.equals(text(view))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = exactAny(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
