package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An enterprise's shop page (info, products) and following enterprises: my follows, my
 * followers, the enterprise search that follows from its rows, and the visit record a shop view
 * leaves for the shop's owner (MessageArea's visits, kind flower_world, type 2).
 * <p>
 * Reads members (an enterprise is a member with flowermember "2"), companies (one row per
 * enterprise, field member, branches with mainId; the main row's fields override the member's)
 * and products (field member, status "1" on sale, imgs [{image: path, images: URL}]). Table follows: {id, collector, target, createDate}: collector follows target.
 */
public class ShopArea implements Area {

    /** Products per page of an enterprise's product list; the shop's front page shows the first. */
    static final int PRODUCT_PAGE = 10;
    static final int SEARCH_PAGE = 10;

    @Override
    public void register(Router router, Store store) {
        // getEnterpriseInfo -> EnterpriseDetailBean (bare): result.info, total and the first
        // products. isRecord "1" from a visitor leaves a visit record for the shop's owner.
        router.add(request -> {
            JsonObject shop = enterprise(store, request.param("member"));
            if (shop == null) {
                return Json.fail("企业不存在");
            }
            String shopId = Json.str(shop, "memberId");
            if ("1".equals(request.param("isRecord")) && !shopId.equals(request.param("memberId"))) {
                recordVisit(store, shopId, request);
            }
            List<JsonObject> products = products(store, shopId, null, null);
            JsonObject result = new JsonObject();
            result.add("info", info(shop, request.baseUrl()));
            result.addProperty("total", String.valueOf(products.size()));
            result.add("data", productPage(products, 1, request.baseUrl()));
            return Json.ok(result);
        }, "app/Enterprisemember/index");

        // getEnterpriseProduct(member, p, group, skey) -> EnterpriseDetailBean: a page of the
        // enterprise's products, optionally of one group and/or matching the search text.
        router.add(request -> {
            JsonObject shop = enterprise(store, request.param("member"));
            if (shop == null) {
                return Json.fail("企业不存在");
            }
            List<JsonObject> products = products(store, Json.str(shop, "memberId"),
                    request.param("group"), request.param("skey"));
            JsonObject result = new JsonObject();
            result.addProperty("total", String.valueOf(products.size()));
            result.add("data", productPage(products, request.intParam("p", 1), request.baseUrl()));
            return Json.ok(result);
        }, "app/Enterprisemember/getProductList");

        // getMyCollectEnterpriseList(collectorMember) -> CollectListBean of the enterprises I follow.
        router.add(request -> {
            String me = memberId(store, request.require("collectorMember", "请先登录"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject follow : store.where("follows", "collector", me)) {
                JsonObject target = enterprise(store, Json.str(follow, "target"));
                if (target != null) {
                    JsonObject row = collectRow(store, target);
                    row.addProperty("collectId", Json.str(follow, "id"));
                    row.addProperty("byCollectorsMember", Json.str(target, "memberId"));
                    rows.add(row);
                }
            }
            return Json.ok(collectList(rows));
        }, "app/user/byCollectorsList");

        // getConcentrateMeEnterpriseList(byCollectorsMember) -> CollectListBean of my followers.
        router.add(request -> {
            String me = memberId(store, request.require("byCollectorsMember", "请先登录"));
            return Json.ok(collectList(followers(store, me, null)));
        }, "app/user/CollectorsList");

        // searchEnterprise(byCollectorsMember, key): my followers whose name holds the key.
        router.add(request -> {
            String me = memberId(store, request.require("byCollectorsMember", "请先登录"));
            String key = request.require("key", "搜索内容不能为空");
            return Json.ok(collectList(followers(store, me, key)));
        }, "app/user/seachCollectors");

        // collectEnterprise(collectorMember, byCollectorsMember) -> the new follow's id.
        router.add(request -> {
            String me = memberId(store, request.require("collectorMember", "请先登录"));
            JsonObject target = enterprise(store, request.require("byCollectorsMember", "企业不存在"));
            if (target == null || !"2".equals(Json.str(target, "flowermember"))) {
                return Json.fail("企业不存在");
            }
            String targetId = Json.str(target, "memberId");
            if (me.equals(targetId)) {
                return Json.fail("不能关注自己");
            }
            if (follow(store, me, targetId) != null) {
                return Json.fail("已关注该企业");
            }
            JsonObject row = new JsonObject();
            row.addProperty("collector", me);
            row.addProperty("target", targetId);
            row.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return Json.ok(Json.str(store.insert("follows", row), "id"));
        }, "app/user/collect");

        // deleteCollect(collectId) and discollectEnterprise(collectorMember, byCollectorsMember).
        router.add(request -> {
            String collectId = request.param("collectId");
            JsonObject row;
            if (collectId != null) {
                row = store.find("follows", "id", collectId);
            } else {
                String me = memberId(store, request.require("collectorMember", "请先登录"));
                row = follow(store, me, request.require("byCollectorsMember", "企业不存在"));
            }
            if (row == null) {
                return Json.fail("未关注该企业");
            }
            store.delete("follows", Json.str(row, "id"));
            return Json.ok("");
        }, "app/user/delectCollect");

        // getSearchEnterpriseList(member, keys, p) -> OldListBean of SearchEnterpriseListBean;
        // isCollect tells whether member follows the row.
        router.add(request -> {
            String key = request.require("keys", "搜索内容不能为空");
            String me = request.param("member");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : store.table("members")) {
                if (!"2".equals(Json.str(member, "flowermember"))) {
                    continue;
                }
                JsonObject shop = enterprise(store, Json.str(member, "memberId"));
                if (!contains(key, Json.str(shop, "enterpriseName"), Json.str(shop, "simpleName"),
                        Json.str(shop, "keyword"))) {
                    continue;
                }
                String id = Json.str(shop, "memberId");
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("member", id);
                for (String field : new String[]{"enterpriseName", "simpleName", "logo", "memberLevelName",
                        "keyword", "provinceName", "cityName"}) {
                    row.addProperty(field, text(shop, field));
                }
                row.addProperty("contactTel", first(shop, "tel", "contactTel", "mobile"));
                row.addProperty("isCollect", me != null && follow(store, me, id) != null ? "1" : "0");
                rows.add(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", String.valueOf(rows.size()));
            result.add("data", Json.page(rows, request.intParam("p", 1), SEARCH_PAGE));
            return Json.ok(result);
        }, "app/company/search");
    }

    /**
     * The member row of an enterprise (or person) with its companies row's fields laid over it,
     * or null when there is no such member.
     */
    static JsonObject enterprise(Store store, String memberId) {
        JsonObject member = memberId == null ? null : store.find("members", "memberId", memberId);
        if (member == null) {
            return null;
        }
        JsonObject merged = Json.copy(member, "password", "sessionId", "IMToken");
        JsonObject company = null;
        for (JsonObject row : store.where("companies", "member", memberId)) {
            // Branches carry mainId; the main company describes the enterprise.
            if (company == null && text(row, "mainId").isEmpty()) {
                company = row;
            }
        }
        if (company != null) {
            for (String field : company.keySet()) {
                if (!"id".equals(field) && !company.get(field).isJsonNull()
                        && !(company.get(field).isJsonPrimitive() && company.get(field).getAsString().isEmpty())) {
                    merged.add(field, company.get(field).deepCopy());
                }
            }
        }
        return merged;
    }

    /** The id of a known member, or an Answer that the session is invalid. */
    private static String memberId(Store store, String id) {
        if (store.find("members", "memberId", id) == null) {
            throw new Answer(Json.tokenIncorrect());
        }
        return id;
    }

    /** EnterpriseDetailBean.ResultEntity.InfoEntity of an enterprise. */
    private static JsonObject info(JsonObject shop, String base) {
        JsonObject info = new JsonObject();
        info.addProperty("name", first(shop, "enterpriseName", "name"));
        info.addProperty("member", Json.str(shop, "memberId"));
        info.addProperty("contact", first(shop, "contact", "realname"));
        info.addProperty("contactTel", first(shop, "contactTel", "tel"));
        info.addProperty("contactMobile", first(shop, "contactMobile", "mobile"));
        info.addProperty("tel", text(shop, "tel"));
        info.addProperty("contactEmail", first(shop, "contactEmail", "email"));
        info.addProperty("contactQQ", first(shop, "contactQQ", "qq"));
        for (String field : new String[]{"zip", "address", "web", "lat", "lng", "descript"}) {
            info.addProperty(field, text(shop, field));
        }
        info.addProperty("videoUrl", CaseArea.url(text(shop, "videoUrl"), base));
        info.addProperty("videoImg", CaseArea.url(text(shop, "videoImg"), base));
        info.addProperty("memberLevel", text(shop, "memberLevelName"));
        info.addProperty("IMstatus", first(shop, "IMstatus"));
        JsonArray images = new JsonArray();
        JsonElement imgs = shop.get("imgs");
        if (imgs != null && imgs.isJsonArray()) {
            for (JsonElement img : imgs.getAsJsonArray()) {
                images.add(CaseArea.url(first(img.getAsJsonObject(), "images", "image"), base));
            }
        }
        info.add("enterpriseImage", images);
        return info;
    }

    /** The enterprise's products in table order, of one group and matching a text when given. */
    private static List<JsonObject> products(Store store, String member, String group, String text) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : store.where("products", "member", member)) {
            if (!"1".equals(Json.str(product, "status"))) {
                continue;
            }
            if (group != null && !group.equals(Json.str(product, "saleGroupId"))) {
                continue;
            }
            if (text != null && !contains(text, Json.str(product, "productName"))) {
                continue;
            }
            rows.add(product);
        }
        return rows;
    }

