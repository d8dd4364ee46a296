/*
 * Exercises project cases under Robolectric: the owner's case list, group editing and case editing
 * reached from the Mine tab, and the case list and detail that another member reaches from an
 * enterprise's shop. The owner tests go through myCases(), which logs in as member 1001, clears
 * the static NewProjectCaseActivity.caseId, opens the Mine tab and follows the project-case entry.
 * Screens started for a result are built by hand from the captured intent, and their result is
 * handed back with receiveResult. titles() reads the list's adapter by reflection after idling the
 * main looper, and exactAny matches whole texts, including those of hidden views.
 */
package com.talveto.app.cases;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.bean.CaseBean;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.center.CaseBigImageActivity;
import com.talveto.app.ui.activity.center.projectcase.NewProjectCaseActivity;
import com.talveto.app.ui.activity.center.projectcase.ProjectCaseGroupActivity;
import com.talveto.app.ui.activity.center.projectcase.ProjectCaseListActivity;
import com.talveto.app.ui.activity.company.CaseDetailActivity;
import com.talveto.app.ui.activity.company.CaseListActivity;
import com.talveto.app.ui.activity.company.CaseVideoDescriptionActivity;
import com.talveto.app.ui.activity.company.PictureDescriptionActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.adapter.ProjectCaseAdapter;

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
import java.util.ArrayList;
import java.util.List;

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
 * Project cases (L1-L5), each from its entry against the stand-in server. Seed: 13800000001
 * (绿园苗木, member 1001) has the groups 别墅庭院 and 市政道路 and, in this order, the cases
 * 西湖区别墅庭院绿化 (别墅庭院; two captioned pictures and the video 完工航拍), 滨江大道行道树种植 (市政道路)
 * and 小区景观改造 (no group). A tall screen keeps every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CaseJobsTest {

    @BeforeClass
    public static void startServer() {
        // The server is started once for the class, before any login.
        TestApp.server();
    }

    @Test
    public void l1_myCasesFilterByGroupMoveUpAndDelete() throws Exception {
        // myCases() has already waited for the rows and the 全部 filter.
        ProjectCaseListActivity list = myCases();
        // Matched exactly so the tap lands on the filter and not on the case title 西湖区别墅庭院绿化,
        // which contains the same words.
        tap(exactAny(list, "别墅庭院"));
        TestApp.waitFor(() -> titles(list).size() == 1 && titles(list).get(0).startsWith("西湖区别墅庭院绿化"));
        // The ungrouped filter leaves only the case that has no group.
        tap(exactAny(list, "未分组"));
        TestApp.waitFor(() -> titles(list).equals(List.of("小区景观改造")));
        tap(exactAny(list, "全部"));
        // Going back to all shows the three seeded cases again.
        TestApp.waitFor(() -> titles(list).size() == 3);

        // Selecting a card shows the bottom action bar, and its actions work on the selected case.
        tap(card(find(list, "滨江大道行道树种植")));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_bottom).getVisibility());
        tap(list.findViewById(R.id.tv_up));
        // The case moves from index 1 to index 0, ahead of 西湖区别墅庭院绿化.
        TestApp.waitFor(() -> titles(list).indexOf("滨江大道行道树种植") == 0);

        tap(card(find(list, "小区景观改造")));
        tap(list.findViewById(R.id.tv_del));
        // Deleting asks for confirmation first, and the confirm button is tapped inside the
        // dialog.
        tap(inDialogExact("确定"));
        TestApp.waitFor(() -> !titles(list).contains("小区景观改造"));
        // The list goes from 3 cases to 2.
        assertEquals(2, titles(list).size());
    }

    @Test
    public void l2_editACaseWithPictureCaptionsAndVideoTitles() throws Exception {
        ProjectCaseListActivity list = myCases();
        tap(card(find(list, "西湖区别墅庭院绿化")));
        tap(list.findViewById(R.id.tv_edit));
        // The editor opens for the selected case and fills its fields from the server.
        NewProjectCaseActivity edit = follow(list, NewProjectCaseActivity.class);
        EditText title = edit.findViewById(R.id.et_title);
        // The title arrives asynchronously, and editing it earlier would be overwritten.
        TestApp.waitFor(() -> "西湖区别墅庭院绿化".equals(title.getText().toString()));
        assertEquals("上传时间：2025-02-20 09:30", text(edit.findViewById(R.id.tv_time)));
        title.setText("西湖区别墅庭院绿化二期");

        RecyclerView photos = edit.findViewById(R.id.rv_photo_list);
        // Tapping the first picture starts the caption screen for a result.
        tap(photos.getChildAt(0));
        Intent started = shadowOf(edit).getNextStartedActivity();
        // Robolectric only records the started intent, so the caption screen is built from it by
        // hand.
        PictureDescriptionActivity caption = Robolectric.buildActivity(PictureDescriptionActivity.class, started).setup().get();
        ((EditText) caption.findViewById(R.id.et_titile)).setText("入口花境新貌");
        tap(caption.findViewById(R.id.tv_save));
        // The caption screen's result intent is delivered to the editor as if that screen had
        // returned.
        shadowOf(edit).receiveResult(started, Activity.RESULT_OK, shadowOf(caption).getResultIntent());

        RecyclerView videos = edit.findViewById(R.id.rv_video_list);
        // The first video row opens the video-title screen in the same way.
        tap(videos.getChildAt(0));
        started = shadowOf(edit).getNextStartedActivity();
        CaseVideoDescriptionActivity video = Robolectric.buildActivity(CaseVideoDescriptionActivity.class, started).setup().get();
        ((EditText) video.findViewById(R.id.et_titile)).setText("二期航拍");
        tap(video.findViewById(R.id.tv_save));
        shadowOf(edit).receiveResult(started, Activity.RESULT_OK, shadowOf(video).getResultIntent());

        tap(edit.findViewById(R.id.tv_save));
        // Saving sends the case to the server and finishes the editor once the reply arrives.
        TestApp.waitFor(edit::isFinishing);
        // The static flag tells the list to reload when it is shown again.
        assertTrue(ProjectCaseListActivity.resultReflash);

        // caseDetail() first makes the list reload, so the renamed title can be found.
        CaseDetailActivity detail = caseDetail(list, "西湖区别墅庭院绿化二期");
        TestApp.waitFor(() -> find(detail, "入口花境新貌") != null);
        assertNotNull(find(detail, "二期航拍"));
        // The second picture keeps its caption from the seed data.
        assertNotNull(find(detail, "主景桂花"));
    }

    @Test
    public void l3_editCaseGroupsRenamesAddsAndRemoves() throws Exception {
        ProjectCaseListActivity list = myCases();
        // The toolbar's group action opens the group editor.
        tap(list.findViewById(R.id.tv_toolbar_group));
        ProjectCaseGroupActivity groups = follow(list, ProjectCaseGroupActivity.class);
        ListView rows = groups.findViewById(R.id.lv_group);
        // The two seeded groups load asynchronously.
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 2);
        assertNotNull(find(groups, "本组有1条记录"));
        // Adding appends an empty row, and the layout pass makes its view exist before it is
        // filled in.
        tap(groups.findViewById(R.id.tv_add));
        layout(groups);
        ((EditText) rows.getChildAt(2).findViewById(R.id.et_name)).setText("地产项目");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_name)).setText("市政工程");
        tap(groups.findViewById(R.id.tv_save));
        // The editor finishes only after the server has accepted the save.
        TestApp.waitFor(groups::isFinishing);

        // The result is delivered with a hand-built intent naming the group screen, which makes
        // the list reload its groups.
        shadowOf(list).receiveResult(new Intent(list, ProjectCaseGroupActivity.class), Activity.RESULT_OK, null);
        TestApp.waitFor(() -> find(list, "地产项目") != null);
        assertNotNull(find(list, "市政工程"));
        assertNull(find(list, "市政道路"));
    }

    @Test
    public void l4_enterpriseCaseListFromItsShopFilteredByGroup() throws Exception {
        // Another member views member 1001's shop, so the public case list is used rather than the
        // owner's.
        TestApp.login("13800000002", "123456");
        EnterpriseDetailActivity.show(RuntimeEnvironment.getApplication(), "1001");
        EnterpriseDetailActivity shop = Robolectric.buildActivity(EnterpriseDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // isForProduct has to be false, so the shop is in enterprise mode, where the case section
        // and its view-all link are shown.
        TestApp.waitFor(() -> find(shop, "查看全部") != null && !shop.isForProduct);
        tap(find(shop, "查看全部"));
        CaseListActivity cases = follow(shop, CaseListActivity.class);
        // Both the group filter and a case from another group have to be present before filtering.
        TestApp.waitFor(() -> exactAny(cases, "别墅庭院") != null && find(cases, "滨江大道行道树种植") != null);
        tap(exactAny(cases, "别墅庭院"));
        // Filtering by 别墅庭院 hides the case in 市政道路.
        TestApp.waitFor(() -> find(cases, "滨江大道行道树种植") == null);
        assertNotNull(find(cases, "西湖区别墅庭院绿化"));
        tap(card(find(cases, "西湖区别墅庭院绿化")));
        Intent next = shadowOf(cases).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the owner's member id.
        assertEquals("1001", next.getStringExtra(CaseDetailActivity.MEMBER_ID));
    }

    @Test
    public void l5_caseDetailOpensTheTappedPictureAndCallsTheEnterprise() throws Exception {
        TestApp.login("13800000002", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class)
                .putExtra(CaseDetailActivity.CASE_ID, "1").putExtra(CaseDetailActivity.MEMBER_ID, "1001")
                .putExtra(CaseDetailActivity.ENTERPRISE_NAME, "绿园苗木有限公司").putExtra(CaseDetailActivity.SHOW_NAME, true);
        // The detail is built straight from the four extras; SHOW_NAME turns on the enterprise
        // name area tapped at the end.
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup().get();
        TestApp.waitFor(() -> find(detail, "主景桂花") != null);
        // The detail shows the upload date without the time.
        assertEquals("2025-02-20", text(detail.findViewById(R.id.tv_time)));
        // Rows: the video 完工航拍, then the pictures 入口花境 and 主景桂花; the second picture opens.
        RecyclerView items = detail.findViewById(R.id.lv_img);
        // Row index 2 is the second picture; the nested indexes reach its image inside the row
        // layout.
        tap(((ViewGroup) ((ViewGroup) items.getChildAt(2)).getChildAt(0)).getChildAt(1));
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaseBigImageActivity.class.getName(), big.getComponent().getClassName());
        CaseBigImageActivity image = Robolectric.buildActivity(CaseBigImageActivity.class, big).setup().get();
        // The indicator counts only pictures, so the second of two reads 2/2 even though the video
        // comes first.
        assertEquals("2/2", text(image.findViewById(R.id.tv_indicate)));

        // With the permission granted, confirming a number starts the call intent straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // The three phone numbers come from a separate request and are read by reflection.
        TestApp.waitFor(() -> ((List<?>) ReflectionHelpers.getField(detail, "phoneNumbers")).size() == 3);
        tap(detail.findViewById(R.id.tv_phone));
        // A number is picked in the dialog, then confirmed with 确定.
        tap(row(inDialogExact("13800000001")));
        tap(inDialogExact("确定"));
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:13800000001", call.getDataString());

        // The name area leads to the enterprise's shop.
        tap(detail.findViewById(R.id.ll_name));
        assertEquals(EnterpriseDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rulesNewCaseNeedsTitleTypeGroupAndAPicture() throws Exception {
        ProjectCaseListActivity list = myCases();
        tap(list.findViewById(R.id.tv_toolbar_new));
        NewProjectCaseActivity edit = follow(list, NewProjectCaseActivity.class);
        // A count above 1 means the server's groups have been added to the group spinner.
        TestApp.waitFor(() -> ((Spinner) edit.findViewById(R.id.spin_group)).getCount() > 1);
        // Each save reports the first missing field, in this order: name, type, group, then at
        // least one picture.
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_title)).setText("新区公园");
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        ((Spinner) edit.findViewById(R.id.spin)).setSelection(2);
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("请选择所属分组", ShadowToast.getTextOfLatestToast());
        ((Spinner) edit.findViewById(R.id.spin_group)).setSelection(1);
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("至少提交一张图片", ShadowToast.getTextOfLatestToast());
        // Every refusal leaves the editor open.
        assertTrue(!edit.isFinishing());
    }

    /** Logged in as 1001, the case list from the Mine tab's 工程案例, once loaded. */
    private static ProjectCaseListActivity myCases() throws Exception {
        TestApp.login("13800000001", "123456");
        // The static case id is cleared so a value left by an earlier edit does not carry into
        // this test.
        NewProjectCaseActivity.caseId = null;
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The layout pass makes the project-case entry tappable.
        layout(main);
        tap(main.findViewById(R.id.tv_projectcase));
        ProjectCaseListActivity list = follow(main, ProjectCaseListActivity.class);
        // The list and its 全部 filter load separately, so both are awaited.
        TestApp.waitFor(() -> titles(list).size() > 0 && find(list, "全部") != null);
        return list;
    }

    /** The case detail, opened from my case list by selecting the case and tapping 查看. */
    private static CaseDetailActivity caseDetail(ProjectCaseListActivity list, String title) throws Exception {
        // Delivering an OK result as if from the editor makes the list reload and pick up the
        // saved changes.
        shadowOf(list).receiveResult(new Intent(list, NewProjectCaseActivity.class), Activity.RESULT_OK, null);
        TestApp.waitFor(() -> titles(list).contains(title));
        tap(card(find(list, title)));
        // With the case selected, 查看 opens its detail.
        tap(list.findViewById(R.id.tv_view));
        return follow(list, CaseDetailActivity.class);
    }

    private static List<String> titles(ProjectCaseListActivity list) {
        // Running pending main-thread work first keeps the adapter's data current.
        shadowOf(Looper.getMainLooper()).idle();
        // caseAdapter is private, so it is read by reflection, and titles come from the data
        // rather than from views.
        ProjectCaseAdapter adapter = ReflectionHelpers.getField(list, "caseAdapter");
        List<String> titles = new ArrayList<>();
        for (CaseBean bean : adapter.getData()) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    private static void layout(Activity activity) {
        // Advances the main looper by 50 ms, running tasks posted with delays up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The TextView of exactly that text, shown or not, after a layout pass; null when none. */
    private static TextView exactAny(Activity activity, String text) {
        // Layout first, so rows added since the last pass are present in the view tree.
        layout(activity);
        return exactAny(activity.getWindow().getDecorView(), text);
    }

    /** The case card (the part of a case row that takes taps) holding the view. */
    private static View card(View view) {
        View v = view;
        // The view must sit inside a case card; the walk goes up through parents until it reaches
        // the cl_item view.
        while (v.getId() != R.id.cl_item) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static TextView exactAny(View view, String text) {
        // Depth first, in child order: the first TextView whose whole text equals the given text
        // wins, whatever its visibility.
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
