/*
 * Runs the home page and search jobs from the app's start against the test server. home() builds
 * StartPageActivity and waits for it to finish, then builds the main tabs from the intent it
 * started. follow() checks and builds each next activity from the intent the previous one started.
 * Activities are built, not launched by a running system, so a screen that returns a result has
 * that result handed back by hand with receiveResult. tap() clears FastClick's static timer and
 * moves the main looper's clock on before each click. find() idles the looper briefly, then
 * searches the visible views by exact text, and TestApp.waitFor polls until the server's replies
 * appear.
 */
package com.talveto.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.activity.advanceSearch.ProductClassActivity;
import com.talveto.app.ui.activity.center.CreateNewEnterpriseActivity;
import com.talveto.app.ui.activity.information.InformationDetailActivity;
import com.talveto.app.ui.activity.list.MultiSelectLocationPageActivity;
import com.talveto.app.ui.activity.list.base.SingleProSelectListPageActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.InquiryDetailActivity;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.activity.product.SearchSupplyListActivity;
import com.talveto.app.ui.activity.product.SelectCompanyWarehouseActivity;
import com.talveto.app.ui.activity.search.AdvancedSearchProductListActivity;
import com.talveto.app.ui.activity.search.SearchAdvancedPPAttrProActivity;
import com.talveto.app.ui.activity.search.SearchEnterpriseListActivity;
import com.talveto.app.ui.activity.search.SearchProductListActivity;
import com.talveto.app.ui.activity.web.WebPageActivity;
import com.talveto.app.ui.fragment.MineFragment;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.talveto.app.Ui.currentPage;
import static com.talveto.app.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page and searching (B1-B9), each from the app's start against the stand-in server.
 * Seed: companies 绿园苗木 (member 1001, 浙江 杭州), 云花园艺 (1011, 云南 昆明) and 绿源花木 (1012,
 * 江苏 宿迁); on-shelf products 香樟 and 桂花 (常绿乔木, 1001), 红叶石楠球系列 (常绿灌木, 1012),
 * 盆栽月季 (盆栽花卉) and 多肉盆栽组合 (多肉植物, both 1011), 紫薇 (落叶乔木, 1012).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeSearchJobsTest {

    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void b1_homeShowsBannerCompaniesAndNewPurchaseOrders() throws Exception {
        TestApp.login("13800000001", "123456");
        MainTabPageActivity main = home();
        // The banner and company lists fill in after the server answers, so the test waits before
        // asserting.
        TestApp.waitFor(() -> find(main, "春季苗木交易会 3月15日开幕") != null);
        TestApp.waitFor(() -> find(main, "昆明云花园艺有限公司") != null);
        assertNotNull(find(main, "绿园苗木有限公司"));
        assertNotNull(find(main, "月季、多肉植物、鲜切花"));
        ViewFlipper marquee = main.findViewById(R.id.cgmv_list);
        // The marquee's rows are added only after the purchase orders load.
        TestApp.waitFor(() -> marquee.getChildCount() > 0);
        assertTrue(shows(marquee, "求购香樟 胸径12公分 【浙江 宁波市】"));

        // The advert opens its page, the news entry its article.
        ViewPager banner = findPager(main.findViewById(R.id.banner));
        tap(currentPage(banner));
        // getNextStartedActivity takes the intent off the queue, so each later tap's intent is
        // read fresh.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://fair.flowers.example/spring", web.getStringExtra("webUrl"));
        // The switch is made without scrolling so the second page shows at once, and the wait
        // makes sure it is bound before the tap.
        banner.setCurrentItem(1, false);
        TestApp.waitFor(() -> find(main, "新品种月季通过审定") != null);
        tap(currentPage(banner));
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("3", news.getStringExtra("key_info_id"));

        // The company entry opens its shop with the member id as a string extra.
        tap(find(main, "昆明云花园艺有限公司"));
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(EnterpriseDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1011", shop.getStringExtra("key_member"));

        // Logged in, a marquee row opens its inquiry. aMarqueeOrderAsksAVisitorToLogIn covers the
        // visitor's case.
        tap(marquee.getCurrentView());
        Intent inquiry = shadowOf(main).getNextStartedActivity();
        assertEquals(InquiryDetailActivity.class.getName(), inquiry.getComponent().getClassName());
        assertNotNull(inquiry.getStringExtra("key_inquiry_id"));
    }

    @Test
    public void b2_searchTypeFromThePopupDecidesTheSearch() throws Exception {
        MainTabPageActivity main = home();
        // The popup's choice sets the type label and decides which list activity the search
        // starts.
        chooseSearchType(main, R.id.tv_company);
        assertEquals("企业", text(main.findViewById(R.id.tv_search_type)));
        search(main, "园艺");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchEnterpriseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("园艺", next.getStringExtra("key_search_content"));

        // Choosing product again switches the next search back to the product list.
        chooseSearchType(main, R.id.tv_product);
        search(main, "月季");
        assertEquals(SearchProductListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void b3_productSearchShowsTheFoundProductsClassByClass() throws Exception {
        MainTabPageActivity main = home();
        // Only the first class's match is listed at first. The other class's product appears only
        // after its class tab is tapped, which also drops the first one.
        search(main, "盆栽");
        SearchProductListActivity list = follow(main, SearchProductListActivity.class);
        TestApp.waitFor(() -> find(list, "盆栽月季") != null);
        assertEquals("共有1条符合“盆栽”记录", text(list.findViewById(R.id.tv_total_count)));
        assertNull(find(list, "多肉盆栽组合"));

        tap(find(list, "多肉植物"));
        TestApp.waitFor(() -> find(list, "多肉盆栽组合") != null);
        assertNull(find(list, "盆栽月季"));
        assertNotNull(find(list, "昆明云花园艺有限公司"));

        tap(find(list, "多肉盆栽组合"));
        ProductInfoActivity info = follow(list, ProductInfoActivity.class);
        TestApp.waitFor(() -> "多肉盆栽组合".equals(text(info.findViewById(R.id.tv_product_name))));
    }

    @Test
    public void b4_companySearchOpensTheCompanysShop() throws Exception {
        MainTabPageActivity main = home();
        chooseSearchType(main, R.id.tv_company);
        search(main, "花木");
        SearchEnterpriseListActivity list = follow(main, SearchEnterpriseListActivity.class);
        TestApp.waitFor(() -> find(list, "宿迁绿源花木场") != null);
        // row() climbs from the name to its row, so the area is read from the same row and not
        // from another company's.
        assertTrue(text(row(find(list, "宿迁绿源花木场"), list.findViewById(R.id.rv_enterprise_list))
                .findViewById(R.id.tv_enterprise_area)).endsWith("江苏 宿迁市"));

        tap(find(list, "宿迁绿源花木场"));
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals(EnterpriseDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1012", shop.getStringExtra("key_member"));
    }

    @Test
    public void b5_purchaseSearchFiltersByProvince() throws Exception {
        MainTabPageActivity main = home();
        chooseSearchType(main, R.id.tv_buy);
        search(main, "求购");
        SearchSupplyListActivity list = follow(main, SearchSupplyListActivity.class);
        TestApp.waitFor(() -> find(list, "求购桂花、盆栽月季") != null);
        assertNotNull(find(list, "求购红叶石楠球 冠幅80"));

        // The address selector opens a popup window, which is read from the application shadow as
        // the latest popup.
        tap(list.findViewById(R.id.cl_select_address));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestApp.waitFor(() -> find(popup.getContentView(), "江苏") != null);
        tap(find(popup.getContentView(), "江苏"));
        // Choosing the province reloads the list, so the test waits for the order from the other
        // province to disappear.
        TestApp.waitFor(() -> find(list, "求购桂花、盆栽月季") == null);
        assertNotNull(find(list, "求购红叶石楠球 冠幅80"));
        assertEquals("用苗地：江苏", text(list.findViewById(R.id.tv_select_address)));
    }

    @Test
    public void b6_advancedSearchByAttributeAndRegion() throws Exception {
        MainTabPageActivity main = home();
        search(main, "香樟");
        SearchProductListActivity list = follow(main, SearchProductListActivity.class);
        TestApp.waitFor(() -> find(list, "常绿乔木") != null);
        // The toolbar action opens the advanced search for the class the list shows.
        tap(list.findViewById(R.id.tv_toolbar_action));
        SearchAdvancedPPAttrProActivity advanced = follow(list, SearchAdvancedPPAttrProActivity.class);
        TestApp.waitFor(() -> find(advanced, "冠幅") != null);
        TestApp.waitFor(() -> "乔木->常绿乔木".equals(text(advanced.findViewById(R.id.advanced_ppattr_product_type))));

        // 胸径 from 11: 香樟 (12-13) stays, 桂花 (8-10) goes.
        View row = row(find(advanced, "胸径"), advanced.findViewById(R.id.advanced_ppattr_view_layout));
        ((EditText) row.findViewById(R.id.ppattr_item_two_from)).setText("11");
        tap(advanced.findViewById(R.id.advanced_ppattr_select_address));
        // The region is picked on two screens, province first and then its cities.
        SingleProSelectListPageActivity provinces = follow(advanced, SingleProSelectListPageActivity.class);
        tap(find(provinces, "浙江"));
        // the cities come from the server before their screen starts
        TestApp.waitFor(() -> shadowOf(provinces).peekNextStartedActivity() != null);
        MultiSelectLocationPageActivity cities = follow(provinces, MultiSelectLocationPageActivity.class);
        tap(find(cities, "杭州市"));
        tap(cities.findViewById(R.id.tv_toolbar_action));
        // Results are passed by hand from the innermost screen out: the cities' result goes to the
        // province screen, and then the province screen's result goes to the advanced search.
        shadowOf(provinces).receiveResult(shadowOf(provinces).getNextStartedActivityForResult().intent,
                shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        shadowOf(advanced).receiveResult(shadowOf(advanced).getNextStartedActivityForResult().intent,
                shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
        assertEquals("杭州市", text(advanced.findViewById(R.id.advanced_ppattr_select_address)));

        tap(advanced.findViewById(R.id.advanced_ppattr_search_btn));
        AdvancedSearchProductListActivity results = follow(advanced, AdvancedSearchProductListActivity.class);
        // With both the size and the city set, one product is left.
        TestApp.waitFor(() -> find(results, "共有1条产品记录") != null);
        assertNotNull(find(results, "香樟"));
        assertNull(find(results, "桂花"));
    }

    @Test
    public void b7_classTreeLeadsToTheAdvancedSearch() throws Exception {
        MainTabPageActivity main = home();
        tap(main.findViewById(R.id.ll_advanced_search));
        // The class tree starts at the top level, where second-level classes are not yet shown.
        ProductClassActivity flowers = follow(main, ProductClassActivity.class);
        TestApp.waitFor(() -> find(flowers, "非花卉类") != null);
        assertNotNull(find(flowers, "花卉"));
        assertNull(find(flowers, "乔木"));

        tap(find(flowers, "非花卉类"));
        // Each tap on a class opens a new ProductClassActivity for its children, titled with the
        // class that was tapped.
        ProductClassActivity others = follow(flowers, ProductClassActivity.class);
        TestApp.waitFor(() -> find(others, "乔木") != null);
        assertNotNull(find(others, "草坪地被"));
        tap(find(others, "乔木"));
        ProductClassActivity trees = follow(others, ProductClassActivity.class);
        TestApp.waitFor(() -> find(trees, "落叶乔木") != null);
        assertEquals("乔木", text(trees.findViewById(R.id.tv_toolbar_title)));

        tap(find(trees, "落叶乔木"));
        // A leaf class opens the advanced search with the whole class path filled in.
        SearchAdvancedPPAttrProActivity advanced = follow(trees, SearchAdvancedPPAttrProActivity.class);
        TestApp.waitFor(() -> find(advanced, "胸径") != null);
        TestApp.waitFor(() -> "乔木->落叶乔木".equals(text(advanced.findViewById(R.id.advanced_ppattr_product_type))));
        tap(advanced.findViewById(R.id.advanced_ppattr_search_btn));
        AdvancedSearchProductListActivity results = follow(advanced, AdvancedSearchProductListActivity.class);
        TestApp.waitFor(() -> find(results, "紫薇") != null);
        assertNull(find(results, "香樟"));
    }

    @Test
    public void b8_webMallOpensInTheWebPage() throws Exception {
        MainTabPageActivity main = home();
        tap(main.findViewById(R.id.ll_shop));
        WebPageActivity web = follow(main, WebPageActivity.class);
        // The WebView is found by walking the decor view, and its shadow records the last URL
        // loaded.
        WebView view = findWebView(web.getWindow().getDecorView());
        assertEquals("http://shop.example/mobile/zicai/", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void b9_publishingGoesByMemberKind() throws Exception {
        // Logged out: the Mine tab with its login form.
        MainTabPageActivity main = home();
        // A visitor gets a toast, and the main tabs switch to the fragment tagged main_tab_3.
        tap(main.findViewById(R.id.ll_publish));
        assertEquals("您还未登录,请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_3") instanceof MineFragment);

        // A personal member creates an enterprise first.
        TestApp.login("13800000002", "123456");
        MainTabPageActivity personal = home();
        // What the tap does depends on the member's kind, so the test waits until the home page
        // has stored the member's information.
        settle();
        tap(personal.findViewById(R.id.ll_issue));
        assertEquals(CreateNewEnterpriseActivity.class.getName(),
                shadowOf(personal).getNextStartedActivity().getComponent().getClassName());

        // An employee of a company is told only its manager publishes.
        MemberUtils.ExitByUserSession(personal);
        TestApp.login("13800001501", "123456");
        MainTabPageActivity employee = home();
        settle();
        tap(employee.findViewById(R.id.ll_publish));
        // No screen opens. A dialog with a confirm button names the company whose manager may
        // publish.
        assertNull(shadowOf(employee).getNextStartedActivity());
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(tip, "知道了"));
        assertTrue(text(tip.findViewById(R.id.tv_content)).contains("只能由 \"绿园苗木有限公司\" 的账户管理者发布产品"));

        // The company's manager publishes from its warehouses.
        MemberUtils.ExitByUserSession(employee);
        TestApp.login("13800000001", "123456");
        MainTabPageActivity manager = home();
        settle();
        tap(manager.findViewById(R.id.ll_publish));
        Intent publish = shadowOf(manager).getNextStartedActivity();
        assertEquals(SelectCompanyWarehouseActivity.class.getName(), publish.getComponent().getClassName());
        // The warehouse screen is opened in publish mode.
        assertEquals("mode_publish", publish.getStringExtra("key_mode"));
    }

    // --- rules the jobs rest on

    @Test
    public void aProductSearchNeedsTwoCharactersAndNoSearchIsEmpty() throws Exception {
        MainTabPageActivity main = home();
        // One character gets the two-character toast, and blank input counts as empty. Neither
        // search starts an activity.
        search(main, "盆");
        assertEquals("请输入两个以上的汉字进行搜索", ShadowToast.getTextOfLatestToast());
        search(main, "   ");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offShelfProductsAreNotFound() throws Exception {
        MainTabPageActivity main = home();
        search(main, "小规格");
        SearchProductListActivity list = follow(main, SearchProductListActivity.class);
        // An off-shelf product leaves a count of zero and a hidden product list.
        TestApp.waitFor(() -> "共有0条符合“小规格”记录".equals(text(list.findViewById(R.id.tv_total_count))));
        assertEquals(View.GONE, list.findViewById(R.id.rv_product_list).getVisibility());
    }

    @Test
    public void aMarqueeOrderAsksAVisitorToLogIn() throws Exception {
        MainTabPageActivity main = home();
        ViewFlipper marquee = main.findViewById(R.id.cgmv_list);
        TestApp.waitFor(() -> marquee.getChildCount() > 0);
        tap(marquee.getCurrentView());
        // A visitor gets a login toast, and the main tabs are started again.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainTabPageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers

    /**
     * The app from its start: the start page fills the caches, then the main tabs on Home.
     */
    private static MainTabPageActivity home() throws Exception {
        // The start page finishes once its caches are filled. Its next intent is reused so the
        // main tabs get the same extras.
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TestApp.waitFor(start::isFinishing);
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainTabPageActivity.class, next).setup().get();
    }

    private static void chooseSearchType(MainTabPageActivity main, int option) {
        // The type selector opens a popup whose option is tapped by id.
        tap(main.findViewById(R.id.ll_search_type));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(option));
    }

    private static void search(MainTabPageActivity main, String keyword) {
        EditText box = main.findViewById(R.id.et_keyword);
        box.setText(keyword);
        // The search fires on the IME search action, as the keyboard's search key sends it. Idling
        // then runs the posted work, so a toast or the next start gets recorded.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        // If no plain start is queued, the intent started for a result is taken instead. A plain
        // start is taken off the queue so the next follow sees the one after it.
        if (next == null) {
            next = shadowOf(from).getNextStartedActivityForResult().intent;
        } else {
            shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built and set up with the same intent, so it gets the extras its caller
        // sent.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * A tap as the user makes it on the view or the nearest ancestor that takes taps. FastClick
     * drops taps less than 500 ms apart, so the clock moves on first.
     */
    private static void tap(View view) {
        View target = view;
        // The loop climbs until it finds a view with a click listener. The root's parent is not a
        // View, so the climb stops at the root, and a label inside a row ends on the row that
        // listens.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        ReflectionHelpers.setStaticField(FastClick.class, "lastClickTime", 0L);
        // One second is well past FastClick's 500 ms, and delayed work due in that time runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        target.performClick();
        idle();
    }

    /**
     * Waits for the home page to keep the member's information it asks for.
     */
    private static void settle() throws Exception {
        TestApp.waitFor(() -> {
            // A new helper is opened and closed on each poll, so no database handle stays open
            // between polls.
            LiteOrmHelper db = new LiteOrmHelper(RuntimeEnvironment.getApplication());
            UserInfoBean info = db.queryFirst(UserInfoBean.class);
            db.closeDB();
            return info != null;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(Activity activity, String text) {
        // Letting 50 ms of delayed main-thread work run first gives binds that were just posted a
        // chance to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * The first shown TextView whose text is the given text; null when none.
     */
    private static TextView find(View view, String text) {
        // Hidden branches are skipped, so text inside a GONE or INVISIBLE view is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text has to match exactly; a view that only contains the text is not a match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The child of list that holds the view.
     */
    private static View row(View view, View list) {
        // The view has to lie inside list, since the loop climbs one parent at a time until it
        // reaches list's direct child.
        View v = view;
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * A depth-first search that returns the first ViewPager in child order, or null.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether one of the marquee's rows reads text.
     */
    private static boolean shows(ViewFlipper marquee, String text) {
        // Every child of the flipper is checked, not just the one on screen, since it shows one
        // row at a time.
        for (int i = 0; i < marquee.getChildCount(); i++) {
            if (text.equals(text(marquee.getChildAt(i)))) {
                return true;
            }
        }
        return false;
    }
}
