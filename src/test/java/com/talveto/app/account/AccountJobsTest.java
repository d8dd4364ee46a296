/*
 * Drives the account screens end to end under Robolectric against the server that TestApp.server()
 * provides, each test starting from its entry in the app. Most tests open the main tabs on the
 * Mine tab with mineTab and act through the Ui helpers or the login form via logIn. They then wait
 * with TestApp.waitFor, because network answers arrive later and only then start screens or show
 * toasts; followLater is used for screens started that way. Several tests log in first with
 * TestApp.login, which the Mine tab reads when it is built, and push() feeds JPush broadcasts to
 * the app's receiver. Assertions read app-wide state: Robolectric's toast and started-activity
 * queues, PreferencesUtil entries, the LiteOrm profile row and the static alias in JPushInterface.
 */
package com.talveto.app.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talveto.app.R;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.TestApp;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.config.ServiceApi;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.activity.center.OrderListActivity;
import com.talveto.app.ui.activity.center.PersonalInfoActivity;
import com.talveto.app.ui.activity.center.PersonalMemberActivity;
import com.talveto.app.ui.activity.mine.FindPasswordActivity;
import com.talveto.app.ui.activity.mine.MemberAgreementActivity;
import com.talveto.app.ui.activity.mine.MineAccountManagerActivity;
import com.talveto.app.ui.activity.mine.PasswordCheckCodeActivity;
import com.talveto.app.ui.activity.mine.SetPasswordActivity;
import com.talveto.app.ui.activity.more.ChangePasswordActivity;
import com.talveto.app.ui.activity.more.InquiryListActivity;
import com.talveto.app.ui.activity.register.RegisterCheckPhoneActivity;
import com.talveto.app.ui.activity.register.RegisterSelectTypeActivity;
import com.talveto.app.ui.activity.register.RegisterSetInformationActivity;
import com.talveto.app.ui.activity.register.RegisterSuccessActivity;
import com.talveto.app.ui.dialog.TipsAlertDialog;
import com.talveto.app.ui.fragment.MineCenterFragment;
import com.talveto.app.ui.fragment.MineLoginFragment;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.Md5Utils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.server.AccountArea;
import com.tencent.captchasdk.TCaptchaDialog;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

