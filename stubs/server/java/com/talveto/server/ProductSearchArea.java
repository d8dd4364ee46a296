package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finding and viewing products: keyword search with its class tabs, the newest products with
 * class and area filters, the advanced search by class, attributes and region, the class tree
 * and the all-classes overview, a product's detail with its sale group, and the record of a call
 * to its seller.
 * <p>
 * Tables: products (one row per product, the fields the product beans read: id, member (the
 * seller's member id), status "1" on shelf / "2" off shelf, isFlower, parentClass (its
 * second-level class id), productName, saleGroupId, groupName, explain, price, price2, maxPrice,
 * isBox, boxPrice, maxBoxPrice, amount, unit, updateDate "yyyy-MM-dd HH:mm:ss", descript,
 * description_obj, imgs [{image: path on this server, images: full URL}], videoUrl and videoImg
 * (a path on this server or a full URL), ppAttr [{pp, name, v1, v2, dw}], saleProductGroupInfo
 * [{id, productName, quantity, price, maxPrice, isBox, boxPrice, maxBoxPrice, image}],
 * recommend); a seller's name, region and phones come from its head company in companies
 * ({member, enterpriseName, simpleName, provinceId, provinceName, cityId, cityName, contactTel,
 * contactMobile; a branch has mainId}) and its level and names from members. ppAttrs: the
 * searchable attributes of a second-level class ({parentClass, pp, name, type "3" = pick from
 * ctrl (comma separated), other = a range, dw, ctrl}). productTypes (StartArea): the class tree;
 * a first-level class with isFlower "1" belongs to the flower tree. productCalls: the calls
 * recorded ({product, seller, caller, createDate}). Only products on shelf are found.
 */
public class ProductSearchArea implements Area {

    static final int PAGE_SIZE = 20;
    /**
     * The entry of the flower class tree that stands for every class outside it.
     */
    static final String NOT_FLOWER_ID = "0";
    static final String NOT_FLOWER_NAME = "非花卉类";

    @Override
    public void register(Router router, Store store) {
        // getSearchProductList(keys, p, pc2, limit) -> SearchProductListBean: the second-level
        // classes of every product found (pc2Arr) and one page of those in class pc2 (the first
        // class when none is asked), the page as the single inner list of data.
        router.add(request -> {
            JsonObject result = search(store, request);
            JsonArray page = result.remove("data").getAsJsonArray();
            JsonArray data = new JsonArray();
            data.add(page);
            result.add("data", data);
            return Json.ok(result);
        }, "app/product/search2");

        // requestSearchProductClass(keys, p, pc2, limit) -> SearchNewProductListBean: the same
        // with data a flat list.
        router.add(request -> Json.ok(search(store, request)), "app/product/searchProductClass");

        // getNewProductData(p, pc1, pc2, province, city) and getProductData(p) ->
        // OldProductDetailBean {data, count, p, totalPage}: the newest products first.
        router.add(request -> {
            String pc1 = request.param("pc1");
            String pc2 = request.param("pc2");
            String province = request.param("province");
            String city = request.param("city");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : onShelf(store)) {
                JsonObject company = company(store, product);
                if ((pc2 == null || pc2.equals(Json.str(product, "parentClass")))
                        && (pc1 == null || pc1.equals(firstClassId(store, Json.str(product, "parentClass"))))
                        && (province == null || province.equals(Json.str(company, "provinceId")))
                        && (city == null || city.equals(Json.str(company, "cityId")))) {
                    found.add(product);
                }
            }
            int p = Math.max(request.intParam("p", 1), 1);
            JsonObject result = new JsonObject();
            result.add("data", listItems(store, request, found, p, PAGE_SIZE));
            result.addProperty("count", String.valueOf(found.size()));
            result.addProperty("p", p);
            result.addProperty("totalPage", pageCount(found.size(), PAGE_SIZE));
            return Json.ok(result);
        }, "app/product/index");

