package com.talveto.app.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间转换工具类。服务器的日期格式：
 * 长日期时间 "yyyy-MM-dd HH:mm:ss"，短日期时间 "yyyy-MM-dd HH:mm"，日期 "yyyy-MM-dd"。
 * Parsing reads a leading prefix, so a date pattern also accepts a full date-time string. Text that
 * cannot be parsed comes back unchanged (null as ""), and stamps come back as 0.
 */
public class DateTimeUtils {

    private static final String LONG_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SHORT_DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String EN_DATE = "yyyy-MM-dd";

    private static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe. It is
            // lenient and uses the device time zone, so "2020-02-30" parses as 1 March 2020.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String convert(String text, String fromPattern, String toPattern) {
        Date date = parse(text, fromPattern);
        if (date == null) {
            // Unparseable text is returned as is, and null becomes "".
            return text == null ? "" : text;
        }
        // An invalid toPattern throws IllegalArgumentException; only ParseException is caught.
        return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转时间戳（秒）
     */
    public static long longDateTimeToStamp(String dateTime) {
        Date date = parse(dateTime, LONG_DATE_TIME);
        // The stamp depends on the device time zone, and the division truncates the milliseconds.
        return date == null ? 0 : date.getTime() / 1000L;
    }

    /**
     * "yyyy-MM-dd HH:mm" 转时间戳（秒）
     */
    public static long longDateShortTimeToStamp(String dateTime) {
        Date date = parse(dateTime, SHORT_DATE_TIME);
        return date == null ? 0 : date.getTime() / 1000L;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转指定格式，例如 pattern 为 "yyyy-MM-dd HH:mm"
     */
    public static String longDateTimeToFormatDate(String dateTime, String pattern) {
        return convert(dateTime, LONG_DATE_TIME, pattern);
    }

    /**
     * "2020-05-06 08:30:00" 转 "2020年05月06日 08:30"
     */
    public static String longDateTimeToCnDateTime(String dateTime) {
        return convert(dateTime, LONG_DATE_TIME, "yyyy年MM月dd日 HH:mm");
    }

    /**
     * "2020-05-06 08:30:00" 转 "2020-05-06"
     */
    public static String longDateTimeToEnDate(String dateTime) {
        // This needs the time as well; "2020-05-06" alone is returned unchanged.
        return convert(dateTime, LONG_DATE_TIME, EN_DATE);
    }

    /**
     * "2020-05-06"（或带时间）转 "2020年05月06日"
     */
    public static String getCnDate(String date) {
        return convert(date, EN_DATE, "yyyy年MM月dd日");
    }

    /**
     * "2020-05-06 08:30:00" 转 "2020年05月06日 08:30:00"
     */
    public static String getCnLongDateTime(String dateTime) {
        return convert(dateTime, LONG_DATE_TIME, "yyyy年MM月dd日 HH:mm:ss");
    }

    /**
     * "2020-05-06 08:30:00" 转 "05月06日 08:30"
     */
    public static String getCnShortTime(String dateTime) {
        // Seconds are ignored, so "2020-05-06 08:30" also works, but a date without a time is
        // returned unchanged.
        return convert(dateTime, SHORT_DATE_TIME, "MM月dd日 HH:mm");
    }

    /**
     * "2020-05-06 08:30:00" 转 "2020-05-06"
     */
    public static String getDate(String dateTime) {
        // Only the date is parsed, so "2020-5-6" also comes back as "2020-05-06".
        return convert(dateTime, EN_DATE, EN_DATE);
    }

    /**
     * "2020-05-06" 转 "2020年05月06日"
     */
    public static String enDateToCnDate(String date) {
        return convert(date, EN_DATE, "yyyy年MM月dd日");
    }
}
