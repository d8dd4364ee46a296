package com.talveto.server;

import com.google.gson.JsonObject;

/**
 * The logged-in member's own profile (PersonalInfoActivity, the Mine tab), the avatar upload, and
 * the app update check.
 * <p>
 * Member fields used: realname, sex ("1" male, "2" female), telephone, resMobile, qq, avatarUrl,
 * mobile (answered as mobilePhoneNum), companyName (enterpriseName when absent). Table avatars:
 * {id, image = stored path, size}: uploaded avatar pictures; the upload carries no session, so a
 * picture becomes a member's avatar only when the profile is saved with its address. Table
 * appVersions: {system, versionName, size, information, downloadUrl (a path of this server or
 * an address), isForce}.
 */
public class ProfileArea implements Area {

    @Override
    public void register(Router router, Store store) {
        // getUserInformation(sessionId, memberId) -> UserInfoBean; a logged-in caller may ask for
        // another member (MiniOrderDetailActivity asks for the seller with the buyer's session)
        router.add(request -> {
            String memberId = request.param("memberId");
            JsonObject caller = store.find("members", "sessionId", request.param("sessionId"));
            if (caller != null && memberId != null && !memberId.equals(Json.str(caller, "memberId"))) {
                JsonObject other = store.find("members", "memberId", memberId);
                return other == null ? Json.fail("用户不存在") : Json.ok(userInfo(other));
            }
            return Json.ok(userInfo(AccountArea.member(store, request)));
        }, "app/user/information");

        // doSaveUserInfo(sessionId, memberId, realname, sex, telephone, resMobile, qq, avatarUrl)
        router.add(request -> {
            JsonObject member = AccountArea.member(store, request);
            String realname = request.require("realname", "请输入姓名");
            String sex = request.param("sex", "");
            String resMobile = request.param("resMobile", "");
            if (!sex.isEmpty() && !"1".equals(sex) && !"2".equals(sex)) {
                return Json.fail("性别不正确");
            }
            if (!resMobile.isEmpty() && !resMobile.matches("1\\d{10}")) {
                return Json.fail("联系手机格式不正确");
            }
            member.addProperty("realname", realname);
            member.addProperty("sex", sex);
            member.addProperty("telephone", request.param("telephone", ""));
            member.addProperty("resMobile", resMobile);
            member.addProperty("qq", request.param("qq", ""));
            member.addProperty("avatarUrl", request.param("avatarUrl", ""));
            JsonObject answer = Json.ok((String) null);
            answer.addProperty("msg", "保存成功");
            return answer;
        }, "app/user/infoSave");

        // uploadAvatar(file part "img") -> ImagePictureBean: image = the stored path, images = its
        // address.
        router.add(request -> {
            if (request.files("img").isEmpty()) {
                return Json.fail("请选择图片");
            }
            JsonObject avatar = store.keepUpload("avatars", "avatar", request.files("img").get(0));
            JsonObject picture = new JsonObject();
            picture.addProperty("id", Json.str(avatar, "id"));
            picture.addProperty("image", Json.str(avatar, "image"));
            picture.addProperty("images", request.baseUrl() + Json.str(avatar, "image"));
            return Json.ok(picture);
        }, "app/user/avatarSave");

        // getVerionCode(system) -> VersionBean of the newest version for that system.
        router.add(request -> {
            JsonObject version = store.find("appVersions", "system", request.require("system", "系统类型不能为空"));
            if (version == null) {
                return Json.fail("暂无该系统的版本");
            }
            JsonObject bean = Json.copy(version, "system");
            String url = Json.str(version, "downloadUrl");
            if (url != null && !url.startsWith("http")) {
                bean.addProperty("downloadUrl", request.baseUrl() + url);
            }
            return Json.ok(bean);
        }, "app/version/index");
    }

    /**
     * UserInfoBean: the member without its password, with mobilePhoneNum, the VIP days left and its
     * company name.
     */
    static JsonObject userInfo(JsonObject member) {
        JsonObject info = VipArea.daysLeft(Json.copy(member, "password"));
        info.addProperty("mobilePhoneNum", Json.str(member, "mobile"));
        if (Json.str(member, "companyName") == null) {
            info.addProperty("companyName", Json.str(member, "enterpriseName"));
        }
        return info;
    }
}
