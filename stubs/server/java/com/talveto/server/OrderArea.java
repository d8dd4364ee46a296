package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders: a member's app orders (the order list with detail and evaluations), the mini-program
 * orders seen by their buyer and by their seller, and the orders of a mall producer, with the
 * unread counts the back-office badges show.
 * <p>
 * Tables: appOrders (OrderListDetailBean fields plus member, orderitem [ProductDetailsBean] and
 * order_comment [EvaluateBean]; createDate "yyyy-MM-dd HH:mm:ss", read_status "1" unread / "2"
 * read), miniOrders (MiniOrderInfo / MiniOrderDetailInfo order fields plus buyer and seller
 * member ids; createtime "yyyy-MM-dd HH:mm:ss", is_read 0/1 as the seller has opened it) and
 * mallOrders (MallProducerOrderDetailBean fields plus producer; createTime "yyyy-MM-dd HH:mm:ss").
 * The enterprise names, phone and IM status of a mini-program order come from the members table.
 */
public class OrderArea implements Area {

    @Override
    public void register(Router router, Store store) {
        // getOrderList(memberId, count, page) -> OldServiceResult<OrderBean>: the member's orders,
        // newest first, one page of count orders, grouped by day (OrderListBean.detal).
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<JsonObject> orders = newestFirst(store.where("appOrders", "member", Json.str(member, "memberId")), "createDate");
            int count = Math.max(request.intParam("count", 10), 1);
            int page = Math.max(request.intParam("page", 1), 1);
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonElement e : Json.page(orders, page, count)) {
                JsonObject row = e.getAsJsonObject();
                row.remove("member");
                row.remove("orderitem");
                row.remove("order_comment");
                days.computeIfAbsent(day(Json.str(row, "createDate")), k -> new JsonArray()).add(row);
            }
            JsonArray pagedata = new JsonArray();
            for (Map.Entry<String, JsonArray> entry : days.entrySet()) {
                // The day's count and total cover all of its orders, also those on other pages.
                int dayCount = 0;
                BigDecimal dayTotal = BigDecimal.ZERO;
                for (JsonObject order : orders) {
                    if (entry.getKey().equals(day(Json.str(order, "createDate")))) {
                        dayCount++;
                        dayTotal = dayTotal.add(money(Json.str(order, "total_price")));
                    }
                }
                JsonObject group = new JsonObject();
                group.addProperty("date", entry.getKey());
                group.addProperty("count", String.valueOf(dayCount));
                group.addProperty("total", text(dayTotal));
                group.add("detal", entry.getValue());
                pagedata.add(group);
            }
            int pages = (orders.size() + count - 1) / count;
            JsonObject result = new JsonObject();
            result.addProperty("page", page + "/" + pages);
            result.addProperty("totals", String.valueOf(orders.size()));
            result.addProperty("countpage", String.valueOf(pages));
            result.add("pagedata", pagedata);
            return Json.ok(result);
        }, "app/Member/getOrderList");

        // getOrderDetail(orderId) -> OldServiceResult<OrderDetailBean>: the items and the order's
        // evaluations. Opening an order marks it read.
        router.add(request -> {
            JsonObject order = store.find("appOrders", "id", request.require("orderId", "订单不存在"));
            if (order == null) {
                return Json.fail("订单不存在");
            }
            order.addProperty("read_status", "2");
            JsonObject result = new JsonObject();
            result.add("orderitem", listOf(order, "orderitem"));
            result.add("order_comment", listOf(order, "order_comment"));
            return Json.ok(result);
        }, "app/Member/getOrderItem");

        // getOrderListUnreadCount(memberId): the number of unread orders, as text.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            int unread = 0;
            for (JsonObject order : store.where("appOrders", "member", Json.str(member, "memberId"))) {
                if ("1".equals(Json.str(order, "read_status"))) {
                    unread++;
                }
            }
            return Json.ok(String.valueOf(unread));
        }, "app/Member/getUnredOrderCount");

        // getBuyOrderList(sessionId, page, num) -> ServiceResult<List<MiniOrderInfo>>: the orders
        // the member placed, newest first; enterpriseName is the seller's.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<JsonObject> orders = newestFirst(store.where("miniOrders", "buyer", Json.str(member, "memberId")), "createtime");
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.page(orders, request.intParam("page", 1), Math.max(request.intParam("num", 10), 1))) {
                list.add(miniOrderRow(store, e.getAsJsonObject(), "seller"));
            }
            return Json.ok(list);
        }, "app/miniQyOrder/getBuyOrderList");

        // getQrMiniOrderList(sessionId, page, num) -> ServiceResult<MiniOrderResutInfo>: the
        // orders placed with the member, newest first (enterpriseName is the buyer's), and the fee
        // of every day on the page summed over all of that day's orders.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            List<JsonObject> orders = newestFirst(store.where("miniOrders", "seller", Json.str(member, "memberId")), "createtime");
            JsonArray list = new JsonArray();
            Map<String, BigDecimal> subTotals = new LinkedHashMap<>();
            for (JsonElement e : Json.page(orders, request.intParam("page", 1), Math.max(request.intParam("num", 10), 1))) {
                JsonObject row = miniOrderRow(store, e.getAsJsonObject(), "buyer");
                list.add(row);
                subTotals.put(Json.str(row, "orderDate"), BigDecimal.ZERO);
            }
            for (JsonObject order : orders) {
                String day = day(Json.str(order, "createtime"));
                if (subTotals.containsKey(day)) {
                    subTotals.put(day, subTotals.get(day).add(money(Json.str(order, "totalFee"))));
                }
            }
            JsonArray subTotal = new JsonArray();
            for (Map.Entry<String, BigDecimal> entry : subTotals.entrySet()) {
                JsonObject sum = new JsonObject();
                sum.addProperty("orderDate", entry.getKey());
                sum.addProperty("totalFee", entry.getValue());
                subTotal.add(sum);
            }
            JsonObject result = new JsonObject();
            result.add("subTotal", subTotal);
            result.add("list", list);
            return Json.ok(result);
        }, "app/miniQyOrder/getSellOrderList");

        // getQrMiniOrderDetail(sessionId, orderId) -> ServiceResult<MiniOrderDetailInfo>, for the
        // order's buyer or seller only.
        router.add(request -> {
            JsonObject order = ownMiniOrder(store, request, "buyer", "seller");
            JsonObject seller = store.find("members", "memberId", Json.str(order, "seller"));
            JsonObject buyer = store.find("members", "memberId", Json.str(order, "buyer"));
            JsonObject detail = Json.copy(order, "buyer", "seller");
            detail.addProperty("orderDate", day(Json.str(order, "createtime")));
            detail.addProperty("enterpriseMemberId", Json.str(order, "seller"));
            detail.addProperty("sellEnterpriseName", Json.str(seller, "enterpriseName"));
            detail.addProperty("enterprisePhone", Json.str(seller, "resMobile"));
            detail.addProperty("enterpriseIMstatus", Json.str(seller, "IMstatus"));
            detail.addProperty("buyEnterpriseMemberId", Json.str(order, "buyer"));
            detail.addProperty("buyEnterpriseName", Json.str(buyer, "enterpriseName"));
            return Json.ok(detail);
        }, "app/miniQyOrder/getOrderDetail");

        // setQrMiniOrderRead(sessionId, orderId): the seller has opened the order.
        router.add(request -> {
            ownMiniOrder(store, request, "seller").addProperty("is_read", 1);
            return Json.ok((String) null);
        }, "app/miniQyOrder/setOrderRead");

        // getOrderUnreadCount(sessionId): the seller's unopened orders, as text.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            int unread = 0;
            for (JsonObject order : store.where("miniOrders", "seller", Json.str(member, "memberId"))) {
                if (!"1".equals(Json.str(order, "is_read"))) {
                    unread++;
                }
            }
            return Json.ok(String.valueOf(unread));
        }, "app/miniQyOrder/getOrderUnreadCount");

        // getMallProducerOrderList(sessionId, p, num) -> ServiceResult<List<MallProducerOrderListBean>>:
        // the producer's orders grouped by day, newest day first; a page is num days.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            Map<String, List<JsonObject>> days = new LinkedHashMap<>();
            for (JsonObject order : newestFirst(store.where("mallOrders", "producer", Json.str(member, "memberId")), "createTime")) {
                days.computeIfAbsent(day(Json.str(order, "createTime")), k -> new ArrayList<>()).add(order);
            }
            List<JsonObject> groups = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> entry : days.entrySet()) {
                BigDecimal total = BigDecimal.ZERO;
                JsonArray items = new JsonArray();
                for (JsonObject order : entry.getValue()) {
                    total = total.add(money(Json.str(order, "totalOriginPrice")));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Json.str(order, "id"));
                    item.addProperty("cityName", Json.str(order, "cityName"));
                    item.addProperty("totalPrice", Json.str(order, "totalOriginPrice"));
                    item.addProperty("status", Json.str(order, "status"));
                    items.add(item);
                }
                JsonObject group = new JsonObject();
                group.addProperty("date", entry.getKey());
                group.addProperty("dateTotalPrice", text(total));
                group.add("list", items);
                groups.add(group);
            }
            return Json.ok(Json.page(groups, request.intParam("p", 1), Math.max(request.intParam("num", 10), 1)));
        }, "app/shopOrder/getOrderListWithDate");

        // getMallProducerOrderDetail(sessionId, id) -> ServiceResult<MallProducerOrderDetailBean>,
        // for the producer's own orders.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject order = store.find("mallOrders", "id", request.require("id", "订单不存在"));
            if (order == null || !Json.str(member, "memberId").equals(Json.str(order, "producer"))) {
                return Json.fail("订单不存在");
            }
            return Json.ok(Json.copy(order, "producer"));
        }, "app/shopOrder/getOrderDetail");
    }

    /**
     * The mini-program order of the orderId parameter when the calling member is its buyer or
     * seller (as the roles say); otherwise an Answer with "订单不存在".
     */
    private static JsonObject ownMiniOrder(Store store, Request request, String... roles) {
        JsonObject member = AccountArea.member(store, request);
        JsonObject order = store.find("miniOrders", "id", request.require("orderId", "订单不存在"));
        if (order != null) {
            for (String role : roles) {
                if (Json.str(member, "memberId").equals(Json.str(order, role))) {
                    return order;
                }
            }
        }
        throw new Answer(Json.fail("订单不存在"));
    }

    /**
     * A list row of a mini-program order (MiniOrderInfo): its day as orderDate and the enterprise
     * name of the other side (other = "buyer" or "seller").
     */
    private static JsonObject miniOrderRow(Store store, JsonObject order, String other) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "createtime", "totalFee", "realname", "gender", "is_read"}) {
            row.add(field, order.get(field));
        }
        row.addProperty("orderDate", day(Json.str(order, "createtime")));
        row.addProperty("enterpriseName", Json.str(store.find("members", "memberId", Json.str(order, other)), "enterpriseName"));
        return row;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String dateField) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject row) -> Json.str(row, dateField)).reversed());
        return sorted;
    }

    private static JsonArray listOf(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /**
     * The "yyyy-MM-dd" part of a "yyyy-MM-dd HH:mm:ss" date.
     */
    private static String day(String dateTime) {
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    private static BigDecimal money(String text) {
        try {
            return text == null ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * An amount as the app shows it: "1280", "356.5".
     */
    private static String text(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }
}
