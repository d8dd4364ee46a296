package com.talveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Logging in, registering, recovering and changing the password, cancelling the account, and the
 * session check other areas use (member(store, request)).
 * <p>
 * Table members: one row per account, holding every LoginInfoBean / UserInfoBean field as text
 * plus "mobile" and "password" (kept only here, never answered). A login gives the row a new
 * sessionId; calls that send an older one get the token-invalid answer. A password change clears
 * it.
 * <p>
 * Table smsCodes: {mobile, code, verified "0"/"1"}, the last code sent to each number. There is no
 * SMS gateway: the code is printed on the server's console, and tests read it through
 * smsCode(server, mobile), which is what the text message would tell the user. A code is asked for
 * only with a captcha ticket; once checked (verified "1") it lets the number register or set a new
 * password, once.
 */
public class AccountArea implements Area {

    /**
     * The salt MineLoginFragment appends before signing: code = md5(mobile + pwd + SIGN_SALT).
     */
    static final String SIGN_SALT = "test";

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Router router, Store store) {
        // ServiceApi.doLogin(mobile, pwd, code) -> OldServiceResult<LoginInfoBean>
        router.add(request -> {
            String mobile = request.require("mobile", "手机号码不能为空");
            String pwd = request.require("pwd", "密码不能为空");
            String code = request.require("code", "签名不能为空");
            if (!md5(mobile + pwd + SIGN_SALT).equalsIgnoreCase(code)) {
                return Json.fail("签名错误");
            }
            JsonObject member = store.find("members", "mobile", mobile);
            if (member == null) {
                return Json.fail("该手机号未注册");
            }
            if (!pwd.equals(Json.str(member, "password"))) {
                return Json.fail("密码错误");
            }
            member.addProperty("sessionId", UUID.randomUUID().toString().replace("-", ""));
            member.addProperty("lastLoginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            member.addProperty("loginIp", "127.0.0.1");
            return Json.ok(VipArea.daysLeft(Json.copy(member, "password")));
        }, "app/login/");

        // doCheckPhoneNumber(mobile): registration may go on only for a number not yet registered.
        router.add(request -> {
            String mobile = mobile(request);
            if (store.find("members", "mobile", mobile) != null) {
                return Json.fail("该手机号已注册，请直接登录");
            }
            return Json.ok((String) null);
        }, "app/regist/step1/");

        // doCheckPhone(mobile): password recovery needs a registered number.
        router.add(request -> {
            registered(store, mobile(request));
            return Json.ok((String) null);
        }, "app/login/findpwd1/");

        // getRegisterCheckCode(mobile, ticket, randstr): the SMS code for registering.
        router.add(request -> {
            String mobile = mobile(request);
            requireTicket(request);
            if (store.find("members", "mobile", mobile) != null) {
                return Json.fail("该手机号已注册，请直接登录");
            }
            return sendCode(store, mobile);
        }, "app/regist/sendVerifyCode");

        // getCheckCode(mobile, ticket, randstr): the SMS code for recovering the password.
        router.add(request -> {
            String mobile = mobile(request);
            requireTicket(request);
            registered(store, mobile);
            return sendCode(store, mobile);
        }, "app/login/sendVerifyCode");

        // doCheckCode(mobile, mverify): the code last sent to the number, for both flows.
        router.add(request -> {
            String mobile = request.require("mobile", "手机号码不能为空");
            JsonObject sms = code(store, mobile, request.require("mverify", "验证码不能为空"));
            sms.addProperty("verified", "1");
            return Json.ok((String) null);
        }, "app/regist/step3/");

        // checkCompanyExist(enterpriseName) -> OldListBean<CompanyInfoBean>: companies of exactly
        // that name (a taken name).
        router.add(request -> {
            String name = request.require("enterpriseName", "企业名称不能为空");
            JsonArray data = new JsonArray();
            for (JsonObject company : store.where("companies", "enterpriseName", name)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", Json.str(company, "id"));
                c.addProperty("member", Json.str(company, "member"));
                c.addProperty("enterpriseName", Json.str(company, "enterpriseName"));
                c.addProperty("simpleName", Json.str(company, "simpleName"));
                data.add(c);
            }
            JsonObject list = new JsonObject();
            list.addProperty("count", String.valueOf(data.size()));
            list.add("data", data);
            return Json.ok(list);
        }, "app/regist/enterprise_search");

        // doRegister(mobile, mverify, realname, gender, password, st "2" company / "3" personal,
        // field1 = company name) -> LoginInfoBean of the new account (not logged in).
        router.add(request -> {
            String mobile = request.require("mobile", "手机号码不能为空");
            String realname = request.require("realname", "姓名不能为空");
            String gender = request.require("gender", "请选择性别");
            String password = request.require("password", "密码不能为空");
            boolean company = "2".equals(request.param("st"));
            String companyName = company ? request.require("field1", "企业名称不能为空") : "";
            if (store.find("members", "mobile", mobile) != null) {
                return Json.fail("该手机号已注册，请直接登录");
            }
            JsonObject sms = code(store, mobile, request.require("mverify", "验证码不能为空"));
            if (!"1".equals(Json.str(sms, "verified"))) {
                return Json.fail("请先验证手机号码");
            }
            checkPassword(password);
            if (company && !store.where("companies", "enterpriseName", companyName).isEmpty()) {
                return Json.fail("此企业（单位）名称已被注册");
            }
            store.table("smsCodes").remove(sms);
            JsonObject member = newMember(store, mobile, realname, gender, password, companyName);
            return Json.ok(VipArea.daysLeft(Json.copy(member, "password")));
        }, "app/regist/new_step4");

        // setNewPassword(mobile, password) after a checked SMS code (recovery), and the old stack's
        // change while logged in (sessionId, memberId, mobile, password); the same path.
        router.add(request -> {
            String mobile = request.require("mobile", "手机号码不能为空");
            String password = request.require("password", "新密码不能为空");
            JsonObject member;
            JsonObject sms = null;
            if (request.param("sessionId") != null || request.param("memberId") != null) {
                member = member(store, request);
                if (!mobile.equals(Json.str(member, "mobile"))) {
                    return Json.fail("手机号码与账户不符");
                }
            } else {
                member = registered(store, mobile);
                sms = store.find("smsCodes", "mobile", mobile);
                if (sms == null || !"1".equals(Json.str(sms, "verified"))) {
                    return Json.fail("请先验证手机号码");
                }
            }
            checkPassword(password);
            if (password.equals(Json.str(member, "password"))) {
                return Json.fail("新密码不能与旧密码相同");
            }
            if (sms != null) {
                store.table("smsCodes").remove(sms);
            }
            member.addProperty("password", password);
            member.addProperty("sessionId", "");
            JsonObject answer = Json.ok((String) null);
            answer.addProperty("msg", "密码修改成功");
            return answer;
        }, "app/login/findpwd3");

        // getCancelAccount(sessionId): the account is removed and can no longer log in.
        router.add(request -> {
            if (request.param("sessionId") == null) {
                return Json.fail("请先登录");
            }
            JsonObject member = member(store, request);
            store.delete("members", Json.str(member, "id"));
            JsonObject answer = Json.ok((String) null);
            answer.addProperty("msg", "账户已注销");
            return answer;
        }, "app/user/logout");
    }

    /**
     * The member a call is made for, from its memberId and/or sessionId. Throws Answer with
     * Json.fail("请先登录") when both are missing, and with Json.tokenIncorrect() when the member
     * is unknown or the sessionId is not the one of its last login.
     */
    public static JsonObject member(Store store, Request request) {
        String memberId = request.param("memberId");
        String sessionId = request.param("sessionId");
        if (memberId == null && sessionId == null) {
            throw new Answer(Json.fail("请先登录"));
        }
        JsonObject member = memberId != null
                ? store.find("members", "memberId", memberId)
                : store.find("members", "sessionId", sessionId);
        if (member == null || (sessionId != null && !sessionId.equals(Json.str(member, "sessionId")))) {
            throw new Answer(Json.tokenIncorrect());
        }
        return member;
    }

    /**
     * The code last sent to the number by SMS, or null: what the text message tells the user.
     */
    public static String smsCode(StandInServer server, String mobile) {
        return Json.str(server.store().find("smsCodes", "mobile", mobile), "code");
    }

    private static String mobile(Request request) {
        String mobile = request.require("mobile", "手机号码不能为空");
        if (!mobile.matches("1\\d{10}")) {
            throw new Answer(Json.fail("请输入正确的手机号码"));
        }
        return mobile;
    }

    private static JsonObject registered(Store store, String mobile) {
        JsonObject member = store.find("members", "mobile", mobile);
        if (member == null) {
            throw new Answer(Json.fail("该手机号未注册"));
        }
        return member;
    }

    private static void requireTicket(Request request) {
        if (request.param("ticket") == null || request.param("randstr") == null) {
            throw new Answer(Json.fail("请先完成安全验证"));
        }
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 16) {
            throw new Answer(Json.fail("密码必须6-16位字符"));
        }
    }

    /**
     * Sends (prints) a new six-digit code to the number, replacing any earlier one.
     */
    private static JsonObject sendCode(Store store, String mobile) {
        store.table("smsCodes").removeIf(row -> mobile.equals(Json.str(row, "mobile")));
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.addProperty("verified", "0");
        store.insert("smsCodes", sms);
        System.out.println("SMS to " + mobile + ": 验证码 " + Json.str(sms, "code"));
        JsonObject answer = Json.ok((String) null);
        answer.addProperty("msg", "验证码已发送");
        return answer;
    }

    /**
     * The number's code row when code is the one last sent to it; otherwise an Answer.
     */
    private static JsonObject code(Store store, String mobile, String code) {
        JsonObject sms = store.find("smsCodes", "mobile", mobile);
        if (sms == null) {
            throw new Answer(Json.fail("请先获取验证码"));
        }
        if (!code.equals(Json.str(sms, "code"))) {
            throw new Answer(Json.fail("验证码错误"));
        }
        return sms;
    }

    /**
     * A new account row, and for a company account its company row (awaiting audit: confirm "0").
     */
    private static JsonObject newMember(Store store, String mobile, String realname, String gender,
                                        String password, String companyName) {
        boolean company = !companyName.isEmpty();
        String id = store.nextId("members");
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("memberId", id);
        m.addProperty("ucid", id);
        m.addProperty("mobile", mobile);
        m.addProperty("password", password);
        m.addProperty("name", realname);
        m.addProperty("userName", mobile);
        m.addProperty("customerName", realname);
        m.addProperty("realname", realname);
        m.addProperty("sex", gender);
        m.addProperty("simpleName", "");
        m.addProperty("enterpriseName", companyName);
        m.addProperty("companyName", companyName);
        m.addProperty("isAdmin", "0");
        m.addProperty("IMId", "m" + id);
        m.addProperty("IMToken", "stand-in-im-" + id);
        m.addProperty("IMstatus", "0");
        m.addProperty("confirm", company ? "0" : "-1");
        m.addProperty("confirmResult", "");
        m.addProperty("otherConfirmResult", "");
        m.addProperty("isManage", company ? "1" : "0");
        for (String field : new String[]{"VIPbeginTime", "VIPendTime", "VIPvalidTime",
                "sessionId", "homeUrl", "manageUrl", "assistManager", "setAssistManager", "avatarDir",
                "lastLoginDate", "loginIp"}) {
            m.addProperty(field, "");
        }
        m.addProperty("VIPcase", "0");
        m.addProperty("inquiryAgent", "0");
        m.addProperty("flowermember", company ? "2" : "1");
        m.addProperty("flowermemberName", company ? "企业会员" : "个人会员");
        m.addProperty("memberLevel", "5");
        m.addProperty("memberLevelName", "普通会员");
        m.addProperty("receptionAllMsg", "1");
        m.addProperty("receptionChatMsg", "1");
        m.addProperty("isShowPapplog", "0");
        m.addProperty("resMobile", mobile);
        m.addProperty("regdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        if (company) {
            JsonObject c = new JsonObject();
            c.addProperty("member", id);
            c.addProperty("enterpriseName", companyName);
            c.addProperty("simpleName", "");
            c.addProperty("contactMobile", mobile);
            c.addProperty("recommend", "0");
            store.insert("companies", c);
            m.addProperty("companyId", Json.str(c, "id"));
        }
        return store.insert("members", m);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
