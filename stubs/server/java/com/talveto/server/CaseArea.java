package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Project cases: a member's own cases and case groups (by sessionId), and any enterprise's cases
 * as visitors see them (by memberId).
 * <p>
 * Tables: caseTypes ({id, name}), caseGroups ({id, member, name, sort}), cases ({id, member,
 * title, groupId ("" for none), categoryId, descript, picture [{title, pic}], video [{videoImg,
 * videoUrl, videoTitle}], sort, createDate "yyyy-MM-dd HH:mm:ss"}). pic, videoImg and videoUrl are
 * paths on this server or full URLs; answers carry full URLs (picUrl beside pic).
 */
public class CaseArea implements Area {

    /** The id of the "未分组" entry listed after the groups for cases without one. */
    static final String NO_GROUP = "0";

    @Override
    public void register(Router router, Store store) {
        // getCaseTypes(sessionId) -> [CaseTypeBean]
        router.add(request -> {
            AccountArea.member(store, request);
            return Json.ok(Json.array(store.table("caseTypes")));
        }, "app/Projectcase/getCategoryList");

        // getCaseGroup(sessionId, getNotGroup) -> my groups with their case counts; getNotGroup
        // "1" adds "未分组" when some case has no group.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            return Json.ok(groups(store, me, "1".equals(request.param("getNotGroup"))));
        }, "app/Projectcase/groupList");

        // getCaseGroupByMemberId(memberId) -> an enterprise's groups, as its case list shows them.
        router.add(request -> {
            String member = request.require("memberId", "企业不存在");
            return Json.ok(groups(store, member, true));
        }, "app/Projectcase/getGroupList");

        // getCaseList(sessionId, p, num, groupId) -> CaseListBean of my cases.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            return Json.ok(caseList(store, me, request));
        }, "app/Projectcase/caseList");

        // getCaseListByMemberId(memberId, p, num, groupId) -> CaseListBean of an enterprise's cases.
        router.add(request -> Json.ok(caseList(store, request.require("memberId", "企业不存在"), request)),
                "app/Projectcase/getCaseList");

        // getCase(sessionId, id) -> CaseDetailBean; open to visitors, so the session is not read.
        router.add(request -> {
            JsonObject row = store.find("cases", "id", request.require("id", "案例不存在"));
            if (row == null) {
                return Json.fail("案例不存在");
            }
            JsonObject detail = Json.copy(row, "member", "sort");
            detail.add("picture", withUrls(row.getAsJsonArray("picture"), request.baseUrl()));
            detail.add("video", withUrls(row.getAsJsonArray("video"), request.baseUrl()));
            return Json.ok(detail);
        }, "app/Projectcase/getCaseDetail");

        // saveCase(sessionId, id, title, groupId, categoryId, descript, picture, video): a new case
        // (no id) goes first in my list.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            String id = request.param("id");
            JsonObject row = id == null ? new JsonObject() : mine(store, me, id);
            String title = request.require("title", "请填写名称");
            String categoryId = request.require("categoryId", "请选择类别");
            if (store.find("caseTypes", "id", categoryId) == null) {
                return Json.fail("请选择类别");
            }
            String groupId = request.param("groupId", "");
            if (!groupId.isEmpty() && !me.equals(Json.str(store.find("caseGroups", "id", groupId), "member"))) {
                return Json.fail("请选择所属分组");
            }
            JsonArray picture = new JsonArray();
            for (JsonElement e : jsonArray(request.param("picture"))) {
                JsonObject image = e.getAsJsonObject();
                // ImagePictureBean: image is the stored path, images its URL, title the caption.
                String pic = ShopArea.first(image, "image", "images");
                if (!pic.isEmpty()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("title", ShopArea.text(image, "title"));
                    p.addProperty("pic", localPath(pic, request.baseUrl()));
                    picture.add(p);
                }
            }
            if (picture.size() == 0) {
                return Json.fail("至少提交一张图片");
            }
            JsonArray video = new JsonArray();
            for (JsonElement e : jsonArray(request.param("video"))) {
                JsonObject v = e.getAsJsonObject();
                if (!ShopArea.text(v, "videoUrl").isEmpty()) {
                    JsonObject saved = new JsonObject();
                    saved.addProperty("videoImg", localPath(ShopArea.text(v, "videoImg"), request.baseUrl()));
                    saved.addProperty("videoUrl", localPath(ShopArea.text(v, "videoUrl"), request.baseUrl()));
                    saved.addProperty("videoTitle", ShopArea.text(v, "videoTitle"));
                    video.add(saved);
                }
            }
            row.addProperty("title", title);
            row.addProperty("groupId", groupId);
            row.addProperty("categoryId", categoryId);
            row.addProperty("descript", request.param("descript", ""));
            row.add("picture", picture);
            row.add("video", video);
            if (id == null) {
                row.addProperty("member", me);
                row.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                row.addProperty("sort", String.valueOf(minSort(store, me) - 1));
                store.insert("cases", row);
            }
            return Json.ok(Json.str(row, "id"));
        }, "app/Projectcase/saveCase");

        // deleteCase(sessionId, id)
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            store.delete("cases", Json.str(mine(store, me, request.require("id", "案例不存在")), "id"));
            return Json.ok("");
        }, "app/Projectcase/deleteCase");

        // sortCase(sessionId, id, sort "up"/"down"): swaps the case with its neighbour in my list.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            JsonObject row = mine(store, me, request.require("id", "案例不存在"));
            String direction = request.require("sort", "排序方向错误");
            if (!"up".equals(direction) && !"down".equals(direction)) {
                return Json.fail("排序方向错误");
            }
            List<JsonObject> cases = sorted(store.where("cases", "member", me));
            int index = cases.indexOf(row);
            int other = "up".equals(direction) ? index - 1 : index + 1;
            if (other < 0 || other >= cases.size()) {
                return Json.fail("已经到头了");
            }
            // Renumbered first, so equal sort values cannot keep the two in place.
            for (int i = 0; i < cases.size(); i++) {
                cases.get(i).addProperty("sort", String.valueOf(i + 1));
            }
            row.addProperty("sort", String.valueOf(other + 1));
            cases.get(other).addProperty("sort", String.valueOf(index + 1));
            return Json.ok("");
        }, "app/Projectcase/sortCase");

        // saveGroup(sessionId, group, deleteGroup): group is the whole list [{id ("" for new),
        // name, sort}] (absent when every row was left blank), deleteGroup the removed ids; the
        // cases of a removed group lose their group.
        router.add(request -> {
            String me = Json.str(AccountArea.member(store, request), "memberId");
            JsonArray groups = jsonArray(request.param("group"));
            for (JsonElement e : groups) {
                if (ShopArea.text(e.getAsJsonObject(), "name").trim().isEmpty()) {
                    return Json.fail("分组名称不能为空");
                }
            }
            for (JsonElement e : jsonArray(request.param("deleteGroup"))) {
                String id = e.getAsString();
                JsonObject group = store.find("caseGroups", "id", id);
                if (group != null && me.equals(Json.str(group, "member"))) {
                    store.delete("caseGroups", id);
                    for (JsonObject c : store.where("cases", "groupId", id)) {
                        c.addProperty("groupId", "");
                    }
                }
            }
            for (JsonElement e : groups) {
                JsonObject group = e.getAsJsonObject();
                String id = ShopArea.text(group, "id");
                JsonObject row = id.isEmpty() || NO_GROUP.equals(id) ? null : store.find("caseGroups", "id", id);
                if (row == null) {
                    if (NO_GROUP.equals(id)) {
                        continue;
                    }
                    row = new JsonObject();
                    row.addProperty("member", me);
                    store.insert("caseGroups", row);
                } else if (!me.equals(Json.str(row, "member"))) {
                    return Json.fail("分组不存在");
                }
                row.addProperty("name", ShopArea.text(group, "name").trim());
                row.addProperty("sort", ShopArea.text(group, "sort"));
            }
            return Json.ok("");
        }, "app/Projectcase/saveGroup");
    }

    /** A member's groups in their order, each with caseCount, and "未分组" when asked and needed. */
    private static JsonArray groups(Store store, String member, boolean withNoGroup) {
        List<JsonObject> rows = store.where("caseGroups", "member", member);
        rows.sort(Comparator.comparingInt(g -> number(Json.str(g, "sort"))));
        List<JsonObject> cases = store.where("cases", "member", member);
        JsonArray result = new JsonArray();
        for (JsonObject group : rows) {
            JsonObject g = Json.copy(group, "member");
            g.addProperty("caseCount", String.valueOf(store.where("cases", "groupId", Json.str(group, "id")).size()));
            result.add(g);
        }
        int ungrouped = 0;
        for (JsonObject c : cases) {
            if (ShopArea.text(c, "groupId").isEmpty()) {
                ungrouped++;
            }
        }
        if (withNoGroup && result.size() > 0 && ungrouped > 0) {
            JsonObject g = new JsonObject();
            g.addProperty("id", NO_GROUP);
            g.addProperty("name", "未分组");
            g.addProperty("caseCount", String.valueOf(ungrouped));
            result.add(g);
        }
        return result;
    }

    /** CaseListBean: page p of num cases of the member (of one group when groupId is given). */
    private static JsonObject caseList(Store store, String member, Request request) {
        String groupId = request.param("groupId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : sorted(store.where("cases", "member", member))) {
            String g = ShopArea.text(c, "groupId");
            if (groupId == null || groupId.equals(g) || (NO_GROUP.equals(groupId) && g.isEmpty())) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Json.str(c, "id"));
                row.addProperty("title", Json.str(c, "title"));
                JsonArray picture = c.getAsJsonArray("picture");
                row.addProperty("pic", picture == null || picture.size() == 0 ? ""
                        : url(ShopArea.text(picture.get(0).getAsJsonObject(), "pic"), request.baseUrl()));
                rows.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", String.valueOf(rows.size()));
        result.add("list", Json.page(rows, request.intParam("p", 1), Math.max(request.intParam("num", 10), 1)));
        return result;
    }

    private static JsonObject mine(Store store, String me, String id) {
        JsonObject row = store.find("cases", "id", id);
        if (row == null || !me.equals(Json.str(row, "member"))) {
            throw new Answer(Json.fail("案例不存在"));
        }
        return row;
    }

    private static List<JsonObject> sorted(List<JsonObject> cases) {
        cases.sort(Comparator.comparingInt(c -> number(Json.str(c, "sort"))));
        return cases;
    }

    private static int minSort(Store store, String member) {
        int min = 1;
        for (JsonObject c : store.where("cases", "member", member)) {
            min = Math.min(min, number(Json.str(c, "sort")));
        }
        return min;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray jsonArray(String text) {
        if (text == null) {
            return new JsonArray();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (JsonParseException e) {
            throw new Answer(Json.fail("数据格式错误"));
        }
    }

    /** Pictures or videos with full URLs: picUrl beside pic, videoImg and videoUrl made full. */
    private static JsonArray withUrls(JsonArray items, String base) {
        JsonArray result = new JsonArray();
        if (items == null) {
            return result;
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (item.has("pic")) {
                item.addProperty("picUrl", url(ShopArea.text(item, "pic"), base));
            }
            for (String field : new String[]{"videoImg", "videoUrl"}) {
                if (item.has(field)) {
                    item.addProperty(field, url(ShopArea.text(item, field), base));
                }
            }
            result.add(item);
        }
        return result;
    }

    static String url(String path, String base) {
        return path.isEmpty() || path.startsWith("http://") || path.startsWith("https://") ? path : base + path;
    }

    /** The path of a URL on this server, so a saved case does not keep the port of one run. */
    static String localPath(String url, String base) {
        return url.startsWith(base) ? url.substring(base.length()) : url;
    }
}
