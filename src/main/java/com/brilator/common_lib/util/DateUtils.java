/*
 * Formats and parses dates with SimpleDateFormat under Locale.CHINA, creating a new formatter on
 * every call. Pattern strings are passed in per call, and most methods fall back to "yyyy-MM-dd
 * HH:mm:ss" or "yyyy-MM-dd" when the pattern is empty. Parse failures are printed and turned into
 * null, or into "" for string results. reformat chains strToDate and a second formatter to convert
 * text from one pattern to another.
 */
package com.brilator.common_lib.util;

import android.text.TextUtils;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getToday() {
        // The first 11 characters of "yyyy-MM-dd HH:mm:ss" are the date plus the space, so
        // appending "00:00:00" gives midnight of the current day.
        return format(new Date(), "yyyy-MM-dd HH:mm:ss").substring(0, 11).concat("00:00:00");
    }

    public static String getTomorrow() {
        // 1000*60*60*24 = 86,400,000 ms, one day, added to now before midnight is built the same
        // way as in getToday.
        return format(new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24), "yyyy-MM-dd HH:mm:ss").substring(0, 11).concat("00:00:00");
    }

    public static Date parse(String s, String pattern) {
        // Empty input returns null before any parsing; an empty pattern falls back to the full
        // date-time pattern.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return format.parse(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String format(Date d, String pattern) {
        if (d != null) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // A null date yields "" instead of throwing.
            return format.format(d);
        }
        return "";
    }

    /**
     * 得到日期
     */
    public static String getDate(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * 获取指定时间串的日期
     */
    public static String getDateFromTime(String pattern, long dateTime) {
        // java.sql.Time extends java.util.Date, so the formatter prints the full instant the
        // millisecond value holds, not only its time of day.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Time(dateTime));
    }

    /**
     * 获取当前时间
     */
    public static long getDateTime() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * 字符串转日期
     *
     * @param strDate 日期字符串
     * @param pattern 格式,为空时使用yyyy-MM-dd
     */
    public static Date strToDate(String strDate, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = null;
        try {
            date = format.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将时间格式化
     */
    public static String reformat(String input, String inputPattern, String outputpattern) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String defaultPattern = "yyyy-MM-dd HH:mm:ss";
        if (TextUtils.isEmpty(inputPattern)) {
            inputPattern = defaultPattern;
        }
        Date oldDate = strToDate(input, inputPattern);
        if (oldDate == null) {
            return "";
        }
        defaultPattern = "yyyy-MM-dd";
        if (TextUtils.isEmpty(outputpattern)) {
            outputpattern = defaultPattern;
        }
        SimpleDateFormat format = new SimpleDateFormat(outputpattern, Locale.CHINA);
        return format.format(oldDate);
    }

    /**
     * 往前移动时间
     *
     * @param time
     * @param millis
     */
    public static String moveForward(long time, long millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (!TextUtils.isEmpty(format)) {
            sdf = new SimpleDateFormat(format, Locale.CHINA);
        }
        // Subtracting millis moves the instant earlier; the pattern defaults to full date-time
        // when format is empty.
        Date date = new Date(time - millis);
        return sdf.format(date);
    }

    /**
     * 往后移动时间
     *
     * @param time
     * @param millis
     */
    public static String moveBackward(long time, long millis, String format) {
        // No default here, so the format must be a non-empty valid pattern; millis is added to
        // move the instant later.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date(time + millis);
        return sdf.format(date);
    }
}
