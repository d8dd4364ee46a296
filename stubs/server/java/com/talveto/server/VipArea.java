package com.talveto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The VIP membership: the offer (getVipData), a WeChat order for one to three years
 * (payVIPOrder), its status (checkOrderStatus) and stopping the expiry reminder (editVipCase).
 * <p>
 * There is no payment service here: an order stays unpaid, and checkOrderStatus says so. Only a
 * test marks an order paid, in-process through markPaid, which is what the payment notice of a
 * real backend would do. Nothing over HTTP can.
 * <p>
 * Setting vip: servicePhone, oneYearPrice, twoYearPrice, threeYearPrice, table (the comparison
 * table, rows of texts), payAppId and payPartnerId (the WeChat app and merchant ids the order's
 * pay parameters carry). Table vipOrders: {order_no, member, year, total_fee, channel, status
 * "unpaid"/"paid", createDate}. Member fields used: memberLevel, memberLevelName, VIPbeginTime,
 * VIPendTime, VIPvalidTime, VIPcase ("1": no expiry reminder); VIPpastTime (days left) is worked
 * out from VIPendTime when a member is answered (daysLeft), not stored.
 */
public class VipArea implements Area {

    static final String CHANNEL_WECHAT = "wechat";
    static final String VIP_LEVEL = "2";
    static final String VIP_LEVEL_NAME = "VIP会员";
    /**
     * The merchant key the stand-in signs the pay parameters with (WeChat's MD5 app-pay sign).
     */
    static final String SIGN_KEY = "stand-in-merchant-key";

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PRICE_KEYS = {"oneYearPrice", "twoYearPrice", "threeYearPrice"};