        // getAdvancedSearchProductList(form) -> AdvancedSearchProductListBean {count, data}: the
        // products of second-level class parentClass, with productName in their name, from
        // province provinceid and one of the cities cityid ("1,2"), only sale groups when group
        // is "1", and matching every attribute ppAttr[i][pp] with ppAttr[i][v1] (to ppAttr[i][v2]).
        router.add(request -> {
            String parentClass = request.require("parentClass", "请选择产品分类");
            if (className(store, parentClass) == null) {
                return Json.fail("产品分类不存在");
            }
            String name = request.param("productName");
            String province = request.param("provinceid");
            String cities = request.param("cityid");
            boolean groupsOnly = "1".equals(request.param("group"));
            List<String[]> attrs = new ArrayList<>();
            for (int i = 0; !request.values("ppAttr[" + i + "][v1]").isEmpty(); i++) {
                String v1 = request.param("ppAttr[" + i + "][v1]");
                if (v1 != null) {
                    attrs.add(new String[]{request.param("ppAttr[" + i + "][pp]"), v1,
                            request.param("ppAttr[" + i + "][v2]")});
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : onShelf(store)) {
                JsonObject company = company(store, product);
                if (parentClass.equals(Json.str(product, "parentClass"))
                        && (name == null || displayName(product).contains(name))
                        && (province == null || province.equals(Json.str(company, "provinceId")))
                        && (cities == null || Arrays.asList(cities.split(",")).contains(Json.str(company, "cityId")))
                        && (!groupsOnly || !empty(Json.str(product, "saleGroupId")))
                        && hasAttributes(product, attrs)) {
                    found.add(product);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", String.valueOf(found.size()));
            result.add("data", listItems(store, request, found, Math.max(request.intParam("p", 1), 1), PAGE_SIZE));
            return Json.ok(result);
        }, "app/product/srcmore");

        // The old stack's getppAttrSearch (parentClass): the searchable attributes of a class,
        // {type, name, v1, v2, pp, dw, ctrl}, with empty values to fill in.
        router.add(request -> {
            String parentClass = request.require("parentClass", "请选择产品分类");
            JsonArray attrs = new JsonArray();
            for (JsonObject attr : store.where("ppAttrs", "parentClass", parentClass)) {
                JsonObject a = Json.copy(attr, "id", "parentClass");
                a.addProperty("v1", "");
                a.addProperty("v2", "");
                attrs.add(a);
            }
            return Json.ok(attrs);
        }, "app/index/getppAttrSearch");

        // The old stack's getpcfullname (id): a second-level class as "一级->二级".
        router.add(request -> {
            String id = request.require("id", "请选择产品分类");
            JsonObject first = firstClass(store, id);
            if (first == null) {
                return Json.fail("产品分类不存在");
            }
            return Json.ok(Json.str(first, "name") + "->" + className(store, id));
        }, "app/product/getpcfullname");

        // getProductClass(parentClass, classLevel, isFlower) -> [ProductClassBean {id, name,
        // imgFile}]: under parent "0" the first-level classes of the flower tree (isFlower "1",
        // closed by the entry that leads to the other classes) or of the rest (isFlower "0");
        // under a class its children.
        router.add(request -> {
            String parent = request.param("parentClass", "0");
            boolean flower = "1".equals(request.param("isFlower"));
            JsonArray classes = new JsonArray();
            if ("0".equals(parent)) {
                for (JsonObject type : store.table("productTypes")) {
                    if (flower == "1".equals(Json.str(type, "isFlower"))) {
                        classes.add(productClass(Json.str(type, "id"), Json.str(type, "name")));
                    }
                }
                if (flower) {
                    classes.add(productClass(NOT_FLOWER_ID, NOT_FLOWER_NAME));
                }
                return Json.ok(classes);
            }
            JsonObject type = store.find("productTypes", "id", parent);
            if (type == null) {
                return Json.fail("产品分类不存在");
            }
            for (JsonElement child : type.getAsJsonArray("children")) {
                JsonObject c = child.getAsJsonObject();
                classes.add(productClass(Json.str(c, "id"), Json.str(c, "name")));
            }
            return Json.ok(classes);
        }, "app/product/getProductClass");

        // getAllProducts() -> ServiceResult<List<ProductAllListBean>>: per first-level class, per
        // second-level class with products, each product name with how many products carry it.
        router.add(request -> {
            JsonArray result = new JsonArray();
            for (JsonObject type : store.table("productTypes")) {
                JsonArray groups = new JsonArray();
                for (JsonElement child : type.getAsJsonArray("children")) {
                    JsonObject c = child.getAsJsonObject();
                    Map<String, Integer> counts = new LinkedHashMap<>();
                    for (JsonObject product : onShelf(store)) {
                        if (Json.str(c, "id").equals(Json.str(product, "parentClass"))) {
                            counts.merge(displayName(product), 1, Integer::sum);
                        }
                    }
                    if (counts.isEmpty()) {
                        continue;
                    }
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("name", entry.getKey());
                        item.addProperty("num", String.valueOf(entry.getValue()));
                        list.add(item);
                    }
                    JsonObject group = new JsonObject();
                    group.addProperty("title", Json.str(c, "name"));
                    group.add("list", list);
                    groups.add(group);
                }
                if (groups.size() > 0) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("productClassNames", Json.str(type, "name"));
                    bean.add("product", groups);
                    result.add(bean);
                }
            }
            return Json.ok(result);
        }, "app/product/productClass");

        // getProductDetails(memberId, sessionId, productid) -> ProductInfoBean. An off-shelf
        // product is shown to its seller only.
        router.add(request -> {
            JsonObject product = store.find("products", "id", request.require("productid", "产品不存在"));
            if (product == null) {
                return Json.fail("产品不存在");
            }
            String viewer = request.param("memberId") == null ? null
                    : Json.str(AccountArea.member(store, request), "memberId");
            if (!"1".equals(Json.str(product, "status")) && !Json.str(product, "member").equals(viewer)) {
                return Json.fail("该产品已下架");
            }
            return Json.ok(detail(store, request, product));
        }, "app/product/info");

        // getSaleProductDetails(memberId, sessionId, saleGroupId, productid) ->
        // [SaleProductGroupInfo]: the entries of the product's sale group with their seller.
        router.add(request -> {
            JsonObject product = store.find("products", "id", request.require("productid", "产品不存在"));
            String saleGroupId = request.require("saleGroupId", "销售分组不存在");
            if (product == null || !saleGroupId.equals(Json.str(product, "saleGroupId"))) {
                return Json.fail("销售分组不存在");
            }
            return Json.ok(saleGroup(request, product));
        }, "app/product/saleGroupInfo");

        // recordCallPhone(memberId, sessionId, id): a call to the product's seller, by a member
        // or (without memberId) a visitor.
        router.add(request -> {
            JsonObject product = store.find("products", "id", request.require("id", "产品不存在"));
            if (product == null) {
                return Json.fail("产品不存在");
            }
            String caller = request.param("memberId") == null ? ""
                    : Json.str(AccountArea.member(store, request), "memberId");
            JsonObject call = new JsonObject();
            call.addProperty("product", Json.str(product, "id"));
            call.addProperty("seller", Json.str(product, "member"));
            call.addProperty("caller", caller);
            call.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.insert("productCalls", call);
            return Json.ok("");
        }, "app/product/ProducMobileLog");
    }

