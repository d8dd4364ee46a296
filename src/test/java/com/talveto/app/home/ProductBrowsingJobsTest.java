/*
 * Robolectric tests that drive product browsing end to end. Each test enters through home(), which
 * runs the start page and opens the main tabs from the intent it leaves. From there a test moves
 * screen to screen by tapping a view, then using follow to take the intent that screen started,
 * check its target class and build that activity. tap climbs to a clickable ancestor, clears
 * FastClick's static click time and advances the main looper clock before clicking.
 * TestApp.waitFor polls for data that loads asynchronously, and idle runs whatever each step
 * posted to the main looper.
 */
package com.talveto.app.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;


import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.activity.center.CaseBigImageActivity;
import com.talveto.app.ui.activity.list.base.SingleProSelectListPageActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.activity.more.SaleProductGroupActivity;
import com.talveto.app.ui.activity.product.SelectProductTypeActivity;
import com.talveto.app.ui.activity.productSearch.ProductSearchActivity;
import com.talveto.app.ui.activity.search.AdvancedSearchProductListActivity;
import com.talveto.app.ui.activity.search.ProductListActivity;
import com.talveto.app.ui.activity.search.ProductListFilterActivity;
import com.talveto.app.ui.activity.search.SearchProductListActivity;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.PreferencesUtil;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static com.talveto.app.Ui.currentPage;
import static com.talveto.app.Ui.exact;
import static com.talveto.app.Ui.findStart;
import static com.talveto.app.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing products (C1-C5), each from the app's start against the stand-in server. Seed: 香樟
 * (two images) and 桂花 of 绿园苗木 (member 1001, 浙江 杭州), 盆栽月季 (a video and an image) and
 * 多肉盆栽组合 of 云花园艺 (1011, 云南 昆明), the sale group 红叶石楠球系列 (three sizes) and 紫薇 of
 * 绿源花木 (1012, 江苏 宿迁).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ProductBrowsingJobsTest {

    /**
     * Runs once before any test of the class, so the server the screens load from is up before the
     * first screen is built.
     */
    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void c1_newestProductsFilteredByAreaThenClass() throws Exception {
        MainTabPageActivity main = home();
        // The Home tab's product entry only starts the search screen, so follow has to build it
        // from the recorded intent.
        tap(main.findViewById(R.id.ll_product));
        ProductSearchActivity products = follow(main, ProductSearchActivity.class);
        // Waiting for one row and then asserting another confirms that the unfiltered list,
        // spanning several sellers, has loaded.
        TestApp.waitFor(() -> exact(products, "紫薇") != null);
        assertNotNull(exact(products, "香樟"));

        // The area chooser cascades: a province must be tapped before its cities load, hence a
        // wait before each tap.
        tap(products.findViewById(R.id.ll_area));
        View areas = products.findViewById(R.id.ccv_area);
        TestApp.waitFor(() -> exact(areas, "云南") != null);
        tap(exact(areas, "云南"));
        TestApp.waitFor(() -> exact(areas, "昆明市") != null);
        tap(exact(areas, "昆明市"));
        // The list is refreshed in place, so the test waits for a row from another area to
        // disappear; asserting right after the tap would read the stale list.
        TestApp.waitFor(() -> exact(products, "香樟") == null);
        assertEquals("昆明市", text(products.findViewById(R.id.tv_area)));
        // The seed has two products in that city, so the count text reads 2.
        assertEquals("共有2条产品记录", text(products.findViewById(R.id.tv_total_count)));
        assertNotNull(exact(products, "盆栽月季"));

        // The class filter narrows the already area-filtered list: of the two city products, only
        // the succulent combination stays, giving the count of 1.
        tap(products.findViewById(R.id.ll_class));
        View classes = products.findViewById(R.id.ccv_type);
        TestApp.waitFor(() -> exact(classes, "花卉") != null);
        tap(exact(classes, "花卉"));
        TestApp.waitFor(() -> exact(classes, "多肉植物") != null);
        tap(exact(classes, "多肉植物"));
        TestApp.waitFor(() -> exact(products, "盆栽月季") == null);
        assertEquals("共有1条产品记录", text(products.findViewById(R.id.tv_total_count)));
        // The row tap is checked only through the intent it starts; the detail screen is not built
        // here.
        tap(exact(products, "多肉盆栽组合"));
        assertEquals(ProductInfoActivity.class.getName(),
                shadowOf(products).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void c2_allClassesListProductNamesThatSearchOnTap() throws Exception {
        MainTabPageActivity main = home();
        tap(main.findViewById(R.id.ll_product));
        ProductSearchActivity products = follow(main, ProductSearchActivity.class);
        // In the all-classes view each product name is followed by "(" and more text, so the later
        // lookup matches by prefix.
        tap(exact(products, "全部产品"));
        TestApp.waitFor(() -> findStart(products, "紫薇(") != null);
        assertNotNull(exact(products, "落叶乔木"));
        assertNotNull(exact(products, "多肉植物"));

        // Tapping a name runs a keyword search rather than opening a detail, so the keyword shows
        // in the result count.
        tap(findStart(products, "紫薇("));
        SearchProductListActivity list = follow(products, SearchProductListActivity.class);
        TestApp.waitFor(() -> exact(list, "宿迁绿源花木场") != null);
        assertTrue(text(list.findViewById(R.id.tv_total_count)).endsWith("条符合“紫薇”记录"));
        // The search list opened this way hides its toolbar title.
        assertEquals(View.GONE, list.findViewById(R.id.tv_toolbar_title).getVisibility());
    }

    @Test
    public void c3_productDetailWithSaleGroupImagesAndVideo() throws Exception {
        MainTabPageActivity main = home();
        ProductInfoActivity group = openFromSearch(main, "石楠", "红叶石楠球系列");
        TestApp.waitFor(() -> "红叶石楠球系列".equals(text(group.findViewById(R.id.tv_product_name))));
        // A sale group shows a price range across its sizes rather than a single price.
        assertEquals("¥80 - 150", text(group.findViewById(R.id.tv_product_price)));
        assertEquals("宿迁绿源花木场", text(group.findViewById(R.id.tv_enterprise_name)));
        assertEquals("手机号码：13800001012", text(group.findViewById(R.id.tv_contact_phone)));
        assertNotNull(exact(group, "冠幅：60~100cm"));
        TestApp.waitFor(() -> exact(group, "红叶石楠球 冠幅80") != null);
        assertEquals("按冠幅分级销售，价格随规格不同。", text(group.findViewById(R.id.tvSaleProductExplain)));

        tap(exact(group, "红叶石楠球 冠幅80"));
        SaleProductGroupActivity series = follow(group, SaleProductGroupActivity.class);
        assertEquals("红叶石楠球 冠幅80", text(series.findViewById(R.id.tv_group_name)));
        assertEquals("¥120", text(series.findViewById(R.id.tv_group_price)));
        // The indicator shows the tapped size's position among the group's three sizes.
        assertEquals("2/3", text(series.findViewById(R.id.tv_indicate)));

        // The group screen stays alive after the series screen is built, so its seller row can
        // still be tapped; the resulting intent carries the seller's member id as a string.
        tap(group.findViewById(R.id.cl_enterprise_name));
        Intent shop = shadowOf(group).getNextStartedActivity();
        assertEquals(EnterpriseDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1012", shop.getStringExtra("key_member"));

        // A product with a video: its cover first, then the images, each opening the big images.
        ProductInfoActivity video = openFromSearch(main, "月季", "盆栽月季");
        // Waiting on the indicator makes sure the media pager has been filled before its video
        // controls are checked.
        TestApp.waitFor(() -> "1/2".equals(text(video.findViewById(R.id.tv_indicate))));
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play_video).getVisibility());
        tap(video.findViewById(R.id.iv_play_video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.nvp_video).getVisibility());
        // The video is closed before the pager's current page is tapped, so the tap reaches the
        // image page that opens the big images.
        tap(video.findViewById(R.id.tv_exit_video));
        tap(currentPage(video.findViewById(R.id.vp_product_image)));
        Intent big = shadowOf(video).getNextStartedActivity();
        assertEquals(CaseBigImageActivity.class.getName(), big.getComponent().getClassName());
        List<String> images = big.getStringArrayListExtra("key_image_list");
        assertEquals(2, images.size());
        // Only the path suffix is compared, so the server's host and port do not affect the check.
        assertTrue(images.get(1).endsWith("/uploads/product/1004-1.jpg"));
    }

    @Test
    public void c4_callOrChatWithTheSeller() throws Exception {
        MainTabPageActivity main = home();
        // Tab 3 holds the login form; idle lets that fragment attach before its fields are looked
        // up.
        main.skipFragment(3);
        idle();
        ((EditText) main.findViewById(R.id.et_username)).setText("13800000002");
        ((EditText) main.findViewById(R.id.et_password)).setText("123456");
        tap(main.findViewById(R.id.more_main_button_left));
        // The login counts as done once the account has been stored in preferences, since the
        // request completes asynchronously.
        TestApp.waitFor(() -> !PreferencesUtil.getString("user_info", "key_user_account", "").isEmpty());
        // The login asks for the app's other permissions; that request is not followed here.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        // Back to tab 0, where the keyword box used by openFromSearch lives.
        main.skipFragment(0);
        idle();

        ProductInfoActivity info = openFromSearch(main, "香樟", "香樟");
        TestApp.waitFor(() -> "绿园苗木有限公司".equals(text(info.findViewById(R.id.tv_enterprise_name))));
        // The permission is granted before the tap, so the dial flow has it when it checks.
        shadowOf(info).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(info.findViewById(R.id.tv_call_phone));
        // The numbers appear in a plain dialog, so its decor view is searched like any view tree.
        View numbers = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(exact(numbers, "13800000001"));
        tap(exact(numbers, "0571-88886666"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0571-88886666", shadowOf(confirm).getMessage().toString());
        // Confirming starts the call, and idle lets any posted start run before the intent is
        // read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88886666", call.getDataString());

        tap(info.findViewById(R.id.tv_send_message));
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", chat.getStringExtra("session_id"));
    }

    @Test
    public void c5_legacyProductListFilteredByClassAndArea() throws Exception {
        // home() is called only to let the start page fill the caches; the legacy list is built
        // directly rather than reached through the tabs.
        home();
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)).setup().get();
        TestApp.waitFor(() -> exact(list, "紫薇") != null);

        tap(list.findViewById(R.id.tv_toolbar_action));
        ProductListFilterActivity filter = follow(list, ProductListFilterActivity.class);
        // Confirming with no filter chosen only raises a toast.
        tap(filter.findViewById(R.id.tv_confirm));
        assertEquals("请选择筛选项！", ShadowToast.getTextOfLatestToast());

        tap(filter.findViewById(R.id.tv_product_type));
        SelectProductTypeActivity types = follow(filter, SelectProductTypeActivity.class);
        // The type picker is two-level: tapping the parent class shows its children.
        tap(exact(types, "乔木"));
        tap(exact(types, "常绿乔木"));
        // Both pickers were started for result, so their results must be passed back by hand
        // before the filter screen shows the choice.
        returnResult(filter, types);
        assertEquals("乔木->常绿乔木", text(filter.findViewById(R.id.tv_product_type)));

        tap(filter.findViewById(R.id.tv_area));
        SingleProSelectListPageActivity areas = follow(filter, SingleProSelectListPageActivity.class);
        tap(exact(areas, "浙江"));
        TestApp.waitFor(() -> exact(areas, "杭州市") != null);
        tap(exact(areas, "杭州市"));
        returnResult(filter, areas);
        assertEquals("浙江 杭州市", text(filter.findViewById(R.id.tv_area)));

        tap(filter.findViewById(R.id.tv_confirm));
        AdvancedSearchProductListActivity results = follow(filter, AdvancedSearchProductListActivity.class);
        TestApp.waitFor(() -> exact(results, "桂花") != null);
        assertNotNull(exact(results, "香樟"));
        // A row outside the chosen class and area must be missing, which shows both filters
        // reached the search.
        assertNull(exact(results, "紫薇"));
        assertTrue(text(results.findViewById(R.id.tv_total_count)).endsWith("条符合“乔木->常绿乔木”记录"));
    }

    // --- rules the jobs rest on

    @Test
    public void anOffShelfProductCannotBeOpened() throws Exception {
        home();
        ProductInfoActivity info = Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent().putExtra("key_product_id", "1007")).setup().get();
        // For a product that is off the shelf, the screen toasts and never fills in the name.
        TestApp.waitFor(() -> "该产品已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(info.findViewById(R.id.tv_product_name)));
    }

    @Test
    public void chatAsksAVisitorToLogIn() throws Exception {
        MainTabPageActivity main = home();
        ProductInfoActivity info = openFromSearch(main, "紫薇", "紫薇");
        TestApp.waitFor(() -> "紫薇".equals(text(info.findViewById(R.id.tv_product_name))));
        // No login happens in this test, so sending a message counts as a visitor's and leads to
        // the main tabs with a toast.
        tap(info.findViewById(R.id.tv_send_message));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainTabPageActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers

    /**
     * The app from its start: the start page fills the caches, then the main tabs on Home.
     */
    private static MainTabPageActivity home() throws Exception {
        // The start page finishes itself once its work is done; the intent it started is the one
        // the main tabs are built from.
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TestApp.waitFor(start::isFinishing);
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainTabPageActivity.class, next).setup().get();
    }

    /**
     * Searches products from Home and opens the found row showing name.
     */
    private static ProductInfoActivity openFromSearch(MainTabPageActivity main, String keyword, String name)
            throws Exception {
        EditText box = main.findViewById(R.id.et_keyword);
        box.setText(keyword);
        // The IME search action triggers the search as the keyboard key would, and idle lets the
        // resulting start be recorded.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        SearchProductListActivity list = follow(main, SearchProductListActivity.class);
        TestApp.waitFor(() -> exact(list, name) != null);
        tap(exact(list, name));
        return follow(list, ProductInfoActivity.class);
    }

    /**
     * follow reads the plain start queue first with a peek and consumes it only when an intent is
     * there; otherwise it takes the for-result queue. Either way the intent is removed, so a later
     * follow on the same activity sees the next start.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next == null) {
            // Pickers and similar screens are started for result, which Robolectric keeps in a
            // separate queue from plain starts.
            next = shadowOf(from).getNextStartedActivityForResult().intent;
        } else {
            shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Hands the result the picker finished with back to the screen that started it.
     */
    private static void returnResult(Activity to, Activity picker) {
        // The picker must already have finished with its result. The for-result intent is taken
        // from the caller's queue so receiveResult can pair the result with that request.
        assertTrue(picker.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * A tap as the user makes it on the view or the nearest ancestor that takes taps. FastClick
     * drops taps less than 500 ms apart, so the clock moves on first.
     */
    private static void tap(View view) {
        View target = view;
        // Text views inside rows usually have no listener of their own, so the climb stops at the
        // first ancestor that has one, where a real tap would land. With none found, it stops at
        // the root.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // Zeroing the last click time and moving the clock on a second puts every tap well past
        // the 500 ms window, even several taps inside one test.
        ReflectionHelpers.setStaticField(FastClick.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        target.performClick();
        idle();
    }

    /**
     * Runs everything already due on the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
