package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The supply and demand market: purchase orders (inquiries of type "1") and supply posts (type
 * "2") in one list, the purchase orders matched to a member through the categories of its
 * products, a purchase order's detail, and quoting on it with the member's own products.
 * LegacyInquiryArea serves the old screens over the same tables.
 * <p>
 * Tables: inquiries (InquiryListBean fields plus member = the publisher and province/city ids; a
 * purchase order also contact, mobile, tel, content, validDays, area = the asked supplier cities
 * "301,302" and areaName; a supply post also iContact, iPhone, iTel, wContent; dates
 * "yyyy-MM-dd HH:mm:ss", deadDate "yyyy-MM-dd"; status "1" open, "0" closed), inquiryProducts
 * (one asked product: {id, inquiry, productName, productClass = its leaf category, parentClass =
 * the top category, ppAttr [{name, v1, v2, pp, dw}]}), quotes (one member's quote on one asked
 * product: {id, inquiry, inquiry_product, member, product = the member's product id, price, memo,
 * mark "0"/"1", ppAttr [{name, v1, v2, pp, dw}] as offered, images [ImagePictureBean], videoUrl, videoImg,
 * and who quoted: company, memberLevelName, provinceName, cityName, contact, mobile, createDate})
 * and inquiryReads ({inquiry, member}: the matched purchase orders a member has opened). Read
 * from other areas: products (a member's products on sale decide what it is matched to and quotes
 * with) and companies (the province and city shown with a quote).
 */
public class MarketArea implements Area {

    static final int PAGE_SIZE = 10;

    private static final String[] LIST_FIELDS = {"id", "type", "title", "status", "statusName", "releaseUnit",
            "seedlingArea", "provinceName", "cityName", "inquiry_product", "deadDate", "updateDate", "createDate"};

    @Override
    public void register(Router router, Store store) {
        // getAllInquiryList(memberId, p, keys, province, city) and getNewInquiryList(memberId, p,
        // limit) -> OldListBean<InquiryListBean>: the open and closed purchase orders and supply
        // posts, newest first, filtered by title words and by the province and city of use, limit (default 10)
        // a page. A logged-in member sees its quoted orders as "5".
        router.add(request -> {
            String keys = request.param("keys");
            String province = request.param("province");
            String city = request.param("city");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.table("inquiries")) {
                if (!"1".equals(Json.str(row, "status")) && !"0".equals(Json.str(row, "status"))) {
                    continue;
                }
                if ((keys != null && !Json.str(row, "title").contains(keys))
                        || (province != null && !province.equals(Json.str(row, "province")))
                        || (city != null && !city.equals(Json.str(row, "city")))) {
                    continue;
                }
                rows.add(row);
            }
            rows.sort(newestFirst("updateDate"));
            return Json.ok(listPage(store, rows, request.intParam("p", 1),
                    Math.max(request.intParam("limit", PAGE_SIZE), 1), request.param("memberId")));
        }, "app/Inquiry/index");

