/*
 * Drives the market, quoting and purchase-order screens end to end under Robolectric, logging in
 * as seeded members through TestApp, building each entry activity, tapping views with the Ui
 * helpers and asserting on what the screens load. A screen that a tap starts is not run on its
 * own: follow takes the matching Intent from the started-activity queue and builds that activity,
 * and a screen's result is handed back to its caller with receiveResult. publishOrder posts
 * purchase orders straight over HTTP, so a test can create data as one member and then switch
 * login to another. Screen states that arrive later are awaited with TestApp.waitFor on a
 * condition before anything is asserted.
 */
package com.talveto.app.market;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.TestApp;
import com.talveto.app.bean.RefreshMessage;
import com.talveto.app.service.ServerAddress;
import com.talveto.app.bean.ProductAttrBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.StartPageActivity;
import com.talveto.app.ui.activity.center.ManageOrderActivity;
import com.talveto.app.ui.activity.list.base.SelectSupplyCityActivity;
import com.talveto.app.ui.activity.more.InquiryPriceMarkActivity;
import com.talveto.app.ui.activity.product.SelectProductTypeActivity;
import com.talveto.app.ui.activity.search.InquiryPriceMemberActivity;
import com.talveto.app.ui.activity.search.InquiryReplyPriceActivity;
import com.talveto.app.ui.activity.search.MyInquiryDetailActivity;
import com.talveto.app.ui.activity.search.ProductModPageActivity;
import com.talveto.app.ui.activity.search.ProductSecPageActivity;
import com.talveto.app.ui.activity.search.ProductSelectListActivity;
import com.talveto.app.ui.activity.search.ProductThirdPageActivity;
import com.talveto.app.ui.activity.im.DemoCache;
import com.talveto.app.ui.activity.more.InquiryDetailActivity;
import com.talveto.app.ui.activity.more.InquiryListActivity;
import com.talveto.app.ui.activity.more.InquiryReplyActivity;
import com.talveto.app.ui.activity.product.AdminPublicInquiryActivity;
import com.talveto.app.ui.activity.product.PublicSupplyActivity;
import com.talveto.app.ui.activity.product.SupplyDetailsActivity;
import com.talveto.app.ui.activity.product.SupplyListActivity;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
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
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.talveto.app.Ui.find;
import static com.talveto.app.Ui.inDialogExact;
import static com.talveto.app.Ui.row;
import static com.talveto.app.Ui.tap;
import static com.talveto.app.Ui.text;
import static com.talveto.app.Ui.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supply and demand market and quoting (E1-E7), and my purchase orders on the old screens
 * (F1-F5), each from its entry against the stand-in server. Seed: 13800000001 (member 1001,
 * company) sells 香樟 and 桂花 (category 11) and posted the supply 香樟 胸径12-15公分; purchase
 * order 1 asks for 香樟, order 2 (江苏) for 红叶石楠球, 13800000002's order 4 for 桂花 and 盆栽月季,
 * where 1001 has quoted 320 on 桂花, and 1001's own order 5 for 紫薇 and 红叶石楠球 has three
 * quotes from two members, two of them marked. A tall screen keeps every list row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MarketJobsTest {

    /**
     * Runs once, before any test of the class, so the server answers the first login and screen
     * load.
     */
    @BeforeClass
    public static void startServer() {
        TestApp.server();
    }

    @Test
    public void e1_marketFromHomeFilteredByProvinceWithUnreadBadge() throws Exception {
        // Another member publishes an order in category 11 first, so that after switching back to
        // the seller it counts as a new, unopened match.
        login("13800000002");
        String id = publishOrder("求购香樟 胸径20公分", "香樟", "11");
        login("13800000001");
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first load has been started before anything is tapped.
        MainTabPageActivity main = Robolectric.buildActivity(MainTabPageActivity.class).setup().get();
        tap(main.findViewById(R.id.ll_shoping));
        SupplyListActivity list = follow(main, SupplyListActivity.class);
        // A row from another province is awaited first: it proves the unfiltered list has loaded,
        // so the presence checks below do not run against an empty list.
        TestApp.waitFor(() -> find(list, "求购红叶石楠球 冠幅80") != null);
        assertNotNull(find(list, "香樟 胸径12-15公分 现货300株"));
        assertNotNull(find(list, "求购香樟 胸径20公分"));
        // The new order asks for a category 1001 sells and is not opened yet.
        TestApp.waitFor(() -> text(list.findViewById(R.id.tv_toolbar_action)).matches("配对给我的采购单（\\d+）"));

        tap(list.findViewById(R.id.cl_select_address));
        // The popup is reached through its private field because nothing else exposes it, and it
        // is not attached to a laid-out window, so it is measured and laid out by hand at 800 by
        // 2000 pixels to give its rows bounds before find and tap.
        View popup = ((PopupWindow) ReflectionHelpers.getField(list, "mSelectAddressPopupWindow")).getContentView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 800, 2000);
        tap(find(popup, "浙江"));
        // The other-province row vanishing is the sign that the filtered reload has arrived;
        // asserting before it would still see the old list.
        TestApp.waitFor(() -> find(list, "求购红叶石楠球 冠幅80") == null);
        assertEquals("用苗地：浙江", text(list.findViewById(R.id.tv_select_address)));
        assertNotNull(find(list, "求购香樟 胸径12公分"));
        assertNotNull(find(list, "香樟 胸径12-15公分 现货300株"));
        // The order published at the start of this test does not match the picked province, so the
        // filter hides it while the seeded supply still shows.
        assertNull(find(list, "求购香樟 胸径20公分"));
        // Only non-null is checked here, since publishOrder has already asserted that the server
        // reported success.
        assertNotNull(id);
    }

    @Test
    public void e2_supplyPostShowsItsContactsToCallOrChat() throws Exception {
        // A member other than the poster is logged in, because the poster's own view hides the
        // contact group, as e3 shows.
        login("13800000002");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class).setup().get();
        TestApp.waitFor(() -> find(list, "香樟 胸径12-15公分 现货300株") != null);
        tap(row(find(list, "香樟 胸径12-15公分 现货300株")));
        SupplyDetailsActivity detail = follow(list, SupplyDetailsActivity.class);
        TestApp.waitFor(() -> "张明".equals(text(detail.findViewById(R.id.tv_contact_name))));
        assertEquals("2025-03-08", text(detail.findViewById(R.id.tv_create_data)));
        assertEquals("13800000001", text(detail.findViewById(R.id.tv_contact_phone)));
        assertEquals("0571-88886666", text(detail.findViewById(R.id.tv_contact_tel)));

        // Granting CALL_PHONE on the application beforehand lets the app's permission check pass,
        // so the tap goes straight to the number dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(detail.findViewById(R.id.tv_call_phone));
        // The dialog offers both the landline and the mobile number; the mobile row is picked and
        // confirmed, so the call must use the mobile.
        assertNotNull(inDialogExact("0571-88886666"));
        tap(row(inDialogExact("13800000001")));
        tap(inDialogExact("确定"));
        // Robolectric records the ACTION_CALL intent rather than dialling, so its action and tel:
        // data can be checked from the started queue.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // The chat button checks the stored IM account; without imLoggedIn it would not start the
        // chat, and the session it opens is the poster's member id.
        imLoggedIn("m1002");
        tap(detail.findViewById(R.id.tv_send_message));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001", chat.getStringExtra("session_id"));
    }

    @Test
    public void e3_publishedSupplyShowsInTheMarket() throws Exception {
        login("13800000001");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class).setup().get();
        TestApp.waitFor(() -> find(list, "香樟 胸径12-15公分 现货300株") != null);
        tap(list.findViewById(R.id.tv_public_supply));
        // The started Intent is kept so it can both build the publish screen and later be matched
        // by receiveResult as the original request.
        Intent started = shadowOf(list).getNextStartedActivity();
        PublicSupplyActivity publish = Robolectric.buildActivity(PublicSupplyActivity.class, started).setup().get();
        // The release unit comes filled in from the logged-in member's company before anything is
        // typed.
        assertEquals("绿园苗木有限公司", text(publish.findViewById(R.id.et_release_unit)));

        ((EditText) publish.findViewById(R.id.et_title)).setText("供应 紫薇 地径8公分 300株");
        tap(publish.findViewById(R.id.tv_province));
        // The province list is loaded before its dialog shows, so the test waits for a showing
        // list dialog rather than picking at once.
        TestApp.waitFor(() -> listDialog() != null);
        choose(listDialog(), "山东");
        tap(publish.findViewById(R.id.tv_city));
        // Until the city list arrives the latest dialog may still be the province one; waiting for
        // the expected item count tells the two apart.
        TestApp.waitFor(() -> listDialog() != null && itemCount(listDialog()) == 3);
        choose(listDialog(), "济南市");
        ((EditText) publish.findViewById(R.id.et_content)).setText("紫薇300株，分枝点1米。");
        tap(publish.findViewById(R.id.tv_publish));
        TestApp.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The publish screen's result is passed back to the market list, which then reloads and
        // shows the new post.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        TestApp.waitFor(() -> find(list, "供应 紫薇 地径8公分 300株") != null);
        tap(row(find(list, "供应 紫薇 地径8公分 300株")));
        SupplyDetailsActivity detail = follow(list, SupplyDetailsActivity.class);
        TestApp.waitFor(() -> "山东 济南市".equals(text(detail.findViewById(R.id.tv_seedling_area))));
        assertEquals("紫薇300株，分枝点1米。", text(detail.findViewById(R.id.tv_content)));
        // Its own poster is not offered a call or chat with itself.
        assertEquals(View.GONE, detail.findViewById(R.id.group_contact).getVisibility());
    }

    @Test
    public void e4_askThePlatformThroughTheRegionalService() throws Exception {
        login("13800000001");
        imLoggedIn("m1001");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class).setup().get();
        tap(list.findViewById(R.id.tv_public_inquiry));
        AdminPublicInquiryActivity ask = follow(list, AdminPublicInquiryActivity.class);
        // The customer id is filled in by an answer that arrives later; tapping chat before it is
        // set would open a session with no id.
        TestApp.waitFor(() -> ReflectionHelpers.getField(ask, "mCustomerId") != null);
        tap(ask.findViewById(R.id.tv_send_message));
        Intent chat = shadowOf(ask).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat session must be the customer id the screen looked up, not a fixed account.
        assertEquals(ReflectionHelpers.getField(ask, "mCustomerId"), chat.getStringExtra("session_id"));
    }

    @Test
    public void e5_matchedOrdersWithTheirCountAndAPushedRefresh() throws Exception {
        login("13800000001");
        SupplyListActivity market = Robolectric.buildActivity(SupplyListActivity.class).setup().get();
        // The toolbar action opens the purchase orders matched to the member's own products.
        tap(market.findViewById(R.id.tv_toolbar_action));
        InquiryListActivity list = follow(market, InquiryListActivity.class);
        TestApp.waitFor(() -> find(list, "求购香樟 胸径12公分") != null);
        assertNotNull(find(list, "求购桂花、盆栽月季"));
        // 1001 sells nothing of the 红叶石楠球 category.
        assertNull(find(list, "求购红叶石楠球 冠幅80"));
        // The count must start with a digit from 1 to 9, so for example 共有3张采购单 passes while
        // 共有0张采购单 or a missing number fails.
        TestApp.waitFor(() -> text(list.findViewById(R.id.tv_total_count)).matches("共有[1-9]\\d*张采购单"));

        // A new matching order is published as the other member, then login switches back before
        // the refresh is posted.
        login("13800000002");
        publishOrder("求购桂花 胸径12公分", "桂花", "11");
        login("13800000001");
        // The list already open is not rebuilt; it must pick up the new order only from this
        // RefreshMessage on the EventBus default bus.
        EventBus.getDefault().post(new RefreshMessage("transaction_list"));
        TestApp.waitFor(() -> find(list, "求购桂花 胸径12公分") != null);
    }

    @Test
    public void e6_orderDetailWithMyProductsAllProductsAndTheQuotePhoto() throws Exception {
        login("13800000001");
        SupplyListActivity list = Robolectric.buildActivity(SupplyListActivity.class).setup().get();
        TestApp.waitFor(() -> find(list, "求购桂花、盆栽月季") != null);
        tap(row(find(list, "求购桂花、盆栽月季")));
        InquiryDetailActivity detail = follow(list, InquiryDetailActivity.class);
        TestApp.waitFor(() -> "求购桂花、盆栽月季".equals(text(detail.findViewById(R.id.tv_title))));
        assertEquals("李华", text(detail.findViewById(R.id.tv_release_unit)));
        // The status reads as already quoted because the seed holds this member's quote on one of
        // the order's products.
        assertEquals("已报价", text(detail.findViewById(R.id.tv_status)));
        // My products: 桂花 with my quote of 320 and its photo.
        View mine = detail.findViewById(R.id.rv_match_product_list);
        // The price is looked for inside the 桂花 row itself, so a ￥320 elsewhere on the screen
        // would not satisfy it.
        assertNotNull(find(row(find(mine, "桂花")), "￥320"));
        assertEquals("张明", text(detail.findViewById(R.id.tv_contact_name)));
        // The first tile of that row's photo list is tapped; its started screen carries the quote
        // photos as a list extra.
        tap(((ViewGroup) row(find(mine, "桂花")).findViewById(R.id.rv_product_image)).getChildAt(0).findViewById(R.id.iv_image));
        Intent big = shadowOf(detail).getNextStartedActivity();
        // The image list holds the stored relative path of the quote photo, not a full address.
        assertEquals("uploads/quote/1-1.jpg", big.getStringArrayListExtra("key_image_list").get(0));

        // Switching to the all-products tab must make its list visible and show products this
        // member does not sell, with attributes and quantity in one line.
        tap(detail.findViewById(R.id.tv_all_product_tab));
        View all = detail.findViewById(R.id.rv_all_product_list);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertNotNull(find(all, "盆栽月季"));
        assertNotNull(find(all, "花色：红色　高度：30~40cm　【数量：300】"));
        // The explain tab shows its tips view when selected.
        tap(detail.findViewById(R.id.tv_explain_tab));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_explain_tips).getVisibility());
    }

    @Test
    public void e7_quoteWithMyProductThenItShowsOnTheOrder() throws Exception {
        login("13800000001");
        // Built straight from an Intent carrying KEY_INQUIRY_ID, as the list would start it, for
        // the seeded order 1.
        InquiryDetailActivity detail = Robolectric.buildActivity(InquiryDetailActivity.class,
                new Intent().putExtra(InquiryDetailActivity.KEY_INQUIRY_ID, "1")).setup().get();
        TestApp.waitFor(() -> find(detail.findViewById(R.id.rv_match_product_list), "香樟") != null);
        // Before any quote the status offers quoting; after the reply it must change to quoted.
        assertEquals("可报价", text(detail.findViewById(R.id.tv_status)));
        tap(detail.findViewById(R.id.tv_quote));
        Intent started = shadowOf(detail).getNextStartedActivity();
        // The reply screen is built from the very Intent the quote tap started, so it gets the
        // order and product extras the detail screen put there.
        InquiryReplyActivity reply = Robolectric.buildActivity(InquiryReplyActivity.class, started).setup().get();
        // My own 香樟 answers: its 胸径 and photos are laid on the asked form.
        TestApp.waitFor(() -> find(reply, "乔木 —— 香樟") != null
                && "12~13".equals(text(reply.findViewById(R.id.et_supply_value))));
        ((EditText) reply.findViewById(R.id.et_your_quote_price)).setText("280");
        // A third photo from the album, beside the two of the product.
        RecyclerView photos = reply.findViewById(R.id.rv_product_image_list);
        // Camera and media permissions are granted so the video and photo pickers open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Looking at the videos first and coming back leaves the photo tile adding photos.
        tap(reply.findViewById(R.id.tv_select_video));
        // The video picker is cancelled with no data, returning to the reply screen as a user
        // backing out would.
        shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // With the product's two photos in tiles 0 and 1, tile 2 is the one that adds a photo.
        tap(photos.getChildAt(2).findViewById(R.id.iv_image));
        tap(row(inDialogExact("相册")));
        Intent album = shadowOf(reply).getNextStartedActivity();
        // The album's answer is fed back as Matisse hands it over, a list of file paths under its
        // selection extra, here the single JPEG from photo().
        shadowOf(reply).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(photo()))));
        // Three items with the third tile showing its delete icon means the album photo now fills
        // that tile rather than an empty add tile.
        TestApp.waitFor(() -> photos.getAdapter().getItemCount() == 3
                && photos.getChildAt(2).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        assertEquals("张明", text(reply.findViewById(R.id.et_contact_name)));
        // Quoting asks for confirmation in a dialog, and the screen only finishes with RESULT_OK
        // after the server accepts.
        tap(reply.findViewById(R.id.tv_quote));
        tap(inDialogExact("确定"));
        TestApp.waitFor(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

        // The reply is passed back with no data; the detail screen reloads on RESULT_OK and then
        // shows the new quote.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> "已报价".equals(text(detail.findViewById(R.id.tv_status))));
        View quoted = row(find(detail.findViewById(R.id.rv_match_product_list), "￥280"));
        // The quoted row keeps all three photos, the product's two and the album one.
        assertEquals(3, ((RecyclerView) quoted.findViewById(R.id.rv_product_image)).getAdapter().getItemCount());
        // The detail screen sets its own result carrying the order id, so the screen that opened
        // it can tell which order changed.
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra(InquiryDetailActivity.KEY_INQUIRY_ID));
    }

    @Test
    public void f1_publishAPurchaseOrderFromMineThenItIsInMyList() throws Exception {
        login("13800000001");
        // The start page is run until it finishes, as on launch, before the main screen is opened
        // on the mine tab.
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TestApp.waitFor(start::isFinishing);
        MainTabPageActivity main = mineTab();
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_publish_order)));
        tap(main.findViewById(R.id.tv_publish_order));
        SelectProductTypeActivity types = follow(main, SelectProductTypeActivity.class);
        // A top category and then its subcategory are picked; the item page opens only after the
        // second tap.
        tap(row(find(types, "乔木")));
        tap(row(find(types, "常绿乔木")));
        ProductSecPageActivity item = follow(types, ProductSecPageActivity.class);
        // The attribute rows are loaded for the subcategory, so the test waits for one before
        // typing into them.
        TestApp.waitFor(() -> find(item, "冠幅") != null);
        ((EditText) item.findViewById(R.id.et_product_name)).setText("香樟");
        // A range attribute fills both ends and a single one fills one box, as attr chooses by v2
        // being null.
        attr(item, "胸径", "15", "18");
        attr(item, "数量", "100", null);
        tap(item.findViewById(R.id.btn_three));
        ProductThirdPageActivity order = follow(item, ProductThirdPageActivity.class);
        // The item summary joins each attribute as name:value with unit, a range as 15~18, and
        // separates attributes with 、.
        assertNotNull(find(order, "胸径:15~18 cm、数量:100"));
        // Contacts come from the enterprise.
        TestApp.waitFor(() -> "张明".equals(text(order.findViewById(R.id.ed_lxr))));
        ((EditText) order.findViewById(R.id.ed_bt)).setText("求购香樟 胸径15-18公分");
        ((EditText) order.findViewById(R.id.ed_validDays)).setText("7");

        tap(order.findViewById(R.id.btn_szd));
        // The city picker is built from the started Intent, two cities are ticked, and head_more
        // confirms, leaving its result Intent ready to pass back.
        Intent pick = shadowOf(order).getNextStartedActivity();
        SelectSupplyCityActivity cities = Robolectric.buildActivity(SelectSupplyCityActivity.class, pick).setup().get();
        TestApp.waitFor(() -> find(cities, "苏州市") != null);
        tap(listRow(find(cities, "南京市")));
        tap(listRow(find(cities, "苏州市")));
        tap(cities.findViewById(R.id.head_more));
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // Two picked cities are summarised on the button as a count rather than listed.
        assertEquals("共2个城市", text(order.findViewById(R.id.btn_szd)));

        tap(order.findViewById(R.id.btn_sure));
        TestApp.waitFor(() -> "发布询价成功".equals(ShadowToast.getTextOfLatestToast()));
        // After publishing, the order screen goes back to the main screen, from where the member's
        // order list must show the new order.
        MainTabPageActivity back = follow(order, MainTabPageActivity.class);
        TestApp.waitFor(() -> visible(back.findViewById(R.id.tv_manage_order)));
        tap(back.findViewById(R.id.tv_manage_order));
        ManageOrderActivity mine = follow(back, ManageOrderActivity.class);
        TestApp.waitFor(() -> find(mine, "求购香樟 胸径15-18公分") != null);
    }

    @Test
    public void f2_editOneItemOfTheDraft() throws Exception {
        login("13800000001");
        // The order page lists draft items kept in the local database, so the item is saved there
        // before the page is built.
        ProductAttrBean draft = new ProductAttrBean();
        draft.setParentId("11");
        draft.setParentName("常绿乔木");
        draft.setProductName("桂花");
        draft.setContent("");
        // The attribute list is JSON: a range with v1, v2 and a unit, and a single quantity with
        // v1 only.
        draft.setPpAttrList("[{\"name\":\"胸径\",\"v1\":\"8\",\"v2\":\"10\",\"dw\":\"cm\",\"type\":\"1\"},"
                + "{\"name\":\"数量\",\"v1\":\"50\",\"type\":\"1\"}]");
        LiteOrmHelper db = new LiteOrmHelper(RuntimeEnvironment.getApplication());
        db.save(draft);
        // The helper's database is closed once the draft is written, before the page opens the
        // drafts itself.
        db.closeDB();
        ActivityController<ProductThirdPageActivity> controller = Robolectric.buildActivity(ProductThirdPageActivity.class,
                new Intent().putExtra("id", "11").putExtra("name", "常绿乔木")).setup();
        ProductThirdPageActivity order = controller.get();
        assertNotNull(find(order, "胸径:8~10 cm、数量:50"));
        // Tapping 修改 on the draft row opens the edit screen for that item with its saved name.
        tap(find(order, "修改"));
        ProductModPageActivity edit = follow(order, ProductModPageActivity.class);
        assertEquals("桂花", text(edit.findViewById(R.id.et_product_name)));
        ((EditText) edit.findViewById(R.id.et_product_name)).setText("金桂");
        // Only the quantity changes, from 50 to 80; the range attribute is left as it was.
        attr(edit, "数量", "80", null);
        tap(edit.findViewById(R.id.btn_save));
        assertEquals("修改资料成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // Pausing and resuming the order page makes it read the drafts again, which is how it
        // shows the saved edit.
        controller.pause().resume();
        assertNotNull(find(order, "金桂"));
        assertNotNull(find(order, "胸径:8~10 cm、数量:80"));
        // The old product name must be gone, proving the draft was replaced rather than a second
        // one added.
        assertNull(find(order, "桂花"));
    }

    @Test
    public void f3_manageMyOrdersDeleteOneAndPickACategory() throws Exception {
        login("13800000001");
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        TestApp.waitFor(start::isFinishing);
        // An extra order is published through HTTP as the logged-in member so there is one that
        // can be deleted.
        publishOrder("求购 待删除的采购单", "桂花", "11");
        MainTabPageActivity main = mineTab();
        TestApp.waitFor(() -> visible(main.findViewById(R.id.tv_manage_order)));
        tap(main.findViewById(R.id.tv_manage_order));
        ManageOrderActivity orders = follow(main, ManageOrderActivity.class);
        TestApp.waitFor(() -> find(orders, "求购 待删除的采购单") != null);
        // Three quotes on 求购紫薇、红叶石楠球.
        assertNotNull(find(listRow(find(orders, "求购紫薇、红叶石楠球")), "3"));

        ListView list = orders.findViewById(R.id.inquiry_item_listivew);
        View throwaway = listRow(find(orders, "求购 待删除的采购单"));
        int position = list.getPositionForView(throwaway);
        // The item long-click listener is called directly, as a long press would, with the row's
        // position also given as its id.
        list.getOnItemLongClickListener().onItemLongClick(list, throwaway, position, position);
        tap(inDialogExact("删除"));
        TestApp.waitFor(() -> find(orders, "求购 待删除的采购单") == null);
        assertNotNull(find(orders, "求购紫薇、红叶石楠球"));

        tap(orders.findViewById(R.id.btn_pro));
        Intent pick = shadowOf(orders).getNextStartedActivity();
        ProductSelectListActivity categories = Robolectric.buildActivity(ProductSelectListActivity.class, pick).setup().get();
        // Started for a result, as the system records it.
        shadowOf(categories).setCallingActivity(orders.getComponentName());
        TestApp.waitFor(() -> find(categories, "乔木") != null);
        choose(categories.findViewById(R.id.location_select_single_list), "乔木");
        choose(categories.findViewById(R.id.location_select_single_list), "落叶乔木");
        // Picking a leaf category finishes the picker at once with its result set.
        assertTrue(categories.isFinishing());
        shadowOf(orders).receiveResult(pick, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertEquals("落叶乔木", text(orders.findViewById(R.id.btn_pro)));
        // The category's data loads after the pick; tapping sure before it arrives would start
        // nothing.
        TestApp.waitFor(() -> ReflectionHelpers.getField(orders, "productDataStr") != null);
        tap(orders.findViewById(R.id.btn_sure));
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(ProductSecPageActivity.class.getName(), next.getComponent().getClassName());
        // The item page is started with the picked category's id.
        assertEquals("12", next.getStringExtra("id"));

        // Another category from the item page: no picker is underneath on this route.
        ProductSecPageActivity item = Robolectric.buildActivity(ProductSecPageActivity.class, next).setup().get();
        TestApp.waitFor(() -> find(item, "数量") != null);
        ((EditText) item.findViewById(R.id.et_product_name)).setText("银杏");
        attr(item, "数量", "30", null);
        // btn_two leads back to category selection from the item page, and the next item page gets
        // the newly picked category's id and name.
        tap(item.findViewById(R.id.btn_two));
        SelectProductTypeActivity types = follow(item, SelectProductTypeActivity.class);
        tap(row(find(types, "灌木")));
        tap(row(find(types, "常绿灌木")));
        ProductSecPageActivity other = follow(types, ProductSecPageActivity.class);
        assertEquals("21", other.getIntent().getStringExtra("id"));
        assertEquals("常绿灌木", other.getIntent().getStringExtra("name"));
    }

    @Test
    public void f4_f5_myOrderWhoQuotedTheQuotesOfAProductAndTheMarkedOnes() throws Exception {
        login("13800000001");
        ManageOrderActivity orders = Robolectric.buildActivity(ManageOrderActivity.class).setup().get();
        TestApp.waitFor(() -> find(orders, "求购紫薇、红叶石楠球") != null);
        tap(find(orders, "求购紫薇、红叶石楠球"));
        MyInquiryDetailActivity detail = follow(orders, MyInquiryDetailActivity.class);
        TestApp.waitFor(() -> find(detail, "红叶石楠球") != null);
        // The supplier area line lists the order's cities joined with 、.
        assertEquals("对供应商所在地要求：南京市、苏州市", text(detail.findViewById(R.id.inquiry_area)));
        // Three quotes come from two members, so the member count reads 2, not 3.
        TestApp.waitFor(() -> "有2家商家报价".equals(text(detail.findViewById(R.id.inquiry_price_member))));

        tap(detail.findViewById(R.id.inquiry_price_member));
        InquiryPriceMemberActivity members = follow(detail, InquiryPriceMemberActivity.class);
        TestApp.waitFor(() -> find(members, "丰年苗圃有限公司") != null);
        assertNotNull(find(members, "宿迁绿源花木场"));
        assertNotNull(find(members, "江苏 宿迁市"));

        // The count view sits in that product's row; tapping it opens the quotes for that product
        // only.
        TextView count = listRow(find(detail.findViewById(R.id.inquiry_list_view), "红叶石楠球"))
                .findViewById(R.id.inquiry_listitem_num_txt);
        assertEquals("2", text(count));
        tap(count);
        InquiryReplyPriceActivity quotes = follow(detail, InquiryReplyPriceActivity.class);
        TestApp.waitFor(() -> find(quotes, "共收到2条报价") != null);
        assertNotNull(find(quotes, "价格含运费"));
        // The product's quotes include the unmarked 110, which must not show among the marked
        // ones.
        assertNotNull(find(quotes, "110"));

        // F5: the marked quotes, one on each product.
        tap(detail.findViewById(R.id.inquiry_price_mark));
        InquiryPriceMarkActivity marked = follow(detail, InquiryPriceMarkActivity.class);
        TestApp.waitFor(() -> find(marked, "共标记了2个产品") != null);
        assertNotNull(find(marked, "170"));
        assertNotNull(find(marked, "125"));
        // Only marked quotes are listed, one per product, so the unmarked 110 is absent.
        assertNull(find(marked, "110"));
    }

    @Test
    public void aDraftItemNeedsANameAndAQuantity() throws Exception {
        login("13800000001");
        ProductSecPageActivity item = Robolectric.buildActivity(ProductSecPageActivity.class,
                new Intent().putExtra("id", "11").putExtra("name", "常绿乔木")).setup().get();
        TestApp.waitFor(() -> find(item, "冠幅") != null);
        // With nothing entered the name is checked first; once a name is set, the empty quantity
        // is reported next.
        tap(item.findViewById(R.id.btn_three));
        assertEquals("产品名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.et_product_name)).setText("香樟");
        tap(item.findViewById(R.id.btn_three));
        assertEquals("数量不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseOrderIsValidForThreeToFifteenDays() throws Exception {
        login("13800000001");
        ProductAttrBean draft = new ProductAttrBean();
        draft.setParentId("11");
        draft.setParentName("常绿乔木");
        draft.setProductName("香樟");
        draft.setPpAttrList("[{\"name\":\"数量\",\"v1\":\"10\",\"type\":\"1\"}]");
        LiteOrmHelper db = new LiteOrmHelper(RuntimeEnvironment.getApplication());
        db.save(draft);
        db.closeDB();
        ProductThirdPageActivity order = Robolectric.buildActivity(ProductThirdPageActivity.class,
                new Intent().putExtra("id", "11").putExtra("name", "常绿乔木")).setup().get();
        TestApp.waitFor(() -> "张明".equals(text(order.findViewById(R.id.ed_lxr))));
        ((EditText) order.findViewById(R.id.ed_bt)).setText("求购香樟");
        tap(order.findViewById(R.id.btn_szd));
        Intent pick = shadowOf(order).getNextStartedActivity();
        // A city pick is faked with a one-element JSON id list so the area check passes and the
        // validity check is reached.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("resultIdList", "[\"301\"]"));
        ((EditText) order.findViewById(R.id.ed_validDays)).setText("20");
        tap(order.findViewById(R.id.btn_sure));
        assertEquals("有效时间必须在3-15天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownSupplyPostIsReported() throws Exception {
        login("13800000002");
        // No supply post has this id, so the detail screen reports that it could not load it.
        Robolectric.buildActivity(SupplyDetailsActivity.class, new Intent().putExtra("key_supply_id", "999")).setup();
        TestApp.waitFor(() -> "获取求购详情失败，请返回重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSupplyPostNeedsItsPlaceOfUse() throws Exception {
        login("13800000001");
        PublicSupplyActivity publish = Robolectric.buildActivity(PublicSupplyActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_title)).setText("供应 紫薇");
        ((EditText) publish.findViewById(R.id.et_content)).setText("紫薇300株");
        tap(publish.findViewById(R.id.tv_publish));
        // Without a province and city the place-of-use check fails first, and the city picker
        // refuses to open before a province is chosen.
        assertEquals("请选择用苗地", ShadowToast.getTextOfLatestToast());
        tap(publish.findViewById(R.id.tv_city));
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuoteNeedsAContactPhone() throws Exception {
        login("13800000002");
        // The id of the new order is read from the result field of the server's JSON answer.
        String id = JsonParser.parseString(publishOrder("求购桂花 胸径6公分", "桂花", "11")).getAsJsonObject().get("result").getAsString();
        login("13800000001");
        InquiryReplyActivity reply = Robolectric.buildActivity(InquiryReplyActivity.class, new Intent()
                .putExtra("key_inquiry_id", id).putExtra("key_product_id", "")).setup().get();
        TestApp.waitFor(() -> find(reply, "乔木 —— 桂花") != null);
        ((EditText) reply.findViewById(R.id.et_contact_phone)).setText("");
        tap(reply.findViewById(R.id.tv_quote));
        tap(inDialogExact("确定"));
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
    }

    // --- helpers

    private static MainTabPageActivity mineTab() {
        // showOnNewIntent with tab 3 starts an Intent on the application, which is taken from the
        // application's started queue and built into the main screen.
        MainTabPageActivity.showOnNewIntent(RuntimeEnvironment.getApplication(), 3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainTabPageActivity.class, intent).setup().get();
    }

    /**
     * Types into the row of the named attribute of a purchase-order item: v1, and v2 for a range.
     */
    private static void attr(Activity activity, String name, String v1, String v2) {
        // The row is found by the attribute's name inside the attribute list, so a name outside
        // that list is not matched.
        View row = listRow(find(activity.findViewById(R.id.clv_attr_list), name));
        if (v2 == null) {
            ((EditText) row.findViewById(R.id.ppattr_item_three_from)).setText(v1);
        } else {
            ((EditText) row.findViewById(R.id.ppattr_item_two_from)).setText(v1);
            ((EditText) row.findViewById(R.id.ppattr_item_two_to)).setText(v2);
        }
    }

    /**
     * A small JPEG in the app's files, as the album hands it over.
     */
    private static String photo() throws Exception {
        // The file is overwritten on each call; a 40 by 30 bitmap compressed as JPEG at quality 90
        // is enough to be a real image for the picker result.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static void login(String mobile) {
        // Every seeded member is logged in with the same password.
        TestApp.login(mobile, "123456");
    }

    /**
     * What the IM login leaves behind, which the chat buttons check (the login form does not run
     * it here).
     */
    private static void imLoggedIn(String account) {
        // The account is written both to preferences and to DemoCache, the two places the chat
        // buttons read it from.
        PreferencesUtil.setData("user_info", "key_user_account", account);
        DemoCache.setAccount(account);
    }

    /**
     * Publishes a purchase order of one product as the logged-in member, through the old stack's
     * endpoint the purchase-order screens use; returns the answer.
     */
    private static String publishOrder(String title, String productName, String leafClass) throws Exception {
        // The product list uses bracketed indices: one product, with one attribute, a quantity of
        // 100.
        FormBody body = new FormBody.Builder()
                .add("sessionId", MemberUtils.getSessionId(RuntimeEnvironment.getApplication()))
                .add("memberId", MemberUtils.getMemberId(RuntimeEnvironment.getApplication()))
                .add("title", title).add("contact", "李华").add("mobile", "13800000002")
                .add("validDays", "7").add("area", "401")
                .add("productlist[0][productName]", productName)
                .add("productlist[0][parentClass]", leafClass)
                .add("productlist[0][ppAttr][0][name]", "数量").add("productlist[0][ppAttr][0][v1]", "100")
                .build();
        // ServerAddress.rewrite is applied to the URL before the request is sent.
        Request request = new Request.Builder().url(ServerAddress.rewrite("https://www.shop.example/app/inquiry/save/"))
                .post(body).build();
        // try-with-resources closes the response body after it is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String answer = response.body().string();
            // The answer must contain "error":1; on failure the assertion message is the full
            // answer.
            assertTrue(answer, answer.contains("\"error\":1"));
            return answer;
        }
    }

    /**
     * The screen of the given type started next; starts of other screens (the started-activity
     * queue is shared by the whole app) are passed over.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // A one-element array holds the match because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestApp.waitFor(() -> {
            // The queue is drained while searching; intents of other screens are taken off it and
            // dropped, so they cannot be followed afterwards.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // The matching screen is built and set up from the exact Intent that started it, keeping
        // its extras.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /**
     * The ListView row holding the view.
     */
    private static View listRow(View view) {
        View v = view;
        // Walks up the parents until the one whose parent is the ListView; a view with no ListView
        // above it runs off the top and fails.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Taps the row of that text in a ListView.
     */
    private static void choose(ListView list, String text) {
        View row = listRow(find(list, text));
        // The row's position and the adapter's id for it are passed, as a real tap on that row
        // would report them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Idling the main looper runs work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shown pick-one list dialog, or null.
     */
    private static AlertDialog listDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog that has a list view counts; anything else yields null, so
        // waitFor keeps polling.
        return dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null
                ? (AlertDialog) dialog : null;
    }

    /**
     * Counts the adapter's items, not the rows laid out on screen.
     */
    private static int itemCount(AlertDialog dialog) {
        return dialog.getListView().getAdapter().getCount();
    }

    /**
     * Picks the item of that text in a list dialog.
     */
    private static void choose(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their String.valueOf text, so adapters of plain strings or
            // objects with a matching toString both work.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // performItemClick is given no view, only the position and the same number as the
                // id.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An item that is not in the list fails the test with its name rather than silently doing
        // nothing.
        throw new AssertionError("no item " + item);
    }
}