import static com.talveto.app.Ui.find;
import static com.talveto.app.Ui.follow;
import static com.talveto.app.Ui.tap;
import static com.talveto.app.Ui.text;
import static com.talveto.app.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs (A1-A9) and the push-driven ones (S3-S6), each from its entry in the app against
 * the stand-in server. Seed accounts of these tests only: 13800001901 (陈晨, password recovery),
 * 13800001902 (林峰, password change), 13800001903 (黄蕾, cancellation), 13800001904 (刘洋,
 * company member of 青松园林有限公司, with one unread order), 13800001905 (何静, profile);
 * password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        // Called once for the class, before any activity is built, so the server the app's
        // requests go to is ready; the returned value is not needed here.
        TestApp.server();
    }

    @Test
    public void a1_logInFromTheMineTabAndCallTheHotline() throws Exception {
        MainTabPageActivity main = mineTab().get();
        View form = child(main, MineLoginFragment.class).getView();
        // The contact phone on the login form is filled from a later answer; waiting for it makes
        // sure the number is there before the about-us tap shows it in the call dialog.
        TestApp.waitFor(() -> text(form.findViewById(R.id.tv_contact_phone)).contains("400-800-6688"));
        // every permission the app asks for granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_PHONE_STATE);
        // The about-us item opens an AlertDialog whose message is the hotline, and its positive
        // button starts a tel: Intent, which the next assertions read.
        tap(form.findViewById(R.id.more_main_layout_item_about_us));
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-800-6688", shadowOf(call).getMessage().toString());
        tap(call.getButton(DialogInterface.BUTTON_POSITIVE));
        // getNextStartedActivity also removes the Intent from the queue, so later started-activity
        // checks in this test don't see the call.
        assertEquals("tel:400-800-6688", shadowOf(main).getNextStartedActivity().getDataString());

        logIn(main, "13800001904", "123456");
        TestApp.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        View center = child(main, MineCenterFragment.class).getView();
        TestApp.waitFor(() -> center.isShown());
        assertEquals("姓名：刘洋", text(center.findViewById(R.id.tv_user_name)));
        assertEquals("所属企业：青松园林有限公司", text(center.findViewById(R.id.tv_company_name)));
        // Compared by identity: if the login had opened any new AlertDialog, the latest one would
        // no longer be the hotline dialog kept in call.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == call); // no hotline call offered after the login
        // the joined initPushAndIM: the push alias and the IM account every chat entry needs
        assertEquals("test_13800001904", JPushInterface.sAlias);
        assertEquals("m1904", PreferencesUtil.getString("user_info", "key_user_account", ""));
    }

    @Test
    public void a2_registerACompanyAccountThenLogIn() throws Exception {
        MainTabPageActivity main = mineTab().get();
        tap(child(main, MineLoginFragment.class).getView().findViewById(R.id.button_new_regerister));
        // Each registration step starts the next screen only after the server answers, so every
        // step goes through followLater rather than building the screen at once.
        RegisterSelectTypeActivity type = followLater(main, RegisterSelectTypeActivity.class);
        tap(type.findViewById(R.id.iv_company_type));
        RegisterCheckPhoneActivity phone = followLater(type, RegisterCheckPhoneActivity.class);
        type(phone, R.id.et_phone_number, "13900000021");
        tap(phone.findViewById(R.id.tv_get_code));
        // The get-code tap first shows the captcha dialog; only after it is confirmed does the
        // request go out and the "code sent" toast appear.
        passCaptcha();
        TestApp.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the SMS code the server issued for this number, so the test can type it as the
        // user would.
        String code = AccountArea.smsCode(TestApp.server(), "13900000021");
        ((CheckBox) phone.findViewById(R.id.cb_agree)).setChecked(true);
        // A wrong code of the same shape: the real code plus one, modulo 1,000,000, padded to six
        // digits. For example "123456" gives "123457" and "999999" wraps to "000000", so the
        // result never equals the code.
        type(phone, R.id.et_check_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(phone.findViewById(R.id.tv_commit));
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(phone, R.id.et_check_code, code);
        tap(phone.findViewById(R.id.tv_commit));

        RegisterSetInformationActivity info = followLater(phone, RegisterSetInformationActivity.class);
        assertEquals("13900000021", text(info.findViewById(R.id.tv_account)));
        type(info, R.id.et_name, "周宁");
        info.findViewById(R.id.rb_male).performClick();
        type(info, R.id.et_company_name, "绿园苗木有限公司");
        type(info, R.id.et_password, "zhou2025");
        type(info, R.id.et_confirm_password, "zhou2025");
        tap(info.findViewById(R.id.tv_commit));
        // Reusing a company name that is already registered makes the server refuse, and the
        // screen shows that message in a TipsAlertDialog rather than a toast.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsAlertDialog);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "此企业（单位）名称已被注册"));
        // The dialog is dismissed before the retry so that getLatestDialog and the tap on commit
        // act on the form again.
        ShadowDialog.getLatestDialog().dismiss();
        type(info, R.id.et_company_name, "海棠园艺有限公司");
        tap(info.findViewById(R.id.tv_commit));

        RegisterSuccessActivity success = followLater(info, RegisterSuccessActivity.class);
        tap(success.findViewById(R.id.tv_to_login));
        // 去登录 starts the main tabs. The test checks that start but logs in on the main activity it
        // already holds, since that activity's Mine tab is the one showing the form.
        assertEquals(MainTabPageActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        logIn(main, "13900000021", "zhou2025");
        TestApp.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        View center = child(main, MineCenterFragment.class).getView();
        TestApp.waitFor(() -> center.isShown());
        assertEquals("姓名：周宁", text(center.findViewById(R.id.tv_user_name)));
        assertEquals("所属企业：海棠园艺有限公司", text(center.findViewById(R.id.tv_company_name)));
        // The review state is shown by a later answer than the one that shows the center, so it
        // gets its own wait; a new company account reads 待审核.
        TestApp.waitFor(() -> center.findViewById(R.id.tv_confirm_result).isShown());
        assertEquals("待审核", text(center.findViewById(R.id.tv_confirm_result)));
    }

    @Test
    public void a3_readThePrivacyPolicyFromTheLoginPage() throws Exception {
        MainTabPageActivity main = mineTab().get();
        TextView protocol = child(main, MineLoginFragment.class).getView().findViewById(R.id.tv_protocal);
        Spanned text = (Spanned) protocol.getText();
        // The protocol text holds clickable spans; each span is matched by the text it covers, and
        // only the one over 隐私政策 is clicked, directly through onClick with the TextView as its
        // view.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if ("隐私政策".equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                span.onClick(protocol);
            }
        }
        MemberAgreementActivity page = followLater(main, MemberAgreementActivity.class);
        assertEquals("隐私政策", text(page.findViewById(R.id.tv_toolbar_title)));
        assertEquals("https://www.shop.example/app/Privacyprotocol/index",
                shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
    }

    @Test
    public void a4_recoverTheForgottenPasswordThenLogInAutomatically() throws Exception {
        MainTabPageActivity main = mineTab().get();
        tap(child(main, MineLoginFragment.class).getView().findViewById(R.id.loign_fragment_find_pwd));
        FindPasswordActivity find = followLater(main, FindPasswordActivity.class);
        type(find, R.id.et_phone_number, "13800001901");
        // Committing the phone number starts the code screen, and the captcha is shown there;
        // passCaptcha waits for it on that screen.
        tap(find.findViewById(R.id.tv_commit));
        PasswordCheckCodeActivity check = followLater(find, PasswordCheckCodeActivity.class);
        passCaptcha();
        TestApp.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.et_check_code, AccountArea.smsCode(TestApp.server(), "13800001901"));
        tap(check.findViewById(R.id.btn_commit));
        SetPasswordActivity set = followLater(check, SetPasswordActivity.class);
        type(set, R.id.et_new_password, "chen2025");
        type(set, R.id.et_confirm_password, "chen2025");
        tap(set.findViewById(R.id.tv_commit));

        // the broadcast logs in on the Mine tab with the new password
        TestApp.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // started() pops the application's started Intents until it finds one for the main tabs,
        // discarding others, so a null here means the successful reset never started them.
        assertNotNull(started(MainTabPageActivity.class));
        View center = child(main, MineCenterFragment.class).getView();
        TestApp.waitFor(() -> center.isShown());
        assertEquals("姓名：陈晨", text(center.findViewById(R.id.tv_user_name)));
        // The old password is now refused by the server itself, checked directly rather than
        // through the form.
        assertEquals("密码错误", serverLogin("13800001901", "123456"));
    }

    @Test
    public void a5_changeThePasswordWhileLoggedIn() throws Exception {
        // The session is stored before the activity is built, so the Mine tab opens on the center
        // fragment instead of the login form.
        TestApp.login("13800001902", "123456");
        MainTabPageActivity main = mineTab().get();
        // the password the login keeps on the device can't be read back from it
        String kept = Common.System_ReadType(main).getString(MemberUtils.UserPwdMd5, "");
        // The stored value must be non-empty Base64 whose decoded text does not contain the plain
        // password, for example a hash rather than "123456" itself.
        assertTrue(kept.length() > 0 && !new String(Base64.decode(kept, Base64.DEFAULT)).contains("123456"));
        // The account manager reads this profile row, so the tap waits until the Mine tab has
        // stored it.
        TestApp.waitFor(() -> new LiteOrmHelper(main).queryFirst(UserInfoBean.class) != null);
        tap(child(main, MineCenterFragment.class).getView().findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity manager = followLater(main, MineAccountManagerActivity.class);
        tap(manager.findViewById(R.id.tv_change_password));
        ChangePasswordActivity change = followLater(manager, ChangePasswordActivity.class);
        type(change, R.id.acccount_orig_password, "654321");
        type(change, R.id.acccount_new_password, "lin2025x");
        type(change, R.id.acccount_confirm_password, "lin2025x");
        tap(change.findViewById(R.id.acccount_save_btn));
        // Read right after the tap with no wait, so a wrong original password is refused by the
        // screen before any request is made.
        assertEquals("与原密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.acccount_orig_password, "123456");
        tap(change.findViewById(R.id.acccount_save_btn));

        // On success the screen finishes itself and asks for a new login. The server then refuses
        // the old password and accepts the new one, with an empty message for success.
        TestApp.waitFor(() -> change.isFinishing());
        assertEquals("修改密码成功,请使用新密码重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("密码错误", serverLogin("13800001902", "123456"));
        assertEquals("", serverLogin("13800001902", "lin2025x"));
    }

    @Test
    public void a6_logOutFromAccountManagement() throws Exception {
        MainTabPageActivity main = mineTab().get();
        logIn(main, "13800001904", "123456");
        TestApp.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        View center = child(main, MineCenterFragment.class).getView();
        TestApp.waitFor(() -> center.isShown());
        // the account screen reads the profile the Mine tab stores
        TestApp.waitFor(() -> new LiteOrmHelper(main).queryFirst(UserInfoBean.class) != null);
        tap(center.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity manager = followLater(main, MineAccountManagerActivity.class);
        tap(manager.findViewById(R.id.tv_logout));
        // Logging out finishes the account screen at once, without a wait.
        assertTrue(manager.isFinishing());

        // Returning to the Mine tab makes it pick its child fragment again from the stored
        // session, which is now gone.
        backToMineTab(main);
        assertTrue(child(main, MineLoginFragment.class).getView().isShown());
        // All three must be cleared together: the member id, the JPush alias and the stored IM
        // account.
        assertNull(MemberUtils.getMemberId(main));
        assertNull(JPushInterface.sAlias);
        assertEquals("", PreferencesUtil.getString("user_info", "key_user_account", ""));
    }

    @Test
    public void a7_cancelTheAccountThenItCannotLogIn() throws Exception {
        TestApp.login("13800001903", "123456");
        MainTabPageActivity main = mineTab().get();
        TestApp.waitFor(() -> new LiteOrmHelper(main).queryFirst(UserInfoBean.class) != null);
        tap(child(main, MineCenterFragment.class).getView().findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity manager = followLater(main, MineAccountManagerActivity.class);
        tap(manager.findViewById(R.id.tv_cancel_account));
        // Cancelling asks for confirmation in a dialog; 确定 sends the request, and the screen
        // finishes once the server has answered.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "您真的需要注销本账户？"));
        tap(find(dialog, "确定"));
        TestApp.waitFor(() -> manager.isFinishing());
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());

        backToMineTab(main);
        logIn(main, "13800001903", "123456");
        // After cancellation the server answers a login for this number as if it were
        // unregistered.
        TestApp.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void a8_editMyProfileWithANewAvatar() throws Exception {
        TestApp.login("13800001905", "123456");
        MainTabPageActivity main = mineTab().get();
        tap(child(main, MineCenterFragment.class).getView().findViewById(R.id.cl_user_info));
        PersonalInfoActivity info = followLater(main, PersonalInfoActivity.class);
        assertEquals("何静", text(info.findViewById(R.id.et_realname)));
        assertEquals("13800001905", text(info.findViewById(R.id.tv_mobile)));
        // An empty name is refused by the screen itself, since the toast is read straight after
        // the tap.
        type(info, R.id.et_realname, "");
        tap(info.findViewById(R.id.tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        type(info, R.id.et_realname, "何静怡");
        type(info, R.id.et_telephone, "0532-88886666");
        pickAvatar(info);
        // The picked image is uploaded as soon as it is chosen; the toast says it only takes
        // effect when the form is saved.
        TestApp.waitFor(() -> "头像已上传，保存后生效".equals(ShadowToast.getTextOfLatestToast()));
        tap(info.findViewById(R.id.tv_save));
        TestApp.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        backToMineTab(main);
        View center = child(main, MineCenterFragment.class).getView();
        assertEquals("姓名：何静怡", text(center.findViewById(R.id.tv_user_name)));
        // Reads the profile back from the server with the current session for member 1905, so the
        // check covers what was stored, not just what the screen shows.
        UserInfoBean saved = ServiceClient.getService().getUserInformation(MemberUtils.getSessionId(main),
                "1905").blockingFirst().getResult();
        assertEquals("0532-88886666", saved.getTelephone());
        assertTrue(saved.getAvatarUrl(), saved.getAvatarUrl().matches("http://127\\.0\\.0\\.1:\\d+/uploads/avatar/\\d+\\.jpg"));
    }

    @Test
    public void a9_viewMyMemberInformation() throws Exception {
        TestApp.login("13800001904", "123456");
        MainTabPageActivity main = mineTab().get();
        tap(child(main, MineCenterFragment.class).getView().findViewById(R.id.tv_member_info));
        PersonalMemberActivity member = followLater(main, PersonalMemberActivity.class);
        assertEquals("企业会员", text(member.findViewById(R.id.welcome_text_member_type)));
        assertEquals("青松园林有限公司", text(member.findViewById(R.id.welcome_text_member_belong)));
        // The expected sign-up time is the device's current date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                text(member.findViewById(R.id.welcome_text_sign_up_time)));
    }

    @Test
    public void s3_loggedOutWhenTheAccountLogsInElsewhere() throws Exception {
        TestApp.login("13800001904", "123456");
        // Index 0 opens the main tabs on another tab than the Mine tab, so the later visibility
        // check shows that the push switched tabs.
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 0);
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // A MESSAGE_RECEIVED broadcast of type Applogin with another sessionId; its message text
        // is what the dialog is expected to show.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"type\":\"Applogin\",\"member\":\"1904\",\"sessionId\":\"elsewhere\"}",
                "您的账号已在另一台设备登录");

        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的账号已在另一台设备登录"));
        // After the push the Mine tab's fragment is the visible one and shows the login form, and
        // the member id is gone.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_3").isVisible());
        assertTrue(child(main, MineLoginFragment.class).getView().isShown());
        assertNull(MemberUtils.getMemberId(main));
    }

    @Test
    public void s4_aPushRefreshesTheOrderBadge() throws Exception {
        TestApp.login("13800001904", "123456");
        MainTabPageActivity main = mineTab().get();
        TextView badge = child(main, MineCenterFragment.class).getView().findViewById(R.id.tv_order_list_tips);
        TestApp.waitFor(() -> badge.isShown());
        // The seeded account starts with one unread order, so the badge shows "1".
        assertEquals("1", text(badge));
        // the order is opened elsewhere (the web back office), then the server pushes
        ServiceClient.getService().getOrderDetail("1901").blockingFirst();
        // A NOTIFICATION_RECEIVED of type appcg_order makes the center fetch its counts again, and
        // with no unread orders left the badge is hidden.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"appcg_order\"}", null);
        TestApp.waitFor(() -> !badge.isShown());
    }

    @Test
    public void s5_aTappedNotificationOpensItsList() throws Exception {
        TestApp.login("13800001904", "123456");
        // Opening a notification starts the start page; startFromNotification runs it and returns
        // the screen it opened for the push's type.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"transaction_list\"}", null);
        assertEquals(InquiryListActivity.class.getName(), startFromNotification().getComponent().getClassName());

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"appcg_order\"}", null);
        Intent next = startFromNotification();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // The order list is built from the returned Intent and must load the seeded order's
        // content, found by a place name in its text.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        TestApp.waitFor(() -> find(list.getWindow().getDecorView(), "青岛市") != null);
    }

    @Test
    public void s6_checkForAnUpdateAndDownloadIt() throws Exception {
        // the system's download component, which the download needs
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        // Registers the system downloads package with the package manager, so the app goes on to
        // start the download instead of stopping early.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        TestApp.login("13800001904", "123456");
        MainTabPageActivity main = mineTab().get();
        View center = child(main, MineCenterFragment.class).getView();
        TextView newVersion = center.findViewById(R.id.tv_net_version);
        TestApp.waitFor(() -> newVersion.isShown());
        // The size and version come from the server's update check, which the center shows once
        // its answer arrives.
        assertEquals("（新版18.6M，请下载）", text(newVersion));
        tap(center.findViewById(R.id.cl_version));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "有新版本1.43，18.6M"));
        tap(find(dialog, "下载"));

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开始下载"));
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app stores the id of the DownloadManager request under key_apk_id; -1 is returned
        // only when nothing was stored.
        long id = PreferencesUtil.getLong("app_setting", "key_apk_id", -1);
        // The request's URI is built from the server's actual port, so the expected value follows
        // the port.
        assertEquals("http://127.0.0.1:" + TestApp.server().port() + "/downloads/talveto-1.43.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    @Test
    public void rules_loginAndCodeRefusals() throws Exception {
        MainTabPageActivity main = mineTab().get();
        // An empty password is refused by the form itself, read right after the tap; a wrong one
        // is refused by the server, hence the wait.
        logIn(main, "13800001904", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(main, "13800001904", "wrong1");
        TestApp.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // an SMS code only with a captcha ticket, a new password only after a checked code
        ServiceApi api = ServiceClient.getService();
        // Called on the API directly: no captcha ticket means no SMS code, a new password needs a
        // checked code first, and a registered number can't register again.
        assertEquals("请先完成安全验证", api.getCheckCode("13800001904", null, null).blockingFirst().getMsg());
        assertEquals("请先验证手机号码", api.setNewPassword("13800001904", "taken123").blockingFirst().getMsg());
        assertEquals("该手机号已注册，请直接登录", api.doCheckPhoneNumber("13800001904").blockingFirst().getMsg());
    }

    /**
     * The Mine tab as showOnNewIntent opens it.
     */
    private static ActivityController<MainTabPageActivity> mineTab() {
        // showOnNewIntent only starts an Intent; it is taken off the application's queue and
        // built, and setup() runs the activity through to resumed and visible.
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainTabPageActivity.class, intent).setup();
    }

    /**
     * Types the phone and password into the Mine tab's login form and taps 登录.
     */
    private static void logIn(MainTabPageActivity main, String mobile, String password) {
        // The form lives in the Mine tab's login child fragment, so this needs the Mine tab to be
        // showing that form.
        View form = child(main, MineLoginFragment.class).getView();
        ((EditText) form.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        tap(form.findViewById(R.id.more_main_button_left));
    }

    /**
     * The Mine tab's child fragment of that type.
     */
    private static <T extends Fragment> T child(MainTabPageActivity main, Class<T> type) {
        // The Mine tab's fragment is found by the tag main_tab_3. Both the login form and the
        // center may be among its child fragments, so the first child of the asked type is
        // returned.
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        for (Fragment f : mine.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when the Mine tab holds no child of that type, e.g. asking for the center
        // while logged out.
        throw new AssertionError("no " + type.getSimpleName() + " in the Mine tab");
    }

    /**
     * Builds the screen the activity starts next (once a network answer has started it), from its
     * Intent.
     */
    private static <T extends Activity> T followLater(Activity from, Class<T> type) throws Exception {
        // peek leaves the Intent in the queue, so Ui.follow can still take it once something has
        // been started.
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    /**
     * Sends MyJPushReceiver a JPush broadcast with the extras it reads.
     */
    private static void push(String action, String extra, String message) {
        Intent intent = new Intent(action);
        // The category and package are the app's own, so the broadcast reaches the app's receiver;
        // the extras use the JPush keys that receiver reads.
        intent.addCategory("com.talveto.app");
        intent.setPackage("com.talveto.app");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        // A fixed notification id; the message extra is set only when one is given, as in the
        // Applogin push.
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (message != null) {
            intent.putExtra("cn.jpush.android.MESSAGE", message);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper runs the receiver, and whatever it posts, before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the start page a tapped notification opened; returns the screen it opens over the main
     * tabs.
     */
    private static Intent startFromNotification() throws Exception {
        // The opened notification must first have started the start page; that Intent is taken and
        // the page is run until it finishes itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), intent.getComponent().getClassName());
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        TestApp.waitFor(() -> start.isFinishing());
        // started last first
        Intent screen = shadowOf(start).getNextStartedActivity();
        // The start page starts the main tabs before the screen for the push. Since the queue
        // returns the latest start first, the screen comes out first and the main tabs second.
        assertEquals(MainTabPageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        return screen;
    }

    /**
     * The started screen of that type among those started so far, latest first; null when none.
     */
    private static Intent started(Class<? extends Activity> type) {
        // Pops started Intents until one targets the class. Intents without a component are
        // skipped, and everything popped on the way is lost. For example, with the main tabs
        // started before another screen, the other screen is popped and dropped, then the main
        // tabs are returned.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    /**
     * Confirms the captcha dialog the screen has opened.
     */
    private static void passCaptcha() throws Exception {
        // The screen shows the captcha dialog after its own request; waiting for a TCaptchaDialog
        // avoids tapping an older dialog.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TCaptchaDialog);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // The confirm control is the last child of the first child in the dialog's content view.
        tap(root.getChildAt(root.getChildCount() - 1)); // 确认
    }

    /**
     * Picks a picture in the avatar picker and returns it to the screen.
     */
    private static void pickAvatar(Activity activity) throws Exception {
        // With the media permissions granted, tapping the avatar starts the image picker for a
        // result instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        tap(activity.findViewById(R.id.rl_avatar));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // A 40×40 PNG is written to the cache dir, and its path is returned as the picker's
        // selection with RESULT_OK, as the picker itself would return it.
        File file = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
    }

    /**
     * Goes to the Home tab and back to the Mine tab, which shows the login form or the back office
     * as the stored session says.
     */
    private static void backToMineTab(MainTabPageActivity main) {
        // Switching to Home and back makes the Mine tab show the login form or the center again,
        // as the stored session now says.
        tap(main.findViewById(R.id.tv_tab_home));
        tap(main.findViewById(R.id.tv_tab_mine));
    }

    /**
     * The server's message for a login with these values ("" when it succeeds).
     */
    private static String serverLogin(String mobile, String password) {
        // Signs the request with the MD5 of mobile + password + "test". On success the message is
        // empty, as the password change test expects.
        return ServiceClient.getService().doLogin(mobile, password, Md5Utils.md5(mobile + password + "test"))
                .blockingFirst().getMsg();
    }
}
