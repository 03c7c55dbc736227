/*
 * Converts between dates, second timestamps and text in the device's time zone. Each call builds
 * its own SimpleDateFormat, which is not thread-safe, so the methods share no formatter.
 */
package com.telrenex.library.tool.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳的转换（设备时区）。
 */
public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /** 秒级时间戳 */
    public static long getSecondTimestamp(Date date) {
        // Integer division truncates, e.g. 1,500 ms gives 1.
        return date.getTime() / 1000;
    }

    public static Date parseDate(String date) {
        return parseDate(date, DATE_PATTERN);
    }

    /** A text that doesn't match the pattern throws IllegalArgumentException. */
    public static Date parseDate(String date, String pattern) {
        try {
            // parse reads from the start and ignores trailing text, and the format is lenient, so
            // 2020-13-01 rolls over to 2021-01-01.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date of the form " + pattern + ": " + date, e);
        }
    }

    /** 毫秒 -> "yyyy-MM-dd" */
    public static String getDay(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /** 毫秒 -> "yyyy-MM-dd HH:mm" */
    public static String getMillon(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
