/*
 * End-to-end Robolectric tests that drive the app's product screens: publishing and editing
 * products, filtering the warehouse product list, shelving, deleting, updating, series with tiered
 * prices, custom attributes, the shop's recommended products, product groups, QR-code images and
 * the older product screens. Each test builds the app through start(), which logs in the seed
 * member, so it must come before fixture(). fixture() then creates the test's own products with
 * direct service calls that read that session's member id. Screens are driven through the Ui
 * helpers and the private helpers below, and TestApp.waitFor polls for changes that arrive with
 * network answers. Server data outlives a test, so products get names no other test uses, and the
 * recommendation-limit test undoes its own recommendations.
 */
package com.talveto.app.product;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.activity.center.CaseBigImageActivity;
import com.talveto.app.ui.activity.center.ProductGroupActivity;
import com.talveto.app.ui.activity.center.RecommendProductActivity;
import com.talveto.app.ui.activity.more.ProManagerGroupActivity;
import com.talveto.app.ui.activity.more.ProductModActivity;
import com.talveto.app.ui.activity.more.UploadPhotoActivity;
import com.talveto.app.ui.activity.product.EditGroupProductActivity;
import com.talveto.app.ui.activity.product.EditProductActivity;
import com.talveto.app.ui.activity.product.EditProductPriceActivity;
import com.talveto.app.ui.activity.product.ManageProductListActivity;
import com.talveto.app.ui.activity.product.ProductBarcodeImageActivity;
import com.talveto.app.ui.activity.product.SearchProductActivity;
import com.talveto.app.ui.activity.product.SelectCompanyWarehouseActivity;
import com.talveto.app.ui.activity.product.SelectProductTypeActivity;
import com.talveto.app.ui.activity.recommend.NewRecommendProductActivity;
import com.talveto.app.ui.activity.search.ProductAddSecondActivity;
import com.talveto.app.ui.activity.search.ProductSelectListActivity;
import com.talveto.app.ui.activity.search.SearchProductListActivity;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.server.ProductArea;
import com.zhihu.matisse.ui.MatisseActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.talveto.app.Ui.confirm;
import static com.talveto.app.Ui.findLabel;
import static com.talveto.app.Ui.follow;
import static com.talveto.app.Ui.productList;
import static com.talveto.app.Ui.shownMessage;
import static com.talveto.app.Ui.tap;
import static com.talveto.app.Ui.text;
import static com.talveto.app.Ui.type;
import static com.talveto.app.Ui.visible;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing and managing my products, product groups and my shop's recommended products (D1-D15),
 * each from its entry against the stand-in server. Seed member 13800001601 / 123456 (春晖花木, VIP):
 * head company with warehouse 城北一号仓, branch 嘉善分场 with 嘉善苗圃仓; products 罗汉松 (recommended,
 * group 精品乔木, QR-code images), 紫叶李 (no warehouse), 金边黄杨球 (off the shelf, at the branch) and
 * 君子兰 (flower, group 观花植物). Products a test changes are made by that test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ProductJobsTest {

    /**
     * Login of the seed member used by start(); the password is passed separately in each login
     * call.
     */
    private static final String MOBILE = "13800001601";

    /**
     * Runs TestApp.server() once before any test, so the server every test talks to exists before
     * the first screen loads. The same accessor is passed to ProductArea.syncDate in d04.
     */
    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    /**
     * Publishes a new flower from the home screen through company/warehouse, category and form,
     * then checks it in that warehouse's list and in the search over all products.
     */
    @Test
    public void d01_publishAFlowerProductWithAPicture() throws Exception {
        MainTabPageActivity main = start();
        tap(main.findViewById(R.id.tv_publish_product));
        SelectCompanyWarehouseActivity pick = follow(main, SelectCompanyWarehouseActivity.class);
        // Companies load asynchronously, so the test waits for the branch before tapping the head
        // company, and waits again for that company's warehouses.
        TestApp.waitFor(() -> findLabel(pick, "嘉善分场") != null);
        tap(row(findLabel(pick, "总部")));
        TestApp.waitFor(() -> findLabel(pick, "城北一号仓") != null);
        // Besides its warehouse, the head company also offers the bucket for products kept in no
        // warehouse.
        assertNotNull(findLabel(pick, "不列入仓库的产品"));
        tap(row(findLabel(pick, "城北一号仓")));

        SelectProductTypeActivity types = follow(pick, SelectProductTypeActivity.class);
        tap(row(findLabel(types, "花卉")));
        tap(row(findLabel(types, "盆栽花卉")));
        // The editor is started only after the category answer arrives, hence followLater rather
        // than follow.
        EditProductActivity edit = followLater(types, EditProductActivity.class);
        // The save button becomes enabled once the form for the chosen category has loaded; typing
        // earlier could be overwritten.
        TestApp.waitFor(() -> edit.findViewById(R.id.tv_save).isEnabled());
        assertEquals("产品所属类别：花卉——盆栽花卉", text(edit.findViewById(R.id.tv_product_type)));
        // The flower category adds a flower-colour attribute to the form.
        assertNotNull(findLabel(edit, "花色"));

        type(edit, R.id.et_product_name, "四季海棠");
        type(edit, R.id.et_price, "12.5");
        // With stock-in and stock-out open the quantity comes from the stock documents.
        List<EditText> form = inputs(edit.findViewById(R.id.ll_from_list));
        // The form shows exactly three inputs here; the third takes the unit.
        assertEquals(3, form.size());
        form.get(0).setText("20");
        form.get(1).setText("30");
        form.get(2).setText("盆");
        pickPicture(edit, (RecyclerView) edit.findViewById(R.id.rv_photo_list));

        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);
        // The toast is read only after the editor has finished, that is, after the server accepted
        // the save.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "四季海棠") != null);

        // The name is used by no other product, so the search across all products must report
        // exactly one hit.
        SearchProductListActivity.show(main, "四季海棠");
        SearchProductListActivity search = follow(main, SearchProductListActivity.class);
        TestApp.waitFor(() -> findLabel(search.findViewById(R.id.tv_total_count), "共有1条") != null);
    }

    /**
     * Checks the three list filters: shelf status on the branch warehouse, then category and group
     * on the head warehouse.
     */
    @Test
    public void d02_productListFiltersByShelfCategoryAndGroup() throws Exception {
        MainTabPageActivity main = start();
        ManageProductListActivity branch = productList(main, "嘉善分场", "嘉善苗圃仓");
        TestApp.waitFor(() -> findLabel(branch, "共有") != null);
        // The default view lists products on the shelf only, so the off-shelf seed product appears
        // only after switching the shelf tab.
        assertNull(findLabel(branch, "金边黄杨球"));
        tap(branch.findViewById(R.id.cl_tab_shelf_status));
        tap((findLabel(popup(), "已下架产品")));
        TestApp.waitFor(() -> findLabel(branch, "金边黄杨球") != null);

        ManageProductListActivity head = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(head, "共有") != null);
        assertTrue(listed(head, "罗汉松"));
        assertTrue(listed(head, "君子兰"));
        // listed() scrolls through every row, so a false here means the product is not in this
        // warehouse's list at all, not merely off-screen.
        assertFalse(listed(head, "紫叶李"));
        tap(head.findViewById(R.id.cl_tab_type));
        tap((findLabel(popup(), "盆栽花卉")));
        // The filter reloads the list asynchronously, so the test waits for the tree to leave
        // instead of asserting at once.
        TestApp.waitFor(() -> !listed(head, "罗汉松"));
        assertTrue(listed(head, "君子兰"));

        tap(head.findViewById(R.id.cl_tab_type));
        tap((findLabel(popup(), "全部分类")));
        // After the category is reset to all, the test waits for the group tab to be visible
        // before it opens it.
        TestApp.waitFor(() -> visible(head.findViewById(R.id.cl_tab_group)));
        tap(head.findViewById(R.id.cl_tab_group));
        tap((findLabel(popup(), "精品乔木")));
        TestApp.waitFor(() -> !listed(head, "君子兰"));
        assertTrue(listed(head, "罗汉松"));
    }

    /**
     * Renames and reprices an existing product from its list row and checks that the list shows
     * only the new name.
     */
    @Test
    public void d03_editAProductFromTheList() throws Exception {
        MainTabPageActivity main = start();
        // The product is created through the service before the list opens, so the first load
        // already contains it.
        fixture("待改名的侧柏", "11", "161", "161");
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "待改名的侧柏") != null);
        tap(row(findLabel(list, "待改名的侧柏")));
        EditProductActivity edit = follow(list, EditProductActivity.class);
        TestApp.waitFor(() -> "待改名的侧柏".equals(text(edit.findViewById(R.id.et_product_name))));
        // For an existing product the editor labels its button for republishing and shows the
        // product's company and warehouse.
        assertEquals("重新发布", text(edit.findViewById(R.id.tv_save)));
        assertEquals("总部，城北一号仓", text(edit.findViewById(R.id.tv_select_company)));

        type(edit, R.id.et_product_name, "千头柏");
        type(edit, R.id.et_price, "66");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);
        // The editor was started for a result; handing that result to the list makes it reload.
        // Without this step the list would keep the old name.
        returnResult(list, edit);
        TestApp.waitFor(() -> findLabel(list, "千头柏") != null);
        assertNull(findLabel(list, "待改名的侧柏"));
    }

    /**
     * Takes one product off the shelf from its row and another in batch mode, then puts both back
     * in a batch from the off-shelf view.
     */
    @Test
    public void d04_takeOffAndPutBackOnTheShelf() throws Exception {
        MainTabPageActivity main = start();
        fixture("上下架白皮松", "11", "161", "161");
        String pine = fixture("上下架油松", "11", "161", "161");
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "上下架白皮松") != null);

        // One product: its row's 下架 (shown by swiping left).
        tap(row(findLabel(list, "上下架白皮松")).findViewById(R.id.tv_down_shelf));
        // The single down-shelf action reports through a toast and removes the row from the
        // on-shelf view.
        TestApp.waitFor(() -> "已下架，可以在已下架产品列表中重新上架".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(findLabel(list, "上下架白皮松"));

        // A batch: 上架/下架, tick, 下架所选产品.
        tap(list.findViewById(R.id.tv_toolbar_action));
        // In batch mode a tap on a row ticks it rather than opening the editor; the bottom
        // button's label shows which action the batch will run.
        tap((findLabel(popup(), "上架/下架")));
        tap(row(findLabel(list, "上下架油松")));
        assertEquals("下架所选产品", text(list.findViewById(R.id.tv_edit_change)));
        tap(list.findViewById(R.id.tv_edit_change));
        TestApp.waitFor(() -> "产品下架成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitFor(() -> findLabel(list, "上下架油松") == null);
        // the batch's products are synced as well
        TestApp.waitFor(() -> ProductArea.syncDate(TestApp.server(), pine) != null);

        // Both products now appear only in the off-shelf view. Putting them back removes them from
        // it, which is what the last wait checks.
        tap(list.findViewById(R.id.cl_tab_shelf_status));
        tap((findLabel(popup(), "已下架产品")));
        TestApp.waitFor(() -> findLabel(list, "上下架白皮松") != null && findLabel(list, "上下架油松") != null);
        tap(list.findViewById(R.id.tv_toolbar_action));
        tap((findLabel(popup(), "上架/下架")));
        tap(row(findLabel(list, "上下架白皮松")));
        tap(row(findLabel(list, "上下架油松")));
        assertEquals("上架所选产品", text(list.findViewById(R.id.tv_edit_change)));
        tap(list.findViewById(R.id.tv_edit_change));
        TestApp.waitFor(() -> "产品上架成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitFor(() -> findLabel(list, "上下架油松") == null && findLabel(list, "上下架白皮松") == null);
    }

    /**
     * Deletes two products in batch mode after a confirmation, then a third from inside its
     * editor.
     */
    @Test
    public void d05_deleteProductsInABatchAndFromTheEditor() throws Exception {
        MainTabPageActivity main = start();
        fixture("待删除的龙柏", "11", "161", "161");
        fixture("待删除的圆柏", "11", "161", "161");
        fixture("待删除的刺柏", "11", "161", "161");
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "待删除的刺柏") != null);

        tap(list.findViewById(R.id.tv_toolbar_action));
        tap((findLabel(popup(), "删除产品")));
        tap(row(findLabel(list, "待删除的龙柏")));
        tap(row(findLabel(list, "待删除的圆柏")));
        tap(list.findViewById(R.id.tv_edit_del));
        // Batch deletion asks first; nothing is sent until confirm() accepts the dialog.
        assertEquals("是否删除已选择产品？", shownMessage());
        confirm();
        TestApp.waitFor(() -> findLabel(list, "待删除的龙柏") == null && findLabel(list, "待删除的圆柏") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        tap(row(findLabel(list, "待删除的刺柏")));
        EditProductActivity edit = follow(list, EditProductActivity.class);
        TestApp.waitFor(() -> edit.findViewById(R.id.tv_delete).isEnabled());
        tap(edit.findViewById(R.id.tv_delete));
        confirm();
        // After deleting, the editor does not just finish: it starts the list screen again, and
        // the test waits for that start.
        TestApp.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(ManageProductListActivity.class.getName(), back.getComponent().getClassName());
        // The started intent is not delivered to the open list by itself in this environment, so
        // the test passes it to the list's onNewIntent through reflection. That call makes the
        // list reload without the deleted product.
        ReflectionHelpers.callInstanceMethod(list, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        TestApp.waitFor(() -> findLabel(list, "待删除的刺柏") == null);
    }

    /**
     * Runs the "update all products" action on the branch warehouse and expects each row to show
     * today's date.
     */
    @Test
    public void d06_updateAllProductsOfTheList() throws Exception {
        MainTabPageActivity main = start();
        fixture("待更新的红枫", "12", "162", "162");
        ManageProductListActivity list = productList(main, "嘉善分场", "嘉善苗圃仓");
        TestApp.waitFor(() -> findLabel(list, "待更新的红枫") != null);

        tap(list.findViewById(R.id.tv_toolbar_action));
        tap((findLabel(popup(), "更新产品")));
        // This action confirms through a plain Dialog with its own confirm view, not an
        // AlertDialog, hence shownDialog.
        tap(shownDialog().findViewById(R.id.tv_confirm));
        TestApp.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row shows the update date in year-month-day form, so the expected text is today
        // formatted the same way.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestApp.waitFor(() -> findLabel(row(findLabel(list, "待更新的红枫")), today) != null);
    }

    /**
     * Publishes a product from the list's off-shelf entry and checks that it lands directly in the
     * off-shelf view.
     */
    @Test
    public void d07_publishAProductStraightIntoTheOffShelfList() throws Exception {
        MainTabPageActivity main = start();
        ManageProductListActivity list = productList(main, "嘉善分场", "嘉善苗圃仓");
        TestApp.waitFor(() -> findLabel(list, "共有") != null);
        tap(list.findViewById(R.id.tv_toolbar_action));
        tap((findLabel(popup(), "发布已下架产品")));

        SelectProductTypeActivity types = follow(list, SelectProductTypeActivity.class);
        tap(row(findLabel(types, "灌木")));
        tap(row(findLabel(types, "落叶灌木")));
        EditProductActivity edit = followLater(types, EditProductActivity.class);
        TestApp.waitFor(() -> edit.findViewById(R.id.tv_save).isEnabled());
        // The editor reached through this entry carries its own title, which marks the off-shelf
        // mode.
        assertEquals("发布下架产品", text(edit.findViewById(R.id.tv_toolbar_title)));
        type(edit, R.id.et_product_name, "连翘");
        type(edit, R.id.et_price, "18");
        // In this mode the first visible input in the form is the unit field.
        inputs(edit.findViewById(R.id.ll_from_list)).get(0).setText("棵");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);

        ManageProductListActivity again = productList(main, "嘉善分场", "嘉善苗圃仓");
        TestApp.waitFor(() -> findLabel(again, "共有") != null);
        // The new product is absent from the default on-shelf view and appears only once the shelf
        // tab is switched to off-shelf products.
        assertNull(findLabel(again, "连翘"));
        tap(again.findViewById(R.id.cl_tab_shelf_status));
        tap((findLabel(popup(), "已下架产品")));
        TestApp.waitFor(() -> findLabel(again, "连翘") != null);
    }

    /**
     * Searches the member's own products: an empty query is refused, and a query opens the
     * matching product in the editor.
     */
    @Test
    public void d08_searchMyOwnProducts() throws Exception {
        MainTabPageActivity main = start();
        ManageProductListActivity list = productList(main, "总部", "不列入仓库的产品");
        TestApp.waitFor(() -> findLabel(list, "紫叶李") != null);
        tap(list.findViewById(R.id.cl_search));
        SearchProductActivity search = follow(list, SearchProductActivity.class);

        EditText box = search.findViewById(R.id.et_search_product);
        // The empty query is refused before any request, so the toast can be asserted without
        // waiting.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        box.setText("黄杨");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search starts from the no-warehouse list yet finds a branch product, so it is not
        // limited to the list it was opened from.
        TestApp.waitFor(() -> "共1个产品".equals(text(search.findViewById(R.id.tv_total_count))));
        tap(row(findLabel(search, "金边黄杨球")));
        EditProductActivity edit = follow(search, EditProductActivity.class);
        TestApp.waitFor(() -> "金边黄杨球".equals(text(edit.findViewById(R.id.et_product_name))));
    }

    /**
     * Gives a product tiered prices (D10) and turns it into a two-item series (D9), then reopens
     * it to check the stored series and its price range.
     */
    @Test
    public void d09_d10_aSeriesOfTwoItemsWithTieredPrices() throws Exception {
        MainTabPageActivity main = start();
        // The series setting is stored after login; the test waits for it so the editor opens with
        // the series controls that are checked next.
        TestApp.waitFor(() -> "1".equals(PreferencesUtil.getString("user_info", "key_open_seriesproduct", "")));
        fixture("系列红花檵木", "22", "161", "161");
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "系列红花檵木") != null);
        tap(row(findLabel(list, "系列红花檵木")));
        EditProductActivity edit = follow(list, EditProductActivity.class);
        TestApp.waitFor(() -> edit.findViewById(R.id.tv_save).isEnabled());
        assertTrue(visible(edit.findViewById(R.id.tvEditPrice)));

        // D10: tiered prices for the product itself.
        tap(edit.findViewById(R.id.tvEditPrice));
        EditProductPriceActivity prices = follow(edit, EditProductPriceActivity.class);
        List<EditText> tiers = inputs(prices.findViewById(R.id.lv_price_list));
        // With only the first two tier inputs filled, saving is refused for the missing
        // second-interval price. Filling the fourth input completes that interval.
        tiers.get(0).setText("100");
        tiers.get(1).setText("9");
        tap(prices.findViewById(R.id.tv_toolbar_action));
        assertEquals("请填写第2个区间的单价", ShadowToast.getTextOfLatestToast());
        inputs(prices.findViewById(R.id.lv_price_list)).get(3).setText("7.5");
        tap(prices.findViewById(R.id.tv_toolbar_action));
        assertTrue(prices.isFinishing());
        // The price screen finished with a result; handing it back makes the editor show the
        // interval summary, which must contain 7.5.
        returnResult(edit, prices);
        TestApp.waitFor(() -> visible(edit.findViewById(R.id.intervalPriceContainer)));
        assertTrue(text(edit.findViewById(R.id.tvIntervalPriceInfo)).contains("7.5"));

        // D9: the series, the product itself and one more item.
        tap(edit.findViewById(R.id.tv_addGroupProduct));
        EditGroupProductActivity series = follow(edit, EditGroupProductActivity.class);
        // tv_add appends a second item row labelled 产品2：. Confirming is refused until item
        // quantities are filled.
        tap(series.findViewById(R.id.tv_add));
        TestApp.waitFor(() -> findLabel(series, "产品2：") != null);
        tap(series.findViewById(R.id.tv_confirm));
        assertEquals("请填写产品数量", ShadowToast.getTextOfLatestToast());
        ((EditText) findIn(findLabel(series, "产品1："), R.id.et_name)).setText("红花檵木 球径60");
        ((EditText) findIn(findLabel(series, "产品1："), R.id.et_count)).setText("30");
        ((EditText) findIn(findLabel(series, "产品2："), R.id.et_name)).setText("红花檵木 球径100");
        ((EditText) findIn(findLabel(series, "产品2："), R.id.et_count)).setText("10");
        ((EditText) findIn(findLabel(series, "产品2："), R.id.et_price)).setText("45");
        tap(series.findViewById(R.id.tv_confirm));
        assertTrue(series.isFinishing());
        returnResult(edit, series);
        // Once the series screen's result is returned, the editor reports both items as uploaded.
        TestApp.waitFor(() -> text(edit.findViewById(R.id.tv_group_product_desc)).contains("已上传2个"));
        type(edit, R.id.et_product_name, "红花檵木系列");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);

        ManageProductListActivity again = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(again, "红花檵木系列") != null);
        tap(row(findLabel(again, "红花檵木系列")));
        EditProductActivity reopened = follow(again, EditProductActivity.class);
        TestApp.waitFor(() -> "管理本系列产品".equals(text(reopened.findViewById(R.id.tv_addGroupProduct))));
        // After the reopen, the button switches to managing the series. The summary spans the
        // lowest price, 7.5 from the tiers, up to 45 from the second item.
        assertTrue(text(reopened.findViewById(R.id.tv_group_product_desc)).contains("7.5 - 45"));
    }

    /**
     * Adds two custom attributes, with an incomplete pair refused first, then deletes one after a
     * confirmation and checks that it stays gone after saving.
     */
    @Test
    public void d11_customAttributesAreSavedAndRemoved() throws Exception {
        MainTabPageActivity main = start();
        fixture("自定义属性的八角金盘", "22", "161", "161");
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "自定义属性的八角金盘") != null);
        tap(row(findLabel(list, "自定义属性的八角金盘")));
        EditProductActivity edit = follow(list, EditProductActivity.class);
        TestApp.waitFor(() -> edit.findViewById(R.id.tv_save).isEnabled());

        RecyclerView attrs = edit.findViewById(R.id.rv_custom_property);
        // Each attribute row holds a name and a value input. Only the name is filled, so saving is
        // refused; after the value is added, tv_add_property appends a second pair, making four
        // inputs.
        List<EditText> blank = inputs(attrs);
        blank.get(0).setText("冠幅");
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("请填写完整自定义规格属性", ShadowToast.getTextOfLatestToast());
        blank.get(1).setText("50-60cm");
        tap(edit.findViewById(R.id.tv_add_property));
        TestApp.waitFor(() -> inputs(attrs).size() == 4);
        inputs(attrs).get(2).setText("分枝数");
        inputs(attrs).get(3).setText("5");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);

        ManageProductListActivity again = productList(main, "总部", "城北一号仓");
        // The list row shows attribute values, so finding 50-60cm proves the save reached the
        // server.
        TestApp.waitFor(() -> findLabel(again, "50-60cm") != null);
        tap(row(findLabel(again, "自定义属性的八角金盘")));
        EditProductActivity reopened = follow(again, EditProductActivity.class);
        TestApp.waitFor(() -> inputs(reopened.findViewById(R.id.rv_custom_property)).size() == 4);
        // The second row of the attribute list is the pair just added. Deleting it asks first, and
        // confirming leaves two inputs.
        View second = ((RecyclerView) reopened.findViewById(R.id.rv_custom_property)).getChildAt(1);
        tap(second.findViewById(R.id.tv_del_attr));
        assertEquals("删除不可恢复！是否继续", shownMessage());
        confirm();
        TestApp.waitFor(() -> inputs(reopened.findViewById(R.id.rv_custom_property)).size() == 2);
        tap(reopened.findViewById(R.id.tv_save));
        TestApp.waitFor(reopened::isFinishing);

        ManageProductListActivity last = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(last, "50-60cm") != null);
        // After the save, the removed attribute name no longer appears in the product's row.
        assertNull(findLabel(row(findLabel(last, "自定义属性的八角金盘")), "分枝数"));
    }

    /**
     * Recommends two products to the shop home page, drags one to the top of the recommended
     * order, then removes the other after a confirmation.
     */
    @Test
    public void d12_chooseAndOrderTheProductsOfMyShopHomePage() throws Exception {
        MainTabPageActivity main = start();
        fixture("首页推荐的海桐", "22", "161", "161");
        fixture("首页推荐的石楠", "22", "161", "161");
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_recommend_product)));
        tap(main.findViewById(R.id.tv_recommend_product));
        NewRecommendProductActivity shop = follow(main, NewRecommendProductActivity.class);
        TestApp.waitFor(() -> findLabel(shop, "已列入推荐的产品(") != null && findLabel(shop, "罗汉松") != null);
        // The recommended tab's header includes a count; its text is kept so a change can be
        // detected after two products are added.
        String before = text(findLabel(shop, "已列入推荐的产品("));

        // Tapping a header's parent switches tabs. In the not-recommended tab a row tap recommends
        // the product, which then leaves that tab.
        tap((View) findLabel(shop, "未列入推荐的产品(").getParent());
        TestApp.waitFor(() -> findLabel(shop, "首页推荐的海桐") != null);
        tap(row(findLabel(shop, "首页推荐的海桐")));
        TestApp.waitFor(() -> findLabel(shop, "首页推荐的海桐") == null);
        tap(row(findLabel(shop, "首页推荐的石楠")));
        TestApp.waitFor(() -> findLabel(shop, "首页推荐的石楠") == null);
        assertFalse(before.equals(text(findLabel(shop, "已列入推荐的产品("))));

        // The recommended tab lists them in order; dragging one to the top sends its new place.
        tap((View) findLabel(shop, "已列入推荐的产品(").getParent());
        // After the switch to the recommended tab, both new products are listed there.
        TestApp.waitFor(() -> findLabel(shop, "首页推荐的石楠") != null);
        // Drags the product from its adapter position to position 0. It then waits until the label
        // in the first child's row that starts with 首页推荐 is that product.
        RecyclerView recommended = visibleList(shop);
        drag(shop, recommended, recommended.getChildAdapterPosition(row(findLabel(shop, "首页推荐的石楠"))), 0);
        TestApp.waitFor(() -> text(findLabel(row(recommended.getChildAt(0)), "首页推荐")).equals("首页推荐的石楠"));

        // Taking one off the list asks first.
        tap(row(findLabel(shop, "首页推荐的海桐")));
        // In the recommended tab a row tap does not remove the product right away; a dialog names
        // it first, and only confirm() takes it off.
        assertEquals("将取消对\"首页推荐的海桐\"的推荐", shownMessage());
        confirm();
        TestApp.waitFor(() -> findLabel(shop, "首页推荐的海桐") == null);
    }

    /**
     * Adds a product group, with an empty name refused first, then moves it above an existing
     * group. It adds a product to the group and renames the group.
     */
    @Test
    public void d13_productGroupsAndTheProductsInAGroup() throws Exception {
        MainTabPageActivity main = start();
        fixture("分组用的紫荆", "12", "161", "161");
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_product_group)));
        tap(main.findViewById(R.id.tv_product_group));
        ProductGroupActivity groups = follow(main, ProductGroupActivity.class);
        TestApp.waitFor(() -> findLabel(groups, "观花植物") != null);

        tap(groups.findViewById(R.id.pro_group_add_btn));
        // An empty group name is refused with a toast before any request.
        assertEquals("分组名称不得为空", ShadowToast.getTextOfLatestToast());
        type(groups, R.id.pro_group_name, "庭院乔木");
        tap(groups.findViewById(R.id.pro_group_add_btn));
        TestApp.waitFor(() -> findLabel(groups, "庭院乔木") != null);
        assertEquals("添加分组成功", ShadowToast.getTextOfLatestToast());

        // Sort: the new group moves up above 观花植物.
        tap(row(findLabel(groups, "庭院乔木")).findViewById(R.id.iv_up));
        // iv_up moves the group up; the wait compares the rows' child indices, so both groups must
        // have rows on screen.
        TestApp.waitFor(() -> indexOf(groups, "庭院乔木") < indexOf(groups, "观花植物"));

        tap(row(findLabel(groups, "庭院乔木")).findViewById(R.id.tv_manage));
        ProManagerGroupActivity group = follow(groups, ProManagerGroupActivity.class);
        TestApp.waitFor(() -> visible(group.findViewById(R.id.pro_manager_empty)));
        tap(group.findViewById(R.id.pro_manager_add_btn));
        // Adding to the group opens an AlertDialog listing the member's products. The label's
        // index is passed as both child index and item position.
        AlertDialog add = alert();
        ListView choices = add.getListView();
        int at = labels(choices).indexOf("分组用的紫荆");
        choices.performItemClick(choices.getChildAt(at), at, at);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> "已添加到分组".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitFor(() -> findLabel(group, "分组用的紫荆") != null);
        // The group screen shows its product count in brackets after the add.
        assertEquals("[1个产品]", text(group.findViewById(R.id.pro_manager_count)));

        tap(group.findViewById(R.id.head_more));
        AlertDialog rename = alert();
        // The rename dialog's first visible input takes the new name; the screen title follows
        // once the server confirms.
        inputs(rename.getWindow().getDecorView()).get(0).setText("庭院观赏树");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> "重命名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("庭院观赏树", text(group.findViewById(R.id.head_title)));
    }

    /**
     * Checks that the list rows carry no QR-download button, and that the toolbar's QR-image
     * screen shows only products that have such images.
     */
    @Test
    public void d14_productsWithQrCodeImages() throws Exception {
        MainTabPageActivity main = start();
        // Waits for a stored flag that login sets, before the list is opened.
        TestApp.waitFor(() -> "0".equals(PreferencesUtil.getString("user_info", "key_isPenzaiSelected", "")));
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "罗汉松") != null);
        // The rows offer no download button that nothing answers.
        assertNull(findLabel(list, "下载二维码图"));
        tap(list.findViewById(R.id.tv_toolbar_action));
        tap((findLabel(popup(), "带二维码产品图")));
        ProductBarcodeImageActivity images = follow(list, ProductBarcodeImageActivity.class);
        TestApp.waitFor(() -> findLabel(images, "罗汉松") != null);
        assertNull(findLabel(images, "君子兰"));
        RecyclerView grid = images.findViewById(R.id.rv_image_list);
        // The grid holds three images. Tapping the third starts the big-image screen, read from
        // the started intent.
        assertEquals(3, grid.getAdapter().getItemCount());
        tap(grid.getChildAt(2));
        Intent big = shadowOf(images).getNextStartedActivity();
        assertEquals(CaseBigImageActivity.class.getName(), big.getComponent().getClassName());
    }

    /**
     * Exercises the older screens directly: the old recommendation list, adding by category, and
     * editing from a group, including a group transfer and a photo upload.
     */
    @Test
    public void d15_theOldProductScreens() throws Exception {
        MainTabPageActivity main = start();
        // This uses the five-argument fixture with a group argument; the product is later looked
        // up in the 精品乔木 group screen.
        fixture("旧页面的枸骨", "22", "161", "161", "1");

        // The recommend list of the old back office (nothing opens it).
        RecommendProductActivity old = Robolectric.buildActivity(RecommendProductActivity.class).setup().get();
        TestApp.waitFor(() -> findLabel(old, "旧页面的枸骨") != null);
        String count = text(old.findViewById(R.id.pro_recommon_num));
        // The view with this id wraps the list; its inner ListView is reached through reflection
        // on getRefreshableView.
        ListView items = ReflectionHelpers.callInstanceMethod(old.findViewById(R.id.pro_mana_recomm_listview), "getRefreshableView");
        View item = rowOf(findLabel(old, "旧页面的枸骨"), items);
        // Clicking the item toggles its recommendation, so the count text changes. That new count
        // is kept to check, after the edit, that the product is still recommended.
        items.performItemClick(item, items.getPositionForView(item), 0);
        TestApp.waitFor(() -> !count.equals(text(old.findViewById(R.id.pro_recommon_num))));
        String recommended = text(old.findViewById(R.id.pro_recommon_num));

        // Adding products the old way: category, then the form.
        ProductSelectListActivity classes = Robolectric.buildActivity(ProductSelectListActivity.class).setup().get();
        TestApp.waitFor(() -> findLabel(classes, "灌木") != null);
        ListView classList = classes.findViewById(R.id.location_select_single_list);
        clickItem(classList, "灌木");
        clickItem(classList, "落叶灌木");
        // The old form opens only after the category answer, so the test uses followLater.
        ProductAddSecondActivity add = followLater(classes, ProductAddSecondActivity.class);
        tap(add.findViewById(R.id.pro_new_confirm_submit));
        // An empty name is refused before any request, with no waiting.
        assertEquals("产品名称不得为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.inquiry_ppattr_product_name, "旧页面添加的卫矛");
        type(add, R.id.product_mod_in_price, "22");
        tap(add.findViewById(R.id.pro_new_confirm_submit));
        TestApp.waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Editing a product the old way, from a product group.
        ProductGroupActivity groups = Robolectric.buildActivity(ProductGroupActivity.class).setup().get();
        TestApp.waitFor(() -> findLabel(groups, "精品乔木") != null);
        tap(row(findLabel(groups, "精品乔木")).findViewById(R.id.tv_manage));
        ProManagerGroupActivity group = follow(groups, ProManagerGroupActivity.class);
        TestApp.waitFor(() -> findLabel(group, "旧页面的枸骨") != null);
        ListView products = group.findViewById(R.id.pro_manager_listview);
        clickItem(products, "旧页面的枸骨");
        AlertDialog actions = alert();
        // The first entry of the item's action dialog opens the old product editor.
        actions.getListView().performItemClick(actions.getListView().getChildAt(0), 0, 0);
        ProductModActivity mod = follow(group, ProductModActivity.class);
        TestApp.waitFor(() -> findLabel(mod, "数量") != null);
        assertEquals("精品乔木", text(mod.findViewById(R.id.product_mod_shift)));
        tap(mod.findViewById(R.id.product_mod_shift));
        // The transfer dialog lists groups; tapping one moves the product, and both the toast and
        // the field reflect it.
        tap(findLabel(alert().getWindow().getDecorView(), "观花植物"));
        TestApp.waitFor(() -> "转移分组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("观花植物", text(mod.findViewById(R.id.product_mod_shift)));
        // A picture through the old upload screen, shown once the server has it.
        tap(mod.findViewById(R.id.product_mod_upload_btn));
        // The request intent for the upload screen is kept here, because its result is delivered
        // to the editor only after the upload has finished.
        Intent toUpload = shadowOf(mod).getNextStartedActivityForResult().intent;
        UploadPhotoActivity upload = follow(mod, UploadPhotoActivity.class);
        tap(upload.findViewById(R.id.head_more));
        ListView sources = alert().getListView();
        // Picks the second source entry, writes a 40×30 PNG into the cache and returns it as the
        // picker's result. The file's bytes are kept to compare later.
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        File file = new File(upload.getCacheDir(), "old.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] picked = Files.readAllBytes(file.toPath());
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        tap(upload.findViewById(R.id.jstack_dialog_do_upload));
        TestApp.waitFor(upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // What is sent is a compressed copy: the picked file stays as it was.
        assertArrayEquals(picked, Files.readAllBytes(file.toPath()));
        // Hands the upload screen's result code and data to the editor through the request kept
        // earlier; the editor then shows the photo.
        shadowOf(mod).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        ImageView photo = ((ViewGroup) mod.findViewById(R.id.product_mod_upload_list_layout)).getChildAt(0)
                .findViewById(R.id.photo_item_image);
        TestApp.waitFor(() -> photo.getDrawable() != null);

        type(mod, R.id.product_mod_name, "旧页面改名的枸骨");
        tap(mod.findViewById(R.id.product_mod_save));
        TestApp.waitFor(mod::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The product recommended above is still recommended after its edit.
        RecommendProductActivity after = Robolectric.buildActivity(RecommendProductActivity.class).setup().get();
        // A fresh old recommendation list must show the same count as right after the
        // recommendation, so the edit kept the product recommended.
        TestApp.waitFor(() -> recommended.equals(text(after.findViewById(R.id.pro_recommon_num))));

        // The renamed product appears in its warehouse list, and the product added the old way
        // appears among products with no warehouse.
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "旧页面改名的枸骨") != null);
        ManageProductListActivity none = productList(main, "总部", "不列入仓库的产品");
        TestApp.waitFor(() -> findLabel(none, "旧页面添加的卫矛") != null);
    }


    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aPersonalMemberHasNoCompanyToPublishFrom() throws Exception {
        // Logs in a different member, one with no company. The company picker must report the
        // failure with a toast and start no next screen.
        TestApp.login("13800000002", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCompanyWarehouseActivity.show(host, -1, SelectCompanyWarehouseActivity.MODE_PUBLISH);
        SelectCompanyWarehouseActivity pick = follow(host, SelectCompanyWarehouseActivity.class);
        TestApp.waitFor(() -> "获取公司信息失败，请返回重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    /**
     * Takes a product off the shelf and saves it with quantity 0. Then both the row's up-shelf
     * action and a direct service call must refuse to shelve it.
     */
    @Test
    public void aProductWithoutQuantityCannotGoBackOnTheShelf() throws Exception {
        MainTabPageActivity main = start();
        String id = fixture("无库存的丁香", "12", "162", "162");
        // status() reads the response's error field; the off-shelf call must answer with "1".
        assertEquals("1", status(ServiceClient.getService().setProductStatus(MemberUtils.getMemberId(main), id, "2")));
        JsonObject data = new JsonObject();
        data.addProperty("product_name", "无库存的丁香");
        data.addProperty("parentClass", "12");
        data.addProperty("amount", "0");
        data.addProperty("company_id", "162");
        data.addProperty("warehouse_id", "162");
        // Resaves the product through the service with amount 0, so the off-shelf product has no
        // quantity.
        ServiceClient.getService().doSaveProduct(data.toString(), MemberUtils.getMemberId(main), id, "0", "2").blockingFirst();

        ManageProductListActivity list = productList(main, "嘉善分场", "嘉善苗圃仓");
        TestApp.waitFor(() -> findLabel(list, "共有") != null);
        tap(list.findViewById(R.id.cl_tab_shelf_status));
        tap((findLabel(popup(), "已下架产品")));
        TestApp.waitFor(() -> findLabel(list, "无库存的丁香") != null);
        tap(row(findLabel(list, "无库存的丁香")).findViewById(R.id.tv_up_shelf));
        // The screen refuses with a dialog before any request; the direct call below shows the
        // server keeps the rule on its own.
        assertEquals("产品数量为0时不能上架，请先点击“增加库存”", shownMessage());
        // The server keeps the same rule for a call that skips the screen.
        assertEquals("产品数量为0时不能上架", message(ServiceClient.getService().setProductStatus(MemberUtils.getMemberId(main), id, "1")));
    }

    /**
     * Checks that the editor refuses an empty name locally and a non-numeric price after the
     * server answers; the editor stays open in both cases.
     */
    @Test
    public void theEditorRefusesAnEmptyNameAndTheServerABadPrice() throws Exception {
        MainTabPageActivity main = start();
        ManageProductListActivity list = productList(main, "总部", "城北一号仓");
        TestApp.waitFor(() -> findLabel(list, "共有") != null);
        tap(list.findViewById(R.id.tv_toolbar_action));
        tap((findLabel(popup(), "发布已下架产品")));
        SelectProductTypeActivity types = follow(list, SelectProductTypeActivity.class);
        tap(row(findLabel(types, "乔木")));
        tap(row(findLabel(types, "常绿乔木")));
        EditProductActivity edit = followLater(types, EditProductActivity.class);
        TestApp.waitFor(() -> edit.findViewById(R.id.tv_save).isEnabled());
        tap(edit.findViewById(R.id.tv_save));
        // The name check happens before sending, so its toast is asserted at once. The price
        // refusal arrives asynchronously, hence the wait.
        assertEquals("产品全称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_product_name, "价格写错的雪松");
        type(edit, R.id.et_price, "12元");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(() -> "请填写正确的价格".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    /**
     * Recommends twelve new products one by one and expects a refusal naming the limit of 12
     * before the list ends, then undoes every recommendation.
     */
    @Test
    public void aShopRecommendsAtMostTwelveProducts() throws Exception {
        MainTabPageActivity main = start();
        String memberId = MemberUtils.getMemberId(main);
        String sessionId = MemberUtils.getSessionId(main);
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // The fixtures pass an empty warehouse id.
            ids.add(fixture("推荐上限测试" + i, "22", "162", ""));
        }
        // refused stays null if all twelve calls succeed, which fails the assertion. So the test
        // counts on the member already having at least one recommended product; the loop stops at
        // the first answer other than success.
        String refused = null;
        for (String id : ids) {
            String msg = message(ServiceClient.getService().setrecomm(id, memberId, "1", sessionId));
            if (!"推荐成功".equals(msg)) {
                refused = msg;
                break;
            }
        }
        assertEquals("推荐产品最多12个", refused);
        // Undoes all twelve, including any that were refused, so later tests see the member's
        // original recommendations.
        for (String id : ids) {
            ServiceClient.getService().setrecomm(id, memberId, "0", sessionId).blockingFirst();
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The app from its start (the caches it fills), logged in as the seed member, on the Mine tab.
     */
    private static MainTabPageActivity start() throws Exception {
        // Runs the start page until it finishes and has launched the next screen, so its caches
        // are filled before the login.
        StartPageActivity startPage = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TestApp.waitFor(() -> startPage.isFinishing() && shadowOf(startPage).getNextStartedActivity() != null);
        TestApp.login(MOBILE, "123456");
        // Asks for the main screen through the application, takes the intent that was started and
        // builds the activity from it, so it opens on the requested tab. The wait ends when the
        // product-management entry is visible.
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class, intent).setup().get();
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_manage_product)));
        return main;
    }

    /**
     * A product of the seed member, on the shelf with 100 in stock, saved as the editor saves it.
     */
    private static String fixture(String name, String leafClass, String company, String warehouse) {
        return fixture(name, leafClass, company, warehouse, "");
    }

    /**
     * Builds the product JSON the editor would send and saves it through the service. The member
     * id comes from the application's session, so start() must have logged in first. getResult()
     * is the new product's id, which callers pass to setProductStatus, syncDate and setrecomm.
     */
    private static String fixture(String name, String leafClass, String company, String warehouse, String group) {
        JsonObject data = new JsonObject();
        data.addProperty("productPostGroup", group);
        data.addProperty("product_name", name);
        data.addProperty("product_price", "20");
        data.addProperty("parentClass", leafClass);
        data.addProperty("amount", "100");
        data.addProperty("unit", "株");
        data.addProperty("company_id", company);
        data.addProperty("warehouse_id", warehouse);
        String memberId = MemberUtils.getMemberId(RuntimeEnvironment.getApplication());
        return ServiceClient.getService().doSaveProduct(data.toString(), memberId, null, "0", "1")
                .blockingFirst().getResult();
    }

    /**
     * Grants the camera and media permissions, so tapping the last photo tile opens the image
     * picker instead of a permission request. It then returns a freshly written 40×30 PNG as the
     * picker's selection. The wait ends when the adapter has exactly one more item than before.
     */
    private static void pickPicture(Activity activity, RecyclerView photos) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        TestApp.waitFor(() -> photos.getChildCount() > 0);
        tap(photos.getChildAt(photos.getChildCount() - 1));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        Intent data = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
        int count = photos.getAdapter().getItemCount();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        TestApp.waitFor(() -> photos.getAdapter().getItemCount() == count + 1);
    }

    /**
     * Delivers from's result code and intent to to, matching the request to last started for a
     * result. The main looper is then idled so to handles the result before the caller continues.
     */
    private static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view with the id in the list item that holds view (walking up to the item's root).
     */
    private static View findIn(View view, int id) {
        // Walks up from view until an ancestor's subtree contains id. For example, from the 产品2：
        // label it stops at the row that holds that item's et_name.
        View v = view;
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /**
     * follow, once a network answer has started the screen.
     */
    private static <T extends Activity> T followLater(Activity from, Class<T> type) throws Exception {
        // Waits until from has started an activity, then hands over to follow.
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    /**
     * Whether the product list shows a row with the text, scrolling through it.
     */
    private static boolean listed(ManageProductListActivity activity, String part) {
        // Scrolls to each adapter position and checks the whole activity for the text, returning
        // at the first match. An empty adapter gives false.
        RecyclerView list = activity.findViewById(R.id.rv_product_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            if (findLabel(activity, part) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shown EditTexts under the view, in layout order.
     */
    private static List<EditText> inputs(View view) {
        // Idles the main looper for 50 ms first, so pending adapter and layout updates are drawn
        // before the inputs are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<EditText> list = new ArrayList<>();
        collect(view, list);
        return list;
    }

    /**
     * Skips any view not VISIBLE together with its whole subtree, gone and invisible alike. It
     * does not look inside an EditText, and it adds inputs depth-first, which gives the on-screen
     * order the callers index by.
     */
    private static void collect(View view, List<EditText> list) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            list.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), list);
            }
        }
    }

    /**
     * The list row (the RecyclerView's or ListView's child) holding the view.
     */
    private static View row(View view) {
        // Walks up until the parent is a RecyclerView or an AbsListView, so the view must sit
        // inside such a list.
        View v = view;
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Unlike row(), this stops only at the direct child of the given list, which matters when
     * lists are nested.
     */
    private static View rowOf(View view, ListView list) {
        View v = view;
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Waits for the label, then clicks its item with the item's position. Idling afterwards lets
     * the click's screen change happen before the next step.
     */
    private static void clickItem(ListView list, String label) throws Exception {
        TestApp.waitFor(() -> findLabel(list, label) != null);
        View item = rowOf(findLabel(list, label), list);
        list.performItemClick(item, list.getPositionForView(item), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns one entry per child in child order, with "" where a child yields no label, so the
     * indices match the child indices used for clicks.
     */
    private static List<String> labels(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = findLabel(list.getChildAt(i), "");
            labels.add(label == null ? "" : label.getText().toString());
        }
        return labels;
    }

    /**
     * Returns the row's index among its parent's children, the on-screen order, which d13 compares
     * for two groups.
     */
    private static int indexOf(Activity activity, String label) {
        View item = row(findLabel(activity, label));
        return ((ViewGroup) item.getParent()).indexOfChild(item);
    }

    /**
     * A long-press drag of the row at from, step by step up to to, then the finger lifted: what
     * the list's ItemTouchHelper reports to its callback.
     */
    private static void drag(NewRecommendProductActivity activity, RecyclerView list, int from, int to) {
        // Takes the last fragment that is not hidden as the shown tab and reads its drag callback
        // by reflection. Moving from 2 to 0 calls onMove(2→1), then onMove(1→0), then clearView on
        // position 0, which is where the new order is sent.
        Fragment tab = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            tab = fragment.isHidden() ? tab : fragment;
        }
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(tab, "mItemDrag");
        for (int i = from; i > to; i--) {
            callback.onMove(list, list.findViewHolderForAdapterPosition(i), list.findViewHolderForAdapterPosition(i - 1));
        }
        callback.clearView(list, list.findViewHolderForAdapterPosition(to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list of the tab fragment that is shown.
     */
    private static RecyclerView visibleList(NewRecommendProductActivity activity) {
        // Returns the product list of the first non-hidden tab fragment, or fails if every tab is
        // hidden.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.rv_product_list);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Idles so the popup opened by the last tap is shown, then returns the content of the latest
     * popup and asserts that it is showing.
     */
    private static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Idles, then returns the latest Dialog, asserting that one exists and that it is showing.
     */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The alert dialog being shown, once a network answer has opened it.
     */
    private static AlertDialog alert() throws Exception {
        // Polls until the latest AlertDialog exists and is showing; the dialog may open only after
        // a network answer.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Blocks for the first response, turns it into a JSON tree with Gson and returns its error
     * field as a string.
     */
    private static String status(io.reactivex.Observable<? extends Object> call) {
        return new Gson().toJsonTree(call.blockingFirst()).getAsJsonObject().get("error").getAsString();
    }

    /**
     * Same as status(), but returns the msg field, which the tests compare with the server's
     * wording.
     */
    private static String message(io.reactivex.Observable<? extends Object> call) {
        return new Gson().toJsonTree(call.blockingFirst()).getAsJsonObject().get("msg").getAsString();
    }
}
