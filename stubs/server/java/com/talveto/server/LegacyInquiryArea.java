package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The old screens of my purchase orders: the attributes a category asks for, publishing a
 * purchase order with its products, my list with its quote counts, deleting, the detail with who
 * quoted and what, and the quotes I marked. They work on MarketArea's tables (inquiries,
 * inquiryProducts, quotes), so an order published here is matched and quoted on in the market.
 * <p>
 * A category's attributes are the ppAttrs rows of its leaf id ({parentClass, pp, name, type, dw,
 * ctrl}; type 3 is a choice among the comma-separated ctrl, the others are typed in).
 */
public class LegacyInquiryArea implements Area {

    @Override
    public void register(Router router, Store store) {
        // getppattr(sessionId, memberId, parentClass = a leaf category) -> List<PpAttrBean>: the
        // attributes of the category (ppAttrs rows), then the quantity every purchase asks for.
        router.add(request -> {
            AccountArea.member(store, request);
            String leafId = request.require("parentClass", "请选择品类");
            if (topCategory(store, leafId) == null) {
                return Json.fail("品类不存在");
            }
            JsonArray result = new JsonArray();
            for (JsonObject row : store.where("ppAttrs", "parentClass", leafId)) {
                result.add(ppAttr(Json.str(row, "name"), Json.str(row, "type"), Json.str(row, "pp"),
                        Json.str(row, "dw"), Json.str(row, "ctrl")));
            }
            result.add(ppAttr("数量", "1", "", "", ""));
            return Json.ok(result);
        }, "app/index/getppattr");

        // The old stack's inquiry/save: sessionId, memberId, title, content, tel, contact, mobile,
        // validDays, area (city ids "301,302") and productlist[k][productName|parentClass] with
        // productlist[k][ppAttr][i][name|v1|v2|pp|dw]; parentClass is the chosen leaf category.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String title = request.require("title", "标题不得为空");
            String contact = request.require("contact", "联系人不得为空");
            String mobile = request.require("mobile", "手机不得为空");
            int validDays = request.intParam("validDays", 0);
            if (validDays < 3 || validDays > 15) {
                return Json.fail("有效时间必须在3-15天");
            }
            List<String> areaNames = new ArrayList<>();
            for (String cityId : request.require("area", "请选择所在地").split(",")) {
                JsonObject city = store.find("cities", "id", cityId.trim());
                if (city == null) {
                    return Json.fail("所在地不存在");
                }
                areaNames.add(Json.str(city, "name"));
            }
            List<JsonObject> products = new ArrayList<>();
            for (int k = 0; request.param("productlist[" + k + "][productName]") != null; k++) {
                String prefix = "productlist[" + k + "]";
                String leafId = request.param(prefix + "[parentClass]");
                JsonObject top = topCategory(store, leafId);
                if (top == null) {
                    return Json.fail("品类不存在");
                }
                JsonArray attrs = new JsonArray();
                for (int i = 0; request.param(prefix + "[ppAttr][" + i + "][name]") != null; i++) {
                    JsonObject attr = new JsonObject();
                    for (String field : new String[]{"name", "v1", "v2", "pp", "dw"}) {
                        attr.addProperty(field, request.param(prefix + "[ppAttr][" + i + "][" + field + "]", ""));
                    }
                    attrs.add(attr);
                }
                JsonObject product = new JsonObject();
                product.addProperty("productName", request.param(prefix + "[productName]"));
                product.addProperty("productClass", leafId);
                product.addProperty("parentClass", Json.str(top, "id"));
                product.add("ppAttr", attrs);
                products.add(product);
            }
            if (products.isEmpty()) {
                return Json.fail("请至少添加一个产品");
            }
            Calendar dead = Calendar.getInstance();
            dead.add(Calendar.DAY_OF_MONTH, validDays);
            String now = MarketArea.now();
            String company = Json.str(member, "enterpriseName");
            JsonArray names = new JsonArray();
            JsonObject inquiry = new JsonObject();
            inquiry.addProperty("type", "1");
            inquiry.addProperty("title", title);
            inquiry.addProperty("status", "1");
            inquiry.addProperty("statusName", "");
            inquiry.addProperty("releaseUnit", company == null || company.isEmpty() ? Json.str(member, "realname") : company);
            inquiry.addProperty("seedlingArea", "");
            inquiry.addProperty("provinceName", "");
            inquiry.addProperty("cityName", "");
            inquiry.add("inquiry_product", names);
            inquiry.addProperty("deadDate", new SimpleDateFormat("yyyy-MM-dd").format(dead.getTime()));
            inquiry.addProperty("updateDate", now);
            inquiry.addProperty("createDate", now);
            inquiry.addProperty("member", Json.str(member, "memberId"));
            inquiry.addProperty("contact", contact);
            inquiry.addProperty("mobile", mobile);
            inquiry.addProperty("tel", request.param("tel", ""));
            inquiry.addProperty("content", request.param("content", ""));
            inquiry.addProperty("validDays", String.valueOf(validDays));
            inquiry.addProperty("area", request.param("area"));
            inquiry.addProperty("areaName", String.join("、", areaNames));
            store.insert("inquiries", inquiry);
            for (JsonObject product : products) {
                product.addProperty("inquiry", Json.str(inquiry, "id"));
                store.insert("inquiryProducts", product);
                names.add(Json.str(product, "productName"));
            }
            return Json.ok(Json.str(inquiry, "id"));
        }, "app/inquiry/save");

        // The old stack's inquiryref/index (sessionId, memberId): my purchase orders, newest
        // first, each with its number of quotes (qty).
        router.add(request -> {
            String memberId = Json.str(AccountArea.member(store, request), "memberId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject inquiry : store.where("inquiries", "member", memberId)) {
                if ("1".equals(Json.str(inquiry, "type"))) {
                    mine.add(inquiry);
                }
            }
            if (mine.isEmpty()) {
                return Json.fail("暂无数据!");
            }
            mine.sort(MarketArea.newestFirst("createDate"));
            JsonArray result = new JsonArray();
            for (JsonObject inquiry : mine) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Json.str(inquiry, "id"));
                item.addProperty("title", Json.str(inquiry, "title"));
                item.addProperty("createDate", Json.str(inquiry, "createDate"));
                item.addProperty("qty", String.valueOf(store.where("quotes", "inquiry", Json.str(inquiry, "id")).size()));
                result.add(item);
            }
            return Json.ok(result);
        }, "app/inquiryref/index");

        // The old stack's Inquiry/delInquiry (sessionId, memberId, ids "4,5"): deletes my purchase
        // orders with their products and quotes.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<JsonObject> inquiries = new ArrayList<>();
            for (String id : request.require("ids", "请选择采购单").split(",")) {
                inquiries.add(mine(store, member, id.trim()));
            }
            for (JsonObject inquiry : inquiries) {
                String id = Json.str(inquiry, "id");
                store.table("inquiryProducts").removeIf(row -> id.equals(Json.str(row, "inquiry")));
                store.table("quotes").removeIf(row -> id.equals(Json.str(row, "inquiry")));
                store.table("inquiryReads").removeIf(row -> id.equals(Json.str(row, "inquiry")));
                store.delete("inquiries", id);
            }
            return Json.ok("");
        }, "app/Inquiry/delInquiry");

        // The old stack's inquiryref/info (sessionId, memberId, id): my purchase order with its
        // products grouped by top category (productlist [{parentClass, parentClassNames, list}]),
        // each with its number of quotes (refqty).
        router.add(request -> {
            JsonObject inquiry = mine(store, AccountArea.member(store, request), request.require("id", "采购单不存在"));
            JsonObject result = new JsonObject();
            for (String field : new String[]{"id", "title", "contact", "mobile", "createDate", "content", "areaName"}) {
                result.addProperty(field, Json.str(inquiry, field));
            }
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject asked : store.where("inquiryProducts", "inquiry", Json.str(inquiry, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Json.str(asked, "id"));
                item.addProperty("productName", Json.str(asked, "productName"));
                item.addProperty("productClass", Json.str(asked, "productClass"));
                item.addProperty("refqty", String.valueOf(store.where("quotes", "inquiry_product", Json.str(asked, "id")).size()));
                item.add("ppAttr", MarketArea.attrs(asked).deepCopy());
                groups.computeIfAbsent(Json.str(asked, "parentClass"), k -> new JsonArray()).add(item);
            }
            JsonArray productlist = new JsonArray();
            for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
                JsonObject product = new JsonObject();
                product.addProperty("parentClass", group.getKey());
                product.addProperty("parentClassNames", Json.str(store.find("productTypes", "id", group.getKey()), "name"));
                product.add("list", group.getValue());
                productlist.add(product);
            }
            result.add("productlist", productlist);
            return Json.ok(result);
        }, "app/inquiryref/info");

        // The old stack's inquiryref/member (sessionId, memberId, id): who quoted on my purchase
        // order, once each (MemberListBean.ResultEntity).
        router.add(request -> {
            JsonObject inquiry = mine(store, AccountArea.member(store, request), request.require("id", "采购单不存在"));
            Set<String> seen = new LinkedHashSet<>();
            JsonArray result = new JsonArray();
            for (JsonObject quote : store.where("quotes", "inquiry", Json.str(inquiry, "id"))) {
                if (seen.add(Json.str(quote, "member"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("memberLevelName", Json.str(quote, "memberLevelName"));
                    item.addProperty("enterpriseName", Json.str(quote, "company"));
                    item.addProperty("provinceName", Json.str(quote, "provinceName"));
                    item.addProperty("cityName", Json.str(quote, "cityName"));
                    result.add(item);
                }
            }
            if (result.size() == 0) {
                return Json.fail("还没有商家报价");
            }
            return Json.ok(result);
        }, "app/inquiryref/member");

        // The old stack's inquiryref/product2quote (sessionId, memberId, inquiry_product): the
        // quotes on one product of my purchase order.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject asked = store.find("inquiryProducts", "id", request.require("inquiry_product", "采购产品不存在"));
            if (asked == null) {
                return Json.fail("采购产品不存在");
            }
            mine(store, member, Json.str(asked, "inquiry"));
            JsonArray result = new JsonArray();
            for (JsonObject quote : store.where("quotes", "inquiry_product", Json.str(asked, "id"))) {
                result.add(ref(quote));
            }
            if (result.size() == 0) {
                return Json.fail("还没有商家报价");
            }
            return Json.ok(result);
        }, "app/inquiryref/product2quote");

        // The old stack's Inquiryref/propose_detail_mark (id = a purchase order):
        // InquiryPriceMarkBean, the marked quotes of each product, by top category.
        router.add(request -> {
            JsonObject inquiry = MarketArea.purchaseOrder(store, request.require("id", "采购单不存在"));
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject asked : store.where("inquiryProducts", "inquiry", Json.str(inquiry, "id"))) {
                JsonArray refs = new JsonArray();
                for (JsonObject quote : store.where("quotes", "inquiry_product", Json.str(asked, "id"))) {
                    if ("1".equals(Json.str(quote, "mark"))) {
                        refs.add(ref(quote));
                    }
                }
                if (refs.size() == 0) {
                    continue;
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", Json.str(asked, "id"));
                data.addProperty("inquiry", Json.str(asked, "inquiry"));
                data.addProperty("productName", Json.str(asked, "productName"));
                data.add("ppAttr", MarketArea.attrs(asked).deepCopy());
                data.add("ref", refs);
                groups.computeIfAbsent(Json.str(asked, "parentClass"), k -> new JsonArray()).add(data);
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("productClassNames", Json.str(store.find("productTypes", "id", group.getKey()), "name"));
                entry.addProperty("inquiry_id", Json.str(inquiry, "id"));
                entry.add("data", group.getValue());
                result.add(entry);
            }
            return Json.ok(result);
        }, "app/Inquiryref/propose_detail_mark");
    }

    /**
     * The member's own purchase order with this id, or an Answer with Json.fail("采购单不存在").
     */
    private static JsonObject mine(Store store, JsonObject member, String id) {
        JsonObject inquiry = MarketArea.purchaseOrder(store, id);
        if (!Json.str(member, "memberId").equals(Json.str(inquiry, "member"))) {
            throw new Answer(Json.fail("采购单不存在"));
        }
        return inquiry;
    }

    /**
     * One quote as RefEntity: price, memo, mark, offered ppAttr, images and ref_info (who quoted;
     * a missing province or city is left out).
     */
    private static JsonObject ref(JsonObject quote) {
        JsonObject ref = new JsonObject();
        for (String field : new String[]{"id", "inquiry_product", "productName", "price", "memo", "member", "mark"}) {
            ref.addProperty(field, Json.str(quote, field));
        }
        ref.addProperty("refinquiry", Json.str(quote, "inquiry"));
        ref.add("ppAttr", MarketArea.attrs(quote).deepCopy());
        ref.add("images", MarketArea.array(quote, "images").deepCopy());
        JsonObject info = new JsonObject();
        for (String field : new String[]{"member", "company", "contact", "mobile"}) {
            info.addProperty(field, Json.str(quote, field));
        }
        info.addProperty("inquiry", Json.str(quote, "inquiry"));
        for (String field : new String[]{"provinceName", "cityName"}) {
            String name = Json.str(quote, field);
            if (name != null && !name.isEmpty()) {
                info.addProperty(field, name);
            }
        }
        ref.add("ref_info", info);
        return ref;
    }

    /**
     * PpAttrBean with empty values.
     */
    private static JsonObject ppAttr(String name, String type, String pp, String dw, String ctrl) {
        JsonObject attr = new JsonObject();
        attr.addProperty("name", name);
        attr.addProperty("type", type);
        attr.addProperty("v1", "");
        attr.addProperty("v2", "");
        attr.addProperty("pp", pp);
        attr.addProperty("dw", dw);
        attr.addProperty("ctrl", ctrl);
        return attr;
    }

    /**
     * The top category of a leaf (or top) category id, or null.
     */
    static JsonObject topCategory(Store store, String id) {
        for (JsonObject top : store.table("productTypes")) {
            if (id == null) {
                return null;
            }
            if (id.equals(Json.str(top, "id"))) {
                return top;
            }
            JsonElement children = top.get("children");
            if (children != null && children.isJsonArray()) {
                for (JsonElement child : children.getAsJsonArray()) {
                    if (id.equals(Json.str(child.getAsJsonObject(), "id"))) {
                        return top;
                    }
                }
            }
        }
        return null;
    }
}