    /** One page of EnterpriseDetailBean.ResultEntity.ProductsEntity. */
    private static JsonArray productPage(List<JsonObject> products, int page, String base) {
        JsonArray data = new JsonArray();
        for (JsonElement e : Json.page(products, page, PRODUCT_PAGE)) {
            JsonObject product = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", Json.str(product, "id"));
            row.addProperty("productName", text(product, "productName"));
            for (String field : new String[]{"saleGroupId", "groupName", "price", "price2", "maxPrice",
                    "boxPrice", "maxBoxPrice", "videoImg", "PPAttrDescription"}) {
                row.addProperty(field, text(product, field));
            }
            row.addProperty("isBox", "1".equals(Json.str(product, "isBox")) ? 1 : 0);
            JsonArray imgs = product.getAsJsonArray("imgs");
            String image = imgs == null || imgs.size() == 0 ? text(product, "images")
                    : first(imgs.get(0).getAsJsonObject(), "images", "image");
            row.addProperty("images", CaseArea.url(image, base));
            data.add(row);
        }
        return data;
    }

    private static void recordVisit(Store store, String shopId, Request request) {
        String visitorId = request.param("memberId");
        JsonObject visitor = visitorId == null ? null : enterprise(store, visitorId);
        JsonObject row = new JsonObject();
        row.addProperty("member", shopId);
        row.addProperty("kind", "flower_world");
        row.addProperty("type", "2");
        row.addProperty("title", "店铺被访问");
        if (visitor == null) {
            row.addProperty("visitor_type", "1");
        } else if ("2".equals(Json.str(visitor, "flowermember"))) {
            row.addProperty("visitor_type", "3");
            row.addProperty("visitor_mid", visitorId);
            row.addProperty("visitor_eid", visitorId);
            row.addProperty("visitor_enterprise_name", text(visitor, "enterpriseName"));
            row.addProperty("visitor_area", first(visitor, "cityName", "citycename"));
        } else {
            row.addProperty("visitor_type", "2");
            row.addProperty("visitor_mid", visitorId);
            row.addProperty("visitor_mobile", text(visitor, "mobile"));
        }
        row.addProperty("is_read", "0");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        row.addProperty("createDate", now);
        row.addProperty("updateDate", now);
        store.insert("visits", row);
    }

