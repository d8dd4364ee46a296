/*
 * Keeps the product groups as a string set and the inquiry title as a string, in a private
 * SharedPreferences file named set_attr, through static methods only. Every write uses apply, so
 * the value is visible to reads at once and reaches disk later. The set writers store a copy, so
 * later changes to the caller's collection do not reach storage.
 */
package com.talveto.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地缓存：产品分组（每项为一个JSON字符串，含 id、name 等）和发布采购的标题，存于 SharedPreferences
 */
public class SetAttrUtils {

    private static final String FILE_NAME = "set_attr";
    private static final String KEY_PRODUCT_GROUPS = "key_product_groups";
    private static final String KEY_INQUIRY_TITLE = "key_inquiry_title";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取产品分组。Returns a new modifiable set (empty when nothing is stored), so callers may
     * add to it and write it back with SysWriteTreeAttr.
     */
    public static Set<String> SysReadSetAttr(Context context) {
        // The set that SharedPreferences returns must not be modified, so it is copied into a new
        // HashSet; a missing key also yields a fresh empty set.
        Set<String> stored = getPreferences(context).getStringSet(KEY_PRODUCT_GROUPS, null);
        return stored == null ? new HashSet<String>() : new HashSet<>(stored);
    }

    /**
     * 保存产品分组集合，替换原有内容
     */
    public static void SysWriteTreeAttr(Context context, Set<String> attrs) {
        // Writes a copy, so the caller may keep changing attrs without touching the stored value.
        getPreferences(context).edit().putStringSet(KEY_PRODUCT_GROUPS, new HashSet<>(attrs)).apply();
    }

    /**
     * 保存产品分组数组，替换原有内容；null 表示没有分组
     */
    public static void SysWriteSetAttr(Context context, String[] attrs) {
        // Repeated array entries collapse into one. An empty or null array stores an empty set
        // rather than removing the key.
        Set<String> set = new HashSet<>();
        if (attrs != null) {
            set.addAll(Arrays.asList(attrs));
        }
        SysWriteTreeAttr(context, set);
    }

    /**
     * 读取缓存的采购标题，没有时为 null
     */
    public static String getInquiryTitle(Context context) {
        return getPreferences(context).getString(KEY_INQUIRY_TITLE, null);
    }

    /**
     * 保存采购标题；null 清除缓存
     */
    public static void SaveIquiryTitle(Context context, String title) {
        if (title == null) {
            getPreferences(context).edit().remove(KEY_INQUIRY_TITLE).apply();
        } else {
            getPreferences(context).edit().putString(KEY_INQUIRY_TITLE, title).apply();
        }
    }
}
