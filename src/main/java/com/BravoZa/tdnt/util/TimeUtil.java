/*
 * Parses server times into epoch milliseconds, reformats them, and builds a countdown string to an
 * end time. Parse failure is signalled by -1, and string2String then falls back to the input.
 */
package com.BravoZa.tdnt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 服务器时间为 "yyyy-MM-dd HH:mm:ss" (或 "yyyy-MM-dd") 字符串, 或秒数
 */
public class TimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private TimeUtil() {
        throw new UnsupportedOperationException("can't instantiate...");
    }

    /**
     * 当前时间 (毫秒)
     */
    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    /**
     * 时间字符串转毫秒, 无法解析时为 -1
     */
    public static long string2Milliseconds(String time) {
        if (time == null) return -1;
        time = time.trim();
        // Nine or more digits are taken as epoch seconds: "1600000000" becomes 1600000000000 ms;
        // shorter digit strings go on to the patterns.
        if (time.matches("\\d{9,}")) return Long.parseLong(time) * 1000;
        // The full pattern is tried first; a date-only string fails it and falls through to the
        // date pattern.
        for (String pattern : new String[]{DEFAULT_PATTERN, DATE_PATTERN}) {
            try {
                // A new SimpleDateFormat per attempt, using the default locale and time zone; the
                // class isn't thread-safe, so no shared instance is kept.
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    /**
     * 把服务器时间字符串转成 format 的格式, 无法解析时原样返回
     */
    public static String string2String(String time, SimpleDateFormat format) {
        long millis = string2Milliseconds(time);
        // A null input comes back as "".
        if (millis < 0) return time == null ? "" : time;
        return format.format(new Date(millis));
    }

    /**
     * 距 endMillis 还剩的时间, 如 "剩余1天02:03:04"; 已过则为 "已结束"
     */
    public static String beLeftTime(long endMillis) {
        long left = (endMillis - getCurTimeMills()) / 1000;
        // Integer division drops partial seconds, so less than 1 s left already counts as ended.
        if (left <= 0) return "已结束";
        // Example: 93784 s left gives 1 day, 2 h, 3 min and 4 s.
        long days = left / 86400;
        long hours = left % 86400 / 3600;
        long minutes = left % 3600 / 60;
        long seconds = left % 60;
        return "剩余" + (days > 0 ? days + "天" : "")
                + String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