    private static JsonObject follow(Store store, String collector, String target) {
        for (JsonObject row : store.where("follows", "collector", collector)) {
            if (target.equals(Json.str(row, "target"))) {
                return row;
            }
        }
        return null;
    }

    /** My followers as CollectBean rows, those whose names hold the key when one is given. */
    private static List<JsonObject> followers(Store store, String me, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject follow : store.where("follows", "target", me)) {
            JsonObject follower = enterprise(store, Json.str(follow, "collector"));
            if (follower == null || (key != null && !contains(key, Json.str(follower, "enterpriseName"),
                    Json.str(follower, "simpleName"), Json.str(follower, "realname"), Json.str(follower, "name")))) {
                continue;
            }
            String id = Json.str(follower, "memberId");
            JsonObject row = collectRow(store, follower);
            row.addProperty("collectId", Json.str(follow, "id"));
            row.addProperty("collectorMember", id);
            row.addProperty("byCollectorsMember", me);
            // field7: the follower's enterprise, when it is one; alreadyCollector: my follow back.
            row.addProperty("field7", "2".equals(Json.str(follower, "flowermember")) ? id : "");
            JsonObject back = follow(store, me, id);
            row.addProperty("alreadyCollector", back == null ? "" : Json.str(back, "id"));
            rows.add(row);
        }
        return rows;
    }

    /** The CollectBean fields that describe one member or enterprise. */
    private static JsonObject collectRow(Store store, JsonObject member) {
        JsonObject row = new JsonObject();
        String name = first(member, "enterpriseName", "realname", "name");
        row.addProperty("enterpriseName", text(member, "enterpriseName"));
        row.addProperty("simpleName", text(member, "simpleName"));
        row.addProperty("entprs_word", first(member, "keyword", "entprs_word"));
        row.addProperty("logo", text(member, "logo"));
        row.addProperty("realname", text(member, "realname"));
        row.addProperty("nick_name", first(member, "nick_name", "name"));
        row.addProperty("name", text(member, "name"));
        row.addProperty("flowermember", text(member, "flowermember"));
        row.addProperty("collectorUid", text(member, "ucid"));
        row.addProperty("letter", letter(name));
        return row;
    }

    /** CollectListBean {count, collect}, sorted by letter and name as the letter index expects. */
    private static JsonObject collectList(List<JsonObject> rows) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        rows.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "letter"))
                .thenComparing(r -> first(r, "enterpriseName", "realname", "name"), collator));
        JsonObject result = new JsonObject();
        result.addProperty("count", String.valueOf(rows.size()));
        result.add("collect", Json.array(rows));
        return result;
    }

    /**
     * The index letter of a name: its first Latin letter, or for a common Chinese character its
     * pinyin initial, read from where the character falls in GB2312 (whose first level is in
     * pinyin order); "#" otherwise.
     */
    static String letter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (gb.length != 2) {
            return "#";
        }
        int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
        int[] starts = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
                0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
        String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
        if (code < starts[0] || code > 0xD7F9) {
            return "#";
        }
        int i = starts.length - 1;
        while (code < starts[i]) {
            i--;
        }
        return String.valueOf(letters.charAt(i));
    }

    private static boolean contains(String key, String... values) {
        for (String value : values) {
            if (value != null && value.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** A field as text, "" when absent. */
    static String text(JsonObject row, String field) {
        String value = Json.str(row, field);
        return value == null ? "" : value;
    }

    /** The first of the fields that holds text, "" when none does. */
    static String first(JsonObject row, String... fields) {
        for (String field : fields) {
            JsonElement e = row.get(field);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                return e.getAsString();
            }
        }
        return "";
    }
}
