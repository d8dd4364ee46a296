package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stock-in and stock-out documents (purship screens) and the finance books built on them
 * (financial screens).
 * <p>
 * Tables: stockLogs (one document: ProductStockBean fields as text, product = [{productId, count,
 * price}], img = [stored picture paths]; a mini-program sale also has shopProduct = the flower
 * shop's own lines [{productName, img, price, count}]), finances (other income and expense:
 * FinanceOtherDetailBean fields, member, img = [stored paths]), financeBalances ({member,
 * balance}: the opening balance). Read from other areas: products (a stock document changes the
 * product's amount, and takes the company and warehouse of its first product, the head company
 * when it has none), companies and warehouses (the company and warehouse filters). Documents of
 * mini-program orders (orderType set) are kept as they came: they cannot be changed or deleted.
 */
public class StockArea implements Area {

    static final String STOCK_IN = "1";
    static final String STOCK_OUT = "2";
    static final int STOCK_PAGE_SIZE = 10;

    @Override
    public void register(Router router, Store store) {
        // getMembercontactList(memberId) -> List<MemberCompanyBean>: the member's companies.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            return Json.ok(Json.array(companies(store, memberId(member))));
        }, "app/productm/membercontactList");

        // getWarehouseList(memberId, subMember) -> List<MemberWareHouseBean>: the warehouses of
        // one company, or of all the member's companies when subMember is empty.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String company = request.param("subMember");
            JsonArray list = new JsonArray();
            for (JsonObject c : companies(store, memberId(member))) {
                if (company != null && !company.equals(Json.str(c, "id"))) {
                    continue;
                }
                for (JsonObject w : warehouses(store, Json.str(c, "id"))) {
                    list.add(w);
                }
            }
            return Json.ok(list);
        }, "app/productm/warehouseList");

        // getProductpostStockLogList(memberId, stockType, membercontactId, warehouseId, page,
        // date) -> ProductStockListBean; date "yyyy-MM" (or a day) keeps that period.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String stockType = request.param("stockType", STOCK_IN);
            String date = request.param("date");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject log : logsOf(store, memberId(member), request.param("membercontactId"),
                    request.param("warehouseId"))) {
                if (stockType.equals(Json.str(log, "stockType"))
                        && (date == null || Json.str(log, "recordTime").startsWith(date))) {
                    rows.add(summary(store, log));
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "recordTime")).reversed());
            int page = Math.max(request.intParam("page", 1), 1);
            JsonObject result = new JsonObject();
            result.add("productpoststocklog", Json.page(rows, page, STOCK_PAGE_SIZE));
            result.addProperty("page", page);
            result.addProperty("totalPage", totalPage(rows.size(), STOCK_PAGE_SIZE));
            return Json.ok(result);
        }, "app/productm/productpostStockLogList");

        // getProductpostStockLogdetail(memberId, id) -> ProductStockDetailBean.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject log = ownLog(store, member, request.param("id"));
            return Json.ok(detail(store, request, log));
        }, "app/productm/productpostStockLogdetail");

        // delPurship(memberId, id): the document goes and its stock change is undone.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject log = ownLog(store, member, request.param("id"));
            if (Json.str(log, "orderType") != null) {
                return Json.fail("小程序订单生成的单据不能删除");
            }
            Map<String, BigDecimal> stock = stockAfter(store, log, null);
            applyStock(store, stock);
            store.delete("stockLogs", Json.str(log, "id"));
            return ok("删除成功");
        }, "app/productm/deleteLog");

        // saveProductpostStockLog(memberId, json): json is a PurshipSaveBean. Without id a new
        // document, with id that document changed; either way the products' stock follows.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject bean = parse(request.require("json", "单据内容不能为空"));
            return saveLog(store, member, bean);
        }, "app/productm/saveProductpostStockLog");

        // getFirstMonthBalance(member) -> FinanceInitBean {balance}; "" while never set.
        router.add(request -> {
            JsonObject member = financeMember(store, request.param("member"));
            JsonObject result = new JsonObject();
            result.addProperty("balance", openingBalanceText(store, memberId(member)));
            return Json.ok(result);
        }, "app/user/getFirstMonthBalance");

        // setFirstMonthBalance(member, balance).
        router.add(request -> {
            JsonObject member = financeMember(store, request.param("member"));
            String balance = request.require("balance", "请输入金额");
            if (money(balance) == null) {
                return Json.fail("请输入正确的金额");
            }
            JsonObject row = store.find("financeBalances", "member", memberId(member));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("member", memberId(member));
                store.insert("financeBalances", row);
            }
            row.addProperty("balance", balance);
            return ok("设置成功");
        }, "app/user/setFirstMonthBalance");

        // getFinancial(member, membercontactId, warehouseId, page, limit) -> FinanceListBean.
        router.add(request -> {
            JsonObject member = financeMember(store, request.param("member"));
            List<JsonObject> months = months(store, memberId(member), request.param("membercontactId"),
                    request.param("warehouseId"));
            int page = Math.max(request.intParam("page", 1), 1);
            int limit = Math.max(request.intParam("limit", 10), 1);
            JsonObject result = new JsonObject();
            result.add("financialList", Json.page(months, page, limit));
            result.addProperty("page", page);
            result.addProperty("totalPage", totalPage(months.size(), limit));
            return Json.ok(result);
        }, "app/user/getFinancial");

        // saveFinance(FinanceJosn) -> OldServiceResult: a FinanceSaveBean; empty id adds a record.
        router.add(request -> {
            JsonObject bean = parse(request.require("FinanceJosn", "内容不能为空"));
            JsonObject member = financeMember(store, Json.str(bean, "member"));
            return saveFinance(store, member, bean);
        }, "app/user/saveFinance");

        // getOtherFinanceList(member, date, membercontactId, warehouseId, type, page, limit) ->
        // FinanceOtherInoutListBean, newest first.
        router.add(request -> {
            JsonObject member = financeMember(store, request.param("member"));
            String date = request.param("date");
            String type = request.param("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : financesOf(store, memberId(member), request.param("membercontactId"),
                    request.param("warehouseId"))) {
                if ((type == null || type.equals(Json.str(f, "type")))
                        && (date == null || Json.str(f, "createDate").startsWith(date))) {
                    rows.add(financeAnswer(request, f));
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "createDate")).reversed());
            int page = Math.max(request.intParam("page", 1), 1);
            int limit = Math.max(request.intParam("limit", 10), 1);
            JsonObject result = new JsonObject();
            result.add("financial", Json.page(rows, page, limit));
            result.addProperty("page", page);
            result.addProperty("totalPage", totalPage(rows.size(), limit));
            return Json.ok(result);
        }, "app/user/getOtherFinanceList");

        // getOtherFinanceDetail(member, id) -> FinanceOtherDetailBean.
        router.add(request -> {
            JsonObject member = financeMember(store, request.param("member"));
            return Json.ok(financeAnswer(request, ownFinance(store, member, request.param("id"))));
        }, "app/user/getOtherFinanceDetail");

        // delOtherFinance(member, id).
        router.add(request -> {
            JsonObject member = financeMember(store, request.param("member"));
            store.delete("finances", Json.str(ownFinance(store, member, request.param("id")), "id"));
            return ok("删除成功");
        }, "app/user/delOtherFinance");
    }

    // ---------------------------------------------------------------- stock documents

    private static JsonObject saveLog(Store store, JsonObject member, JsonObject bean) {
        String stockType = Json.str(bean, "stockType");
        if (!STOCK_IN.equals(stockType) && !STOCK_OUT.equals(stockType)) {
            return Json.fail("单据类型错误");
        }
        boolean in = STOCK_IN.equals(stockType);
        String object = Json.str(bean, "object");
        if (in && isBlank(object)) {
            return Json.fail("请填写供应商");
        }
        String deliveryType = Json.str(bean, "deliveryType");
        if (!in && isBlank(deliveryType)) {
            return Json.fail("请选择出库类型");
        }
        if (!in && "1".equals(deliveryType) && isBlank(object)) {
            return Json.fail("请填写购买方");
        }
        JsonArray lines = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        JsonElement products = bean.get("product");
        if (products == null || !products.isJsonArray() || products.getAsJsonArray().size() == 0) {
            return Json.fail("请选择产品");
        }
        JsonObject firstProduct = null;
        for (JsonElement e : products.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject product = ownProduct(store, member, Json.str(p, "productId"));
            BigDecimal count = money(Json.str(p, "count"));
            BigDecimal price = money(Json.str(p, "price"));
            if (count == null || count.signum() <= 0 || price == null || price.signum() < 0) {
                return Json.fail("请填写完整" + productName(product) + "的" + (in ? "入库" : "出库") + "信息");
            }
            JsonObject line = new JsonObject();
            line.addProperty("productId", Json.str(product, "id"));
            line.addProperty("count", plain(count));
            line.addProperty("price", plain(price));
            lines.add(line);
            sum = sum.add(count.multiply(price));
            if (firstProduct == null) {
                firstProduct = product;
            }
        }
        String totalPrice = in ? null : Json.str(bean, "totalPrice");
        if (!in && (money(totalPrice) == null || money(totalPrice).signum() < 0)) {
            return Json.fail("请填写出库金额");
        }

        String id = Json.str(bean, "id");
        JsonObject old = null;
        if (!isBlank(id)) {
            old = ownLog(store, member, id);
            if (Json.str(old, "orderType") != null) {
                return Json.fail("小程序订单生成的单据不能修改");
            }
            if (!stockType.equals(Json.str(old, "stockType"))) {
                return Json.fail("单据类型错误");
            }
        }
        JsonObject change = new JsonObject();
        change.addProperty("stockType", stockType);
        change.add("product", lines);
        // The stock change is checked as a whole before anything is written: a stock-out may not
        // take more than a product holds, nor may undoing an old stock-in.
        Map<String, BigDecimal> stock = stockAfter(store, old, change);
        for (Map.Entry<String, BigDecimal> e : stock.entrySet()) {
            if (e.getValue().signum() < 0) {
                return Json.fail(productName(store.find("products", "id", e.getKey())) + "库存不足");
            }
        }
        applyStock(store, stock);

        String now = now();
        JsonObject log = old;
        if (log == null) {
            log = new JsonObject();
            log.addProperty("member", memberId(member));
            log.addProperty("membercontactId", productCompany(store, member, firstProduct));
            log.addProperty("warehouseId", first(Json.str(firstProduct, PRODUCT_WAREHOUSE), ""));
            log.addProperty("stockType", stockType);
            log.addProperty("recordAuthor", memberId(member));
            log.addProperty("realname", Json.str(member, "realname"));
            log.addProperty("recordTime", now);
            store.insert("stockLogs", log);
        }
        log.addProperty("type", first(Json.str(bean, "type"), Json.str(log, "type")));
        log.addProperty("deliveryType", in ? first(deliveryType, "6") : deliveryType);
        log.addProperty("object", object == null ? "" : object);
        log.addProperty("explain", first(Json.str(bean, "explain"), ""));
        log.addProperty("totalPrice", in ? plain(sum) : plain(money(totalPrice)));
        log.add("product", lines);
        JsonArray img = new JsonArray();
        JsonElement pictures = bean.get("img");
        if (!in && pictures != null && pictures.isJsonArray()) {
            for (JsonElement p : pictures.getAsJsonArray()) {
                if (!p.isJsonNull() && !p.getAsString().isEmpty()) {
                    img.add(p.getAsString());
                }
            }
        }
        log.add("img", img);
        log.addProperty("updateTime", now);
        return ok("保存成功");
    }

    /**
     * The stock of every product the two versions of a document touch, after taking back the old
     * version (null for a new document) and putting in the new one (null for a deletion).
     */
    private static Map<String, BigDecimal> stockAfter(Store store, JsonObject old, JsonObject now) {
        Map<String, BigDecimal> stock = new HashMap<>();
        change(store, stock, old, -1);
        change(store, stock, now, 1);
        return stock;
    }

    private static void change(Store store, Map<String, BigDecimal> stock, JsonObject log, int sign) {
        if (log == null) {
            return;
        }
        int direction = STOCK_IN.equals(Json.str(log, "stockType")) ? sign : -sign;
        for (JsonObject line : lines(log, "product")) {
            String productId = Json.str(line, "productId");
            JsonObject product = store.find("products", "id", productId);
            if (product == null) {
                continue;
            }
            BigDecimal amount = stock.computeIfAbsent(productId, k -> amountOf(product));
            BigDecimal count = money(Json.str(line, "count"));
            stock.put(productId, amount.add(count.multiply(BigDecimal.valueOf(direction))));
        }
    }

    private static void applyStock(Store store, Map<String, BigDecimal> stock) {
        for (Map.Entry<String, BigDecimal> e : stock.entrySet()) {
            JsonObject product = store.find("products", "id", e.getKey());
            product.addProperty(PRODUCT_AMOUNT, plain(e.getValue().max(BigDecimal.ZERO)));
        }
    }

    /**
     * A list row: the document's fields plus its counts and the names of its company and
     * warehouse.
     */
    private static JsonObject summary(Store store, JsonObject log) {
        JsonObject row = Json.copy(log, "product", "shopProduct", "img");
        List<JsonObject> lines = lines(log, "product");
        lines.addAll(lines(log, "shopProduct"));
        BigDecimal quantity = BigDecimal.ZERO;
        for (JsonObject line : lines) {
            BigDecimal count = money(Json.str(line, "count"));
            quantity = quantity.add(count == null ? BigDecimal.ZERO : count);
        }
        row.addProperty("productCount", String.valueOf(lines.size()));
        row.addProperty("quantityCount", plain(quantity));
        JsonObject company = store.find(COMPANIES, "id", Json.str(log, "membercontactId"));
        row.addProperty("membercontact", company == null ? "" : companyName(company));
        JsonObject warehouse = store.find(WAREHOUSES, "id", Json.str(log, "warehouseId"));
        row.addProperty("whName", warehouse == null ? "" : Json.str(warehouse, "whName"));
        return row;
    }

    /**
     * ProductStockDetailBean: the summary plus product lines (each with the product's name,
     * picture, list price, present stock and attributes), and pictures {img: URL, pics: stored
     * path}. A mini-program sale lists its lines as cloudProduct and the shop's as myProduct.
     */
    private static JsonObject detail(Store store, Request request, JsonObject log) {
        JsonObject result = summary(store, log);
        JsonArray products = new JsonArray();
        for (JsonObject line : lines(log, "product")) {
            JsonObject product = store.find("products", "id", Json.str(line, "productId"));
            JsonObject p = new JsonObject();
            p.addProperty("productId", Json.str(line, "productId"));
            p.addProperty("count", Json.str(line, "count"));
            p.addProperty("price", Json.str(line, "price"));
            if (product != null) {
                p.addProperty("productName", productName(product));
                p.addProperty("img", productPicture(request, product));
                p.addProperty("productPrice", Json.str(product, PRODUCT_PRICE));
                p.addProperty("productCount", Json.str(product, PRODUCT_AMOUNT));
                p.add("productAttr", productAttr(product));
            } else {
                p.addProperty("productName", "已删除的产品");
            }
            products.add(p);
        }
        JsonArray shop = new JsonArray();
        for (JsonObject line : lines(log, "shopProduct")) {
            JsonObject p = Json.copy(line);
            p.addProperty("img", url(request, Json.str(line, "img")));
            shop.add(p);
        }
        if (Json.str(log, "orderType") != null) {
            result.add("cloudProduct", products);
            result.add("myProduct", shop);
        } else {
            result.add("product", products);
        }
        JsonArray img = new JsonArray();
        for (JsonElement e : array(log, "img")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("img", url(request, e.getAsString()));
            picture.addProperty("pics", e.getAsString());
            img.add(picture);
        }
        result.add("img", img);
        return result;
    }

    private static List<JsonObject> logsOf(Store store, String memberId, String company, String warehouse) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : store.where("stockLogs", "member", memberId)) {
            if ((company == null || company.equals(Json.str(log, "membercontactId")))
                    && (warehouse == null || warehouse.equals(Json.str(log, "warehouseId")))) {
                rows.add(log);
            }
        }
        return rows;
    }

    private static JsonObject ownLog(Store store, JsonObject member, String id) {
        JsonObject log = store.find("stockLogs", "id", id);
        if (log == null || !memberId(member).equals(Json.str(log, "member"))) {
            throw new Answer(Json.fail("单据不存在或已删除"));
        }
        return log;
    }

    // ---------------------------------------------------------------- finance

    private static JsonObject saveFinance(Store store, JsonObject member, JsonObject bean) {
        String name = Json.str(bean, "name");
        if (isBlank(name)) {
            return Json.fail("请输入项目名称");
        }
        String type = Json.str(bean, "type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Json.fail("收支类型错误");
        }
        BigDecimal price = money(Json.str(bean, "price"));
        if (price == null || price.signum() <= 0) {
            return Json.fail("1".equals(type) ? "请输入正确的收入金额" : "请输入正确的支出金额");
        }
        String content = Json.str(bean, "content");
        if (isBlank(content)) {
            return Json.fail("请填写内容");
        }
        String id = Json.str(bean, "id");
        JsonObject row;
        if (isBlank(id)) {
            row = new JsonObject();
            row.addProperty("member", memberId(member));
            row.addProperty("realname", Json.str(member, "realname"));
            row.addProperty("createDate", now());
            row.addProperty("membercontactId", first(Json.str(bean, "membercontactId"), ""));
            row.addProperty("warehouseId", first(Json.str(bean, "warehouseId"), ""));
            store.insert("finances", row);
        } else {
            row = ownFinance(store, member, id);
        }
        row.addProperty("name", name);
        row.addProperty("price", plain(price));
        row.addProperty("content", content);
        row.addProperty("type", type);
        JsonArray img = new JsonArray();
        for (JsonElement e : array(bean, "img")) {
            if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                img.add(e.getAsString());
            }
        }
        row.add("img", img);
        return ok("保存成功");
    }

    /**
     * FinanceOtherDetailBean: the record with its pictures as {img: stored path, pics: URL}.
     */
    private static JsonObject financeAnswer(Request request, JsonObject row) {
        JsonObject answer = Json.copy(row, "member", "img");
        JsonArray img = new JsonArray();
        for (JsonElement e : array(row, "img")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("img", e.getAsString());
            picture.addProperty("pics", url(request, e.getAsString()));
            img.add(picture);
        }
        answer.add("img", img);
        return answer;
    }

    private static List<JsonObject> financesOf(Store store, String memberId, String company, String warehouse) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : store.where("finances", "member", memberId)) {
            if ((company == null || company.equals(Json.str(f, "membercontactId")))
                    && (warehouse == null || warehouse.equals(Json.str(f, "warehouseId")))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static JsonObject ownFinance(Store store, JsonObject member, String id) {
        JsonObject row = store.find("finances", "id", id);
        if (row == null || !memberId(member).equals(Json.str(row, "member"))) {
            throw new Answer(Json.fail("记录不存在或已删除"));
        }
        return row;
    }

    /**
     * One FinanceBean per month that has documents or records, and one for this month, newest
     * first. Per month: stock-in and stock-out totals, other income and expense; the
     * balance runs on from the month before (the first month starts from the opening balance when
     * the whole member is shown, from 0 for one company or warehouse): + stock-out + income −
     * stock-in − expense. The stock value at a month's end is, over every product, the count
     * still held from the documents times its average stock-in price.
     */
    private static List<JsonObject> months(Store store, String memberId, String company, String warehouse) {
        List<JsonObject> logs = logsOf(store, memberId, company, warehouse);
        List<JsonObject> finances = financesOf(store, memberId, company, warehouse);
        String thisMonth = now().substring(0, 7);
        TreeSet<String> seen = new TreeSet<>();
        seen.add(thisMonth);
        for (JsonObject log : logs) {
            seen.add(Json.str(log, "recordTime").substring(0, 7));
        }
        for (JsonObject f : finances) {
            seen.add(Json.str(f, "createDate").substring(0, 7));
        }
        BigDecimal balance = company == null && warehouse == null
                ? first(money(openingBalanceText(store, memberId)), BigDecimal.ZERO) : BigDecimal.ZERO;
        BigDecimal inventory = BigDecimal.ZERO;
        List<JsonObject> months = new ArrayList<>();
        for (String month : seen) {
            BigDecimal put = BigDecimal.ZERO;
            BigDecimal out = BigDecimal.ZERO;
            for (JsonObject log : logs) {
                if (Json.str(log, "recordTime").startsWith(month)) {
                    BigDecimal total = first(money(Json.str(log, "totalPrice")), BigDecimal.ZERO);
                    if (STOCK_IN.equals(Json.str(log, "stockType"))) {
                        put = put.add(total);
                    } else {
                        out = out.add(total);
                    }
                }
            }
            BigDecimal income = BigDecimal.ZERO;
            BigDecimal expense = BigDecimal.ZERO;
            for (JsonObject f : finances) {
                if (Json.str(f, "createDate").startsWith(month)) {
                    BigDecimal price = first(money(Json.str(f, "price")), BigDecimal.ZERO);
                    if ("1".equals(Json.str(f, "type"))) {
                        income = income.add(price);
                    } else {
                        expense = expense.add(price);
                    }
                }
            }
            BigDecimal end = balance.add(out).add(income).subtract(put).subtract(expense);
            BigDecimal endInventory = inventoryValue(logs, month);
            JsonObject row = new JsonObject();
            row.addProperty("date", month);
            row.addProperty("putStorage", cents(put));
            row.addProperty("outStorage", cents(out));
            row.addProperty("otherIncome", cents(income));
            row.addProperty("otherExpenditure", cents(expense));
            row.addProperty("prevMonth", cents(balance));
            row.addProperty("thisMonth", cents(end));
            row.addProperty("prevInventory", cents(inventory));
            row.addProperty("thisInventory", cents(endInventory));
            months.add(0, row);
            balance = end;
            inventory = endInventory;
        }
        return months;
    }

    private static BigDecimal inventoryValue(List<JsonObject> logs, String month) {
        Map<String, BigDecimal> held = new HashMap<>();
        Map<String, BigDecimal> inCount = new HashMap<>();
        Map<String, BigDecimal> inAmount = new HashMap<>();
        for (JsonObject log : logs) {
            if (Json.str(log, "recordTime").substring(0, 7).compareTo(month) > 0) {
                continue;
            }
            boolean in = STOCK_IN.equals(Json.str(log, "stockType"));
            for (JsonObject line : lines(log, "product")) {
                String id = Json.str(line, "productId");
                BigDecimal count = first(money(Json.str(line, "count")), BigDecimal.ZERO);
                held.merge(id, in ? count : count.negate(), BigDecimal::add);
                if (in) {
                    inCount.merge(id, count, BigDecimal::add);
                    inAmount.merge(id, count.multiply(first(money(Json.str(line, "price")), BigDecimal.ZERO)),
                            BigDecimal::add);
                }
            }
        }
        BigDecimal value = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> e : held.entrySet()) {
            BigDecimal count = inCount.get(e.getKey());
            if (e.getValue().signum() > 0 && count != null && count.signum() > 0) {
                value = value.add(e.getValue().multiply(inAmount.get(e.getKey()))
                        .divide(count, 2, RoundingMode.HALF_UP));
            }
        }
        return value;
    }

    private static String openingBalanceText(Store store, String memberId) {
        JsonObject row = store.find("financeBalances", "member", memberId);
        return row == null ? "" : Json.str(row, "balance");
    }

    /**
     * The finance calls name the member by the field "member" and send no session.
     */
    private static JsonObject financeMember(Store store, String memberId) {
        if (memberId == null || memberId.isEmpty()) {
            throw new Answer(Json.fail("请先登录"));
        }
        JsonObject member = store.find("members", "memberId", memberId);
        if (member == null) {
            throw new Answer(Json.tokenIncorrect());
        }
        return member;
    }

    // ---------------------------------------------------------------- other areas' tables

    static final String COMPANIES = "companies";
    static final String WAREHOUSES = "warehouses";
    static final String PRODUCT_AMOUNT = "amount";
    static final String PRODUCT_PRICE = "price";
    static final String PRODUCT_COMPANY = "company_id";
    static final String PRODUCT_WAREHOUSE = "warehouse_id";

    /**
     * MemberCompanyBean rows: the head company first (with name set, which the app shows as
     * "总部"), then its branches in their order.
     */
    private static List<JsonObject> companies(Store store, String memberId) {
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> branches = new ArrayList<>();
        for (JsonObject c : store.where(COMPANIES, "member", memberId)) {
            if (Json.str(c, "mainId") == null) {
                JsonObject head = Json.copy(c);
                head.addProperty("name", Json.str(c, "enterpriseName"));
                list.add(0, head);
            } else {
                branches.add(Json.copy(c));
            }
        }
        branches.sort(Comparator.comparingInt(c -> Integer.parseInt(first(Json.str(c, "orderIndex"), "0"))));
        list.addAll(branches);
        return list;
    }

    private static List<JsonObject> warehouses(Store store, String companyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : store.where(WAREHOUSES, "subMember", companyId)) {
            list.add(Json.copy(w));
        }
        return list;
    }

    private static String companyName(JsonObject company) {
        if (Json.str(company, "mainId") == null) {
            return "总部";
        }
        return first(Json.str(company, "simpleName"), Json.str(company, "enterpriseName"));
    }

    /**
     * The company a product belongs to: its own, else the member's head company.
     */
    private static String productCompany(Store store, JsonObject member, JsonObject product) {
        String company = Json.str(product, PRODUCT_COMPANY);
        if (!isBlank(company)) {
            return company;
        }
        List<JsonObject> companies = companies(store, memberId(member));
        return companies.isEmpty() ? "" : Json.str(companies.get(0), "id");
    }

    private static JsonObject ownProduct(Store store, JsonObject member, String productId) {
        JsonObject product = store.find("products", "id", productId);
        if (product == null || !memberId(member).equals(Json.str(product, "member"))) {
            throw new Answer(Json.fail("产品不存在或已删除"));
        }
        return product;
    }

    private static String productName(JsonObject product) {
        return product == null ? "" : Json.str(product, "productName");
    }

    /**
     * The address of the product's first picture, or "".
     */
    private static String productPicture(Request request, JsonObject product) {
        String path = Json.str(product, "images");
        JsonArray imgs = array(product, "imgs");
        if (isBlank(path) && imgs.size() > 0) {
            path = Json.str(imgs.get(0).getAsJsonObject(), "image");
        }
        return first(url(request, path), "");
    }

    /**
     * The product's attributes with its unit (单位), which the product rows show after the price.
     */
    private static JsonArray productAttr(JsonObject product) {
        JsonArray attrs = array(product, "ppAttr").deepCopy();
        if (!isBlank(Json.str(product, "unit"))) {
            JsonObject unit = new JsonObject();
            unit.addProperty("name", "单位");
            unit.addProperty("v1", Json.str(product, "unit"));
            attrs.add(unit);
        }
        return attrs;
    }

    private static BigDecimal amountOf(JsonObject product) {
        return first(money(Json.str(product, PRODUCT_AMOUNT)), BigDecimal.ZERO);
    }

    private static String url(Request request, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return request.baseUrl() + path;
    }

    // ---------------------------------------------------------------- helpers

    private static String memberId(JsonObject member) {
        return Json.str(member, "memberId");
    }

    private static JsonObject ok(String msg) {
        JsonObject answer = Json.ok((JsonElement) null);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException | IllegalStateException e) {
            // answered below
        }
        throw new Answer(Json.fail("单据内容格式错误"));
    }

    private static List<JsonObject> lines(JsonObject row, String field) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(row, field)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray array(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * A number written as text ("12", "3.50"); null when it is absent or not a number.
     */
    private static BigDecimal money(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(BigDecimal value) {
        BigDecimal v = value.stripTrailingZeros();
        return v.scale() < 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }

    private static String cents(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int totalPage(int rows, int size) {
        return Math.max((rows + size - 1) / size, 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static <T> T first(T value, T fallback) {
        return value == null || "".equals(value) ? fallback : value;
    }
}
