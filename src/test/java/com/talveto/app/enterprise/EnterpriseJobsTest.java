/*
 * Drives the enterprise-administration screens end to end under Robolectric, with one or more
 * tests per job, each logging a seeded member into the server that TestApp starts once for the
 * class. Screens are built through open or follow, which record every ActivityController in the
 * shared OPENED list so closeScreens can tear them down after each test. Navigation is replayed by
 * hand: a tap makes a screen record an Intent, getNextStartedActivity or follow takes it and
 * builds the next screen, and results go back with receiveResult, because Robolectric records
 * started activities instead of launching them. Several tests reopen a screen afterwards to check
 * that an edit came back from the server.
 */
package com.talveto.app.enterprise;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.bean.AddressBean;
import com.talveto.app.bean.EmployeesListBean;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.center.AdvertiseDetailActivity;
import com.talveto.app.ui.activity.center.CreateCompanyActivity;
import com.talveto.app.ui.activity.center.CreateNewEnterpriseActivity;
import com.talveto.app.ui.activity.center.EmployeeDetailsActivity;
import com.talveto.app.ui.activity.center.EmployeesListActivity;
import com.talveto.app.ui.activity.center.EnterpriseBasicInfoActivity;
import com.talveto.app.ui.activity.center.NewEmployeeDetailsActivity;
import com.talveto.app.ui.activity.center.PersonalInfoActivity;
import com.talveto.app.ui.activity.center.RecruitmentInfoActivity;
import com.talveto.app.ui.activity.center.SearchCompanyActivity;
import com.talveto.app.ui.activity.center.SearchCompanyListActivity;
import com.talveto.app.ui.activity.company.ChooseCompanyActivity;
import com.talveto.app.ui.activity.company.CompanyDetailActivity;
import com.talveto.app.ui.activity.company.CompanyListActivity;
import com.talveto.app.ui.activity.company.EditWarehouseActivity;
import com.talveto.app.ui.activity.company.PictureDescriptionActivity;
import com.talveto.app.ui.activity.mine.ColumnManageActivity;
import com.talveto.app.ui.activity.mine.IndependentProcedureActivity;
import com.talveto.app.ui.activity.mine.MineAccountManagerActivity;
import com.talveto.app.ui.activity.mine.SetAssistantActivity;
import com.talveto.app.ui.activity.more.TransferControlActivity;
import com.talveto.app.ui.activity.more.TransferControlCompleteActivity;
import com.talveto.app.ui.activity.product.SelectCompanyWarehouseActivity;
import com.talveto.app.utils.MemberUtils;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talveto.app.Ui.button;
import static com.talveto.app.Ui.exact;
import static com.talveto.app.Ui.find;
import static com.talveto.app.Ui.inDialog;
import static com.talveto.app.Ui.row;
import static com.talveto.app.Ui.tap;
import static com.talveto.app.Ui.text;
import static com.talveto.app.Ui.type;
import static com.talveto.app.Ui.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Enterprise administration (J1-J13), each from its entry against the stand-in server. Seed
 * members (password 123456): 13800001504 (manages 松涛园林有限公司: branches 宁波/南京/苏州分场,
 * warehouses, employees 何静 1505, 罗斌 1506, 谢娜 1512, 彭磊 1513, a join request from 马丽 1507,
 * mini-program users, recruitment posts), 13800001503 (its enterprise 碧水花卉 failed the audit),
 * 13800001508 (manages 柳岸花卉有限公司, employee 唐宁 1509), 13800001510 and 13800001511
 * (personal members without an enterprise).
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {

    /**
     * The screens a test opened; they are closed after it, so none is left registered with
     * EventBus (a singleton across tests) to answer a later test's events with stale data.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Runs once before any test in the class, so every login and request in every test reaches the
     * server started here.
     */
    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    /**
     * Runs after each test, so no screen a test built outlives it.
     */
    @After
    public void closeScreens() {
        // Walks the list backwards so screens opened later, usually the ones a screen launched,
        // are paused, stopped and destroyed before the screen that launched them; going through
        // pause and stop first follows the normal lifecycle order rather than jumping to destroy.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        // The list is static, so without clearing it the next test would try to destroy these
        // controllers a second time.
        OPENED.clear();
    }

    /**
     * A member with no enterprise starts from the home tab's publish entry, names a new
     * enterprise, confirms becoming its manager, and after logging in again sees the enterprise
     * back office with the audit still pending.
     */
    @Test
    public void j1_createAnEnterpriseFromHomeThenManageIt() throws Exception {
        TestApp.login("13800001510", "123456");
        MainTabPageActivity home = open(MainTabPageActivity.class, null).get();
        tap(home.findViewById(R.id.ll_publish));
        // The tap only records the Intent; follow takes it, checks its target class and builds the
        // intro screen.
        CreateNewEnterpriseActivity intro = follow(home, CreateNewEnterpriseActivity.class);

        tap(intro.findViewById(R.id.tv_create));
        // The same Intent object is kept because receiveResult matches it against the recorded
        // request to deliver the result to the right request code.
        Intent forName = shadowOf(intro).getNextStartedActivity();
        CreateCompanyActivity naming = open(CreateCompanyActivity.class, forName).get();
        type(naming, R.id.et_name, "雪松花艺有限公司");
        tap(naming.findViewById(R.id.tv_save));
        // The naming screen sets its result and finishes only after the save request returns, so
        // its result code and Intent are read only after this wait.
        TestApp.waitFor(naming::isFinishing);
        // Delivers the naming result to the intro screen's onActivityResult, which is what puts up
        // the confirmation dialog read next.
        shadowOf(intro).receiveResult(forName, shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());

        // getLatestDialog returns the dialog shown most recently, here the confirmation raised by
        // the delivered result.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否要成为\"雪松花艺有限公司\"的企业管理者", text(confirm.findViewById(R.id.tv_title)));
        tap(confirm.findViewById(R.id.tv_confirm));
        // The intro screen finishing is the sign that the confirm request completed.
        TestApp.waitFor(intro::isFinishing);

        // The next login is the manager of the new enterprise, which waits for its audit.
        TestApp.login("13800001510", "123456");
        // A fresh home screen is built after the second login so it loads the new profile rather
        // than showing the first login's state.
        MainTabPageActivity mine = mineTab();
        assertEquals("企业后台", text(mine.findViewById(R.id.tv_toolbar_title)));
        // The audit label only shows once the profile request has returned, so waiting on it first
        // keeps the company-name and tip assertions from reading text that has not loaded yet.
        TestApp.waitFor(() -> visible(mine.findViewById(R.id.tv_confirm_result)));
        assertEquals("所属企业：雪松花艺有限公司", text(mine.findViewById(R.id.tv_company_name)));
        assertEquals("待审核", text(mine.findViewById(R.id.tv_confirm_result)));
        assertTrue(visible(mine.findViewById(R.id.tv_first_register_tips)));
    }

    /**
     * An empty name is refused on the device with a toast, and a name already registered is
     * refused by the server with a dialog; in both cases the naming screen stays open.
     */
    @Test
    public void j1_anEmptyOrTakenNameIsRefused() throws Exception {
        TestApp.login("13800001511", "123456");
        CreateCompanyActivity naming = open(CreateCompanyActivity.class, null).get();
        tap(naming.findViewById(R.id.tv_save));
        // Asserted with no wait, so the empty-name check has to run synchronously on the tap,
        // before any request.
        assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());

        type(naming, R.id.et_name, "松涛园林有限公司");
        tap(naming.findViewById(R.id.tv_save));
        // The taken-name refusal comes from the server reply, so unlike the empty check it needs a
        // wait.
        TestApp.waitFor(() -> inDialog("此企业（单位）名称已被注册") != null);
        assertFalse(naming.isFinishing());
    }

    /**
     * A member with no enterprise searches for one, applies to join, sees the state turn to
     * pending with a withdraw button, then withdraws and returns to not joined.
     */
    @Test
    public void j2_joinAnEnterpriseThenWithdrawTheRequest() throws Exception {
        TestApp.login("13800001511", "123456");
        // The controller is kept, not just the activity, because the search results hand the
        // choice back through a new Intent to this same screen.
        ActivityController<PersonalInfoActivity> info = personalInfo();
        PersonalInfoActivity screen = info.get();
        assertEquals("未加入企业", text(screen.findViewById(R.id.tv_company_state)));

        tap(screen.findViewById(R.id.tv_join_company));
        SearchCompanyActivity search = follow(screen, SearchCompanyActivity.class);
        type(search, R.id.et_keyword, "松涛");
        tap(search.findViewById(R.id.tv_search));
        SearchCompanyListActivity results = follow(search, SearchCompanyListActivity.class);
        // The results arrive from the server, so the row is awaited before it is tapped.
        TestApp.waitFor(() -> exact(results.getWindow().getDecorView(), "松涛园林有限公司") != null);
        // exact is used rather than a containment match, so a longer name that contains this one
        // cannot be picked; row climbs from the name to its list row so the select button of that
        // row is tapped.
        tap(row(exact(results.getWindow().getDecorView(), "松涛园林有限公司")).findViewById(R.id.tv_select));

        // Delivers the Intent the results screen started to the existing profile screen through
        // onNewIntent, which is what raises the join confirmation checked next.
        info.newIntent(shadowOf(results).getNextStartedActivity());
        assertNotNull(inDialog("确定申请加入企业“松涛园林有限公司”？"));
        tap(button("确定"));
        // The state label changes only after the server accepts the request, so the toast, name
        // and withdraw-button checks follow this wait.
        TestApp.waitFor(() -> "申请审核中".equals(text(screen.findViewById(R.id.tv_company_state))));
        assertEquals("申请已提交，请等待企业审核", ShadowToast.getTextOfLatestToast());
        assertEquals("松涛园林有限公司", text(screen.findViewById(R.id.tv_company_name)));
        assertTrue(visible(screen.findViewById(R.id.tv_cancel_apply)));

        // Withdrawing asks for confirmation too, so the tap is followed by the confirm button.
        tap(screen.findViewById(R.id.tv_cancel_apply));
        tap(button("确定"));
        TestApp.waitFor(() -> "未加入企业".equals(text(screen.findViewById(R.id.tv_company_state))));
        assertEquals("申请已撤销", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An employee of one enterprise searches for another, sees the change tip, confirms the
     * change, and ends up pending approval at the new enterprise.
     */
    @Test
    public void j2_anEmployeeChangesToAnotherEnterprise() throws Exception {
        TestApp.login("13800001512", "123456");
        ActivityController<PersonalInfoActivity> info = personalInfo();
        PersonalInfoActivity screen = info.get();
        assertEquals("已加入", text(screen.findViewById(R.id.tv_company_state)));

        tap(screen.findViewById(R.id.tv_change_company));
        SearchCompanyActivity search = follow(screen, SearchCompanyActivity.class);
        assertTrue(visible(search.findViewById(R.id.tv_change_tip)));
        type(search, R.id.et_keyword, "柳岸");
        tap(search.findViewById(R.id.tv_search));
        SearchCompanyListActivity results = follow(search, SearchCompanyListActivity.class);
        TestApp.waitFor(() -> exact(results.getWindow().getDecorView(), "柳岸花卉有限公司") != null);
        tap(row(exact(results.getWindow().getDecorView(), "柳岸花卉有限公司")).findViewById(R.id.tv_select));

        info.newIntent(shadowOf(results).getNextStartedActivity());
        assertNotNull(inDialog("确定更换到企业“柳岸花卉有限公司”？"));
        tap(button("确定"));
        // The company name switches only once the server has answered, so it is awaited before the
        // state label is read without a wait.
        TestApp.waitFor(() -> "柳岸花卉有限公司".equals(text(screen.findViewById(R.id.tv_company_name))));
        assertEquals("申请审核中", text(screen.findViewById(R.id.tv_company_state)));
    }

    /**
     * An ordinary employee leaves the enterprise successfully; its manager then tries the same and
     * is refused with a toast telling them to hand over control first.
     */
    @Test
    public void j2_anEmployeeLeavesButTheManagerCannot() throws Exception {
        TestApp.login("13800001513", "123456");
        PersonalInfoActivity screen = personalInfo().get();
        tap(screen.findViewById(R.id.tv_leave_company));
        assertNotNull(inDialog("确定退出企业“松涛园林有限公司”？"));
        tap(button("确定"));
        TestApp.waitFor(() -> "未加入企业".equals(text(screen.findViewById(R.id.tv_company_state))));
        assertEquals("已退出企业", ShadowToast.getTextOfLatestToast());

        // switchTo logs out before logging in, so the manager's profile replaces the employee's
        // rather than mixing with it.
        switchTo("13800001504");
        // A new profile screen is built through the Mine tab so it reloads the manager's profile.
        PersonalInfoActivity manager = personalInfo().get();
        assertEquals("已加入（管理员）", text(manager.findViewById(R.id.tv_company_state)));
        tap(manager.findViewById(R.id.tv_leave_company));
        tap(button("确定"));
        // The refusal arrives after the confirm request returns, hence a wait on the toast rather
        // than a direct assertion.
        TestApp.waitFor(() -> "企业管理者不能退出企业，请先移交账户控制权".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The manager edits the slogan, adds a captioned photo, sets a four-level region and current
     * coordinates, submits, and a freshly opened form shows every change back from the server.
     */
    @Test
    public void j3_editTheBasicInfoAndSeeItWhenReopened() throws Exception {
        TestApp.login("13800001504", "123456");
        // Granting these up front keeps the location, camera and media flows from stopping at
        // runtime permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MainTabPageActivity mine = mineTab();
        tap(mine.findViewById(R.id.tv_company_info));
        EnterpriseBasicInfoActivity edit = follow(mine, EnterpriseBasicInfoActivity.class);
        // The form is filled from the server after it opens; typing only after the loaded name
        // appears keeps the load from overwriting the edited slogan.
        TestApp.waitFor(() -> "松涛园林有限公司".equals(text(edit.findViewById(R.id.et_enterprise_name))));
        assertEquals("匠心造景", text(edit.findViewById(R.id.et_slogan)));
        type(edit, R.id.et_slogan, "匠心造景，四季常青");

        // A photo from the picker, uploaded, then captioned.
        tap(edit.findViewById(R.id.tv_take_photo));
        // The picker is only checked by class and never run: the result below carries the file
        // path list under Matisse's selection key, as the picker itself would return it.
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(photo()))));
        RecyclerView photos = edit.findViewById(R.id.rv_photo_list);
        // The photo is added to the list after handling the result, so the test waits for exactly
        // one item before tapping it.
        TestApp.waitFor(() -> photos.getAdapter().getItemCount() == 1);
        // Tapping the first photo row opens the caption screen, whose Intent is kept to return its
        // result.
        tap(child(photos, 0));
        Intent forCaption = shadowOf(edit).getNextStartedActivity();
        PictureDescriptionActivity caption = open(PictureDescriptionActivity.class, forCaption).get();
        type(caption, R.id.et_titile, "苗圃一角");
        tap(caption.findViewById(R.id.tv_save));
        // Hands the caption back to the form the same way the system would after the caption
        // screen saves.
        shadowOf(edit).receiveResult(forCaption, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());

        // The region from the picker (all four levels), the coordinates from the location stand-in.
        tap(edit.findViewById(R.id.rl_area));
        Intent forArea = shadowOf(edit).getNextStartedActivity();
        // The region comes back under key_return_data as four AddressBean levels, each with an id
        // and name; the screen shows the names joined by single spaces, as the next assertion
        // pins.
        shadowOf(edit).receiveResult(forArea, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_return_data",
                new ArrayList<>(Arrays.asList(area("4", "浙江"), area("403", "金华市"), area("40301", "婺城区"),
                        area("4030101", "城东街道")))));
        assertEquals("浙江 金华市 婺城区 城东街道", text(edit.findViewById(R.id.tv_area)));
        // Robolectric's LocationManager shadow reports the enabled GPS provider and the simulated
        // fix below to the screen's location request.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.08);
        here.setLongitude(119.64);
        // The fix carries the current time as its timestamp.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        tap(edit.findViewById(R.id.tv_get_location));
        // Only the prefix is matched: longitude 119.64 is checked as starting with 119.6, so the
        // test does not pin how many decimals the label shows.
        TestApp.waitFor(() -> text(edit.findViewById(R.id.tv_lat_and_lng)).startsWith("经度：119.6"));
        // The full label is kept so the reopened form can be compared with it exactly.
        String coordinates = text(edit.findViewById(R.id.tv_lat_and_lng));

        tap(edit.findViewById(R.id.tv_submit));
        TestApp.waitFor(edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // A new form loads only from the server, so what it shows is what was stored.
        EnterpriseBasicInfoActivity again = open(EnterpriseBasicInfoActivity.class, null).get();
        TestApp.waitFor(() -> "匠心造景，四季常青".equals(text(again.findViewById(R.id.et_slogan))));
        // The reopened area has no spaces between the four names, unlike the spaced label shown
        // straight after picking.
        assertEquals("浙江金华市婺城区城东街道", text(again.findViewById(R.id.tv_area)));
        assertEquals(coordinates, text(again.findViewById(R.id.tv_lat_and_lng)));
        // Finding the caption text on the reopened form shows it was stored with the uploaded
        // photo.
        assertNotNull(find(again, "苗圃一角"));
    }

    /**
     * Clearing the enterprise name and submitting brings a toast and the form stays open.
     */
    @Test
    public void j3_anEmptyNameIsNotSaved() throws Exception {
        TestApp.login("13800001504", "123456");
        EnterpriseBasicInfoActivity edit = open(EnterpriseBasicInfoActivity.class, null).get();
        TestApp.waitFor(() -> "松涛园林有限公司".equals(text(edit.findViewById(R.id.et_enterprise_name))));
        type(edit, R.id.et_enterprise_name, "");
        tap(edit.findViewById(R.id.tv_submit));
        // The toast is awaited here, so the check may run before or after a request; either way
        // the screen must not finish.
        TestApp.waitFor(() -> "企业名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    /**
     * A member whose enterprise failed the audit opens the refusal reason from the Mine tab,
     * acknowledges it, and the tab drops the enterprise and hides the audit label.
     */
    @Test
    public void j4_readTheAuditRefusalAndAcknowledgeIt() throws Exception {
        TestApp.login("13800001503", "123456");
        MainTabPageActivity mine = mineTab();
        TestApp.waitFor(() -> "审核不通过".equals(text(mine.findViewById(R.id.tv_confirm_result))));
        tap(mine.findViewById(R.id.tv_confirm_result));
        Dialog result = ShadowDialog.getLatestDialog();
        String reason = text(result.findViewById(R.id.tv_reason));
        // Only the start and end of the reason are pinned, so whatever joins the two parts may
        // vary; passing reason as the message shows the actual text if the check fails.
        assertTrue(reason, reason.startsWith("营业执照照片不清晰，请重新上传。")
                && reason.endsWith("企业地址与营业执照不一致。"));

        tap(result.findViewById(R.id.tv_confirm));
        // The placeholder company name appears once the acknowledgement has been handled, after
        // which the audit label must be hidden.
        TestApp.waitFor(() -> "所属企业：——".equals(text(mine.findViewById(R.id.tv_company_name))));
        assertFalse(visible(mine.findViewById(R.id.tv_confirm_result)));
    }

    /**
     * The manager opens the employee list, approves a pending join request so the member moves
     * into the employee list, then opens that member's details and deletes them.
     */
    @Test
    public void j5_approveAJoinRequestThenRemoveTheEmployee() throws Exception {
        TestApp.login("13800001504", "123456");
        MainTabPageActivity mine = mineTab();
        tap(mine.findViewById(R.id.tv_subordinate_employees));
        EmployeesListActivity list = follow(mine, EmployeesListActivity.class);
        TestApp.waitFor(() -> find(list, "马丽") != null);
        assertNotNull(find(list, "何静"));
        // The request section is shown while at least one join request is pending.
        assertTrue(visible(list.findViewById(R.id.ll_auth_employees_list)));

        tap(row(find(list, "马丽")).findViewById(R.id.tv_auth));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        // The request section hides once no request is left, which here means the approval went
        // through.
        TestApp.waitFor(() -> !visible(list.findViewById(R.id.ll_auth_employees_list)));
        // findIn searches only the employee list, so the member is found there rather than in the
        // request section.
        assertNotNull(findIn(list, R.id.rv_employees_list, "马丽"));

        // Tapping the row that holds the name opens the new-style details screen checked by
        // follow.
        tap(row(findIn(list, R.id.rv_employees_list, "马丽")));
        NewEmployeeDetailsActivity detail = follow(list, NewEmployeeDetailsActivity.class);
        // Name and gender are separated by a full-width space in the expected text.
        assertEquals("马丽　女", text(detail.findViewById(R.id.tv_employee_name)));
        tap(detail.findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        TestApp.waitFor(detail::isFinishing);
        assertEquals("删除从属员工成功", ShadowToast.getTextOfLatestToast());
        // The list screen stays open during the delete, so waiting for the name to vanish shows
        // the list reloads after it.
        TestApp.waitFor(() -> find(list, "马丽") == null);
    }

    /**
     * The details screen is opened directly with a prepared employee bean; after the position is
     * changed and saved, a fresh list shows the new position.
     */
    @Test
    public void j5_employeeDetailsChangesThePosition() throws Exception {
        TestApp.login("13800001504", "123456");
        EmployeesListBean employee = new EmployeesListBean();
        // The uid identifies the employee whose position is saved; the other fields fill the form.
        employee.setUid("1506");
        employee.setRealname("罗斌");
        employee.setGender("男");
        employee.setPosition("技术员");
        // The bean goes in under the employeesDetails extra, the key the details screen reads it
        // from.
        EmployeeDetailsActivity detail = open(EmployeeDetailsActivity.class,
                new Intent().putExtra("employeesDetails", employee)).get();
        type(detail, R.id.et_employee_position, "养护组长");
        tap(detail.findViewById(R.id.tv_toolbar_action));
        TestApp.waitFor(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A new list screen reloads from the server, so finding the new position there shows it
        // was stored.
        EmployeesListActivity list = open(EmployeesListActivity.class, null).get();
        TestApp.waitFor(() -> find(list, "养护组长") != null);
    }

    /**
     * A bean holding only the uid of a member outside this enterprise is saved; the server refuses
     * it, a retry toast shows and the screen stays open.
     */
    @Test
    public void j5_anEmployeeThatLeftCannotBeEdited() throws Exception {
        TestApp.login("13800001504", "123456");
        EmployeesListBean stranger = new EmployeesListBean();
        stranger.setUid("1511");
        EmployeeDetailsActivity detail = open(EmployeeDetailsActivity.class,
                new Intent().putExtra("employeesDetails", stranger)).get();
        tap(detail.findViewById(R.id.tv_toolbar_action));
        TestApp.waitFor(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    /**
     * A manager hands control to their only employee: the completion screen shows the enterprise
     * and the session is dropped, the employee then sees the enterprise back office, and the
     * former manager sees a personal back office but still belongs to the enterprise.
     */
    @Test
    public void j6_transferControlThenTheEmployeeManages() throws Exception {
        TestApp.login("13800001508", "123456");
        MainTabPageActivity mine = mineTab();
        // Waits until the profile is stored locally, so the account screens open with it
        // available.
        TestApp.waitFor(EnterpriseJobsTest::profileLoaded);
        tap(mine.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity account = follow(mine, MineAccountManagerActivity.class);
        tap(account.findViewById(R.id.tv_transfer_control));
        TransferControlActivity transfer = follow(account, TransferControlActivity.class);
        TestApp.waitFor(() -> find(transfer, "唐宁") != null);

        tap(row(find(transfer, "唐宁")));
        // The confirmation names the employee with gender, position and phone joined by commas.
        assertNotNull(inDialog("唐宁，女，店长，13800001509"));
        tap(button("确定"));
        // peek leaves the Intent in place, so follow can still take it on the next line.
        TestApp.waitFor(() -> shadowOf(transfer).peekNextStartedActivity() != null);
        TransferControlCompleteActivity done = follow(transfer, TransferControlCompleteActivity.class);
        assertNotNull(find(done, "柳岸花卉有限公司"));
        // No member id is stored after the transfer, so the current session has ended.
        assertNull(MemberUtils.getMemberId(done));

        switchTo("13800001509");
        MainTabPageActivity newManager = mineTab();
        assertEquals("企业后台", text(newManager.findViewById(R.id.tv_toolbar_title)));
        assertEquals("所属企业：柳岸花卉有限公司", text(newManager.findViewById(R.id.tv_company_name)));
        // Logging back in as the former manager checks their side of the transfer on a fresh Mine
        // tab.
        switchTo("13800001508");
        MainTabPageActivity formerManager = mineTab();
        assertEquals("个人后台", text(formerManager.findViewById(R.id.tv_toolbar_title)));
        // The company name is awaited because it fills in after the profile request, while the
        // toolbar title was read straight away.
        TestApp.waitFor(() -> "所属企业：柳岸花卉有限公司".equals(text(formerManager.findViewById(R.id.tv_company_name))));
    }

    /**
     * The manager drags a branch to a new place in the branch list, the order is saved with a
     * toast, and a fresh list shows the new numbering.
     */
    @Test
    public void j7_reorderTheBranches() throws Exception {
        TestApp.login("13800001504", "123456");
        MainTabPageActivity mine = mineTab();
        // The branch-list entry is awaited because it is only shown once the Mine tab knows the
        // account's settings.
        TestApp.waitFor(() -> visible(mine.findViewById(R.id.tv_company_list)));
        tap(mine.findViewById(R.id.tv_company_list));
        CompanyListActivity list = follow(mine, CompanyListActivity.class);
        // Rows are numbered with a prefix, so containment search is used to find them.
        TestApp.waitFor(() -> find(list, "松涛园林有限公司宁波分场") != null);
        assertNotNull(find(list, "1、松涛园林有限公司"));
        assertNotNull(find(list, "2、松涛园林有限公司宁波分场"));
        // The label is written once, into the warehouse name.
        assertEquals("仓库：东吴苗圃", text(find(list, "仓库：")));

        // A long-press drag of the first branch onto the second, as ItemTouchHelper reports it.
        RecyclerView rows = list.findViewById(R.id.rv_company_list);
        // The drag callback is read from the private mItemTouch field by reflection; onMove
        // reports moving the row at adapter position 0 onto position 1, and clearView ends the
        // drag, which is when the saved-order toast appears.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(list, "mItemTouch");
        // The holder is taken before the move, because its adapter position changes afterwards and
        // the same holder must be passed to clearView.
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        drag.onMove(rows, first, rows.findViewHolderForAdapterPosition(1));
        drag.clearView(rows, first);
        TestApp.waitFor(() -> "排序已保存".equals(ShadowToast.getTextOfLatestToast()));

        // A new list screen reads the order back from the server, so the renumbered rows show the
        // order was stored.
        CompanyListActivity again = open(CompanyListActivity.class, null).get();
        TestApp.waitFor(() -> find(again, "2、松涛园林有限公司南京分场") != null);
        assertNotNull(find(again, "3、松涛园林有限公司宁波分场"));
    }

    /**
     * The only test here that sets a screen configuration; it runs with a 1200dp-tall screen.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void j8_editABranchThenDeleteIt() throws Exception {
        TestApp.login("13800001504", "123456");
        CompanyListActivity list = open(CompanyListActivity.class, null).get();
        TestApp.waitFor(() -> find(list, "苏州分场") != null);
        tap(row(find(list, "苏州分场")));
        CompanyDetailActivity detail = follow(list, CompanyDetailActivity.class);
        TestApp.waitFor(() -> "钱亮".equals(text(detail.findViewById(R.id.et_person_name))));
        // The expected region label ends with a space, and the match is exact, so that trailing
        // space is part of what is checked.
        assertEquals("江苏 苏州市 ", text(detail.findViewById(R.id.tv_area)));
        type(detail, R.id.et_person_name, "钱晓亮");
        type(detail, R.id.et_telephone, "0512-66778899");
        tap(detail.findViewById(R.id.tv_save));
        TestApp.waitFor(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // This overload taps the row first and then follows the Intent that tap recorded.
        CompanyDetailActivity reopened = follow(list, row(find(list, "苏州分场")), CompanyDetailActivity.class);
        TestApp.waitFor(() -> "钱晓亮".equals(text(reopened.findViewById(R.id.et_person_name))));
        assertEquals("0512-66778899", text(reopened.findViewById(R.id.et_telephone)));
        tap(reopened.findViewById(R.id.tv_delete));
        // The delete is confirmed through the dialog button labelled with the delete text.
        tap(button("删除"));
        TestApp.waitFor(reopened::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        CompanyListActivity after = open(CompanyListActivity.class, null).get();
        // Waiting for a branch that stays lets the list load before checking that the deleted one
        // is absent, so a still-empty list cannot pass.
        TestApp.waitFor(() -> find(after, "宁波分场") != null);
        assertNull(find(after, "苏州分场"));
    }

    /**
     * A new branch with a name, contact and address but no region is refused with a toast asking
     * for a region, and the screen stays open.
     */
    @Test
    public void j8_aNewBranchNeedsItsRegion() throws Exception {
        TestApp.login("13800001504", "123456");
        CompanyListActivity list = open(CompanyListActivity.class, null).get();
        TestApp.waitFor(() -> find(list, "宁波分场") != null);
        tap(list.findViewById(R.id.tv_toolbar_action));
        CompanyDetailActivity detail = follow(list, CompanyDetailActivity.class);
        type(detail, R.id.et_full_name, "松涛园林有限公司杭州分场");
        type(detail, R.id.et_person_name, "孔亮");
        type(detail, R.id.et_address, "萧山区苗木城");
        tap(detail.findViewById(R.id.tv_save));
        // Asserted without a wait, so the region check has to run on the tap, before any request.
        assertEquals("请选择所属区域", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    /**
     * From the publish-product entry the manager reaches the head office's warehouses, adds a
     * second one and saves, then reopens it to see it stored and deletes it.
     */
    @Test
    public void j9_addAWarehouseThenDeleteIt() throws Exception {
        TestApp.login("13800001504", "123456");
        MainTabPageActivity mine = mineTab();
        tap(mine.findViewById(R.id.tv_publish_product));
        SelectCompanyWarehouseActivity select = follow(mine, SelectCompanyWarehouseActivity.class);
        // The add action shows only after the warehouse screen has loaded, so it is awaited before
        // the tap.
        TestApp.waitFor(() -> visible(select.findViewById(R.id.tv_toolbar_action)));
        tap(select.findViewById(R.id.tv_toolbar_action));
        ChooseCompanyActivity choose = follow(select, ChooseCompanyActivity.class);
        tap(row(find(choose, "总部")));
        // The head-office Intent is kept so the same warehouse editor can be built again later.
        Intent forHead = shadowOf(choose).getNextStartedActivity();
        EditWarehouseActivity edit = open(EditWarehouseActivity.class, forHead).get();
        assertEquals("总部：松涛园林有限公司", text(edit.findViewById(R.id.tv_company_name)));
        // Warehouse rows are labelled with a running number and a colon, which is how the first
        // and second rows are told apart.
        TestApp.waitFor(() -> find(edit, "仓库1:") != null);
        assertEquals("金华一号苗圃", text(row(find(edit, "仓库1:")).findViewById(R.id.et_warehouse_name)));

        tap(edit.findViewById(R.id.tv_add_warehouse));
        TextView added = row(find(edit, "仓库2:")).findViewById(R.id.et_warehouse_name);
        // The name is set directly on the new row's field, the one row that was just added.
        added.setText("金华二号苗圃");
        tap(edit.findViewById(R.id.tv_toolbar_action));
        TestApp.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new editor from the same Intent reloads the warehouses from the server.
        EditWarehouseActivity again = open(EditWarehouseActivity.class, forHead).get();
        TestApp.waitFor(() -> find(again, "仓库2:") != null);
        assertEquals("金华二号苗圃", text(row(find(again, "仓库2:")).findViewById(R.id.et_warehouse_name)));
        tap(row(find(again, "仓库2:")).findViewById(R.id.tv_warehouse_delete));
        assertNotNull(inDialog("是否删除仓库“金华二号苗圃”？"));
        tap(button("删除"));
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked on the same screen with no wait, since the row disappears after the delete toast
        // that was awaited.
        assertNull(find(again, "仓库2:"));
    }

    /**
     * An editor for a branch gets a new, unnamed warehouse row; saving is refused with a toast at
     * once, before any request.
     */
    @Test
    public void j9_aWarehouseNeedsAName() throws Exception {
        TestApp.login("13800001504", "123456");
        EditWarehouseActivity edit = open(EditWarehouseActivity.class, warehousesOf("111", "宁波分场")).get();
        TestApp.waitFor(() -> find(edit, "仓库1:") != null);
        tap(edit.findViewById(R.id.tv_add_warehouse));
        tap(edit.findViewById(R.id.tv_toolbar_action));
        assertEquals("仓库名称不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The manager's Mine tab shows a count of city users; the full user list sorts by nickname
     * order first and by last login after picking that option; the city entry opens a list of two
     * users.
     */
    @Test
    public void j10_miniProgramUsersSortedByLastLogin() throws Exception {
        TestApp.login("13800001504", "123456");
        MainTabPageActivity mine = mineTab();
        TestApp.waitFor(() -> visible(mine.findViewById(R.id.tv_independent_procedure)));
        // The Mine tab label carries a count of 2 users, matching the second list opened at the
        // end.
        assertEquals("花满家的本市注册用户（2人）", text(mine.findViewById(R.id.tv_pot_producer)));

        tap(mine.findViewById(R.id.tv_independent_procedure));
        IndependentProcedureActivity users = follow(mine, IndependentProcedureActivity.class);
        TestApp.waitFor(() -> "共有3个注册用户".equals(text(users.findViewById(R.id.tv_total_count))));
        RecyclerView list = users.findViewById(R.id.rv_register_list);
        // The first row before sorting is read straight away because the total count above was
        // awaited.
        assertEquals("微信昵称：花语", firstNickName(list));

        tap(users.findViewById(R.id.cl_sort));
        // The sort popup is read from the private mSortPopup field; idling the main looper 50 ms
        // lets it finish showing before its option is tapped.
        PopupWindow sort = ReflectionHelpers.getField(users, "mSortPopup");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        tap(row(find(sort.getContentView(), "按最近登录")));
        // The first row changes only after the re-sorted list comes back, so it is awaited.
        TestApp.waitFor(() -> "微信昵称：阿杰".equals(firstNickName(list)));
        assertEquals("排序：按最近登录", text(users.findViewById(R.id.tv_sort)));

        // The Mine tab is still open, so its other entry can be tapped to open a second user list.
        tap(mine.findViewById(R.id.tv_pot_producer));
        IndependentProcedureActivity flower = follow(mine, IndependentProcedureActivity.class);
        TestApp.waitFor(() -> "共有2个注册用户".equals(text(flower.findViewById(R.id.tv_total_count))));
    }

    /**
     * The manager turns off purchase orders in column settings; the app restarts the home screen
     * without the order entries, and the switches read back the same after logging in again.
     */
    @Test
    public void j11_turnOffPurchaseOrdersAndTheBackOfficeFollows() throws Exception {
        TestApp.login("13800001504", "123456");
        MainTabPageActivity mine = mineTab();
        TestApp.waitFor(() -> visible(mine.findViewById(R.id.tv_publish_order)));
        // Both waits are needed: the order entry shows the tab has loaded, and the stored profile
        // is needed before opening the account screens.
        TestApp.waitFor(EnterpriseJobsTest::profileLoaded);
        tap(mine.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity account = follow(mine, MineAccountManagerActivity.class);
        tap(account.findViewById(R.id.tv_column_manage));
        ColumnManageActivity columns = follow(account, ColumnManageActivity.class);
        CheckBox purchase = columns.findViewById(R.id.cb_open_purchase_order);
        // Both switches start checked, so the tap below is known to turn purchase orders off.
        assertTrue(purchase.isChecked());
        assertTrue(((CheckBox) columns.findViewById(R.id.cb_open_branch)).isChecked());

        tap(purchase);
        tap(columns.findViewById(R.id.tv_confirm));
        // Confirming restarts the home screen; peek leaves the Intent for follow to take.
        TestApp.waitFor(() -> shadowOf(columns).peekNextStartedActivity() != null);
        MainTabPageActivity after = follow(columns, MainTabPageActivity.class);
        // Both order entries are hidden while the branch entry stays, so only the purchase-order
        // switch changed.
        assertFalse(visible(after.findViewById(R.id.tv_publish_order)));
        assertFalse(visible(after.findViewById(R.id.tv_manage_order)));
        assertTrue(visible(after.findViewById(R.id.tv_company_list)));

        // The server keeps it: after logging out and in again (no cached switches) it reads back.
        switchTo("13800001504");
        // A new settings screen after logging in again reads the switches from the server.
        ColumnManageActivity reread = open(ColumnManageActivity.class, null).get();
        // The branch switch turning checked marks the load as done before the other two switches
        // are read.
        TestApp.waitFor(() -> ((CheckBox) reread.findViewById(R.id.cb_open_branch)).isChecked());
        assertFalse(((CheckBox) reread.findViewById(R.id.cb_open_purchase_order)).isChecked());
        assertTrue(((CheckBox) reread.findViewById(R.id.cb_seriesProduct)).isChecked());
    }

    /**
     * The manager opens the assistant setting, sees it not authorized, taps to authorize, and a
     * freshly opened screen shows it authorized.
     */
    @Test
    public void j12_authorizeThePlatformAssistant() throws Exception {
        TestApp.login("13800001504", "123456");
        MainTabPageActivity mine = mineTab();
        TestApp.waitFor(EnterpriseJobsTest::profileLoaded);
        tap(mine.findViewById(R.id.tv_account_manager));
        MineAccountManagerActivity account = follow(mine, MineAccountManagerActivity.class);
        tap(account.findViewById(R.id.tv_set_coordinator));
        SetAssistantActivity assistant = follow(account, SetAssistantActivity.class);
        // The authorization line is filled from the server, so it is awaited before the current
        // state is read.
        TestApp.waitFor(() -> "授权：刘洋作为协管员".equals(text(assistant.findViewById(R.id.tv_authorization))));
        assertEquals("不授权", text(assistant.findViewById(R.id.tv_is_authorization)));

        tap(assistant.findViewById(R.id.iv_is_authorization));
        // The state label flips only after the server accepts the change.
        TestApp.waitFor(() -> "授权".equals(text(assistant.findViewById(R.id.tv_is_authorization))));
        // A second screen reads the setting back from the server, showing it was stored.
        SetAssistantActivity again = open(SetAssistantActivity.class, null).get();
        TestApp.waitFor(() -> "授权".equals(text(again.findViewById(R.id.tv_is_authorization))));
    }

    /**
     * The manager posts a new recruitment ad, sees it listed with the form cleared, then opens it,
     * edits its title and sees the list show the new title.
     */
    @Test
    public void j13_postARecruitmentAdThenEditIt() throws Exception {
        TestApp.login("13800001504", "123456");
        MainTabPageActivity mine = mineTab();
        tap(mine.findViewById(R.id.tv_recruitment));
        RecruitmentInfoActivity ads = follow(mine, RecruitmentInfoActivity.class);
        TestApp.waitFor(() -> find(ads, "招聘苗木养护工") != null);
        // The existing post is listed with its date in brackets.
        assertNotNull(find(ads, "[25-03-01]"));

        type(ads, R.id.ed_title, "招聘园林设计师");
        type(ads, R.id.ed_content, "负责庭院景观方案设计，三年以上经验。");
        tap(ads.findViewById(R.id.btn_sure));
        TestApp.waitFor(() -> "发布新招聘成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful post the title field is emptied.
        assertEquals("", text(ads.findViewById(R.id.ed_title)));
        TestApp.waitFor(() -> find(ads, "招聘园林设计师") != null);

        tap(find(ads, "招聘园林设计师"));
        // The detail Intent is kept so the result can be handed back to the list afterwards.
        Intent forDetail = shadowOf(ads).getNextStartedActivity();
        AdvertiseDetailActivity detail = open(AdvertiseDetailActivity.class, forDetail).get();
        TestApp.waitFor(() -> "负责庭院景观方案设计，三年以上经验。".equals(text(detail.findViewById(R.id.ed_content))));
        type(detail, R.id.ed_title, "招聘资深园林设计师");
        tap(detail.findViewById(R.id.btn_save));
        TestApp.waitFor(detail::isFinishing);
        assertEquals("修改招聘成功", ShadowToast.getTextOfLatestToast());
        // Delivering the detail's result to the list is what makes it show the edited title.
        shadowOf(ads).receiveResult(forDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TestApp.waitFor(() -> find(ads, "招聘资深园林设计师") != null);
    }

    /**
     * Posting with no title is refused first, then with a title but no content; both are checked
     * with no wait, so both checks run on the tap.
     */
    @Test
    public void j13_anAdNeedsATitleAndContent() throws Exception {
        TestApp.login("13800001504", "123456");
        RecruitmentInfoActivity ads = open(RecruitmentInfoActivity.class, null).get();
        tap(ads.findViewById(R.id.btn_sure));
        assertEquals("标题不得为空", ShadowToast.getTextOfLatestToast());
        type(ads, R.id.ed_title, "招聘司机");
        tap(ads.findViewById(R.id.btn_sure));
        assertEquals("内容不得为空", ShadowToast.getTextOfLatestToast());
    }

    // --- helpers

    /**
     * Logs out as the app does (which also empties the stored profile), then logs in as another
     * member.
     */
    private static void switchTo(String mobile) {
        // Logs out through the app's own call, which also empties the stored profile, so the next
        // login starts without the previous member's data.
        MemberUtils.ExitByUserSession(RuntimeEnvironment.getApplication());
        TestApp.login(mobile, "123456");
    }

    /**
     * Builds a home screen opened on the tab given to showOnNewIntent, here 3, by taking the
     * Intent that call started from the application.
     */
    private static MainTabPageActivity mineTab() {
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The home screen is registered in OPENED like every other screen.
        return open(MainTabPageActivity.class, intent).get();
    }

    /**
     * The profile screen as the Mine tab opens it (after reloading the profile).
     */
    private static ActivityController<PersonalInfoActivity> personalInfo() throws Exception {
        // A fresh Mine tab is built so the profile is reloaded before the profile screen is
        // opened.
        MainTabPageActivity mine = mineTab();
        tap(mine.findViewById(R.id.cl_user_info));
        // The tap reloads the profile before starting the next screen, so the started Intent is
        // awaited with peek, then taken.
        TestApp.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity, so callers can deliver a new Intent to
        // the same screen.
        return open(PersonalInfoActivity.class, next);
    }

    /**
     * Opens a new database helper each call, reads the first stored profile and closes it again;
     * true once any profile has been stored.
     */
    private static boolean profileLoaded() {
        LiteOrmHelper db = new LiteOrmHelper(RuntimeEnvironment.getApplication());
        UserInfoBean info = db.queryFirst(UserInfoBean.class);
        db.closeDB();
        return info != null;
    }

    /**
     * setup drives the screen through create, start, resume and making it visible; a null Intent
     * lets Robolectric build a default one; the controller is recorded so closeScreens destroys
     * it.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen;
    }

    /**
     * Builds the screen the activity started last, from its Intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the Intent off the recorded list, so each started screen
        // can be followed once; if nothing was started, next is null and the getComponent call
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the expected and actual class names when the screen started something else.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next).get();
    }

    /**
     * Taps a view and then follows the screen that tap started.
     */
    private static <T extends Activity> T follow(Activity from, View tapped, Class<T> type) {
        tap(tapped);
        return follow(from, type);
    }

    /**
     * Builds the warehouse editor Intent for one company: a bean with its id and short name under
     * key_company, and the string 2 under key_type.
     */
    private static Intent warehousesOf(String id, String simpleName) {
        com.talveto.app.bean.CompanySimpleInfoBean company = new com.talveto.app.bean.CompanySimpleInfoBean();
        company.setId(id);
        company.setSimpleName(simpleName);
        return new Intent().putExtra("key_company", company).putExtra("key_type", "2");
    }

    /**
     * A region level with only an id and a name, as the area result list needs.
     */
    private static AddressBean area(String id, String name) {
        AddressBean bean = new AddressBean();
        bean.setId(id);
        bean.setName(name);
        return bean;
    }

    /**
     * A small picture on the device, as the picker hands back its path.
     */
    private static String photo() throws Exception {
        // Writes a 64 by 48 ARGB bitmap to the cache directory as a quality-90 JPEG and returns
        // its path; each call overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * The first shown TextView in the view of that id whose text contains part, after a layout
     * pass; null when none.
     */
    private static TextView findIn(Activity activity, int id, String part) {
        // Idling the main looper 50 ms lets pending layout and posted work run before the view is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(activity.findViewById(id), part);
    }

    /**
     * A list's row by position, after a layout pass.
     */
    private static View child(RecyclerView list, int index) {
        // getChildAt counts attached child views, not adapter positions, so index 0 is the first
        // row shown after the layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(index);
    }

    /**
     * Returns an empty string when the list has no row yet, so a wait comparing nicknames just
     * stays false instead of throwing.
     */
    private static String firstNickName(RecyclerView users) {
        View row = child(users, 0);
        return row == null ? "" : text(row.findViewById(R.id.tv_nick_name));
    }
}