    /**
     * The keyword search of search2 and searchProductClass: {p, pc2, pc2Arr, data (one page,
     * flat), nowcount (products in pc2), count (all found), countpage, idSet}.
     */
    private static JsonObject search(Store store, Request request) {
        String keys = request.require("keys", "请输入搜索内容");
        int limit = Math.max(request.intParam("limit", PAGE_SIZE), 1);
        int p = Math.max(request.intParam("p", 1), 1);
        List<JsonObject> found = new ArrayList<>();
        List<String> classIds = new ArrayList<>();
        for (JsonObject product : onShelf(store)) {
            if (displayName(product).contains(keys)) {
                found.add(product);
                String classId = Json.str(product, "parentClass");
                if (className(store, classId) != null && !classIds.contains(classId)) {
                    classIds.add(classId);
                }
            }
        }
        JsonArray pc2Arr = new JsonArray();
        for (String classId : classIds) {
            JsonObject type = new JsonObject();
            type.addProperty("id", classId);
            type.addProperty("name", className(store, classId));
            pc2Arr.add(type);
        }
        String pc2 = request.param("pc2", classIds.isEmpty() ? "" : classIds.get(0));
        List<JsonObject> inClass = new ArrayList<>();
        for (JsonObject product : found) {
            if (pc2.equals(Json.str(product, "parentClass"))) {
                inClass.add(product);
            }
        }
        JsonArray page = listItems(store, request, inClass, p, limit);
        List<String> ids = new ArrayList<>();
        for (JsonElement item : page) {
            ids.add(Json.str(item.getAsJsonObject(), "id"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("p", p);
        result.addProperty("pc2", pc2);
        result.add("pc2Arr", pc2Arr);
        result.add("data", page);
        result.addProperty("nowcount", String.valueOf(inClass.size()));
        result.addProperty("count", String.valueOf(found.size()));
        result.addProperty("countpage", String.valueOf(pageCount(inClass.size(), limit)));
        result.addProperty("idSet", String.join(",", ids));
        return result;
    }

    /**
     * Products on shelf, the most recently updated first.
     */
    static List<JsonObject> onShelf(Store store) {
        List<JsonObject> rows = new ArrayList<>(store.where("products", "status", "1"));
        rows.sort(Comparator.comparing((JsonObject row) -> text(Json.str(row, "updateDate"))).reversed());
        return rows;
    }

    /**
     * One page of products as OldProductInfoBean rows.
     */
    private static JsonArray listItems(Store store, Request request, List<JsonObject> products, int page, int size) {
        JsonArray items = new JsonArray();
        for (JsonElement e : Json.page(products, page, size)) {
            JsonObject product = e.getAsJsonObject();
            JsonObject company = company(store, product);
            JsonObject item = new JsonObject();
            copy(product, item, "id", "saleGroupId", "productName", "groupName", "price", "price2", "amount",
                    "recommend", "updateDate", "status", "productClass", "parentClass", "isFlower");
            item.addProperty("videoImg", request.url(Json.str(product, "videoImg")));
            List<String> images = images(request, product);
            item.addProperty("images", images.isEmpty() ? "" : images.get(0));
            item.addProperty("provinceName", text(Json.str(company, "provinceName")));
            item.addProperty("cityName", text(Json.str(company, "cityName")));
            item.addProperty("enterpriseName", text(Json.str(company, "enterpriseName")));
            item.addProperty("simpleName", text(Json.str(company, "simpleName")));
            item.addProperty("memberLevelName", text(Json.str(seller(store, product), "memberLevelName")));
            item.add("ppAttr", attributes(product));
            items.add(item);
        }
        return items;
    }

    /**
     * ProductInfoBean: the product with its seller's company, contact and level, big images and
     * sale group entries.
     */
    private static JsonObject detail(Store store, Request request, JsonObject product) {
        JsonObject company = company(store, product);
        JsonObject seller = seller(store, product);
        JsonObject bean = new JsonObject();
        copy(product, bean, "id", "saleGroupId", "productName", "groupName", "price", "price2", "maxPrice",
                "boxPrice", "maxBoxPrice", "updateDate", "descript", "explain");
        bean.addProperty("videoUrl", request.url(Json.str(product, "videoUrl")));
        bean.addProperty("videoImg", request.url(Json.str(product, "videoImg")));
        bean.addProperty("isBox", "1".equals(Json.str(product, "isBox")) ? 1 : 0);
        bean.addProperty("enterprise", Json.str(product, "member"));
        bean.addProperty("enterpriseName", text(Json.str(company, "enterpriseName")));
        bean.addProperty("simpleName", text(Json.str(company, "simpleName")));
        bean.addProperty("cityName", text(Json.str(company, "cityName")));
        bean.addProperty("contactMobile", text(Json.str(company, "contactMobile")));
        bean.addProperty("contactTel", text(Json.str(company, "contactTel")));
        bean.addProperty("memberLevelName", text(Json.str(seller, "memberLevelName")));
        bean.addProperty("nickName", text(Json.str(seller, "name")));
        bean.addProperty("realname", text(Json.str(seller, "realname")));
        bean.addProperty("IMstatus", text(Json.str(seller, "IMstatus")));
        JsonArray bigimg = new JsonArray();
        for (String url : images(request, product)) {
            JsonObject image = new JsonObject();
            image.addProperty("images", url);
            bigimg.add(image);
        }
        bean.add("bigimg", bigimg);
        bean.add("ppAttr", attributes(product));
        if (product.has("description_obj")) {
            bean.add("description_obj", product.get("description_obj").deepCopy());
        }
        if (!empty(Json.str(product, "saleGroupId"))) {
            bean.add("saleProductGroupInfo", saleGroup(request, product));
        }
        return bean;
    }

    /**
     * The product's sale group entries, each with its seller and its image as a full URL.
     */
    private static JsonArray saleGroup(Request request, JsonObject product) {
        JsonArray entries = new JsonArray();
        JsonArray group = product.getAsJsonArray("saleProductGroupInfo");
        if (group == null) {
            return entries;
        }
        for (JsonElement e : group) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("groupName", text(Json.str(product, "groupName")));
            entry.addProperty("enterprise", Json.str(product, "member"));
            entry.addProperty("image", request.url(Json.str(entry, "image")));
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The product's image URLs in order: an entry's full URL, or this server's address before its
     * stored path.
     */
    private static List<String> images(Request request, JsonObject product) {
        List<String> urls = new ArrayList<>();
        JsonArray imgs = product.getAsJsonArray("imgs");
        if (imgs != null) {
            for (JsonElement e : imgs) {
                JsonObject img = e.getAsJsonObject();
                String url = empty(Json.str(img, "images")) ? request.url(Json.str(img, "image"))
                        : Json.str(img, "images");
                if (!url.isEmpty()) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    private static JsonArray attributes(JsonObject product) {
        JsonArray attrs = product.getAsJsonArray("ppAttr");
        return attrs == null ? new JsonArray() : attrs.deepCopy();
    }

    /**
     * Whether the product has every attribute asked for ({pp, v1, v2}): a number range overlaps
     * the product's (an empty v2 leaves it open above), anything else equals the product's v1.
     */
    private static boolean hasAttributes(JsonObject product, List<String[]> asked) {
        for (String[] a : asked) {
            boolean match = false;
            for (JsonElement e : attributes(product)) {
                JsonObject attr = e.getAsJsonObject();
                if (a[0] == null || !a[0].equals(Json.str(attr, "pp"))) {
                    continue;
                }
                Double low = number(a[1]);
                Double own = number(Json.str(attr, "v1"));
                if (low != null && own != null) {
                    Double high = number(a[2]);
                    Double ownHigh = number(Json.str(attr, "v2"));
                    match = (ownHigh == null ? own : ownHigh) >= low && (high == null || own <= high);
                } else {
                    match = a[1].equals(Json.str(attr, "v1"));
                }
                if (match) {
                    break;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    private static Double number(String text) {
        try {
            return empty(text) ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The name a list shows: a sale group's name, otherwise the product name.
     */
    static String displayName(JsonObject product) {
        return text(Json.str(product, empty(Json.str(product, "saleGroupId")) ? "productName" : "groupName"));
    }

    /**
     * The seller's head company (its branches carry mainId).
     */
    static JsonObject company(Store store, JsonObject product) {
        for (JsonObject company : store.where("companies", "member", Json.str(product, "member"))) {
            if (empty(Json.str(company, "mainId"))) {
                return company;
            }
        }
        return null;
    }

    private static JsonObject seller(Store store, JsonObject product) {
        return store.find("members", "memberId", Json.str(product, "member"));
    }

    /**
     * The first-level class holding the second-level class id, or null.
     */
    private static JsonObject firstClass(Store store, String id) {
        for (JsonObject type : store.table("productTypes")) {
            for (JsonElement child : type.getAsJsonArray("children")) {
                if (id != null && id.equals(Json.str(child.getAsJsonObject(), "id"))) {
                    return type;
                }
            }
        }
        return null;
    }

    private static String firstClassId(Store store, String id) {
        return Json.str(firstClass(store, id), "id");
    }

    /**
     * The name of a second-level class, or null.
     */
    private static String className(Store store, String id) {
        JsonObject first = firstClass(store, id);
        if (first == null) {
            return null;
        }
        for (JsonElement child : first.getAsJsonArray("children")) {
            if (id.equals(Json.str(child.getAsJsonObject(), "id"))) {
                return Json.str(child.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    private static JsonObject productClass(String id, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("imgFile", "");
        return c;
    }

    private static int pageCount(int rows, int size) {
        return Math.max((rows + size - 1) / size, 1);
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) {
            String value = Json.str(from, field);
            // A product outside any sale group has no saleGroupId at all, as the screens test
            // for null.
            if (value != null && !("saleGroupId".equals(field) && value.isEmpty())) {
                to.addProperty(field, value);
            }
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String text(String text) {
        return text == null ? "" : text;
    }
}
