package com.talveto.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Logging in, and the session check other areas use (member(store, request)).
 * <p>
 * Table members: one row per account, holding every LoginInfoBean / UserInfoBean field as text
 * plus "mobile" and "password" (kept only here, never answered). A login gives the row a new
 * sessionId; calls that send an older one get the token-invalid answer.
 */
public class AccountArea implements Area {

    /**
     * The salt MineLoginFragment appends before signing: code = md5(mobile + pwd + SIGN_SALT).
     */
    static final String SIGN_SALT = "test";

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
            return Json.ok(Json.copy(member, "password"));
        }, "app/login/");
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

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
