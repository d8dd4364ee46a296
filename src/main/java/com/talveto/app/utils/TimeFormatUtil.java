package com.talveto.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 资讯日期格式化工具类。The Context arguments are part of the callers' signature and are not
 * needed for these fixed patterns.
 */
public class TimeFormatUtil {

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss"，失败时为 null
     */
    public static Date parseYMDHMS(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe.
            // Parsing uses the device time zone, and text after the seconds is ignored.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 格式化为 "yyyy-MM-dd HH:mm"，date 为 null 时为 ""
     */
    public static String formatToYMDKM(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 格式化为 "MM-dd"
     */
    public static String formatToMD(Date date) {
        // A null date throws here, unlike in formatToYMDKM.
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }
}
