package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Industry information (资讯) by category, platform news (系统消息), surveys and visit records,
 * plus the contact points they lead to (regional customer service, a media's WeChat code, a
 * member's WeChat mini-program code).
 * <p>
 * Tables: infoTypes ({id, name, orderIndex}), infos ({id, type, title, logo, owner, createDate
 * "yyyy-MM-dd HH:mm:ss", clickCount, wxUrl, content, enterprisemember, isAssociated_media,
 * im_status, isTop "1" for the banner}), medias ({member, wechatCode}), news (MessageArea's rows
 * plus image and push: the rows of one push are one group of the news list), surveyQuestions
 * ({survey, detail: [QuestionBean]}), surveyAnswers ({survey, member, detail}), visits (see
 * MessageArea). Settings: customerService {rongcloud_id, servicePhone, customerName}.
 */
public class InfoArea implements Area {

    /** Entries per category on the information home page. */
    static final int HOME_GROUP_SIZE = 4;

    @Override
    public void register(Router router, Store store) {
        // getInfoIndexApp -> InfomatinMainBean: banner (isTop), categories, and the newest entries
        // of each category, in the categories' order.
        router.add(request -> {
            List<JsonObject> types = sortedTypes(store);
            JsonArray top = new JsonArray();
            for (JsonObject info : newest(store.table("infos"))) {
                if ("1".equals(Json.str(info, "isTop"))) {
                    top.add(infoBean(info, request.baseUrl()));
                }
            }
            JsonArray groups = new JsonArray();
            for (JsonObject type : types) {
                JsonArray list = new JsonArray();
                for (JsonObject info : newest(store.where("infos", "type", Json.str(type, "id")))) {
                    if (list.size() < HOME_GROUP_SIZE) {
                        list.add(infoBean(info, request.baseUrl()));
                    }
                }
                JsonObject group = new JsonObject();
                group.addProperty("title", Json.str(type, "name"));
                group.add("list", list);
                groups.add(group);
            }
            JsonObject result = new JsonObject();
            result.add("infoTop", top);
            result.add("infoNewType", Json.array(types));
            result.add("infoList", groups);
            return Json.ok(result);
        }, "app/info/infoIndexApp");

        // getInfoList(type, page, limit) -> InfoTypeListBean {list, page, totalPage}
        router.add(request -> {
            String type = request.require("type", "资讯分类不存在");
            if (store.find("infoTypes", "id", type) == null) {
                return Json.fail("资讯分类不存在");
            }
            List<JsonObject> infos = newest(store.where("infos", "type", type));
            int page = Math.max(request.intParam("page", 1), 1);
            int limit = Math.max(request.intParam("limit", 20), 1);
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.page(infos, page, limit)) {
                list.add(infoBean(e.getAsJsonObject(), request.baseUrl()));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("page", page);
            result.addProperty("totalPage", Math.max((infos.size() + limit - 1) / limit, 1));
            return Json.ok(result);
        }, "app/info/infoList");

        // getInfoDetails(id) -> InfoDetailBean; each read counts as a view.
        router.add(request -> {
            JsonObject info = store.find("infos", "id", request.require("id", "资讯不存在"));
            if (info == null) {
                return Json.fail("资讯不存在");
            }
            info.addProperty("clickCount", String.valueOf(number(Json.str(info, "clickCount")) + 1));
            JsonObject detail = infoBean(info, request.baseUrl());
            for (String field : new String[]{"content", "enterprisemember", "isAssociated_media", "im_status"}) {
                detail.addProperty(field, ShopArea.text(info, field));
            }
            return Json.ok(detail);
        }, "app/info/infoDetails");

        // getAssociatedMediaDetails(member) -> InfoMediaDetailBean {wechatCode}
        router.add(request -> {
            JsonObject media = store.find("medias", "member", request.require("member", "媒体号不存在"));
            if (media == null) {
                return Json.fail("媒体号不存在");
            }
            JsonObject result = new JsonObject();
            result.addProperty("wechatCode", CaseArea.url(ShopArea.text(media, "wechatCode"), request.baseUrl()));
            return Json.ok(result);
        }, "app/info/associated_mediaDetails");

        // getCustomer(sessionId) -> CustomerBean of the customer service.
        router.add(request -> {
            AccountArea.member(store, request);
            JsonElement customer = store.setting("customerService");
            if (customer == null) {
                return Json.fail("当前地区暂无客服");
            }
            return Json.ok(customer.deepCopy());
        }, "app/user/getCustomer");

        // getQrcode(member) -> {res: {data: {qrCode}}}, the member's mini-program code as a path
        // on the app's server (WeChat draws the real one; here it is the stored image path).
        router.add(request -> {
            JsonObject member = ShopArea.enterprise(store, request.require("member", "会员不存在"));
            if (member == null) {
                return Json.fail("会员不存在");
            }
            String path = ShopArea.text(member, "wechatQrcode");
            if (path.isEmpty()) {
                return Json.fail("该企业暂无小程序码");
            }
            JsonObject data = new JsonObject();
            data.addProperty("qrCode", path);
            JsonObject res = new JsonObject();
            res.add("data", data);
            JsonObject body = new JsonObject();
            body.add("res", res);
            return body;
        }, "app/wxqrcode/getMemberWechatQRCode");

        // The old stack's news list (page, count): one entry per push, newest first, {id,
        // createDate, items: [{id, title, image}]}.
        router.add(request -> {
            Map<String, List<JsonObject>> pushes = new LinkedHashMap<>();
            List<JsonObject> news = new ArrayList<>(store.table("news"));
            news.sort(Comparator.comparing((JsonObject n) -> Json.str(n, "createDate")).reversed());
            for (JsonObject row : news) {
                String push = Json.str(row, "push");
                pushes.computeIfAbsent(push == null ? "news" + Json.str(row, "id") : push, k -> new ArrayList<>()).add(row);
            }
            List<JsonObject> groups = new ArrayList<>();
            for (List<JsonObject> rows : pushes.values()) {
                JsonArray items = new JsonArray();
                for (JsonObject row : rows) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Json.str(row, "id"));
                    item.addProperty("title", Json.str(row, "title"));
                    item.addProperty("image", CaseArea.url(ShopArea.text(row, "image"), request.baseUrl()));
                    items.add(item);
                }
                JsonObject group = new JsonObject();
                group.addProperty("id", Json.str(rows.get(0), "id"));
                group.addProperty("createDate", Json.str(rows.get(0), "createDate"));
                group.add("items", items);
                groups.add(group);
            }
            return Json.ok(Json.page(groups, request.intParam("page", 1), Math.max(request.intParam("count", 10), 1)));
        }, "app/News/newsList");

        // getSurveyList(sessionId, page) -> SurveyListBean; hadAnswer is the caller's.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            List<JsonObject> surveys = new ArrayList<>(store.table("surveys"));
            surveys.sort(Comparator.comparing((JsonObject s) -> Json.str(s, "publish_time")).reversed());
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.page(surveys, request.intParam("page", 1), 10)) {
                JsonObject survey = e.getAsJsonObject();
                survey.addProperty("hadAnswer", answer(store, Json.str(survey, "id"), me) == null ? "0" : "1");
                list.add(survey);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return Json.ok(result);
        }, "app/Questionary/questionlist");

        // getSurveyDetail(sessionId, ques_id) -> QuestionListBean {detail}: the questions, or the
        // caller's answers once given.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            String surveyId = request.require("ques_id", "问卷不存在");
            JsonObject questions = store.find("surveyQuestions", "survey", surveyId);
            if (questions == null) {
                return Json.fail("问卷不存在");
            }
            JsonObject answer = answer(store, surveyId, me);
            JsonObject result = new JsonObject();
            result.add("detail", (answer != null ? answer : questions).get("detail").deepCopy());
            return Json.ok(result);
        }, "app/Questionary/getquestion");

        // doSubmitSurvey(sessionId, id, detail): the questions with their answers, once per member.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            String surveyId = request.require("id", "问卷不存在");
            JsonObject questions = store.find("surveyQuestions", "survey", surveyId);
            if (questions == null) {
                return Json.fail("问卷不存在");
            }
            if (answer(store, surveyId, me) != null) {
                return Json.fail("您已填写过本调查表");
            }
            JsonArray detail;
            try {
                detail = JsonParser.parseString(request.require("detail", "请填写问卷")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                return Json.fail("问卷格式错误");
            }
            if (detail.size() != questions.getAsJsonArray("detail").size()) {
                return Json.fail("问卷格式错误");
            }
            for (int i = 0; i < detail.size(); i++) {
                if (!answered(detail.get(i).getAsJsonObject())) {
                    return Json.fail("第" + (i + 1) + "题未作答");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("survey", surveyId);
            row.addProperty("member", me);
            row.add("detail", detail);
            store.insert("surveyAnswers", row);
            return Json.ok("");
        }, "app/Questionary/submit");

        // getRecordsList(@Url, memberId, count, page) -> AccessRecordsBean, newest first, grouped by
        // day; the records of the page are then read.
        router.add(request -> records(store, request, "florist"), "app/News/getPapplogList");
        router.add(request -> records(store, request, "flower_world"), "app/News/flower_worlList");
    }

    private static JsonObject records(Store store, Request request, String kind) {
        JsonObject member = AccountArea.member(store, request);
        List<JsonObject> visits = new ArrayList<>();
        for (JsonObject visit : store.where("visits", "member", Json.str(member, "memberId"))) {
            if (kind.equals(Json.str(visit, "kind"))) {
                visits.add(visit);
            }
        }
        visits.sort(Comparator.comparing((JsonObject v) -> Json.str(v, "createDate")).reversed());
        int count = Math.max(request.intParam("count", 10), 1);
        int page = Math.max(request.intParam("page", 1), 1);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonElement e : Json.page(visits, page, count)) {
            JsonObject visit = e.getAsJsonObject();
            days.computeIfAbsent(Json.str(visit, "createDate").substring(0, 10), k -> new JsonArray()).add(visit);
            store.find("visits", "id", Json.str(visit, "id")).addProperty("is_read", "1");
        }
        JsonArray pagedata = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day.getKey());
            row.add("detal", day.getValue());
            pagedata.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("countpage", String.valueOf((visits.size() + count - 1) / count));
        result.addProperty("page", String.valueOf(page));
        result.addProperty("totals", String.valueOf(visits.size()));
        result.add("pagedata", pagedata);
        return Json.ok(result);
    }

    /** A question is answered when it has a typed content, or one chosen option ("1"). */
    private static boolean answered(JsonObject question) {
        String type = ShopArea.text(question, "type");
        if ("single".equals(type) || "multi".equals(type)) {
            JsonElement options = question.get("options");
            if (options != null && options.isJsonArray()) {
                for (JsonElement option : options.getAsJsonArray()) {
                    if ("1".equals(Json.str(option.getAsJsonObject(), "content"))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return !"input".equals(type) || !ShopArea.text(question, "content").trim().isEmpty();
    }

    private static JsonObject answer(Store store, String surveyId, String member) {
        for (JsonObject row : store.where("surveyAnswers", "survey", surveyId)) {
            if (member.equals(Json.str(row, "member"))) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> sortedTypes(Store store) {
        List<JsonObject> types = new ArrayList<>(store.table("infoTypes"));
        types.sort(Comparator.comparingInt(t -> number(Json.str(t, "orderIndex"))));
        return types;
    }

    private static List<JsonObject> newest(List<JsonObject> infos) {
        List<JsonObject> rows = new ArrayList<>(infos);
        rows.sort(Comparator.comparing((JsonObject i) -> Json.str(i, "createDate")).reversed());
        return rows;
    }

    /** InfoBean: the list fields of an entry, logo as a full URL. */
    private static JsonObject infoBean(JsonObject info, String base) {
        JsonObject bean = new JsonObject();
        for (String field : new String[]{"id", "title", "owner", "createDate", "clickCount", "wxUrl"}) {
            bean.addProperty(field, ShopArea.text(info, field));
        }
        bean.addProperty("logo", CaseArea.url(ShopArea.text(info, "logo"), base));
        return bean;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
