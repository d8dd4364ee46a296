package com.talveto.app.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 字符串校验工具类
 */
public class StringUtils {

    /**
     * 是否为整数或小数，例如 "12"、"0.5"、"-3.20"；"1."、".5"、"1e3" 和空串不算
     */
    public static boolean isDoubleOrFloat(String str) {
        // matches must cover the whole string, so a leading "+", spaces or thousands separators
        // make it false.
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 是否为带小数点的数，例如 "0.5"；整数 "12" 不算
     */
    public static boolean isFloat(String str) {
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+\\.\\d+");
    }

    /**
     * 密码格式：6-16位字符。
     * Only the length is checked. ChangePasswordActivity's message also says the password must not
     * start with a digit, but the register and set-password screens allow it, so one rule serves
     * all three.
     */
    public static boolean isPassword(String str) {
        // Length is counted in UTF-16 chars, so an emoji counts as two.
        return str != null && str.length() >= 6 && str.length() <= 16;
    }

    /**
     * 密码强度等级 0-4：空为0，否则为所含字符种类数（数字、小写字母、大写字母、其他字符），
     * 例如 "abc123" 为2，"Abc123!" 为4
     */
    public static int getPasswordLevel(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int level = 0;
        // Each character class adds at most one, however often it occurs. For example, "aaaa1111"
        // scores 2.
        if (str.matches(".*\\d.*")) {
            level++;
        }
        if (str.matches(".*[a-z].*")) {
            level++;
        }
        if (str.matches(".*[A-Z].*")) {
            level++;
        }
        // Spaces and non-ASCII letters, such as Chinese characters, count as other characters
        // here.
        if (str.matches(".*[^a-zA-Z0-9].*")) {
            level++;
        }
        return level;
    }

    /**
     * 以接口地址的最后一段路径作日志标签，例如 "https://host/app/index/login/" 为 "login"；
     * 取不到时返回整个地址
     */
    public static String getUrlTag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "url";
        }
        // getLastPathSegment ignores a trailing slash, which gives "login" in the example. A bare
        // host has no segment.
        String segment = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(segment) ? url : segment;
    }
}
