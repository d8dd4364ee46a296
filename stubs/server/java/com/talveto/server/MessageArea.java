package com.talveto.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The message tab's summary (ServiceApi.getMessagesList -> ServiceResult<MessagesListBean>): the
 * latest entry of each message kind with its count.
 * <p>
 * Tables: news ({id, title, createDate "yyyy-MM-dd HH:mm"}), surveys (SurveyBean fields,
 * publish_time "yyyy-MM-dd HH:mm"), inquiries (InquiryListBean fields, createDate
 * "yyyy-MM-dd HH:mm:ss"), visits (visit records of a member's products: AccessRecordsListDetailBean
 * fields plus member and kind "florist" or "flower_world"; is_read "0"/"1"). Member field
 * isShowPapplog says whether the member sees its florist records.
 */
public class MessageArea implements Area {

    @Override
    public void register(Router router, Store store) {
        router.add(request -> {
            JsonObject result = new JsonObject();
            JsonObject news = latest(store.table("news"), "createDate");
            if (news != null) {
                news.addProperty("total", String.valueOf(store.table("news").size()));
                result.add("news", news);
            }
            JsonObject survey = latest(store.table("surveys"), "publish_time");
            if (survey != null) {
                survey.addProperty("total", String.valueOf(store.table("surveys").size()));
                result.add("survey", survey);
            }
            JsonObject inquiry = latest(store.table("inquiries"), "createDate");
            if (inquiry != null) {
                result.add("Transaction", inquiry);
            }
            // Visit records belong to a member; a logged-out call (empty memberId) gets the
            // public kinds only.
            if (request.param("memberId") != null) {
                JsonObject member = AccountArea.member(store, request);
                List<JsonObject> visits = store.where("visits", "member", Json.str(member, "memberId"));
                addVisits(result, "florist", visits, Json.str(member, "isShowPapplog"));
                addVisits(result, "flower_world", visits, "1");
            }
            return Json.ok(result);
        }, "app/News/nesList");
    }

    private static void addVisits(JsonObject result, String kind, List<JsonObject> visits, String show) {
        int unread = 0;
        JsonObject last = null;
        for (JsonObject visit : visits) {
            if (!kind.equals(Json.str(visit, "kind"))) {
                continue;
            }
            if ("0".equals(Json.str(visit, "is_read"))) {
                unread++;
            }
            if (last == null || Json.str(visit, "createDate").compareTo(Json.str(last, "createDate")) > 0) {
                last = visit;
            }
        }
        if (last != null) {
            JsonObject entry = Json.copy(last);
            entry.addProperty("unreadCount", String.valueOf(unread));
            entry.addProperty("isShowPapplog", show == null ? "0" : show);
            result.add(kind, entry);
        }
    }

    /**
     * A copy of the row with the greatest date (the fixed date formats sort as text), or null.
     */
    private static JsonObject latest(List<JsonObject> rows, String dateField) {
        JsonObject last = null;
        for (JsonObject row : rows) {
            if (last == null || Json.str(row, dateField).compareTo(Json.str(last, dateField)) > 0) {
                last = row;
            }
        }
        return last == null ? null : Json.copy(last);
    }
}
