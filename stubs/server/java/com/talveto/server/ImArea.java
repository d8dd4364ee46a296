package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * Chat and notification settings, and the region levels the address pickers walk.
 * <p>
 * Chat: the app's chat accounts are the members' IMId (and screens open chats by member id), so
 * getUserInfo finds a member by either and names the enterprise behind it; setImStatus is the
 * member field IMstatus ("1" open, "0" closed) that the product and shop pages answer; setMsg keeps
 * the member fields receptionAllMsg and receptionChatMsg ("1" receive, "0" not).
 * <p>
 * Regions, four levels: provinces and cities (StartArea's tables, a city's pid = its province),
 * districts ({id, pid = city id, name}) and towns ({id, pid = district id, name}); EnterpriseArea
 * reads districts and towns by id too. Ids are unique across the four tables.
 */
public class ImArea implements Area {

    /** The region tables, top level first. */
    static final String[] REGION_LEVELS = {"provinces", "cities", "districts", "towns"};

    @Override
    public void register(Router router, Store store) {
        // getUserInfo(userId = a chat account or a member id) -> UserInfoBean: id = that account,
        // memberId = the enterprise account behind the member ("" for a member without one).
        router.add(request -> {
            String account = request.require("userId", "用户不存在");
            JsonObject member = store.find("members", "IMId", account);
            if (member == null) {
                member = store.find("members", "memberId", account);
            }
            if (member == null) {
                return Json.fail("用户不存在");
            }
            JsonObject company = EnterpriseArea.memberOf(store, member);
            JsonObject info = new JsonObject();
            info.addProperty("id", account);
            info.addProperty("memberId", company == null ? "" : Json.str(company, "member"));
            info.addProperty("realname", Json.str(member, "realname"));
            info.addProperty("companyName", company == null ? "" : Json.str(company, "enterpriseName"));
            return Json.ok(info);
        }, "app/user/getUserInfo");

        // setImStatus(memberId, status): an enterprise account opens ("1") or closes ("0") chat.
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String status = request.require("status", "状态不能为空");
            if (!"0".equals(status) && !"1".equals(status)) {
                return Json.fail("状态不正确");
            }
            if (!"2".equals(Json.str(member, "flowermember"))) {
                return Json.fail("只有企业会员可以开通即时聊天");
            }
            member.addProperty("IMstatus", status);
            JsonObject answer = Json.ok((String) null);
            answer.addProperty("msg", "1".equals(status) ? "即时聊天已启用" : "即时聊天已关闭");
            return answer;
        }, "app/User/setImStatus");

        // savePushMessageSetting(sessionId, receptionAllMsg, receptionChatMsg); the answer's msg
        // is shown.
        router.add(request -> {
            if (request.param("sessionId") == null) {
                return Json.fail("请先登录");
            }
            JsonObject member = AccountArea.member(store, request);
            String all = flag(request, "receptionAllMsg");
            String chat = flag(request, "receptionChatMsg");
            member.addProperty("receptionAllMsg", all);
            member.addProperty("receptionChatMsg", chat);
            JsonObject answer = Json.ok((String) null);
            answer.addProperty("msg", "设置已保存");
            return answer;
        }, "app/user/setMsg");

        // getArea(pid) -> List<AddressBean>: the provinces for an empty pid, otherwise the level
        // below the region pid (empty below a town).
        router.add(request -> {
            String pid = request.param("pid");
            if (pid == null) {
                return Json.ok(regions(store.table(REGION_LEVELS[0])));
            }
            int level = level(store, pid);
            if (level < 0) {
                return Json.fail("地区不存在");
            }
            return Json.ok(children(store, level, pid));
        }, "app/template/getArea");

        // getAddressList(pid, level) -> List<AddressBean>: the regions of that level (1 provinces
        // ... 4 towns) under pid; level 1 takes no pid. Below the towns the list is empty.
        router.add(request -> {
            int level = request.intParam("level", 0);
            if (level < 1) {
                return Json.fail("地区级别不正确");
            }
            if (level == 1) {
                return Json.ok(regions(store.table(REGION_LEVELS[0])));
            }
            String pid = request.require("pid", "请先选择上一级地区");
            if (level(store, pid) != level - 2) {
                return Json.fail("地区不存在");
            }
            return Json.ok(children(store, level - 2, pid));
        }, "App/Warehouse/getArea");
    }

    /** "0" or "1" from the named parameter, else an Answer. */
    private static String flag(Request request, String name) {
        String value = request.require(name, "设置不能为空");
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new Answer(Json.fail("设置不正确"));
        }
        return value;
    }

    /** The index in REGION_LEVELS of the table holding region id, or -1. */
    private static int level(Store store, String id) {
        for (int i = 0; i < REGION_LEVELS.length; i++) {
            if (store.find(REGION_LEVELS[i], "id", id) != null) {
                return i;
            }
        }
        return -1;
    }

    /** The regions one level below region pid of the given level. */
    private static JsonArray children(Store store, int level, String pid) {
        List<JsonObject> rows = level + 1 < REGION_LEVELS.length
                ? store.where(REGION_LEVELS[level + 1], "pid", pid) : Collections.<JsonObject>emptyList();
        return regions(rows);
    }

    /** AddressBean: id and name. */
    private static JsonArray regions(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject address = new JsonObject();
            address.addProperty("id", Json.str(row, "id"));
            address.addProperty("name", Json.str(row, "name"));
            list.add(address);
        }
        return list;
    }
}
