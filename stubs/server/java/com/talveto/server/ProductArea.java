package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My products: choosing the company and warehouse, the category's product form, pictures, saving
 * (with a series of sale-group items and tiered prices), the management list and its actions
 * (shelf status, delete, update, sync, search), custom attributes, product groups, the products
 * recommended on my shop's home page, and the old stack's product screens (app/productm/*).
 * <p>
 * Tables:
 * <ul>
 * <li>products: one row per product, fields named as the list and detail beans read them
 * (OldProductInfoBean / ProductInfoBean: id, productName, price, price2, maxPrice, amount, unit,
 * descript, status "1" on shelf / "2" off, recommend "0"/"1", updateDate "yyyy-MM-dd HH:mm:ss",
 * parentClass = the leaf category id, isFlower, ppAttr [{pp, name, v1, v2, dw, type}], saleGroupId,
 * groupName, explain, saleProductGroupInfo = the series items [EditSaleProductGroupInfo fields],
 * qrcodeProductImages) and the editor's (ProductDetailBean: product_name, product_price,
 * description, description_obj, imgs [ImagePictureBean with the stored path in image], company_id,
 * warehouse_id, productPostGroup, is_public_price, isBox, boxPrice, videoUrl, videoImg,
 * intervalPrice, appShow, ...), plus member (the owner), images (stored path of the first
 * picture), recommendOrder, viewCount and syncDate. The name, price and description are kept
 * under both beans' keys.</li>
 * <li>companies (read): a member's companies (CompanyInfoBean fields, member = the owner); a
 * branch has mainId = the head company's id and an orderIndex.</li>
 * <li>warehouses (read): MemberWareHouseBean fields: id, subMember = the company id, whType "1"
 * head / "2" branch, whName.</li>
 * <li>ppAttrs (read): a leaf category's attributes {parentClass, pp, name, type "1" range / "3"
 * choice, dw, ctrl = choices "a,b"}, laid out as the editor's ProductFormBean rows; productTypes
 * (read): a top-level category with isFlower "1" makes flower products.</li>
 * <li>customAttrs: {id, member, productClass, name}, a member's own attribute names; their ids
 * are the pp of the values kept in the products' ppAttr.</li>
 * <li>productGroups: {id, member, name, sort}.</li>
 * <li>uploads (shared with EnterpriseArea): {id, image = stored path, size}, the files received;
 * the server keeps no file and cannot give one back, so a picture's address shows nothing.</li>
 * </ul>
 */
public class ProductArea implements Area {

    static final String ON_SHELF = "1";
    static final String OFF_SHELF = "2";
    /**
     * Products not updated for this many months are hidden from buyers.
     */
    static final int HIDE_MONTHS = 6;
    static final int MAX_RECOMMEND = 12;
    static final String NO_WAREHOUSE = "0";
    static final String UNIT = "单位";
    static final String AMOUNT = "数量";

    @Override
    public void register(Router router, Store store) {
        registerCompanies(router, store);
        registerEditor(router, store);
        registerList(router, store);
        registerRecommend(router, store);
        registerGroups(router, store);
        registerOldScreens(router, store);
    }

    // ---------------------------------------------------------------- companies and warehouses

    private void registerCompanies(Router router, Store store) {
        // getBranchCompany(memberId) -> CompanyListBean: type "1" with branches, "2" with only the
        // head's warehouses (warehouselist), "3" with neither; mainCom is the head company.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject head = headCompany(store, member);
            JsonObject result = new JsonObject();
            JsonObject main = Json.copy(head);
            main.addProperty("name", Json.str(head, "enterpriseName"));
            main.addProperty("procount", String.valueOf(companyProducts(store, member, head).size()));
            result.add("mainCom", main);
            JsonArray branches = new JsonArray();
            for (JsonObject branch : branches(store, member)) {
                JsonObject b = Json.copy(branch);
                b.addProperty("procount", String.valueOf(companyProducts(store, member, branch).size()));
                branches.add(b);
            }
            result.add("bcomlist", branches);
            JsonArray headWarehouses = warehouseList(store, member, head, true);
            if (branches.size() > 0) {
                result.addProperty("type", "1");
            } else if (headWarehouses.size() > 0) {
                result.addProperty("type", "2");
                result.add("warehouselist", headWarehouses);
            } else {
                result.addProperty("type", "3");
            }
            return Json.ok(result);
        }, "App/Product/getbranchcompany");

        // getWarehouseList(memberId, bcomId, whType, isShowDefault) -> {warehouselist}: a company's
        // warehouses with their product counts; isShowDefault "1" adds "不列入仓库的产品" (id "0")
        // after them when there are any.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject company = ownCompany(store, member, request.require("bcomId", "请选择公司"));
            JsonObject result = new JsonObject();
            result.add("warehouselist", warehouseList(store, member, company, "1".equals(request.param("isShowDefault"))));
            return Json.ok(result);
        }, "App/Warehouse/warehouseList");
    }

    private static JsonObject headCompany(Store store, JsonObject member) {
        for (JsonObject company : store.where("companies", "member", memberId(member))) {
            if (blank(Json.str(company, "mainId"))) {
                return company;
            }
        }
        throw new Answer(Json.fail("请先完善企业信息"));
    }

    private static List<JsonObject> branches(Store store, JsonObject member) {
        List<JsonObject> list = store.where("companies", "mainId", Json.str(headCompany(store, member), "id"));
        list.sort(Comparator.comparingInt(c -> order(c, "orderIndex", 0)));
        return list;
    }

    private static JsonObject ownCompany(Store store, JsonObject member, String companyId) {
        JsonObject company = store.find("companies", "id", companyId);
        if (company == null || !memberId(member).equals(Json.str(company, "member"))) {
            throw new Answer(Json.fail("公司不存在"));
        }
        return company;
    }

    private static JsonArray warehouseList(Store store, JsonObject member, JsonObject company, boolean withDefault) {
        JsonArray list = new JsonArray();
        List<JsonObject> products = companyProducts(store, member, company);
        for (JsonObject warehouse : store.where("warehouses", "subMember", Json.str(company, "id"))) {
            JsonObject w = Json.copy(warehouse);
            w.addProperty("procount", String.valueOf(count(products, "warehouse_id", Json.str(warehouse, "id"))));
            list.add(w);
        }
        if (withDefault && list.size() > 0) {
            JsonObject none = new JsonObject();
            none.addProperty("id", NO_WAREHOUSE);
            none.addProperty("whName", "不列入仓库的产品");
            none.addProperty("procount", String.valueOf(count(products, "warehouse_id", NO_WAREHOUSE)));
            list.add(none);
        }
        return list;
    }

    /**
     * The member's products of a company; products without a company belong to the head.
     */
    private static List<JsonObject> companyProducts(Store store, JsonObject member, JsonObject company) {
        boolean head = company == headCompany(store, member);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : store.where("products", "member", memberId(member))) {
            String companyId = Json.str(product, "company_id");
            if (Json.str(company, "id").equals(companyId) || (head && blank(companyId))) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * How many rows have the value in the field; "0" also counts the rows without one.
     */
    private static int count(List<JsonObject> rows, String field, String value) {
        int n = 0;
        for (JsonObject row : rows) {
            String v = Json.str(row, field);
            if (value.equals(v) || (NO_WAREHOUSE.equals(value) && blank(v))) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- the product editor

    private void registerEditor(Router router, Store store) {
        // isSynchronization(memberId, type = the chosen category's name) -> "1" when the member
        // already has products in that category, else "0".
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String name = request.require("type", "请选择产品分类");
            for (JsonObject product : store.where("products", "member", memberId(member))) {
                JsonObject[] category = category(store, Json.str(product, "parentClass"));
                if (category != null && name.equals(Json.str(category[1], "name"))) {
                    return Json.ok("1");
                }
            }
            return Json.ok("0");
        }, "app/Product/isSynchronization");

        // getProductDetail(id, memberId, classId, saleGroupId) -> ProductDetailBean: a saved
        // product, or without id a blank product of the category classId with its form.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String id = request.param("id");
            if (id != null) {
                return Json.ok(detail(store, request, member, own(store, member, id)));
            }
            JsonObject[] category = category(store, request.require("classId", "请选择产品分类"));
            if (category == null) {
                return Json.fail("产品分类不存在");
            }
            JsonObject blank = new JsonObject();
            blank.addProperty("parentClass", Json.str(category[1], "id"));
            blank.addProperty("isFlower", isFlower(category) ? "1" : "0");
            blank.addProperty("is_public_price", "1");
            blank.addProperty("recommend", "0");
            blank.addProperty("appShow", "1");
            return Json.ok(detail(store, request, member, blank));
        }, "App/Product/productpost");

        // uploadProductPicture(tag, img / img[] files) -> [ImagePictureBean]: one entry per file,
        // image = the stored path, images = its address.
        router.add(request -> {
            List<Request.Upload> files = new ArrayList<>(request.files("img"));
            files.addAll(request.files("img[]"));
            if (files.isEmpty()) {
                return Json.fail("请选择图片");
            }
            JsonArray list = new JsonArray();
            for (Request.Upload file : files) {
                list.add(picture(request, store.keepUpload("uploads", "product", file)));
            }
            return Json.ok(list);
        }, "App/Product/uploadImage");

        // deletePicture(id, imgFile): drops an uploaded picture, and takes it out of the product
        // that shows it.
        router.add(request -> {
            String id = request.require("id", "图片不存在");
            boolean found = store.delete("uploads", id);
            for (JsonObject product : store.table("products")) {
                found |= removePictures(product, Arrays.asList(id));
            }
            return found ? Json.ok((JsonElement) null) : Json.fail("图片不存在");
        }, "App/Warehouse/delImage");

        // doSaveProduct(data = the ProductDetailBean JSON, memberId, id, isFlower, status = "1"
        // on shelf / "2" off) -> the product id. Without id a new product.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject data = parse(request.require("data", "产品信息不能为空"));
            String id = request.param("id");
            JsonObject product = id == null ? new JsonObject() : own(store, member, id);
            String status = request.param("status", ON_SHELF);
            if (!ON_SHELF.equals(status) && !OFF_SHELF.equals(status)) {
                return Json.fail("产品状态错误");
            }
            save(store, member, product, data, status);
            if (id == null) {
                product.addProperty("member", memberId(member));
                product.addProperty("createDate", now());
                store.insert("products", product);
            }
            return Json.ok(Json.str(product, "id"));
        }, "app/Product/saveProduct");

        // delCustomAttr(id, member): deletes one of the member's own attributes and its values.
        router.add(request -> {
            JsonObject member = store.find("members", "memberId", request.require("member", "请先登录"));
            if (member == null) {
                return Json.tokenIncorrect();
            }
            String id = request.require("id", "属性不存在");
            JsonObject attr = store.find("customAttrs", "id", id);
            if (attr == null || !memberId(member).equals(Json.str(attr, "member"))) {
                return Json.fail("属性不存在");
            }
            store.delete("customAttrs", id);
            for (JsonObject product : store.where("products", "member", memberId(member))) {
                JsonArray attrs = array(product, "ppAttr");
                for (int i = attrs.size() - 1; i >= 0; i--) {
                    if (id.equals(Json.str(attrs.get(i).getAsJsonObject(), "pp"))) {
                        attrs.remove(i);
                    }
                }
            }
            return Json.ok((JsonElement) null);
        }, "app/Productm/delectOtherAttr");
    }

    /**
     * The editor's ProductDetailBean for a product row (or a blank row of a category).
     */
    private static JsonObject detail(Store store, Request request, JsonObject member, JsonObject product) {
        JsonObject d = new JsonObject();
        for (String field : new String[]{"id", "amount", "unit", "company_id", "warehouse_id", "is_public_price",
                "description", "productClass", "parentClass", "productPostGroup", "boxPrice", "isBox", "isFlower",
                "updateDate", "appShow", "appcgShow", "shopShow", "explain", "saleGroupId", "groupName"}) {
            d.addProperty(field, text(product, field));
        }
        d.addProperty("product_name", text(product, "productName"));
        d.addProperty("product_price", text(product, "price2"));
        d.addProperty("is_recommend", text(product, "recommend"));
        d.addProperty("videoUrl", request.url(Json.str(product, "videoUrl")));
        d.addProperty("videoImg", request.url(Json.str(product, "videoImg")));
        d.addProperty("is_express_product", text(product, "is_express_product").isEmpty() ? "0" : text(product, "is_express_product"));
        d.addProperty("express_price", text(product, "express_price"));
        d.addProperty("isMallproducer", "0");
        d.addProperty("isHmjMallproducer", "0");
        d.addProperty("reverse_express_product", "0");
        d.addProperty("pet", String.valueOf(HIDE_MONTHS));
        String level = Json.str(member, "memberLevel");
        d.addProperty("productGroup", "2".equals(level) || "10".equals(level) || "11".equals(level) ? "1" : "0");
        JsonObject group = store.find("productGroups", "id", Json.str(product, "productPostGroup"));
        d.addProperty("product_post_group_name", group == null ? "" : Json.str(group, "name"));
        JsonObject[] category = category(store, Json.str(product, "parentClass"));
        if (category != null) {
            d.addProperty("firstClassName", Json.str(category[0], "name"));
            d.addProperty("secondClassName", Json.str(category[1], "name"));
        }
        if (!blank(Json.str(product, "id"))) {
            JsonObject company = store.find("companies", "id", Json.str(product, "company_id"));
            if (company == null) {
                company = headCompany(store, member);
            }
            boolean head = company == headCompany(store, member);
            d.addProperty("company_id", Json.str(company, "id"));
            d.addProperty("company_name", head ? "总部" : text(company, "simpleName"));
            JsonObject warehouse = store.find("warehouses", "id", Json.str(product, "warehouse_id"));
            d.addProperty("warehouse_name", warehouse == null ? "" : Json.str(warehouse, "whName"));
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement e : array(product, "imgs")) {
            imgs.add(picture(request, e.getAsJsonObject()));
        }
        d.add("imgs", imgs);
        d.add("description_obj", array(product, "description_obj").deepCopy());
        d.add("intervalPrice", array(product, "intervalPrice").deepCopy());
        boolean flower = "1".equals(Json.str(product, "isFlower"));
        JsonArray form = new JsonArray();
        JsonArray custom = new JsonArray();
        for (JsonObject row : form(store, Json.str(product, "parentClass"))) {
            String name = Json.str(row, "name");
            if (UNIT.equals(name)) {
                row.addProperty("value1", text(product, "unit"));
            } else if (AMOUNT.equals(name)) {
                row.addProperty("value1", text(product, "amount"));
            } else {
                JsonObject value = attr(product, Json.str(row, "id"));
                row.addProperty("value1", value == null ? "" : text(value, "v1"));
                row.addProperty("value2", value == null ? "" : text(value, "v2"));
            }
            form.add(row);
        }
        for (JsonElement e : array(product, "ppAttr")) {
            JsonObject value = e.getAsJsonObject();
            if (!flower) {
                JsonObject c = new JsonObject();
                c.addProperty("pp", Json.str(value, "pp"));
                c.addProperty("name", Json.str(value, "name"));
                c.addProperty("v1", text(value, "v1"));
                c.addProperty("v2", text(value, "v2"));
                custom.add(c);
            }
        }
        d.add("product_form", form);
        d.add("product_ppattr", custom);
        JsonArray series = new JsonArray();
        for (JsonElement e : array(product, "saleProductGroupInfo")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("imageUrl", request.url(Json.str(item, "image")));
            series.add(item);
        }
        if (series.size() > 0) {
            d.add("saleProductGroupInfo", series);
        }
        return d;
    }

    /**
     * Writes the editor's data into the product row (new or saved) and checks it.
     */
    private static void save(Store store, JsonObject member, JsonObject product, JsonObject data, String status) {
        String name = Json.str(data, "product_name");
        if (blank(name)) {
            throw new Answer(Json.fail("产品全称不能为空"));
        }
        JsonObject[] category = category(store, Json.str(data, "parentClass"));
        if (category == null) {
            throw new Answer(Json.fail("请选择产品分类"));
        }
        JsonArray tiers = array(data, "intervalPrice");
        JsonArray series = array(data, "productSaleGroup");
        String price = text(data, "product_price");
        if (!price.isEmpty() && number(price) == null) {
            throw new Answer(Json.fail("请填写正确的价格"));
        }
        String amount = text(data, "amount");
        if (!amount.isEmpty() && number(amount) == null) {
            throw new Answer(Json.fail("请填写正确的数量"));
        }
        JsonObject head = headCompany(store, member);
        String companyId = text(data, "company_id");
        JsonObject company = blank(companyId) ? head : ownCompany(store, member, companyId);
        String warehouseId = text(data, "warehouse_id");
        if (!blank(warehouseId) && !NO_WAREHOUSE.equals(warehouseId)) {
            JsonObject warehouse = store.find("warehouses", "id", warehouseId);
            if (warehouse == null || !Json.str(company, "id").equals(Json.str(warehouse, "subMember"))) {
                throw new Answer(Json.fail("仓库不存在"));
            }
        }
        // The old editors send "0" for no group.
        String groupId = "0".equals(text(data, "productPostGroup")) ? "" : text(data, "productPostGroup");
        if (!blank(groupId)) {
            ownGroup(store, member, groupId);
        }
        boolean recommend = "1".equals(Json.str(data, "is_recommend"));
        if (recommend && !"1".equals(Json.str(product, "recommend")) && recommended(store, member).size() >= MAX_RECOMMEND) {
            throw new Answer(Json.fail("推荐产品最多" + MAX_RECOMMEND + "个"));
        }

        List<BigDecimal> prices = new ArrayList<>();
        for (JsonElement e : tiers) {
            BigDecimal p = number(Json.str(e.getAsJsonObject(), "price"));
            if (p == null || p.signum() <= 0) {
                throw new Answer(Json.fail("请填写区间单价"));
            }
            prices.add(p);
        }
        JsonArray items = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < series.size(); i++) {
            JsonObject in = series.get(i).getAsJsonObject();
            BigDecimal quantity = number(Json.str(in, "amount"));
            if (quantity == null) {
                throw new Answer(Json.fail("请填写产品数量"));
            }
            total = total.add(quantity);
            JsonObject item = new JsonObject();
            String itemId = Json.str(in, "productId");
            item.addProperty("id", blank(itemId) ? (i == 0 ? "" : "new") : itemId);
            item.addProperty("productName", text(in, "productName"));
            item.addProperty("quantity", quantity.stripTrailingZeros().toPlainString());
            item.addProperty("isBox", order(in, "isBox", 0));
            item.addProperty("boxPrice", text(in, "boxPrice"));
            item.addProperty("saleGroupOrderIndex", String.valueOf(i + 1));
            JsonObject picture = in.has("imagePictureBean") && in.get("imagePictureBean").isJsonObject()
                    ? in.getAsJsonObject("imagePictureBean") : null;
            item.addProperty("image", picture != null ? text(picture, "image") : text(in, "image"));
            JsonArray itemTiers = array(in, "intervalPrice");
            BigDecimal low = null;
            BigDecimal high = null;
            for (JsonElement t : itemTiers) {
                BigDecimal p = number(Json.str(t.getAsJsonObject(), "price"));
                if (p != null) {
                    low = low == null || p.compareTo(low) < 0 ? p : low;
                    high = high == null || p.compareTo(high) > 0 ? p : high;
                }
            }
            if (low == null) {
                low = number(Json.str(in, "price"));
                high = low;
            }
            if (low == null) {
                throw new Answer(Json.fail("请填写产品" + (i + 1) + "的价格"));
            }
            prices.add(low);
            prices.add(high);
            item.addProperty("price", low.stripTrailingZeros().toPlainString());
            item.addProperty("maxPrice", high.stripTrailingZeros().toPlainString());
            item.add("intervalPrice", itemTiers.deepCopy());
            items.add(item);
        }
        if (series.size() == 1) {
            throw new Answer(Json.fail("关联产品数量不能少于两个"));
        }

        if (Json.str(product, "id") == null) {
            product.addProperty("id", store.nextId("products"));
            product.addProperty("recommend", "0");
            product.addProperty("viewCount", "0");
        }
        String productId = Json.str(product, "id");
        String low = price;
        String high = price;
        if (!prices.isEmpty()) {
            low = prices.stream().min(BigDecimal::compareTo).get().stripTrailingZeros().toPlainString();
            high = prices.stream().max(BigDecimal::compareTo).get().stripTrailingZeros().toPlainString();
        }
        boolean isPublic = !"0".equals(Json.str(data, "is_public_price"));
        product.addProperty("productName", name);
        product.addProperty("product_name", name);
        product.addProperty("price2", low);
        product.addProperty("product_price", low);
        product.addProperty("price", isPublic ? low : "0");
        product.addProperty("maxPrice", high);
        product.addProperty("is_public_price", isPublic ? "1" : "0");
        product.addProperty("amount", series.size() > 0 ? total.stripTrailingZeros().toPlainString() : amount);
        product.addProperty("unit", text(data, "unit"));
        product.addProperty("descript", text(data, "description"));
        product.addProperty("description", text(data, "description"));
        product.add("description_obj", array(data, "description_obj").deepCopy());
        product.addProperty("parentClass", Json.str(category[1], "id"));
        product.addProperty("productClass", "");
        product.addProperty("isFlower", isFlower(category) ? "1" : "0");
        product.addProperty("company_id", Json.str(company, "id"));
        product.addProperty("warehouse_id", blank(warehouseId) ? "" : warehouseId);
        product.addProperty("productPostGroup", groupId);
        product.addProperty("status", status);
        product.addProperty("updateDate", now());
        for (String field : new String[]{"isBox", "boxPrice", "appShow", "appcgShow", "shopShow",
                "is_express_product", "express_price"}) {
            product.addProperty(field, text(data, field));
        }
        product.addProperty("videoUrl", path(Json.str(data, "videoUrl")));
        product.addProperty("videoImg", path(Json.str(data, "videoImg")));
        product.add("intervalPrice", tiers.deepCopy());
        if (recommend != "1".equals(Json.str(product, "recommend"))) {
            setRecommend(store, member, product, recommend);
        }
        for (String field : new String[]{"enterpriseName", "simpleName", "memberLevelName"}) {
            product.addProperty(field, text(member, field));
        }
        product.addProperty("enterprise", memberId(member));
        product.addProperty("provinceName", text(company, "provinceName"));
        product.addProperty("cityName", text(company, "cityName"));

        JsonArray imgs = new JsonArray();
        for (JsonElement e : array(data, "imgs")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject img = new JsonObject();
            img.addProperty("id", text(in, "id"));
            img.addProperty("image", blank(Json.str(in, "image")) ? path(Json.str(in, "images")) : Json.str(in, "image"));
            img.addProperty("title", text(in, "title"));
            imgs.add(img);
        }
        product.add("imgs", imgs);
        product.addProperty("images", imgs.size() == 0 ? "" : Json.str(imgs.get(0).getAsJsonObject(), "image"));

        // The form's rows: the category's own attributes, or the member's own ones (new names
        // become the member's attributes of this category).
        JsonArray attrs = new JsonArray();
        List<String> known = new ArrayList<>();
        for (JsonObject row : form(store, Json.str(category[1], "id"))) {
            known.add(Json.str(row, "id"));
        }
        for (JsonElement e : array(data, "product_form")) {
            JsonObject row = e.getAsJsonObject();
            String rowName = Json.str(row, "name");
            if (UNIT.equals(rowName) || AMOUNT.equals(rowName) || blank(rowName)) {
                continue;
            }
            String pp = Json.str(row, "id");
            if (blank(pp) || !known.contains(pp) && store.find("customAttrs", "id", pp) == null) {
                pp = customAttr(store, member, Json.str(category[1], "id"), rowName);
            }
            JsonObject template = null;
            for (JsonObject t : form(store, Json.str(category[1], "id"))) {
                if (pp.equals(Json.str(t, "id"))) {
                    template = t;
                }
            }
            JsonObject attr = new JsonObject();
            attr.addProperty("pp", pp);
            attr.addProperty("name", rowName);
            attr.addProperty("v1", text(row, "value1"));
            attr.addProperty("v2", text(row, "value2"));
            attr.addProperty("dw", template == null ? "" : text(template, "select_value"));
            attr.addProperty("type", template != null && "3".equals(Json.str(template, "valueType")) ? "3" : "1");
            attrs.add(attr);
        }
        product.add("ppAttr", attrs);

        // A series: its items, the first one being this product; its name is the product's.
        if (series.size() > 0) {
            String saleGroupId = Json.str(product, "saleGroupId");
            if (blank(saleGroupId)) {
                saleGroupId = nextSaleGroupId(store);
            }
            int n = 0;
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (n == 0) {
                    item.addProperty("id", productId);
                } else if ("new".equals(Json.str(item, "id"))) {
                    item.addProperty("id", productId + "-" + nextItem(items));
                }
                n++;
            }
            product.addProperty("saleGroupId", saleGroupId);
            product.addProperty("groupName", name);
            product.addProperty("explain", text(data, "explain"));
            product.add("saleProductGroupInfo", items);
        } else {
            product.remove("saleGroupId");
            product.remove("groupName");
            product.remove("saleProductGroupInfo");
            product.addProperty("explain", "");
        }
    }

    private static int nextItem(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) {
            String id = Json.str(e.getAsJsonObject(), "id");
            if (id != null && id.contains("-")) {
                BigDecimal n = number(id.substring(id.lastIndexOf('-') + 1));
                max = n == null ? max : Math.max(max, n.intValue());
            }
        }
        return max + 1;
    }

    private static String nextSaleGroupId(Store store) {
        int max = 0;
        for (JsonObject product : store.table("products")) {
            BigDecimal id = number(Json.str(product, "saleGroupId"));
            max = id == null ? max : Math.max(max, id.intValue());
        }
        return String.valueOf(max + 1);
    }

    /**
     * The id of the member's own attribute of that name in the category, created when new.
     */
    private static String customAttr(Store store, JsonObject member, String productClass, String name) {
        int max = 0;
        for (JsonObject attr : store.table("customAttrs")) {
            if (memberId(member).equals(Json.str(attr, "member")) && productClass.equals(Json.str(attr, "productClass"))
                    && name.equals(Json.str(attr, "name"))) {
                return Json.str(attr, "id");
            }
            BigDecimal n = number(Json.str(attr, "id").substring(1));
            max = n == null ? max : Math.max(max, n.intValue());
        }
        JsonObject attr = new JsonObject();
        // "c" keeps these ids apart from the categories' attribute ids.
        attr.addProperty("id", "c" + (max + 1));
        attr.addProperty("member", memberId(member));
        attr.addProperty("productClass", productClass);
        attr.addProperty("name", name);
        store.insert("customAttrs", attr);
        return Json.str(attr, "id");
    }

    /**
     * The category's form as ProductFormBean rows: its attributes from ppAttrs (a range with its
     * unit as hint, or a choice), then 单位 and 数量.
     */
    private static List<JsonObject> form(Store store, String leafId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject attr : store.where("ppAttrs", "parentClass", leafId)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Json.str(attr, "pp"));
            row.addProperty("name", Json.str(attr, "name"));
            row.addProperty("productClass", leafId);
            if ("3".equals(Json.str(attr, "type"))) {
                row.addProperty("valueType", "3");
                row.addProperty("datamode", "2");
                row.addProperty("inputmode", "3");
                row.addProperty("select_value", text(attr, "ctrl").replace(",", "[]"));
            } else {
                row.addProperty("valueType", "2");
                row.addProperty("datamode", "1");
                row.addProperty("inputmode", "2");
                row.addProperty("select_value", text(attr, "dw"));
            }
            rows.add(row);
        }
        JsonObject unit = new JsonObject();
        unit.addProperty("id", "");
        unit.addProperty("name", UNIT);
        unit.addProperty("valueType", "1");
        unit.addProperty("select_value", UNIT);
        rows.add(unit);
        JsonObject amount = new JsonObject();
        amount.addProperty("id", "");
        amount.addProperty("name", AMOUNT);
        amount.addProperty("valueType", "2");
        amount.addProperty("datamode", "2");
        amount.addProperty("inputmode", "1");
        rows.add(amount);
        return rows;
    }

    /**
     * {top-level category, leaf category} of a leaf id, or null.
     */
    private static JsonObject[] category(Store store, String leafId) {
        if (blank(leafId)) {
            return null;
        }
        for (JsonObject top : store.table("productTypes")) {
            for (JsonElement child : array(top, "children")) {
                if (leafId.equals(Json.str(child.getAsJsonObject(), "id"))) {
                    return new JsonObject[]{top, child.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static boolean isFlower(JsonObject[] category) {
        return "1".equals(Json.str(category[0], "isFlower")) || "1".equals(Json.str(category[1], "isFlower"));
    }

    // ---------------------------------------------------------------- the management list

    private void registerList(Router router, Store store) {
        // getManagerProductList(memberId, membercontactId, warehouseId, productPostGroup) ->
        // OldProductListBean: the member's products of a company / warehouse / group, newest
        // first, with their categories (pc2Attr) and the hiding limit.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String companyId = request.param("membercontactId");
            List<JsonObject> rows = companyId == null ? store.where("products", "member", memberId(member))
                    : companyProducts(store, member, ownCompany(store, member, companyId));
            String warehouseId = request.param("warehouseId");
            String groupId = request.param("productPostGroup");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject product : rows) {
                if (warehouseId != null && count(Arrays.asList(product), "warehouse_id", warehouseId) == 0) {
                    continue;
                }
                if (groupId != null && !groupId.equals(Json.str(product, "productPostGroup"))) {
                    continue;
                }
                list.add(product);
            }
            return Json.ok(productList(store, request, list));
        }, "App/Product/lists");

        // searchProduct(memberId, productName) -> OldProductListBean: the member's products whose
        // name (or series name) contains the text.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String text = request.require("productName", "搜索内容不能为空");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject product : store.where("products", "member", memberId(member))) {
                if (text(product, "productName").contains(text) || text(product, "groupName").contains(text)) {
                    list.add(product);
                }
            }
            return Json.ok(productList(store, request, list));
        }, "app/Product/searchProduct");

        // setProductStatus(memberId, id, status) and (memberId, idData[], status): "1" puts on
        // the shelf (which needs a quantity above 0), "2" takes off.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            setStatus(store, member, Arrays.asList(request.require("id", "请选择产品")), request.param("status"));
            return Json.ok((JsonElement) null);
        }, "app/Product/setProductStatus");
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            setStatus(store, member, request.values("idData[]"), request.param("status"));
            return Json.ok((JsonElement) null);
        }, "app/Product/allSetProductStatus");

        // updateProduct(memberId, producId[]): marks on-shelf products as updated today.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<JsonObject> products = own(store, member, request.values("producId[]"));
            for (JsonObject product : products) {
                if (!ON_SHELF.equals(Json.str(product, "status"))) {
                    return Json.fail("已下架产品不可以更新");
                }
            }
            for (JsonObject product : products) {
                product.addProperty("updateDate", now());
            }
            return Json.ok((JsonElement) null);
        }, "app/Product/updateProducUnSync");

        // doDeleteProduct(sessionId, memberId, id) and doDeleteAllProduct(sessionId, memberId,
        // idData[]).
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            delete(store, own(store, member, Arrays.asList(request.require("id", "请选择产品"))));
            return ok("删除成功");
        }, "app/Productm/deleteProduct");
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            delete(store, own(store, member, request.values("idData[]")));
            return ok("删除成功");
        }, "app/Productm/allDelete");

        // syncProducr(idData, sessionId, memberId): hands the products to the platform; deleted
        // ones are already gone from it.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<String> ids = request.values("idData");
            if (ids.isEmpty()) {
                return Json.fail("请选择产品");
            }
            for (String id : ids) {
                JsonObject product = store.find("products", "id", id);
                if (product != null && memberId(member).equals(Json.str(product, "member"))) {
                    product.addProperty("syncDate", now());
                }
            }
            return ok("同步成功");
        }, "app/Productm/syncAction");
    }

    /**
     * For tests only, called in-process: when the product was last handed to the platform
     * (syncAction), or null.
     */
    public static String syncDate(StandInServer server, String productId) {
        return Json.str(server.store().find("products", "id", productId), "syncDate");
    }

    private static JsonObject productList(Store store, Request request, List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(newestFirst());
        JsonArray list = new JsonArray();
        Map<String, JsonObject> classes = new LinkedHashMap<>();
        for (JsonObject product : sorted) {
            list.add(listItem(request, product));
            JsonObject[] category = category(store, Json.str(product, "parentClass"));
            if (category != null) {
                JsonObject type = new JsonObject();
                type.addProperty("id", Json.str(category[1], "id"));
                type.addProperty("name", Json.str(category[1], "name"));
                classes.put(Json.str(category[1], "id"), type);
            }
        }
        JsonArray types = new JsonArray();
        classes.values().forEach(types::add);
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, -HIDE_MONTHS);
        JsonObject result = new JsonObject();
        result.add("productlist", list);
        result.add("pc2Attr", types);
        result.addProperty("count", String.valueOf(list.size()));
        result.addProperty("pet", String.valueOf(HIDE_MONTHS));
        result.addProperty("expirationTime", limit.getTimeInMillis() / 1000L);
        return result;
    }

    /**
     * A product as the list beans read it (OldProductInfoBean): addresses for the pictures, and
     * 单位 and 数量 among the attributes.
     */
    private static JsonObject listItem(Request request, JsonObject product) {
        JsonObject item = Json.copy(product, "imgs", "description_obj", "saleProductGroupInfo");
        item.addProperty("images", request.url(first(product)));
        item.addProperty("videoImg", request.url(Json.str(product, "videoImg")));
        JsonArray attrs = array(product, "ppAttr").deepCopy();
        if (!text(product, "unit").isEmpty()) {
            attrs.add(value(UNIT, text(product, "unit")));
        }
        if (!text(product, "amount").isEmpty()) {
            attrs.add(value(AMOUNT, text(product, "amount")));
        }
        item.add("ppAttr", attrs);
        JsonArray qrcodes = new JsonArray();
        for (JsonElement e : array(product, "qrcodeProductImages")) {
            qrcodes.add(request.url(e.getAsString()));
        }
        item.add("qrcodeProductImages", qrcodes);
        return item;
    }

    private static JsonObject value(String name, String v1) {
        JsonObject attr = new JsonObject();
        attr.addProperty("name", name);
        attr.addProperty("v1", v1);
        attr.addProperty("v2", "");
        return attr;
    }

    private static String first(JsonObject product) {
        String images = Json.str(product, "images");
        JsonArray imgs = array(product, "imgs");
        return blank(images) && imgs.size() > 0 ? Json.str(imgs.get(0).getAsJsonObject(), "image") : images;
    }

    private static void setStatus(Store store, JsonObject member, List<String> ids, String status) {
        if (!ON_SHELF.equals(status) && !OFF_SHELF.equals(status)) {
            throw new Answer(Json.fail("产品状态错误"));
        }
        List<JsonObject> products = own(store, member, ids);
        if (ON_SHELF.equals(status)) {
            for (JsonObject product : products) {
                BigDecimal amount = number(Json.str(product, "amount"));
                if (amount == null || amount.signum() <= 0) {
                    throw new Answer(Json.fail("产品数量为0时不能上架"));
                }
            }
        }
        for (JsonObject product : products) {
            product.addProperty("status", status);
            if (OFF_SHELF.equals(status) && "1".equals(Json.str(product, "recommend"))) {
                setRecommend(store, member, product, false);
            }
        }
    }

    private static void delete(Store store, List<JsonObject> products) {
        for (JsonObject product : products) {
            store.delete("products", Json.str(product, "id"));
        }
    }

    // ---------------------------------------------------------------- my shop's recommended products

    private void registerRecommend(Router router, Store store) {
        // recommendCount(memberId) -> RecommendCountBean: how many on-shelf products are
        // recommended (onTotal) and not (offTotal).
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            int on = recommended(store, member).size();
            JsonObject result = new JsonObject();
            result.addProperty("onTotal", String.valueOf(on));
            result.addProperty("offTotal", String.valueOf(onShelf(store, member).size() - on));
            return Json.ok(result);
        }, "app/productm/recommendCount");

        // recommendList(memberId, page, limit, recommend) -> RecommendListBean: the recommended
        // products in their order, or the others newest first.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<JsonObject> rows;
            if ("1".equals(request.param("recommend"))) {
                rows = recommended(store, member);
            } else {
                rows = new ArrayList<>();
                for (JsonObject product : onShelf(store, member)) {
                    if (!"1".equals(Json.str(product, "recommend"))) {
                        rows.add(product);
                    }
                }
                rows.sort(newestFirst());
            }
            int page = Math.max(request.intParam("page", 1), 1);
            int limit = Math.max(request.intParam("limit", 20), 1);
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.page(rows, page, limit)) {
                JsonObject item = listItem(request, e.getAsJsonObject());
                item.addProperty("viewCount", text(e.getAsJsonObject(), "viewCount").isEmpty() ? "0" : text(e.getAsJsonObject(), "viewCount"));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("page", String.valueOf(page));
            result.addProperty("totalPage", String.valueOf((rows.size() + limit - 1) / limit));
            result.add("list", list);
            return Json.ok(result);
        }, "app/productm/recommendList");

        // setrecomm(id, memberId, recommend, sessionId): recommends ("1", at the end, at most
        // MAX_RECOMMEND) or stops recommending ("0") a product; the old stack sends the same.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject product = own(store, member, request.require("id", "请选择产品"));
            boolean recommend = "1".equals(request.param("recommend"));
            if (recommend && !ON_SHELF.equals(Json.str(product, "status"))) {
                return Json.fail("已下架产品不能推荐");
            }
            if (recommend != "1".equals(Json.str(product, "recommend"))) {
                if (recommend && recommended(store, member).size() >= MAX_RECOMMEND) {
                    return Json.fail("推荐产品最多" + MAX_RECOMMEND + "个");
                }
                setRecommend(store, member, product, recommend);
            }
            return ok(recommend ? "推荐成功" : "取消推荐成功");
        }, "app/productm/setrecomm");

        // setrecommendOrder(memberId, id, recommendOrder): moves a recommended product to that
        // place (1-based).
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject product = own(store, member, request.require("id", "请选择产品"));
            List<JsonObject> list = recommended(store, member);
            if (!list.remove(product)) {
                return Json.fail("该产品未列入推荐");
            }
            int place = request.intParam("recommendOrder", 0);
            if (place < 1 || place > list.size() + 1) {
                return Json.fail("排序位置错误");
            }
            list.add(place - 1, product);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).addProperty("recommendOrder", String.valueOf(i + 1));
            }
            return Json.ok((JsonElement) null);
        }, "app/productm/setrecommendOrder");
    }

    private static List<JsonObject> onShelf(Store store, JsonObject member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : store.where("products", "member", memberId(member))) {
            if (ON_SHELF.equals(Json.str(product, "status"))) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * The member's recommended products, in their order.
     */
    private static List<JsonObject> recommended(Store store, JsonObject member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : onShelf(store, member)) {
            if ("1".equals(Json.str(product, "recommend"))) {
                list.add(product);
            }
        }
        list.sort(Comparator.comparingInt(p -> order(p, "recommendOrder", Integer.MAX_VALUE)));
        return list;
    }

    private static void setRecommend(Store store, JsonObject member, JsonObject product, boolean recommend) {
        List<JsonObject> list = recommended(store, member);
        list.remove(product);
        product.addProperty("recommend", recommend ? "1" : "0");
        if (recommend) {
            list.add(product);
        } else {
            product.remove("recommendOrder");
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("recommendOrder", String.valueOf(i + 1));
        }
    }

    // ---------------------------------------------------------------- product groups

    private void registerGroups(Router router, Store store) {
        // getProductGroup(sessionId, memberId) and the old group list -> [{id, name, orderIndex =
        // how many products the group has}], in the member's order.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonArray list = new JsonArray();
            for (JsonObject group : groups(store, member)) {
                JsonObject g = Json.copy(group, "member", "sort");
                int n = 0;
                for (JsonObject product : store.where("products", "member", memberId(member))) {
                    n += Json.str(group, "id").equals(Json.str(product, "productPostGroup")) ? 1 : 0;
                }
                g.addProperty("orderIndex", String.valueOf(n));
                list.add(g);
            }
            JsonObject answer = Json.ok(list);
            if (list.size() == 0) {
                answer.addProperty("msg", "暂无产品分组，请先在产品分组中添加");
            }
            return answer;
        }, "app/productm/group/");

        // The old savegroup (sessionId, memberId, id = 0 for a new group, name) -> {id, name}.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String name = request.require("name", "分组名称不得为空");
            String id = request.param("id", "0");
            for (JsonObject group : groups(store, member)) {
                if (name.equals(Json.str(group, "name")) && !id.equals(Json.str(group, "id"))) {
                    return Json.fail("分组名称已存在");
                }
            }
            JsonObject group;
            if ("0".equals(id)) {
                group = new JsonObject();
                group.addProperty("member", memberId(member));
                group.addProperty("sort", String.valueOf(groups(store, member).size() + 1));
                store.insert("productGroups", group);
            } else {
                group = ownGroup(store, member, id);
            }
            group.addProperty("name", name);
            return Json.ok(Json.copy(group, "member", "sort"));
        }, "app/productm/savegroup/");

        // sortProductGroup(sessionId, id, sort = "up" / "down"): swaps the group with its
        // neighbour.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject group = ownGroup(store, member, request.require("id", "分组不存在"));
            List<JsonObject> list = groups(store, member);
            int from = list.indexOf(group);
            int to = "up".equals(request.param("sort")) ? from - 1 : from + 1;
            if (to < 0 || to >= list.size()) {
                return Json.fail(to < 0 ? "已经是第一个分组" : "已经是最后一个分组");
            }
            list.add(to, list.remove(from));
            for (int i = 0; i < list.size(); i++) {
                list.get(i).addProperty("sort", String.valueOf(i + 1));
            }
            return Json.ok("");
        }, "app/Productm/sortProductGroup");

        // The old setgroup (sessionId, memberId, id = product, gid = group, 0 = none).
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject product = own(store, member, request.require("id", "请选择产品"));
            String gid = request.param("gid", "0");
            product.addProperty("productPostGroup", "0".equals(gid) ? "" : Json.str(ownGroup(store, member, gid), "id"));
            return ok("转移分组成功");
        }, "app/productm/setgroup/");
    }

    private static List<JsonObject> groups(Store store, JsonObject member) {
        List<JsonObject> list = store.where("productGroups", "member", memberId(member));
        list.sort(Comparator.comparingInt(g -> order(g, "sort", 0)));
        return list;
    }

    private static JsonObject ownGroup(Store store, JsonObject member, String id) {
        JsonObject group = store.find("productGroups", "id", id);
        if (group == null || !memberId(member).equals(Json.str(group, "member"))) {
            throw new Answer(Json.fail("分组不存在"));
        }
        return group;
    }

    // ---------------------------------------------------------------- the old product screens

    private void registerOldScreens(Router router, Store store) {
        // productm/index (sessionId, memberId[, productPostGroup]) -> {productlist}: the member's
        // products, or those of one group.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String groupId = request.param("productPostGroup");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject product : store.where("products", "member", memberId(member))) {
                if (groupId == null || groupId.equals(Json.str(product, "productPostGroup"))) {
                    list.add(product);
                }
            }
            JsonObject result = productList(store, request, list);
            result.remove("pc2Attr");
            return Json.ok(result);
        }, "app/productm/index/");

        // productm/info (sessionId, memberId, id) -> the product for ProductModActivity: ppAttr
        // (type 3 with its choices in ctrl), imagelist, its group's name and the recommend count.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject product = own(store, member, request.require("id", "产品不存在"));
            JsonObject result = new JsonObject();
            JsonArray attrs = new JsonArray();
            for (JsonElement e : array(product, "ppAttr")) {
                JsonObject attr = e.getAsJsonObject().deepCopy();
                attr.addProperty("type", "3".equals(Json.str(attr, "type")) ? "3" : "1");
                JsonObject template = null;
                for (JsonObject t : store.where("ppAttrs", "parentClass", Json.str(product, "parentClass"))) {
                    template = text(attr, "pp").equals(Json.str(t, "pp")) ? t : template;
                }
                attr.addProperty("ctrl", template == null ? "" : text(template, "ctrl"));
                attrs.add(attr);
            }
            JsonObject amount = value(AMOUNT, text(product, "amount"));
            amount.addProperty("type", "1");
            attrs.add(amount);
            result.add("ppAttr", attrs);
            JsonArray images = new JsonArray();
            for (JsonElement e : array(product, "imgs")) {
                JsonObject img = e.getAsJsonObject();
                JsonObject i = new JsonObject();
                i.addProperty("id", text(img, "id"));
                i.addProperty("title", text(img, "title"));
                i.addProperty("images", request.url(Json.str(img, "image")));
                images.add(i);
            }
            result.add("imagelist", images);
            JsonObject group = store.find("productGroups", "id", Json.str(product, "productPostGroup"));
            result.addProperty("productPostGroupName", group == null ? "选择分组" : Json.str(group, "name"));
            result.addProperty("recommend", text(product, "recommend").isEmpty() ? "0" : text(product, "recommend"));
            result.addProperty("count_recommend", String.valueOf(recommended(store, member).size()));
            return Json.ok(result);
        }, "app/productm/info/");

        // productm/save (sessionId, memberId, [id], productName, price, price2, parentClass,
        // [productClass, Descript, productPostGroup, recommend], images, imagelist[i][id|image|
        // title], ppAttr[i][name|v1|v2|pp|dw]): the old editors; without id a new product.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String id = request.param("id");
            JsonObject product = id == null ? null : own(store, member, id);
            String name = request.require("productName", "产品名称不得为空");
            String parentClass = request.param("parentClass", product == null ? null : Json.str(product, "parentClass"));
            JsonObject[] category = category(store, parentClass);
            if (category == null && store.where("productTypes", "id", parentClass).isEmpty()) {
                return Json.fail("请选择产品分类");
            }
            String price2 = request.param("price2", "");
            if (!price2.isEmpty() && number(price2) == null) {
                return Json.fail("请填写正确的价格");
            }
            JsonObject data = new JsonObject();
            data.addProperty("product_name", name);
            data.addProperty("parentClass", category == null ? request.param("productClass") : parentClass);
            data.addProperty("product_price", price2);
            data.addProperty("is_public_price", "0".equals(request.param("price")) && !"0".equals(price2) ? "0" : "1");
            data.addProperty("description", request.param("Descript", product == null ? "" : text(product, "descript")));
            data.addProperty("productPostGroup", request.param("productPostGroup", product == null ? "" : text(product, "productPostGroup")));
            data.addProperty("is_recommend", request.param("recommend", product == null ? "0" : text(product, "recommend")));
            data.addProperty("company_id", product == null ? "" : text(product, "company_id"));
            data.addProperty("warehouse_id", product == null ? "" : text(product, "warehouse_id"));
            data.addProperty("unit", product == null ? "" : text(product, "unit"));
            data.addProperty("amount", product == null ? "" : text(product, "amount"));
            if ("null".equals(Json.str(data, "is_recommend"))) {
                data.addProperty("is_recommend", "0");
            }
            JsonArray form = new JsonArray();
            for (int i = 0; request.param("ppAttr[" + i + "][name]") != null; i++) {
                String attrName = request.param("ppAttr[" + i + "][name]");
                if (AMOUNT.equals(attrName)) {
                    data.addProperty("amount", request.param("ppAttr[" + i + "][v1]", ""));
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", request.param("ppAttr[" + i + "][pp]", ""));
                row.addProperty("name", attrName);
                row.addProperty("value1", request.param("ppAttr[" + i + "][v1]", ""));
                row.addProperty("value2", request.param("ppAttr[" + i + "][v2]", ""));
                form.add(row);
            }
            data.add("product_form", form);
            JsonArray imgs = new JsonArray();
            for (int i = 0; request.param("imagelist[" + i + "][image]") != null; i++) {
                JsonObject img = new JsonObject();
                img.addProperty("id", request.param("imagelist[" + i + "][id]", ""));
                img.addProperty("image", path(request.param("imagelist[" + i + "][image]")));
                img.addProperty("title", request.param("imagelist[" + i + "][title]", ""));
                imgs.add(img);
            }
            if (imgs.size() > 0 || product == null) {
                data.add("imgs", imgs);
            } else {
                data.add("imgs", array(product, "imgs").deepCopy());
            }
            if (product == null) {
                product = new JsonObject();
                save(store, member, product, data, ON_SHELF);
                product.addProperty("member", memberId(member));
                product.addProperty("createDate", now());
                store.insert("products", product);
            } else {
                data.add("intervalPrice", array(product, "intervalPrice").deepCopy());
                save(store, member, product, data, text(product, "status"));
            }
            return ok("保存成功");
        }, "app/productm/save/");

        // productm/delete (sessionId, memberId, id).
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            delete(store, own(store, member, Arrays.asList(request.require("id", "请选择产品"))));
            return ok("删除产品成功");
        }, "app/productm/delete/");

        // productm/deltImg (sessionId, memberId, id = "12,15"): takes those pictures out of the
        // member's products.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<String> ids = Arrays.asList(request.require("id", "请选择图片").split(","));
            for (JsonObject product : store.where("products", "member", memberId(member))) {
                removePictures(product, ids);
            }
            for (String id : ids) {
                store.delete("uploads", id);
            }
            return ok("删除图片成功");
        }, "app/productm/deltImg");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject own(Store store, JsonObject member, String id) {
        JsonObject product = store.find("products", "id", id);
        if (product == null || !memberId(member).equals(Json.str(product, "member"))) {
            throw new Answer(Json.fail("产品不存在或已删除"));
        }
        return product;
    }

    private static List<JsonObject> own(Store store, JsonObject member, List<String> ids) {
        if (ids.isEmpty()) {
            throw new Answer(Json.fail("请选择产品"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(own(store, member, id));
        }
        return list;
    }

    /**
     * Takes the pictures with those ids out of the product; true when it had any.
     */
    private static boolean removePictures(JsonObject product, List<String> ids) {
        JsonArray imgs = array(product, "imgs");
        boolean removed = false;
        for (int i = imgs.size() - 1; i >= 0; i--) {
            if (ids.contains(Json.str(imgs.get(i).getAsJsonObject(), "id"))) {
                imgs.remove(i);
                removed = true;
            }
        }
        if (removed) {
            product.addProperty("images", imgs.size() == 0 ? "" : Json.str(imgs.get(0).getAsJsonObject(), "image"));
        }
        return removed;
    }

    /**
     * A product's value of one attribute id, or null.
     */
    private static JsonObject attr(JsonObject product, String pp) {
        for (JsonElement e : array(product, "ppAttr")) {
            if (pp != null && pp.equals(Json.str(e.getAsJsonObject(), "pp"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An uploaded picture as ImagePictureBean: the stored path and its address.
     */
    private static JsonObject picture(Request request, JsonObject img) {
        JsonObject p = new JsonObject();
        p.addProperty("id", text(img, "id"));
        p.addProperty("image", text(img, "image"));
        p.addProperty("images", request.url(Json.str(img, "image")));
        p.addProperty("imgUrl", request.url(Json.str(img, "image")));
        p.addProperty("title", text(img, "title"));
        p.addProperty("orderindex", text(img, "orderindex"));
        return p;
    }

    /**
     * The stored path of an address of this server (or the address itself when it is another's).
     */
    private static String path(String url) {
        if (url == null) {
            return "";
        }
        int at = url.indexOf("/uploads/");
        return url.startsWith("http") && at >= 0 ? url.substring(at + 1) : url;
    }

    static JsonArray array(JsonObject row, String field) {
        JsonElement array = row == null ? null : row.get(field);
        return array != null && array.isJsonArray() ? array.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject row, String field) {
        String value = Json.str(row, field);
        return value == null ? "" : value;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static BigDecimal number(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A whole-number field of a row, or fallback when it has none.
     */
    private static int order(JsonObject row, String field, int fallback) {
        BigDecimal n = number(Json.str(row, field));
        return n == null ? fallback : n.intValue();
    }

    private static String memberId(JsonObject member) {
        return Json.str(member, "memberId");
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Answer(Json.fail("产品信息格式错误"));
        }
    }

    private static JsonObject ok(String msg) {
        JsonObject answer = Json.ok((JsonElement) null);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Comparator<JsonObject> newestFirst() {
        return (a, b) -> text(b, "updateDate").compareTo(text(a, "updateDate"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