        // getInquiryList(sessionId, memberId, p) -> OldListBean<InquiryListBean>: the purchase
        // orders matched to the member, newest first.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            return Json.ok(listPage(store, matched(store, member), request.intParam("p", 1), PAGE_SIZE,
                    Json.str(member, "memberId")));
        }, "app/Inquiry/matchIndex");

        // getInquiryCount(sessionId) -> {result: how many purchase orders are matched to me}.
        router.add(request -> Json.ok(String.valueOf(matched(store, AccountArea.member(store, request)).size())),
                "app/inquiry/get_inquiry_count");

        // getTransactionListUnreadCount(sessionId, memberId) -> {result: how many matched orders
        // the member has not opened yet}.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            int unread = 0;
            for (JsonObject inquiry : matched(store, member)) {
                if (!isRead(store, Json.str(inquiry, "id"), Json.str(member, "memberId"))) {
                    unread++;
                }
            }
            return Json.ok(String.valueOf(unread));
        }, "app/inquiry/unread_match");

        // getInquiryDetail(id, memberId) -> InquiryDetailBean: the order with all its products
        // and, for a logged-in member, the products it can supply with its own quotes. Opening it
        // counts as reading it.
        router.add(request -> {
            JsonObject inquiry = purchaseOrder(store, request.require("id", "采购单不存在"));
            String memberId = request.param("memberId");
            JsonObject member = memberId == null ? null : store.find("members", "memberId", memberId);
            return Json.ok(detail(store, inquiry, member));
        }, "app/inquiry/wx_info");

        // getSupplyDetail(wtId) -> SupplyDetailBean.
        router.add(request -> {
            JsonObject post = store.find("inquiries", "id", request.require("wtId", "求购信息不存在"));
            if (post == null || !"2".equals(Json.str(post, "type"))) {
                return Json.fail("求购信息不存在");
            }
            JsonObject result = Json.copy(post, "province", "city", "inquiry_product");
            result.addProperty("provinceId", Json.str(post, "province"));
            result.addProperty("cityId", Json.str(post, "city"));
            return Json.ok(result);
        }, "app/Inquiry/wanttobuyDetails");

        // publicSupply(memberId, title, releaseUnit, seedlingArea, province, city, iContact, iTel,
        // wContent, iPhone): a new supply post of the member, at the top of the market.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String title = request.require("title", "请填写标题");
            String releaseUnit = request.require("releaseUnit", "请填写发布单位");
            JsonObject province = store.find("provinces", "id", request.require("province", "请选择用苗地"));
            JsonObject city = store.find("cities", "id", request.require("city", "请选择用苗地"));
            if (province == null || city == null || !Json.str(province, "id").equals(Json.str(city, "pid"))) {
                return Json.fail("用苗地不存在");
            }
            String contact = request.require("iContact", "请填写联系人");
            String phone = request.require("iPhone", "请填写手机号码");
            String content = request.require("wContent", "请填写货源内容");
            String now = now();
            JsonObject post = new JsonObject();
            post.addProperty("type", "2");
            post.addProperty("title", title);
            post.addProperty("status", "1");
            post.addProperty("releaseUnit", releaseUnit);
            post.addProperty("seedlingArea", request.param("seedlingArea",
                    Json.str(province, "name") + " " + Json.str(city, "name")));
            post.addProperty("province", Json.str(province, "id"));
            post.addProperty("city", Json.str(city, "id"));
            post.addProperty("provinceName", Json.str(province, "name"));
            post.addProperty("cityName", Json.str(city, "name"));
            post.add("inquiry_product", new JsonArray());
            post.addProperty("member", Json.str(member, "memberId"));
            post.addProperty("iContact", contact);
            post.addProperty("iPhone", phone);
            post.addProperty("iTel", request.param("iTel", ""));
            post.addProperty("wContent", content);
            post.addProperty("createDate", now);
            post.addProperty("updateDate", now);
            store.insert("inquiries", post);
            return Json.ok(Json.str(post, "id"));
        }, "app/Inquiry/saveWanttobuy");

        // getProductFrom(id = an asked product, memberId) -> InquiryProductBean: the member's own
        // product that answers it (same name first, else same category), with its attributes laid
        // on the asked form, its photos and video, and the inner price saved by the last quote.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject asked = store.find("inquiryProducts", "id", request.require("id", "采购产品不存在"));
            if (asked == null) {
                return Json.fail("采购产品不存在");
            }
            JsonObject product = supplyingProduct(store, member, asked);
            if (product == null) {
                return Json.fail("您没有可报价的产品");
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", Json.str(product, "id"));
            result.addProperty("quotePrice", Json.str(product, "innerPrice"));
            JsonArray form = new JsonArray();
            JsonArray askedAttrs = attrs(asked);
            for (int i = 0; i < askedAttrs.size(); i++) {
                JsonObject own = productAttr(product, Json.str(askedAttrs.get(i).getAsJsonObject(), "name"));
                if (own != null) {
                    JsonObject field = new JsonObject();
                    field.addProperty("id", String.valueOf(i + 1));
                    field.addProperty("demandValue1", Json.str(own, "v1"));
                    field.addProperty("demandValue2", Json.str(own, "v2"));
                    field.addProperty("defaultValue", Json.str(own, "dw"));
                    form.add(field);
                }
            }
            result.add("productForm", form);
            JsonArray imgs = array(product, "imgs");
            if (imgs.size() > 0) {
                result.add("images", imgs.get(0).deepCopy());
                result.add("imgs", imgs.deepCopy());
            }
            result.addProperty("videoUrl", Json.str(product, "videoUrl"));
            result.addProperty("videoImg", Json.str(product, "videoImg"));
            return Json.ok(result);
        }, "app/inquiry/getDocProduct");

        // saveProductPrice(id = the member's product, price, memberId): keeps the quoted price on
        // the product as its inner price (not shown to buyers).
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject product = store.find("products", "id", request.require("id", "产品不存在"));
            if (product == null || !Json.str(member, "memberId").equals(Json.str(product, "member"))) {
                return Json.fail("产品不存在");
            }
            String price = price(request.require("price", "请填写报价"));
            if (price == null) {
                return Json.fail("报价格式错误");
            }
            product.addProperty("innerPrice", price);
            return Json.ok("");
        }, "app/inquiry/sevetDocProduct");

        // doSaveReplyData(reply_data = an InquiryDetailBean as JSON, memberId): the member's quotes
        // on the priced products of an open purchase order; quoting a product again replaces the
        // member's earlier quote on it.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject reply;
            try {
                reply = JsonParser.parseString(request.require("reply_data", "报价内容不能为空")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Json.fail("报价内容格式错误");
            }
            JsonObject inquiry = purchaseOrder(store, Json.str(reply, "id"));
            String memberId = Json.str(member, "memberId");
            if (!"1".equals(Json.str(inquiry, "status"))) {
                return Json.fail("该采购单已关闭");
            }
            if (memberId.equals(Json.str(inquiry, "member"))) {
                return Json.fail("不能给自己的采购单报价");
            }
            String contact = Json.str(reply, "supplyContact");
            String mobile = Json.str(reply, "supplyMobile");
            if (contact == null || contact.isEmpty() || mobile == null || mobile.isEmpty()) {
                return Json.fail("请填写联系人和联系方式");
            }
            JsonElement list = reply.get("productList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return Json.fail("请至少给一个产品报价");
            }
            List<JsonObject> quotes = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject asked = store.find("inquiryProducts", "id", Json.str(item, "id"));
                if (asked == null || !Json.str(inquiry, "id").equals(Json.str(asked, "inquiry"))) {
                    return Json.fail("采购产品不存在");
                }
                String price = price(Json.str(item, "quotePrice"));
                if (price == null) {
                    return Json.fail(Json.str(asked, "productName") + "的报价格式错误");
                }
                quotes.add(quote(store, member, asked, item, price, contact, mobile));
            }
            for (JsonObject quote : quotes) {
                JsonObject old = quoteOf(store, Json.str(quote, "inquiry_product"), memberId);
                if (old != null) {
                    store.delete("quotes", Json.str(old, "id"));
                }
                store.insert("quotes", quote);
            }
            return Json.ok("");
        }, "app/inquiry/reply_new");
    }

    /**
     * The purchase order with this id, or an Answer with Json.fail("采购单不存在").
     */
    static JsonObject purchaseOrder(Store store, String id) {
        JsonObject inquiry = store.find("inquiries", "id", id);
        if (inquiry == null || !"1".equals(Json.str(inquiry, "type"))) {
            throw new Answer(Json.fail("采购单不存在"));
        }
        return inquiry;
    }

    /**
     * One page of InquiryListBean rows in an OldListBean {count, data}; each purchase order the
     * member has quoted on reads as status "5".
     */
    private static JsonObject listPage(Store store, List<JsonObject> rows, int page, int size, String memberId) {
        JsonArray data = new JsonArray();
        for (JsonElement e : Json.page(rows, page, size)) {
            JsonObject row = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String field : LIST_FIELDS) {
                if (row.has(field)) {
                    item.add(field, row.get(field));
                }
            }
            if (memberId != null && "1".equals(Json.str(row, "status")) && hasQuoted(store, Json.str(row, "id"), memberId)) {
                item.addProperty("status", "5");
                item.addProperty("statusName", "已报价");
            }
            data.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", String.valueOf(rows.size()));
        result.add("data", data);
        return result;
    }

    /**
     * The purchase orders of others, open or closed, asking for a category the member has a
     * product in; newest first.
     */
    static List<JsonObject> matched(Store store, JsonObject member) {
        String memberId = Json.str(member, "memberId");
        Set<String> classes = new HashSet<>();
        for (JsonObject product : store.table("products")) {
            if (onSale(product, memberId)) {
                classes.add(Json.str(product, "parentClass"));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject inquiry : store.table("inquiries")) {
            String status = Json.str(inquiry, "status");
            if (!"1".equals(Json.str(inquiry, "type")) || memberId.equals(Json.str(inquiry, "member"))
                    || !("1".equals(status) || "0".equals(status))) {
                continue;
            }
            for (JsonObject asked : store.where("inquiryProducts", "inquiry", Json.str(inquiry, "id"))) {
                if (classes.contains(Json.str(asked, "productClass"))) {
                    rows.add(inquiry);
                    break;
                }
            }
        }
        rows.sort(newestFirst("createDate"));
        return rows;
    }

    private static boolean hasQuoted(Store store, String inquiryId, String memberId) {
        for (JsonObject quote : store.where("quotes", "inquiry", inquiryId)) {
            if (memberId.equals(Json.str(quote, "member"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRead(Store store, String inquiryId, String memberId) {
        for (JsonObject read : store.where("inquiryReads", "inquiry", inquiryId)) {
            if (memberId.equals(Json.str(read, "member"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * InquiryDetailBean. myProductList holds the asked products the member has a product for,
     * each with the member's quote; allProductList every asked product. Both are grouped by top
     * category ([{list: [InquiryProductBean]}]).
     */
    private static JsonObject detail(Store store, JsonObject inquiry, JsonObject member) {
        String inquiryId = Json.str(inquiry, "id");
        JsonObject result = new JsonObject();
        for (String field : new String[]{"id", "title", "status", "createDate", "deadDate", "releaseUnit",
                "seedlingArea", "provinceName", "cityName"}) {
            result.addProperty(field, Json.str(inquiry, field));
        }
        Map<String, JsonArray> mine = new LinkedHashMap<>();
        Map<String, JsonArray> all = new LinkedHashMap<>();
        String contact = null;
        String mobile = null;
        boolean quoted = false;
        for (JsonObject asked : store.where("inquiryProducts", "inquiry", inquiryId)) {
            String group = Json.str(asked, "parentClass");
            all.computeIfAbsent(group, k -> new JsonArray()).add(askedProduct(store, asked, null));
            if (member != null && supplyingProduct(store, member, asked) != null) {
                JsonObject quote = quoteOf(store, Json.str(asked, "id"), Json.str(member, "memberId"));
                mine.computeIfAbsent(group, k -> new JsonArray()).add(askedProduct(store, asked, quote));
                if (quote != null) {
                    quoted = true;
                    contact = Json.str(quote, "contact");
                    mobile = Json.str(quote, "mobile");
                }
            }
        }
        if (member != null) {
            if (quoted && "1".equals(Json.str(inquiry, "status"))) {
                result.addProperty("status", "5");
            }
            // The contact offered for quoting: the one of the member's last quote here, else the
            // member's own name and mobile.
            result.addProperty("supplyContact", contact != null ? contact : Json.str(member, "realname"));
            result.addProperty("supplyMobile", mobile != null ? mobile : Json.str(member, "mobile"));
            if (!isRead(store, inquiryId, Json.str(member, "memberId"))) {
                JsonObject read = new JsonObject();
                read.addProperty("inquiry", inquiryId);
                read.addProperty("member", Json.str(member, "memberId"));
                store.insert("inquiryReads", read);
            }
        }
        result.add("myProductList", groups(mine));
        result.add("allProductList", groups(all));
        return result;
    }

    private static JsonArray groups(Map<String, JsonArray> groups) {
        JsonArray result = new JsonArray();
        for (JsonArray list : groups.values()) {
            JsonObject group = new JsonObject();
            group.add("list", list);
            result.add(group);
        }
        return result;
    }

    /**
     * InquiryProductBean of an asked product: its attributes as productForm (id = position from
     * 1, name, demandValue1/2, defaultValue = unit) and, with a quote, the offered values
     * (supplyValue1/2), price, photos and video.
     */
    private static JsonObject askedProduct(Store store, JsonObject asked, JsonObject quote) {
        JsonObject bean = new JsonObject();
        for (String field : new String[]{"id", "inquiry", "productName", "productClass", "parentClass"}) {
            bean.addProperty(field, Json.str(asked, field));
        }
        JsonObject top = store.find("productTypes", "id", Json.str(asked, "parentClass"));
        bean.addProperty("productType", Json.str(top, "name"));
        JsonArray form = new JsonArray();
        JsonArray askedAttrs = attrs(asked);
        for (int i = 0; i < askedAttrs.size(); i++) {
            JsonObject attr = askedAttrs.get(i).getAsJsonObject();
            JsonObject field = new JsonObject();
            field.addProperty("id", String.valueOf(i + 1));
            field.addProperty("name", Json.str(attr, "name"));
            field.addProperty("demandValue1", Json.str(attr, "v1"));
            field.addProperty("demandValue2", Json.str(attr, "v2"));
            field.addProperty("defaultValue", Json.str(attr, "dw"));
            if (quote != null) {
                JsonObject offered = attr(attrs(quote), Json.str(attr, "name"));
                field.addProperty("supplyValue1", Json.str(offered, "v1"));
                field.addProperty("supplyValue2", Json.str(offered, "v2"));
            }
            form.add(field);
        }
        bean.add("productForm", form);
        if (quote != null) {
            bean.addProperty("quotePrice", Json.str(quote, "price"));
            bean.add("imgs", array(quote, "images").deepCopy());
            bean.addProperty("videoUrl", Json.str(quote, "videoUrl"));
            bean.addProperty("videoImg", Json.str(quote, "videoImg"));
        }
        return bean;
    }

    /**
     * A quotes row from one priced InquiryProductBean of a reply.
     */
    private static JsonObject quote(Store store, JsonObject member, JsonObject asked, JsonObject item, String price,
                                    String contact, String mobile) {
        JsonObject quote = new JsonObject();
        quote.addProperty("inquiry", Json.str(asked, "inquiry"));
        quote.addProperty("inquiry_product", Json.str(asked, "id"));
        quote.addProperty("productName", Json.str(asked, "productName"));
        quote.addProperty("member", Json.str(member, "memberId"));
        quote.addProperty("product", Json.str(item, "productId"));
        quote.addProperty("price", price);
        quote.addProperty("memo", "");
        quote.addProperty("mark", "0");
        JsonArray offered = new JsonArray();
        JsonElement form = item.get("productForm");
        if (form != null && form.isJsonArray()) {
            for (JsonElement e : form.getAsJsonArray()) {
                JsonObject field = e.getAsJsonObject();
                JsonObject attr = new JsonObject();
                attr.addProperty("name", Json.str(field, "name"));
                attr.addProperty("v1", Json.str(field, "supplyValue1"));
                attr.addProperty("v2", Json.str(field, "supplyValue2"));
                attr.addProperty("pp", "");
                attr.addProperty("dw", Json.str(field, "weight"));
                offered.add(attr);
            }
        }
        quote.add("ppAttr", offered);
        JsonArray images = new JsonArray();
        for (JsonElement e : array(item, "imgs")) {
            images.add(e.deepCopy());
        }
        quote.add("images", images);
        quote.addProperty("videoUrl", Json.str(item, "videoUrl"));
        quote.addProperty("videoImg", Json.str(item, "videoImg"));
        String name = Json.str(member, "enterpriseName");
        quote.addProperty("company", name == null || name.isEmpty() ? Json.str(member, "realname") : name);
        quote.addProperty("memberLevelName", Json.str(member, "memberLevelName"));
        JsonObject company = store.find("companies", "member", Json.str(member, "memberId"));
        quote.addProperty("provinceName", Json.str(company, "provinceName"));
        quote.addProperty("cityName", Json.str(company, "cityName"));
        quote.addProperty("contact", contact);
        quote.addProperty("mobile", mobile);
        quote.addProperty("createDate", now());
        return quote;
    }

    /**
     * The member's quote on an asked product, or null.
     */
    static JsonObject quoteOf(Store store, String askedId, String memberId) {
        for (JsonObject quote : store.where("quotes", "inquiry_product", askedId)) {
            if (memberId.equals(Json.str(quote, "member"))) {
                return quote;
            }
        }
        return null;
    }

    /**
     * The member's product that answers an asked product: one of the same name in the same
     * category, else the first one of the category; null when it has none.
     */
    private static JsonObject supplyingProduct(Store store, JsonObject member, JsonObject asked) {
        JsonObject sameClass = null;
        for (JsonObject product : store.table("products")) {
            if (!onSale(product, Json.str(member, "memberId"))
                    || !Json.str(asked, "productClass").equals(Json.str(product, "parentClass"))) {
                continue;
            }
            if (Json.str(asked, "productName").equals(Json.str(product, "productName"))) {
                return product;
            }
            if (sameClass == null) {
                sameClass = product;
            }
        }
        return sameClass;
    }

    /**
     * Whether the product is the member's and on sale (products: member, status "1" on sale,
     * parentClass = its leaf category, ppAttr, imgs, videoUrl, videoImg).
     */
    private static boolean onSale(JsonObject product, String memberId) {
        return memberId.equals(Json.str(product, "member")) && "1".equals(Json.str(product, "status"));
    }

    /**
     * The product's attribute of that name as {v1, v2, dw}, or null.
     */
    private static JsonObject productAttr(JsonObject product, String name) {
        return attr(attrs(product), name);
    }

    /**
     * A row's ppAttr array (empty when it has none).
     */
    static JsonArray attrs(JsonObject row) {
        return array(row, "ppAttr");
    }

    /**
     * A row's array field (empty when it has none).
     */
    static JsonArray array(JsonObject row, String field) {
        JsonElement array = row.get(field);
        return array != null && array.isJsonArray() ? array.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject attr(JsonArray attrs, String name) {
        for (JsonElement e : attrs) {
            if (name != null && name.equals(Json.str(e.getAsJsonObject(), "name"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The price as plain text when it is a number above zero, else null.
     */
    private static String price(String text) {
        try {
            BigDecimal price = new BigDecimal(text.trim());
            return price.signum() > 0 ? price.stripTrailingZeros().toPlainString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Comparator<JsonObject> newestFirst(String dateField) {
        return (a, b) -> String.valueOf(Json.str(b, dateField)).compareTo(String.valueOf(Json.str(a, dateField)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
