/*
 * Drives the Mine tab's orders, VIP purchase and back-office screens under Robolectric, logging in
 * as a seeded member and reaching each screen the way a user would. Most tests begin with
 * mineTab(), which has MainTabPageActivity launch itself on tab index 3, captures the started
 * intent from the shadow application and builds the activity from it. Screens opened by a tap are
 * picked up with follow(), and server replies arrive asynchronously, so TestApp.waitFor polls for
 * the expected text before the assertions run. Two tests reach past the UI: o1 marks a VIP order
 * paid on the server, and o2 edits a member's end date in the server's store.
 */
package com.talveto.app.backoffice;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.bean.RefreshMessage;
import com.talveto.app.bean.WxPaySuccessMessage;
import com.talveto.app.config.Constants;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.center.BuyVipActivity;
import com.talveto.app.ui.activity.center.BuyVipSuccessActivity;
import com.talveto.app.ui.activity.center.OrderDetailActivity;
import com.talveto.app.ui.activity.center.OrderListActivity;
import com.talveto.app.ui.activity.mine.ColumnManageActivity;
import com.talveto.app.ui.activity.mine.MallProcerOrderListActivity;
import com.talveto.app.ui.activity.mine.MallProducerOrderDetailActivity;
import com.talveto.app.ui.activity.mine.MineAccountManagerActivity;
import com.talveto.app.ui.activity.miniQyOrder.MiniOrderDetailActivity;
import com.talveto.app.ui.activity.miniQyOrder.MiniOrderListActivity;
import com.talveto.app.ui.activity.miniQyOrderManage.MiniOrderManageDetailActivity;
import com.talveto.app.ui.activity.miniQyOrderManage.MiniOrderManageListActivity;
import com.talveto.app.utils.MemberUtils;
import com.talveto.server.Store;
import com.talveto.server.VipArea;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.talveto.app.Ui.find;
import static com.talveto.app.Ui.follow;
import static com.talveto.app.Ui.row;
import static com.talveto.app.Ui.tap;
import static com.talveto.app.Ui.text;
import static com.talveto.app.Ui.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders (I1-I4), the VIP membership (O1-O2) and the Mine tab's back office (P1-P2), each from its
 * entry in the Mine tab against the stand-in server. Seed members (password 123456): 13800001401
 * (company VIP; has app orders, sells mini-program orders, is a mall producer), 13800001402
 * (company VIP that ended on 2025-03-20, reminders on), 13800001403 (personal; bought two of 1401's
 * mini-program orders), 13800001404 (company, ordinary level), 13800001405 (customer service).
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeJobsTest {

    /**
     * Runs once per class so the server is up before the first login; o1 and o2 later call
     * TestApp.server() again to change server data directly.
     */
    @BeforeClass
    public static void startServer() {
        // Only the side effect matters here, so the returned server is ignored.
        TestApp.server();
    }

    @Test
    public void i1_myOrdersByDayThenDetailWithEvaluation() throws Exception {
        // Member 1401 is a company VIP with app orders, which makes the order-list entry and its
        // badge appear.
        TestApp.login("13800001401", "123456");
        MainTabPageActivity main = mineTab();
        // The badge is filled in by a server reply after setup, so asserting its count before this
        // wait would race the load.
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_order_list_tips)));
        assertEquals("1", text(main.findViewById(R.id.tv_order_list_tips)));

        tap(main.findViewById(R.id.cl_order_list));
        OrderListActivity list = follow(main, OrderListActivity.class);
        // The list loads asynchronously; a city name shows that the rows have arrived.
        TestApp.waitFor(() -> find(list, "宁波市") != null);
        // Orders are grouped by day, and each group header carries that day's quantity and total,
        // for example two items for 5350 on one day.
        assertNotNull(find(list, "2025-03-08，数量：2，合计：5350元"));
        assertNotNull(find(list, "2025-03-05，数量：1，合计：980元"));

        // The tap goes to the row that holds the city text, so the row's own click handling runs.
        tap(row(find(list, "苏州市")));
        OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
        // The evaluation text comes in after the order fields, so it is waited for before the
        // number and status are checked.
        TestApp.waitFor(() -> find(detail, "发货及时，苗木质量好") != null);
        assertEquals("订单编号：CG20250308002", text(detail.findViewById(R.id.tv_order_number)));
        assertEquals("状态：已受理", text(detail.findViewById(R.id.tv_order_status)));
        assertNotNull(find(detail, "球形饱满，包装仔细"));

        // Opening the unread order reads it; the pushed refresh then clears the badge.
        tap(row(find(list, "杭州市")));
        // The list is still alive under the first detail, so its next row is tapped directly;
        // follow() then takes the newly started detail.
        OrderDetailActivity unread = follow(list, OrderDetailActivity.class);
        TestApp.waitFor(() -> find(unread, "香樟") != null);
        // Posting a refresh of the app-order type makes the Mine tab reload its counts; once the
        // order has been read, the badge is hidden rather than showing zero.
        EventBus.getDefault().post(new RefreshMessage(Constants.TYPE_APPCG_ORDER));
        TestApp.waitFor(() -> !visible(main.findViewById(R.id.tv_order_list_tips)));
    }

    @Test
    public void i2_buyerMiniOrdersByDateThenSellerDetail() throws Exception {
        // Member 1403 is a personal member whose mini-program orders are shown on the Mine tab.
        TestApp.login("13800001403", "123456");
        MainTabPageActivity main = mineTab();
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_mini_qr_order)));

        tap(main.findViewById(R.id.tv_mini_qr_order));
        MiniOrderListActivity list = follow(main, MiniOrderListActivity.class);
        // These dates use year, month and day characters, unlike the dashed dates of the app order
        // list.
        TestApp.waitFor(() -> find(list, "2025年03月06日") != null);
        assertNotNull(find(list, "2025年03月09日"));
        assertNotNull(find(list, "360元"));

        // The row is picked by its total, because both orders share a seller.
        tap(row(find(list, "96元")));
        MiniOrderDetailActivity detail = follow(list, MiniOrderDetailActivity.class);
        TestApp.waitFor(() -> find(detail, "蝴蝶兰") != null);
        assertEquals("青禾花木有限公司", text(detail.findViewById(R.id.tv_order_enterprise)));
        // The time and the total are joined by an ideographic space, not an ASCII one.
        assertEquals("下单时间：2025年03月06日 09:45　合计：96元", text(detail.findViewById(R.id.tv_order_time)));
        assertEquals("陈静　13800001403", text(detail.findViewById(R.id.tv_consignee)));
        // The detail shows the send-message action.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_send_message).getVisibility());
    }

    @Test
    public void i3_sellerOpensAMallOrderAndItIsMarkedRead() throws Exception {
        TestApp.login("13800001401", "123456");
        MainTabPageActivity main = mineTab();
        // The entry's visibility and its unread count come from separate server replies, so each
        // is waited for in turn.
        TestApp.waitFor(() -> visible(main.findViewById(R.id.cl_mall_order)));
        TestApp.waitFor(() -> "2".equals(text(main.findViewById(R.id.tv_mall_order_tips))));

        tap(main.findViewById(R.id.cl_mall_order));
        MiniOrderManageListActivity list = follow(main, MiniOrderManageListActivity.class);
        // Totals in this list carry one decimal place, unlike the other order lists.
        TestApp.waitFor(() -> find(list, "2025年03月09日，合计：1560.0元") != null);
        assertNotNull(find(list, "2025年03月06日，合计：96.0元"));

        // Opening this order's detail is what marks it as read on the server.
        tap(row(find(list, "1200元")));
        MiniOrderManageDetailActivity detail = follow(list, MiniOrderManageDetailActivity.class);
        TestApp.waitFor(() -> find(detail, "红叶石楠球") != null);
        assertEquals("赵强　男　13800001402", text(detail.findViewById(R.id.tv_order_user)));
        assertEquals("南山园林工程有限公司", text(detail.findViewById(R.id.tv_order_enterprise)));

        // The read mark is kept by the server: the back office now counts one unread order.
        MainTabPageActivity after = mineTab();
        // A new Mine tab makes a fresh request, so the count reflects the read mark: two unread
        // minus the opened one leaves 1.
        TestApp.waitFor(() -> "1".equals(text(after.findViewById(R.id.tv_mall_order_tips))));
    }

    @Test
    public void i4_mallProducerOrdersByDayThenDetail() throws Exception {
        TestApp.login("13800001401", "123456");
        MainTabPageActivity main = mineTab();
        // The producer entry is shown only after the server reply, so it is waited for before the
        // tap.
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_mall_producer)));

        tap(main.findViewById(R.id.tv_mall_producer));
        MallProcerOrderListActivity list = follow(main, MallProcerOrderListActivity.class);
        // Producer orders are also grouped by day, with each day's total in the header.
        TestApp.waitFor(() -> find(list, "2025-03-10，合计：710元") != null);
        assertNotNull(find(list, "2025-03-07，合计：300元"));

        tap(row(find(list, "绍兴市")));
        MallProducerOrderDetailActivity detail = follow(list, MallProducerOrderDetailActivity.class);
        TestApp.waitFor(() -> find(detail, "杜鹃") != null);
        assertEquals("订单编号：SC20250310002", text(detail.findViewById(R.id.tv_order_number)));
        // The status shows in brackets, without a label in front.
        assertEquals("【待支付】", text(detail.findViewById(R.id.tv_status)));
    }

    @Test
    public void o1_buyVipIsUnpaidUntilThePaymentIsConfirmed() throws Exception {
        // Member 1404 is a company at the ordinary level, so a VIP purchase is on offer.
        TestApp.login("13800001404", "123456");
        MainTabPageActivity main = mineTab();
        // Checked without waiting: the level text is already set when setup() returns.
        assertEquals("会员等级：普通会员", text(main.findViewById(R.id.tv_vip_level)));

        tap(main.findViewById(R.id.tv_vip_level));
        BuyVipActivity buy = follow(main, BuyVipActivity.class);
        // The price options load from the server; the 2-year option is waited for before it is
        // chosen.
        TestApp.waitFor(() -> find(buy, "2年 ￥3600") != null);
        assertEquals("会员等级：普通会员", text(buy.findViewById(R.id.tv_member_level)));
        assertEquals("客服电话：400-800-6688", text(buy.findViewById(R.id.tv_service_phone)));

        // Choosing the 2-year option first matters, because paying with no option chosen is
        // refused (see rule_payWithoutChoosingYearsIsRefused).
        tap(find(buy, "2年 ￥3600"));
        tap(buy.findViewById(R.id.tv_pay));
        // No WeChat here: the order is made and stays unpaid.
        TestApp.waitFor(() -> "您还未安装微信，无法完成支付".equals(ShadowToast.getTextOfLatestToast()));
        // The success message is posted while the server still holds the order unpaid, so the
        // screen shows a toast and opens nothing.
        EventBus.getDefault().post(new WxPaySuccessMessage());
        TestApp.waitFor(() -> "订单尚未支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity also consumes the intent; null here means no success screen was
        // started.
        assertNull(shadowOf(buy).getNextStartedActivity());

        // The payment is confirmed to the server, then WeChat reports it as WXPayEntryActivity does.
        assertNotNull(VipArea.markPaid(TestApp.server(), "1404"));
        EventBus.getDefault().post(new WxPaySuccessMessage());
        // peek leaves the intent in place so that follow() below can still take it.
        TestApp.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        BuyVipSuccessActivity success = follow(buy, BuyVipSuccessActivity.class);
        // The expected end date is today plus two years, matching the option chosen, and is
        // formatted the way the success text shows it.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 2);
        // The two leading ideographic spaces are part of the text, indenting the paragraph.
        assertEquals("\u3000\u3000您已成功支付3600元续费花卉世界网VIP会员，新的有效期至"
                + new SimpleDateFormat("yyyy年MM月dd日").format(end.getTime()), text(success.findViewById(R.id.tv_vip_time)));
    }

    @Test
    public void o2_expiryReminderAndStoppingIt() throws Exception {
        // Ended long ago: no reminder.
        TestApp.login("13800001402", "123456");
        mineTab();
        // Checked at once: with an end date long past, no reminder dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
        // The end date moved to four days ahead, as a renewal elsewhere would.
        Calendar end = Calendar.getInstance();
        // Four days from today, written as the last second of that day below.
        end.add(Calendar.DAY_OF_MONTH, 4);
        // store() is not public, so it is called reflectively to edit the member record on the
        // server.
        Store store = ReflectionHelpers.callInstanceMethod(TestApp.server(), "store");
        store.find("members", "memberId", "1402").addProperty("VIPendTime",
                new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(end.getTime()));
        // Logging in again makes the next Mine tab read the changed end date.
        TestApp.login("13800001402", "123456");
        mineTab();
        // The reminder is shown after a server reply, so the test waits until Robolectric has
        // recorded a dialog.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog reminder = ShadowDialog.getLatestDialog();
        // The dialog text holds the new end date in the same year-month-day form as the success
        // screen.
        assertNotNull(find(reminder.getWindow().getDecorView(), "您的企业的会员等级为VIP会员，有效期至"
                + new SimpleDateFormat("yyyy年MM月dd日").format(end.getTime())));

        // Tapping the stop-reminding button dismisses the dialog, and the choice has to outlast
        // the session ended below.
        tap(find(reminder.getWindow().getDecorView(), "不再提示"));
        TestApp.waitFor(() -> !reminder.isShowing());
        // Logged in again (the local "reminded" flag is gone with the old session), no reminder.
        MemberUtils.ExitByUserSession(RuntimeEnvironment.getApplication());
        TestApp.login("13800001402", "123456");
        mineTab();
        // assertSame shows that no newer dialog was created since the stopped reminder.
        assertSame(reminder, ShadowDialog.getLatestDialog());
    }

    @Test
    public void p1_companyDashboardShowsEntriesByLevelColumnsAndProfile() throws Exception {
        TestApp.login("13800001401", "123456");
        MainTabPageActivity main = mineTab();
        // The company layout shows the company title and a level line that ends with the VIP end
        // date.
        assertEquals("企业后台", text(main.findViewById(R.id.tv_toolbar_title)));
        assertEquals("会员等级：VIP会员 至 2031年05月31日", text(main.findViewById(R.id.tv_vip_level)));
        // The company layout shows the toolbar action and the recommend entry and hides the
        // personal member-info entry.
        assertTrue(visible(main.findViewById(R.id.tv_toolbar_action)));
        assertTrue(visible(main.findViewById(R.id.tv_recommend_product)));
        assertFalse(visible(main.findViewById(R.id.tv_member_info)));
        // The column switches and the profile arrive from the server.
        TestApp.waitFor(() -> visible(main.findViewById(R.id.cl_mall_order)));
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_mall_producer)));
        // Checked without a wait, since it is set by the same replies already waited for above.
        assertTrue(visible(main.findViewById(R.id.tv_mini_qr_order)));
        assertTrue(visible(main.findViewById(R.id.tv_projectcase)));
        // A personal member has no project cases.
        TestApp.login("13800001403", "123456");
        MainTabPageActivity personal = mineTab();
        TestApp.waitFor(() -> visible(personal.findViewById(R.id.tv_mini_qr_order)));
        // The personal layout hides project cases even after the server replies have arrived.
        assertFalse(visible(personal.findViewById(R.id.tv_projectcase)));
    }

    @Test
    public void p2_accountManagementEntriesThenLogout() throws Exception {
        TestApp.login("13800001401", "123456");
        MainTabPageActivity main = mineTab();
        // Waiting for the producer entry ensures the server replies have been applied before the
        // account screen opens.
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_mall_producer)));

        tap(main.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity manager = follow(main, MineAccountManagerActivity.class);
        // The chat status line reads enabled for this member.
        assertEquals("即时聊天（已启用）", text(manager.findViewById(R.id.tv_open_chat_status)));
        assertTrue(visible(manager.findViewById(R.id.tv_column_manage)));
        tap(manager.findViewById(R.id.tv_column_manage));
        // Only the started intent is checked; the column screen itself is never built.
        assertEquals(ColumnManageActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        tap(manager.findViewById(R.id.tv_logout));
        // Logging out finishes the account screen and clears the stored member id.
        assertTrue(manager.isFinishing());
        assertNull(MemberUtils.getMemberId(manager));
    }

    // --- rules and error paths the jobs rest on

    @Test
    public void rule_aMiniOrderOfSomeoneElseIsRefused() throws Exception {
        // Member 13800000002 is neither buyer nor seller of mini-program order 1.
        TestApp.login("13800000002", "123456");
        // The detail is built straight from an intent with the order id, without going through any
        // list.
        MiniOrderDetailActivity detail = Robolectric.buildActivity(MiniOrderDetailActivity.class,
                new Intent().putExtra("key_order_id", "1")).setup().get();
        TestApp.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, none of the order's items are shown.
        assertNull(find(detail, "多肉拼盘"));
    }

    @Test
    public void rule_payWithoutChoosingYearsIsRefused() throws Exception {
        TestApp.login("13800001401", "123456");
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        TestApp.waitFor(() -> find(buy, "1年 ￥1980") != null);
        // The refusal is asserted without waiting, so the check runs before any request.
        tap(buy.findViewById(R.id.tv_pay));
        assertEquals("请选择购买年限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rule_personalMemberGetsThePersonalLayout() throws Exception {
        TestApp.login("13800001403", "123456");
        MainTabPageActivity main = mineTab();
        // The personal title, member info and account manager are shown, while company-only
        // entries stay hidden.
        assertEquals("个人后台", text(main.findViewById(R.id.tv_toolbar_title)));
        assertTrue(visible(main.findViewById(R.id.tv_member_info)));
        assertTrue(visible(main.findViewById(R.id.tv_account_manager)));
        assertFalse(visible(main.findViewById(R.id.cl_order_list)));
        assertFalse(visible(main.findViewById(R.id.tv_toolbar_action)));
    }

    @Test
    public void rule_customerServiceGetsOnlyLogout() throws Exception {
        TestApp.login("13800001405", "123456");
        MainTabPageActivity main = mineTab();
        // For customer service, both the user-info and customer panels are hidden and only logout
        // is left.
        assertFalse(visible(main.findViewById(R.id.cl_user_info)));
        assertFalse(visible(main.findViewById(R.id.cl_customer)));
        tap(main.findViewById(R.id.tv_logout));
        assertEquals("账号已登出", ShadowToast.getTextOfLatestToast());
        // Logging out shows a toast and clears the stored member id.
        assertNull(MemberUtils.getMemberId(main));
    }

    @Test
    public void rule_personalMemberHasNoCompanyAccountEntries() throws Exception {
        TestApp.login("13800001403", "123456");
        MainTabPageActivity main = mineTab();
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_mini_qr_order)));
        tap(main.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity manager = follow(main, MineAccountManagerActivity.class);
        // For a personal member the account screen hides the column and transfer entries but keeps
        // change-password.
        assertFalse(visible(manager.findViewById(R.id.tv_column_manage)));
        assertFalse(visible(manager.findViewById(R.id.tv_transfer_control)));
        assertTrue(visible(manager.findViewById(R.id.tv_change_password)));
    }

    // --- helpers

    private static MainTabPageActivity mineTab() {
        // Index 3 is the Mine tab; the call starts the activity through the application context,
        // which Robolectric only records.
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        // Takes and consumes the recorded intent, so repeated calls always pick up the latest
        // launch.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume, so the tab's requests have been issued when this
        // returns.
        return Robolectric.buildActivity(MainTabPageActivity.class, intent).setup().get();
    }
}