    @Override
    public void register(Router router, Store store) {
        // getVipData(memberId) -> ServiceResult<VipDataBean>: the prices and table of the offer and
        // the member's current level and end date.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject vip = vip(store);
            JsonObject data = new JsonObject();
            data.add("servicePhone", vip.get("servicePhone"));
            for (String key : PRICE_KEYS) {
                data.add(key, vip.get(key));
            }
            data.add("table", vip.get("table"));
            data.addProperty("memberLevel", Json.str(member, "memberLevel"));
            data.addProperty("memberLevelName", Json.str(member, "memberLevelName"));
            data.addProperty("VIPendTime", Json.str(member, "VIPendTime"));
            return Json.ok(data);
        }, "app/user/getVipData");

        // payVIPOrder(channel, year, memberId) -> ServiceResult<VipPayBean>: a new unpaid order for
        // year years at the offer's price, with the parameters WeChat's app pay takes.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            if (!CHANNEL_WECHAT.equals(request.param("channel"))) {
                return Json.fail("不支持的支付方式");
            }
            String year = request.require("year", "请选择购买年限");
            int years = "1".equals(year) ? 1 : "2".equals(year) ? 2 : "3".equals(year) ? 3 : 0;
            JsonObject vip = vip(store);
            String price = years == 0 ? null : Json.str(vip, PRICE_KEYS[years - 1]);
            if (price == null) {
                return Json.fail("该年限暂不可购买");
            }
            String orderNo = "VIP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + store.nextId("vipOrders");
            JsonObject order = new JsonObject();
            order.addProperty("order_no", orderNo);
            order.addProperty("member", Json.str(member, "memberId"));
            order.addProperty("year", year);
            order.addProperty("total_fee", price);
            order.addProperty("channel", CHANNEL_WECHAT);
            order.addProperty("status", "unpaid");
            order.addProperty("createDate", new SimpleDateFormat(DATE_TIME).format(new Date()));
            store.insert("vipOrders", order);

            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", Json.str(vip, "payAppId"));
            pay.put("partnerid", Json.str(vip, "payPartnerId"));
            // The prepay id is random rather than one issued by WeChat's unified order, so a real
            // WeChat client would not accept these parameters. WeChat only pays against a prepay
            // id it created itself.
            pay.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            JsonObject bean = new JsonObject();
            for (Map.Entry<String, String> entry : pay.entrySet()) {
                signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                bean.addProperty(entry.getKey(), entry.getValue());
            }
            bean.addProperty("sign", AccountArea.md5(signed + "key=" + SIGN_KEY).toUpperCase());
            bean.addProperty("order_no", orderNo);
            return Json.ok(bean);
        }, "app/order/payVIPOrder");

        // checkOrderStatus(memberId, order_no) -> ServiceResult<VipBuyStatusBean>: a paid order's fee
        // and the member's new end date; an unpaid one is answered with a failure.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            JsonObject order = store.find("vipOrders", "order_no", request.require("order_no", "订单不存在"));
            if (order == null || !Json.str(member, "memberId").equals(Json.str(order, "member"))) {
                return Json.fail("订单不存在");
            }
            if (!"paid".equals(Json.str(order, "status"))) {
                return Json.fail("订单尚未支付成功");
            }
            JsonObject status = new JsonObject();
            status.addProperty("total_fee", Json.str(order, "total_fee"));
            status.addProperty("VIPendTime", Json.str(member, "VIPendTime"));
            return Json.ok(status);
        }, "app/order/checkOrderStatus");

        // editVipCase(memberId): "不再提示" on the expiry reminder; the member is not reminded again.
        router.add(request -> {
            AccountArea.member(store, request).addProperty("VIPcase", "1");
            return Json.ok((String) null);
        }, "app/user/editVipCase");
    }

    /**
     * For tests only, called in-process (no request reaches it): what the payment notice would do
     * for the member's newest unpaid order: marks it paid and extends the membership by its years
     * from the current end date, or from now when that has passed. Returns the order number, or
     * null when the member has no unpaid order. Call it while no request is being answered.
     */
    public static String markPaid(StandInServer server, String memberId) {
        Store store = server.store();
        JsonObject order = null;
        for (JsonObject row : store.where("vipOrders", "member", memberId)) {
            if ("unpaid".equals(Json.str(row, "status"))) {
                order = row;
            }
        }
        JsonObject member = store.find("members", "memberId", memberId);
        if (order == null || member == null) {
            return null;
        }
        order.addProperty("status", "paid");
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
        Date now = new Date();
        Calendar end = Calendar.getInstance();
        end.setTime(now);
        try {
            String current = Json.str(member, "VIPendTime");
            if (current != null && format.parse(current).after(now)) {
                end.setTime(format.parse(current));
            } else {
                member.addProperty("VIPbeginTime", format.format(now));
            }
        } catch (ParseException e) {
            member.addProperty("VIPbeginTime", format.format(now));
        }
        end.add(Calendar.YEAR, Integer.parseInt(Json.str(order, "year")));
        String endTime = format.format(end.getTime());
        member.addProperty("memberLevel", VIP_LEVEL);
        member.addProperty("memberLevelName", VIP_LEVEL_NAME);
        member.addProperty("VIPendTime", endTime);
        member.addProperty("VIPvalidTime", endTime);
        return Json.str(order, "order_no");
    }

    /**
     * The answered copy of a member with VIPpastTime: the whole days from now until VIPendTime, 0
     * once it has passed, empty without an end date.
     */
    static JsonObject daysLeft(JsonObject answer) {
        String days = "";
        try {
            String end = Json.str(answer, "VIPendTime");
            if (end != null && !end.isEmpty()) {
                long left = new SimpleDateFormat(DATE_TIME).parse(end).getTime() - System.currentTimeMillis();
                days = String.valueOf(Math.max(0L, left / (24L * 3600 * 1000)));
            }
        } catch (ParseException e) {
            days = "";
        }
        answer.addProperty("VIPpastTime", days);
        return answer;
    }

    private static JsonObject vip(Store store) {
        JsonElement vip = store.setting("vip");
        if (vip == null || !vip.isJsonObject()) {
            throw new Answer(Json.fail("暂无会员套餐"));
        }
        return vip.getAsJsonObject();
    }
}
