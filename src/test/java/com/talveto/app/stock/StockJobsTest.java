/*
 * Exercises stock-in and stock-out documents and the finance overview end to end under
 * Robolectric. Every test begins with start(), which runs the start page, logs in as the seed
 * member and opens the main screen showing the stock and finance entries. Screens are reached by
 * tapping and picked up with follow(), and TestApp.waitFor polls until the server's answers are
 * shown. Some tests first create data, either directly through the service with saveStock() and
 * saveFinance(), or through the edit screens; g5, g6 and h5 delete what they create. Amounts
 * asserted for the seeded month come from the seed. Tests that add finance records look at the
 * current month.
 */
package com.talveto.app.stock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.activity.center.CaseBigImageActivity;
import com.talveto.app.ui.activity.financial.FinancialHomeActivity;
import com.talveto.app.ui.activity.financial.FinancialInOutEditActivity;
import com.talveto.app.ui.activity.financial.FinancialInOutListActivity;
import com.talveto.app.ui.activity.financial.FinancialInitMoneyActivity;
import com.talveto.app.ui.activity.financial.FinancialInoutDetailActivity;
import com.talveto.app.ui.activity.product.ManageProductListActivity;
import com.talveto.app.ui.activity.purship.PurshipInDetailActivity;
import com.talveto.app.ui.activity.purship.PurshipInEditActivity;
import com.talveto.app.ui.activity.purship.PurshipListActivity;
import com.talveto.app.ui.activity.purship.PurshipOutDetailActivity;
import com.talveto.app.ui.activity.purship.PurshipOutDetailHSBActivity;
import com.talveto.app.ui.activity.purship.PurshipOutEditActivity;
import com.talveto.app.service.ServiceClient;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import static com.talveto.app.Ui.confirm;
import static com.talveto.app.Ui.findLabel;
import static com.talveto.app.Ui.follow;
import static com.talveto.app.Ui.productList;
import static com.talveto.app.Ui.row;
import static com.talveto.app.Ui.shownMessage;
import static com.talveto.app.Ui.tap;
import static com.talveto.app.Ui.text;
import static com.talveto.app.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stock-in and stock-out documents (G1-G7) and the finance books (H1-H5), each from its entry in
 * the Mine tab against the stand-in server. Seed: 13800001701 (陈刚, 丰茂苗木: head company with
 * 一号仓 and 二号仓, branch 海宁分场 with 海宁苗圃; products 红枫, 银杏, 杜鹃). In March 2025 it took
 * in 20 红枫 from 奉化苗木基地 (4000元) and 300 杜鹃 from 沭阳花卉合作社 (1500元), sold 5 红枫 to
 * 西湖园艺工作室 (1600元, one photo) and two mini-program orders (许倩 at 花语花店, 408元; 周建 through
 * 老周花坊, which has no mini program, 135元), took 1200元 of other income and paid 350元; the
 * opening balance is 50000元.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class StockJobsTest {

    /**
     * MOBILE is used to log in. MEMBER is the id that the direct service calls send for the same
     * seed member.
     */
    private static final String MOBILE = "13800001701";
    private static final String MEMBER = "1701";

    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void g1_browseStockInByCompanyAndWarehouse() throws Exception {
        // The stock-in list opens unfiltered, with the company shown as 全部.
        MainTabPageActivity main = start();
        tap(main.findViewById(R.id.tv_purship_in));
        PurshipListActivity list = follow(main, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "奉化苗木基地") != null && findLabel(list, "沭阳花卉合作社") != null);
        // findIn goes from the supplier's label to its own row and reads that row's summary, so
        // summaries of other rows cannot be picked up.
        assertEquals("入库1个产品，入库总数量为：20，合计：4000元", text(findIn(findLabel(list, "奉化苗木基地"), R.id.tv_product_msg)));
        assertEquals("全部", text(list.findViewById(R.id.tv_company)));

        tap(list.findViewById(R.id.ll_company));
        // The company selector opens a popup, and popup() returns its content so the branch entry
        // can be tapped.
        tap(findLabel(popup(), "海宁分场"));
        TestApp.waitFor(() -> findLabel(list, "奉化苗木基地") == null);
        assertNotNull(findLabel(list, "沭阳花卉合作社"));

        tap(list.findViewById(R.id.ll_company));
        tap(findLabel(popup(), "总部"));
        // Both conditions are awaited, so the reload for the head company has finished before the
        // warehouse filter is changed.
        TestApp.waitFor(() -> findLabel(list, "沭阳花卉合作社") == null && findLabel(list, "奉化苗木基地") != null);
        tap(list.findViewById(R.id.ll_warehouse));
        tap(findLabel(popup(), "二号仓"));
        TestApp.waitFor(() -> findLabel(list, "奉化苗木基地") == null);
        assertEquals("二号仓", text(list.findViewById(R.id.tv_warehouse)));
    }

    @Test
    public void g2_browseStockOutAndOpenEachKindOfDocument() throws Exception {
        MainTabPageActivity main = start();
        tap(main.findViewById(R.id.tv_purship_out));
        PurshipListActivity list = follow(main, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "西湖园艺工作室") != null);
        // Two products with a total of 408 make up this mini-program order, per the seed.
        assertEquals("出库2个产品，出库总数量为：2，合计：408元", text(findIn(findLabel(list, "许倩，13900001004"), R.id.tv_product_msg)));
        assertNotNull(findLabel(list, "花满家平台售出"));

        tap(row(findLabel(list, "西湖园艺工作室")));
        // An ordinary sale opens PurshipOutDetailActivity, while the mini-program order below
        // opens PurshipOutDetailHSBActivity. The kind of row decides the screen.
        PurshipOutDetailActivity detail = follow(list, PurshipOutDetailActivity.class);
        TestApp.waitFor(() -> findLabel(detail, "出库1个产品，出库总数量为：5，合计：1600元") != null);

        // The list activity is still held, so its rows can be tapped again after the first detail
        // screen opened.
        tap(row(findLabel(list, "许倩，13900001004")));
        PurshipOutDetailHSBActivity hsb = follow(list, PurshipOutDetailHSBActivity.class);
        TestApp.waitFor(() -> "XCX20250309001".equals(text(hsb.findViewById(R.id.tv_order))));
    }

    @Test
    public void g3_stockInFromTheProductListRaisesTheStock() throws Exception {
        MainTabPageActivity main = start();
        ManageProductListActivity products = productList(main, "总部", "二号仓");
        TestApp.waitFor(() -> findLabel(products, "银杏") != null);
        // The stock is read after the list has loaded, so the final check depends only on the
        // change and not on the seeded amount.
        int before = quantity(products, "银杏");

        // The stock-in button inside the product's row opens the edit screen for that product.
        tap(findIn(findLabel(products, "银杏"), R.id.tv_purship_add));
        PurshipInEditActivity edit = follow(products, PurshipInEditActivity.class);
        type(edit, R.id.et_product_count, "10");
        type(edit, R.id.et_product_price, "300");
        // The total is computed live as the fields are typed: 10 × 300 = 3000.00.
        assertEquals("入库合计：3000.00 元", text(edit.findViewById(R.id.tv_caculate_amount)));
        type(edit, R.id.et_realname, "嘉兴苗圃");
        tap(edit.findViewById(R.id.tv_save));
        // The edit screen finishes once the save is answered, and only then does the stock-in list
        // open.
        TestApp.waitFor(edit::isFinishing);

        // After the save the stock-in list opens, keeping the warehouse that was chosen in the
        // product list.
        PurshipListActivity list = follow(edit, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "嘉兴苗圃") != null);
        assertEquals("二号仓", text(list.findViewById(R.id.tv_warehouse)));
        assertEquals("入库1个产品，入库总数量为：10，合计：3000元", text(findIn(findLabel(list, "嘉兴苗圃"), R.id.tv_product_msg)));
        // The product list is still open. Its refresh is asynchronous, so the test waits for the
        // stock to rise by exactly the 10 taken in.
        TestApp.waitFor(() -> quantity(products, "银杏") == before + 10);
    }

    @Test
    public void g4_stockOutWithTypeBuyerAndPhoto() throws Exception {
        MainTabPageActivity main = start();
        ManageProductListActivity products = productList(main, "海宁分场", "海宁苗圃");
        TestApp.waitFor(() -> findLabel(products, "杜鹃") != null);
        int before = quantity(products, "杜鹃");

        tap(findIn(findLabel(products, "杜鹃"), R.id.tv_purship_delete));
        PurshipOutEditActivity edit = follow(products, PurshipOutEditActivity.class);
        tap(edit.findViewById(R.id.tv_stockType));
        tap(row(findLabel(popup(), "产品销售")));
        // Choosing the sale type reveals the buyer fields, which stay hidden for other types.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_buyer).getVisibility());
        type(edit, R.id.et_buyer, "滨江花艺");
        type(edit, R.id.et_price, "240");
        type(edit, R.id.et_product_count, "20");
        // A count of 20 at a price of 12 gives 20 × 12 = 240, the same as the total typed above.
        type(edit, R.id.et_product_price, "12");
        pickPhoto(edit, edit.findViewById(R.id.rv_photo_list));
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);

        PurshipListActivity list = follow(edit, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "滨江花艺") != null);
        assertEquals("出库1个产品，出库总数量为：20，合计：240元", text(findIn(findLabel(list, "滨江花艺"), R.id.tv_product_msg)));
        tap(row(findLabel(list, "滨江花艺")));
        PurshipOutDetailActivity detail = follow(list, PurshipOutDetailActivity.class);
        RecyclerView photos = detail.findViewById(R.id.rl_image);
        // The detail loads its photos asynchronously. The photo picked above must show as the only
        // one.
        TestApp.waitFor(() -> photos.getVisibility() == View.VISIBLE && photos.getAdapter().getItemCount() == 1);
        // The stock must fall by the 20 taken out.
        TestApp.waitFor(() -> quantity(products, "杜鹃") == before - 20);
    }

    @Test
    public void g5_viewEditAndDeleteAStockIn() throws Exception {
        MainTabPageActivity main = start();
        // Creates a stock-in directly. Stock type "1" places it in the stock-in list. Its total is
        // 6 × 200 = 1200, which the detail summary must show.
        saveStock("1", "1702", "6", "200", "临安苗圃", "");
        tap(main.findViewById(R.id.tv_purship_in));
        PurshipListActivity list = follow(main, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "临安苗圃") != null);
        tap(row(findLabel(list, "临安苗圃")));
        PurshipInDetailActivity detail = follow(list, PurshipInDetailActivity.class);
        TestApp.waitFor(() -> findLabel(detail, "入库1个产品，入库总数量为：6，合计：1200元") != null);
        assertEquals("总部", text(detail.findViewById(R.id.tv_company)));
        assertEquals("二号仓", text(detail.findViewById(R.id.tv_warehouse)));
        assertNotNull(findLabel(detail, "入库数量：6，入库单价：200元，小记：1200元"));

        // The toolbar action opens the edit screen prefilled from this document.
        tap(detail.findViewById(R.id.tv_toolbar_action));
        PurshipInEditActivity edit = follow(detail, PurshipInEditActivity.class);
        assertEquals("临安苗圃", text(edit.findViewById(R.id.et_realname)));
        type(edit, R.id.et_realname, "临安青山苗圃");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);
        // The detail, still open behind the edit screen, must show the changed supplier once it
        // reloads.
        TestApp.waitFor(() -> "临安青山苗圃".equals(text(detail.findViewById(R.id.tv_product_supplier))));

        tap(detail.findViewById(R.id.tv_del));
        // shownMessage() reads the dialog's text, and confirm() presses its confirming button.
        assertEquals("是否删除本入库单？", shownMessage());
        confirm();
        TestApp.waitFor(detail::isFinishing);
        // After the delete the detail closes, and the list must no longer show the document.
        TestApp.waitFor(() -> findLabel(list, "临安青山苗圃") == null);
    }

    @Test
    public void g6_viewEditAndDeleteAStockOutWithItsPhoto() throws Exception {
        MainTabPageActivity main = start();
        // Stock type "2" makes this a stock-out. Its photo path is stored with it, so the detail
        // shows one photo without using the picker.
        saveStock("2", "1701", "2", "300", "钱塘园林", "uploads/purship/3-1.jpg");
        tap(main.findViewById(R.id.tv_purship_out));
        PurshipListActivity list = follow(main, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "钱塘园林") != null);
        tap(row(findLabel(list, "钱塘园林")));
        PurshipOutDetailActivity detail = follow(list, PurshipOutDetailActivity.class);
        TestApp.waitFor(() -> "钱塘园林".equals(text(detail.findViewById(R.id.tv_buyer))));
        assertEquals("花卉世界网售出", text(detail.findViewById(R.id.tv_delevery)));
        assertEquals("一号仓", text(detail.findViewById(R.id.tv_warehouse)));

        RecyclerView photos = detail.findViewById(R.id.rl_image);
        // Waits until a child is laid out, because the tap below needs an actual view rather than
        // only an adapter item.
        TestApp.waitFor(() -> photos.getChildCount() == 1);
        tap(photos.getChildAt(0).findViewById(R.id.iv_purship_image));
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaseBigImageActivity.class.getName(), big.getComponent().getClassName());

        tap(detail.findViewById(R.id.tv_toolbar_action));
        PurshipOutEditActivity edit = follow(detail, PurshipOutEditActivity.class);
        // The edit screen keeps the stock type of the saved document.
        assertEquals("产品销售", text(edit.findViewById(R.id.tv_stockType)));
        type(edit, R.id.et_buyer, "钱塘园林工程");
        type(edit, R.id.et_explain, "补开单据");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);
        TestApp.waitFor(() -> "钱塘园林工程".equals(text(detail.findViewById(R.id.tv_buyer))));
        assertEquals("补开单据", text(detail.findViewById(R.id.tv_explain)));
        // Editing without touching the photos leaves the single photo in place.
        assertEquals(1, photos.getAdapter().getItemCount());

        tap(detail.findViewById(R.id.tv_del));
        assertEquals("是否删除本出库单？", shownMessage());
        confirm();
        TestApp.waitFor(detail::isFinishing);
        TestApp.waitFor(() -> findLabel(list, "钱塘园林工程") == null);
    }

    @Test
    public void g7_miniProgramSaleOpensTheShopsMiniProgram() throws Exception {
        MainTabPageActivity main = start();
        tap(main.findViewById(R.id.tv_purship_out));
        PurshipListActivity list = follow(main, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "许倩，13900001004") != null);
        tap(row(findLabel(list, "许倩，13900001004")));
        PurshipOutDetailHSBActivity hsb = follow(list, PurshipOutDetailHSBActivity.class);
        TestApp.waitFor(() -> "XCX20250309001".equals(text(hsb.findViewById(R.id.tv_order))));
        assertEquals("花满家平台售出", text(hsb.findViewById(R.id.tv_delevery)));
        assertEquals("姓名：许倩", text(hsb.findViewById(R.id.tv_name)));
        assertEquals("性别：女", text(hsb.findViewById(R.id.tv_sex)));
        // The detail labels its lines according to the order. For this order the second line names
        // the pickup shop.
        assertEquals("提货花店：", text(hsb.findViewById(R.id.tv_msg_two_tip)));
        assertEquals("花语花店", text(hsb.findViewById(R.id.tv_msg_two)));
        assertNotNull(findLabel(hsb, "红枫"));
        assertNotNull(findLabel(hsb, "花篮 小号"));

        // The WeChat OpenSDK is asked to open 花语花店's mini program; with no WeChat app here
        // nothing opens and nothing is shown.
        ShadowToast.reset();
        while (shadowOf(hsb).getNextStartedActivity() != null) {
            // earlier screens of this run
        }
        tap(hsb.findViewById(R.id.tv_shop_title));
        assertEquals("花店自营产品：花语花店", text(hsb.findViewById(R.id.tv_shop_title)));
        assertNull(ShadowToast.getTextOfLatestToast());
        // No activity was started by the tap, and no toast was shown.
        assertNull(shadowOf(hsb).getNextStartedActivity());
    }

    @Test
    public void h1_monthlyOverviewPerCompanyWithDrillDowns() throws Exception {
        MainTabPageActivity main = start();
        // financialHome waits until the month's row is shown before returning.
        FinancialHomeActivity home = financialHome(main, "2025年03月");
        View march = month(home, "2025年03月");
        // Each amount carries its own label, with none beside it.
        assertSame(march.findViewById(R.id.aft_prevMonth), findLabel(march, "上月"));
        // The stock-in total is 4000 + 1500 = 5500, the two seeded stock-ins.
        assertEquals("本月入库总计：5500.00元", text(march.findViewById(R.id.aft_putStorage)));
        // The stock-out total is 1600 + 408 + 135 = 2143, the seeded sale plus the two
        // mini-program orders.
        assertEquals("本月出库总计：2143.00元", text(march.findViewById(R.id.aft_outStorage)));
        assertEquals("本月其它收入：1200.00元", text(march.findViewById(R.id.aft_otherIncome)));
        assertEquals("本月其它支出：350.00元", text(march.findViewById(R.id.aft_otherExpenditure)));
        assertEquals("本月末库存价值：4250.00元", text(march.findViewById(R.id.aft_thisInventory)));

        // 海宁分场 alone: its own documents, from a zero balance.
        tap(home.findViewById(R.id.ll_company));
        tap(findLabel(popup(), "海宁分场"));
        // The overview reloads after the filter changes. amount() returns "" until the row exists,
        // so the test can poll without a null check.
        TestApp.waitFor(() -> "本月入库总计：1500.00元".equals(amount(home, "2025年03月", R.id.aft_putStorage)));
        View branch = month(home, "2025年03月");
        assertEquals("本月出库总计：135.00元", text(branch.findViewById(R.id.aft_outStorage)));
        assertEquals("上月末余额：0.00元", text(branch.findViewById(R.id.aft_prevMonth)));
        // For the branch, 0 + 135 − 1500 = −1365: the opening balance plus stock-out minus
        // stock-in.
        assertEquals("本月末余额：-1365.00元", text(branch.findViewById(R.id.aft_thisMonth)));

        // The month's stock-in total opens that month's stock-in documents.
        tap(branch.findViewById(R.id.aft_putStorage));
        // Tapping the month's stock-in total opens the stock-in list filtered to the branch.
        PurshipListActivity list = follow(home, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "沭阳花卉合作社") != null);
        assertEquals("海宁分场", text(list.findViewById(R.id.tv_company)));
        assertNull(findLabel(list, "奉化苗木基地"));
    }

    @Test
    public void h2_setTheOpeningBalance() throws Exception {
        MainTabPageActivity main = start();
        FinancialHomeActivity home = financialHome(main, "2025年03月");
        tap(home.findViewById(R.id.tv_financial_init));
        FinancialInitMoneyActivity init = follow(home, FinancialInitMoneyActivity.class);
        // Typing happens only after the field has been filled with the current balance from the
        // server.
        TestApp.waitFor(() -> !text(init.findViewById(R.id.et_money)).isEmpty());

        type(init, R.id.et_money, "60000");
        tap(init.findViewById(R.id.tv_confirm));
        TestApp.waitFor(init::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> "上月末余额：60000.00元".equals(amount(home, "2025年03月", R.id.aft_prevMonth)));
        // 60000 + 1200 − 350 + 2143 − 5500 = 57493. This is the new opening balance plus other
        // income, minus other expense, plus stock-out, minus stock-in.
        assertEquals("本月末余额：57493.00元", amount(home, "2025年03月", R.id.aft_thisMonth));
    }

    @Test
    public void h3_recordOtherIncomeWithAPhoto() throws Exception {
        MainTabPageActivity main = start();
        // New records fall in the current month. The pattern yields labels in the same form as the
        // overview rows, such as "2025年03月".
        String thisMonth = new SimpleDateFormat("yyyy年MM月").format(new Date());
        FinancialHomeActivity home = financialHome(main, thisMonth);

        tap(home.findViewById(R.id.tv_financial_in));
        FinancialInOutEditActivity edit = follow(home, FinancialInOutEditActivity.class);
        type(edit, R.id.et_financial_name, "绿化设计费");
        type(edit, R.id.et_price, "880");
        type(edit, R.id.et_explain, "庭院方案设计");
        pickPhoto(edit, edit.findViewById(R.id.rv_photo_list));
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The month's other-income total opens the list of that month's income records.
        tap(month(home, thisMonth).findViewById(R.id.aft_otherIncome));
        FinancialInOutListActivity list = follow(home, FinancialInOutListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "绿化设计费") != null);
        View record = row(findLabel(list, "绿化设计费"));
        assertEquals("收入金额：880元", text(record.findViewById(R.id.tv_price)));
        // The photo picked in the edit screen must be stored with the record.
        assertEquals(1, ((RecyclerView) record.findViewById(R.id.rv_imgs)).getAdapter().getItemCount());
    }

    @Test
    public void h4_browseAMonthsOtherIncomeAndExpense() throws Exception {
        MainTabPageActivity main = start();
        FinancialHomeActivity home = financialHome(main, "2025年03月");

        tap(month(home, "2025年03月").findViewById(R.id.aft_otherIncome));
        FinancialInOutListActivity income = follow(home, FinancialInOutListActivity.class);
        TestApp.waitFor(() -> findLabel(income, "苗木养护服务费") != null);
        assertEquals("收入金额：1200元", text(findIn(findLabel(income, "苗木养护服务费"), R.id.tv_price)));
        // The income list must not contain the seeded expense.
        assertNull(findLabel(income, "运输费"));

        tap(month(home, "2025年03月").findViewById(R.id.aft_otherExpenditure));
        FinancialInOutListActivity expense = follow(home, FinancialInOutListActivity.class);
        TestApp.waitFor(() -> findLabel(expense, "运输费") != null);
        View record = row(findLabel(expense, "运输费"));
        assertEquals("支出金额：350元", text(record.findViewById(R.id.tv_price)));
        assertEquals("红枫运输至杭州", text(record.findViewById(R.id.tv_content)));
        RecyclerView photos = record.findViewById(R.id.rv_imgs);
        // The seeded expense has a photo, and tapping it opens the full-size image.
        tap(photos.getChildAt(0).findViewById(R.id.iv_purship_image));
        Intent big = shadowOf(expense).getNextStartedActivity();
        assertEquals(CaseBigImageActivity.class.getName(), big.getComponent().getClassName());
    }

    @Test
    public void h5_viewEditAndDeleteAnExpense() throws Exception {
        MainTabPageActivity main = start();
        // Type "2" saves an expense, which is why the test opens it from the expenditure total.
        saveFinance("2", "苗圃水电费", "420", "十二月水电");
        String thisMonth = new SimpleDateFormat("yyyy年MM月").format(new Date());
        FinancialHomeActivity home = financialHome(main, thisMonth);
        tap(month(home, thisMonth).findViewById(R.id.aft_otherExpenditure));
        FinancialInOutListActivity list = follow(home, FinancialInOutListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "苗圃水电费") != null);

        tap(row(findLabel(list, "苗圃水电费")));
        FinancialInoutDetailActivity detail = follow(list, FinancialInoutDetailActivity.class);
        assertEquals("420元", text(detail.findViewById(R.id.tv_price)));
        tap(detail.findViewById(R.id.tv_edit));
        FinancialInOutEditActivity edit = follow(detail, FinancialInOutEditActivity.class);
        assertEquals("苗圃水电费", text(edit.findViewById(R.id.et_financial_name)));
        type(edit, R.id.et_price, "460");
        tap(edit.findViewById(R.id.tv_save));
        TestApp.waitFor(edit::isFinishing);
        // Both the detail and the list behind it must show the new amount after the edit.
        TestApp.waitFor(() -> "460元".equals(text(detail.findViewById(R.id.tv_price))));
        TestApp.waitFor(() -> findLabel(list, "支出金额：460元") != null);

        tap(detail.findViewById(R.id.tv_del));
        assertEquals("是否删除？", shownMessage());
        confirm();
        TestApp.waitFor(detail::isFinishing);
        TestApp.waitFor(() -> findLabel(list, "苗圃水电费") == null);
    }

    @Test
    public void rules_whatTheDocumentScreensRefuse() throws Exception {
        MainTabPageActivity main = start();
        ManageProductListActivity products = productList(main, "海宁分场", "海宁苗圃");
        TestApp.waitFor(() -> findLabel(products, "杜鹃") != null);

        // Stock-in: the supplier, then each product's count and price.
        tap(findIn(findLabel(products, "杜鹃"), R.id.tv_purship_add));
        PurshipInEditActivity in = follow(products, PurshipInEditActivity.class);
        tap(in.findViewById(R.id.tv_save));
        assertEquals("请填写供应商", ShadowToast.getTextOfLatestToast());
        type(in, R.id.et_realname, "萧山花卉市场");
        tap(in.findViewById(R.id.tv_save));
        assertEquals("请填写完整杜鹃的入库信息", ShadowToast.getTextOfLatestToast());

        // Stock-out: the type, the buyer of a sale, the amount, and no more than the stock.
        tap(findIn(findLabel(products, "杜鹃"), R.id.tv_purship_delete));
        PurshipOutEditActivity out = follow(products, PurshipOutEditActivity.class);
        tap(out.findViewById(R.id.tv_save));
        assertEquals("请选择出库类型", ShadowToast.getTextOfLatestToast());
        tap(out.findViewById(R.id.tv_stockType));
        tap(row(findLabel(popup(), "产品销售")));
        tap(out.findViewById(R.id.tv_save));
        assertEquals("请填写购买方", ShadowToast.getTextOfLatestToast());
        type(out, R.id.et_buyer, "滨江花艺");
        tap(out.findViewById(R.id.tv_save));
        assertEquals("请填写出库金额", ShadowToast.getTextOfLatestToast());
        type(out, R.id.et_price, "100");
        // 100000 is more than the product can hold in stock, so the screen refuses the stock-out
        // before anything is sent.
        type(out, R.id.et_product_count, "100000");
        type(out, R.id.et_product_price, "1");
        tap(out.findViewById(R.id.tv_save));
        assertEquals("出库数量不能大于库存数量", ShadowToast.getTextOfLatestToast());

        // The server holds the same line: a stock-out over the stock is refused.
        JsonObject refused = stock("2", "1703", "100000", "1", "滨江花艺", "");
        assertEquals("杜鹃库存不足", refused.get("msg").getAsString());
    }

    @Test
    public void rules_whatTheFinanceScreensRefuse() throws Exception {
        MainTabPageActivity main = start();
        FinancialHomeActivity home = financialHome(main, "2025年03月");

        tap(home.findViewById(R.id.tv_financial_init));
        FinancialInitMoneyActivity init = follow(home, FinancialInitMoneyActivity.class);
        TestApp.waitFor(() -> !text(init.findViewById(R.id.et_money)).isEmpty());
        // Clears the prefilled balance, so an empty amount is submitted.
        type(init, R.id.et_money, "");
        tap(init.findViewById(R.id.tv_confirm));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        tap(home.findViewById(R.id.tv_financial_out));
        FinancialInOutEditActivity edit = follow(home, FinancialInOutEditActivity.class);
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_financial_name, "苗木损耗");
        // An amount of zero is refused for an expense, and only then is the content required.
        type(edit, R.id.et_price, "0");
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("请输入正确的支出金额", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_price, "50");
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rules_aShopWithoutAMiniProgramSaysSo() throws Exception {
        MainTabPageActivity main = start();
        tap(main.findViewById(R.id.tv_purship_out));
        PurshipListActivity list = follow(main, PurshipListActivity.class);
        TestApp.waitFor(() -> findLabel(list, "周建，13900001005") != null);
        tap(row(findLabel(list, "周建，13900001005")));
        PurshipOutDetailHSBActivity hsb = follow(list, PurshipOutDetailHSBActivity.class);
        // This order belongs to a shop without a mini program, and its third line shows the
        // delivery fee.
        TestApp.waitFor(() -> "HSB20250310002".equals(text(hsb.findViewById(R.id.tv_order))));
        assertEquals("物流费用：", text(hsb.findViewById(R.id.tv_msg_three_tip)));
        assertEquals("15元", text(hsb.findViewById(R.id.tv_msg_three)));
        tap(hsb.findViewById(R.id.tv_shop_title));
        assertEquals("该店没有小程序", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The app from its start, logged in as the seed member, on the Mine tab with its stock and
     * finance entries shown.
     */
    private static MainTabPageActivity start() throws Exception {
        // The start page runs first and must finish before login, as it does when the app is
        // launched.
        StartPageActivity startPage = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TestApp.waitFor(startPage::isFinishing);
        TestApp.login(MOBILE, "123456");
        // Asks for the main screen on tab 3 from the application context. The captured intent is
        // used to build the activity, so the tab extra takes effect.
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class, intent).setup().get();
        // The stock and finance entries must both be visible before any test taps them.
        TestApp.waitFor(() -> main.findViewById(R.id.tv_purship_in).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.tv_financial).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * The stock a product row of the management list shows ("数量：N").
     */
    private static int quantity(Activity products, String name) {
        String count = text(findIn(findLabel(products, name), R.id.tv_count));
        // Keeps only the leading digits after the label. For example, "数量：35件" gives 35. If the
        // text does not start with 数量： and digits, the string is left unchanged and parseInt
        // throws NumberFormatException.
        return Integer.parseInt(count.replaceAll("^数量：(\\d+).*$", "$1"));
    }

    /**
     * A document as the edit screens save it (one product line); the answer's envelope.
     */
    private static JsonObject stock(String stockType, String productId, String count, String price,
                                    String object, String photo) {
        // Builds one product line. Count and price are sent as strings, as the edit screens send
        // them.
        JsonObject line = new JsonObject();
        line.addProperty("productId", productId);
        line.addProperty("count", count);
        line.addProperty("price", price);
        JsonArray product = new JsonArray();
        product.add(line);
        JsonArray img = new JsonArray();
        // An empty photo argument leaves the image array empty rather than adding an empty path.
        if (!photo.isEmpty()) {
            img.add(photo);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("type", "2");
        bean.addProperty("stockType", stockType);
        // The delivery type is chosen by the stock type: stock-ins ("1") get one value and every
        // other type gets the other.
        bean.addProperty("deliveryType", "1".equals(stockType) ? "6" : "1");
        bean.addProperty("object", object);
        bean.addProperty("member", MEMBER);
        // The total is computed as integer count × price. For example, "6" and "200" give "1200".
        // Non-integer arguments throw NumberFormatException.
        bean.addProperty("totalPrice", String.valueOf(Integer.parseInt(count) * Integer.parseInt(price)));
        bean.add("product", product);
        bean.add("img", img);
        // blockingFirst waits for the server's answer. Gson turns the response into a JsonObject,
        // so callers can read its fields such as error and msg by name.
        return new com.google.gson.Gson().toJsonTree(ServiceClient.getService()
                .saveProductpostStockLog(MEMBER, bean.toString()).blockingFirst()).getAsJsonObject();
    }

    private static void saveStock(String stockType, String productId, String count, String price,
                                  String object, String photo) {
        // The envelope's error field must be "1"; the tests that follow look for the saved
        // document in the lists.
        assertEquals("1", stock(stockType, productId, count, price, object, photo).get("error").getAsString());
    }

    private static void saveFinance(String type, String name, String price, String content) {
        JsonObject bean = new JsonObject();
        // An empty id makes this a new record. An empty company and warehouse leave them unset.
        bean.addProperty("id", "");
        bean.addProperty("member", MEMBER);
        bean.addProperty("name", name);
        bean.addProperty("price", price);
        bean.addProperty("content", content);
        bean.addProperty("type", type);
        bean.addProperty("membercontactId", "");
        bean.addProperty("warehouseId", "");
        bean.add("img", new JsonArray());
        // Requires the same "1" in error as saveStock does, before the test goes on to the
        // screens.
        assertEquals("1", ServiceClient.getService().saveFinance(bean.toString()).blockingFirst().getError());
    }

    /**
     * The add tile of a photo grid → the picker → a small picture from the album, compressed and
     * uploaded.
     */
    private static void pickPhoto(Activity activity, RecyclerView photos) throws Exception {
        // Camera and media permissions are granted first, so tapping the add tile reaches the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // The item count is read before the tap, so the final wait can check for exactly one more
        // item.
        int count = photos.getAdapter().getItemCount();
        // The last laid-out child of the grid is the add tile.
        tap(photos.getChildAt(photos.getChildCount() - 1));
        // The picker is started for a result. Its intent must be handed back with receiveResult
        // for the activity to accept the selection.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40×30 PNG into the cache directory, so the selected path refers to a real
            // image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        // The new photo appears only after the app has handled it, so the test waits for the count
        // to grow by one.
        TestApp.waitFor(() -> photos.getAdapter().getItemCount() == count + 1);
    }

    /**
     * The finance overview, opened from the main screen, once it shows the month ("2025年03月").
     */
    private static FinancialHomeActivity financialHome(MainTabPageActivity main, String month) throws Exception {
        tap(main.findViewById(R.id.tv_financial));
        FinancialHomeActivity home = follow(main, FinancialHomeActivity.class);
        TestApp.waitFor(() -> findLabel(home, month) != null);
        return home;
    }

    /**
     * The finance overview row of the month ("2025年03月").
     */
    private static View month(Activity home, String title) {
        // Climbs from the month's label to the overview row that holds its figures.
        return row(findLabel(home, title));
    }

    /**
     * One figure of a month's overview row; "" while the row is not shown.
     */
    private static String amount(Activity home, String title, int id) {
        TextView date = findLabel(home, title);
        // Returns "" while the label is missing, so polling callers compare strings instead of
        // failing on null.
        return date == null ? "" : text(row(date).findViewById(id));
    }

    private static View popup() {
        // Idles the main looper so the popup opened by the preceding tap is registered before the
        // latest one is read. A popup must have been shown for this to work.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static View findIn(View view, int id) {
        // Searches only within the row that holds the given view, because every row reuses the
        // same ids.
        return row(view).findViewById(id);
    }
}
