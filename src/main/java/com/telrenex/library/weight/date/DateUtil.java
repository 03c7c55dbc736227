package com.telrenex.library.weight.date;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 报表用的日期文字：昨天、当前月份。
 */
public class DateUtil {

    /** 昨天 "yyyy-MM-dd" */
    public static String getYesterday() {
        return format(yesterday(), "yyyy-MM-dd");
    }

    /** 昨天 "yyyy年MM月dd日" */
    public static String getYesterdayChineseFormat() {
        return format(yesterday(), "yyyy年MM月dd日");
    }

    /** 本月第一天 "yyyy-MM-dd" */
    public static String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar, "yyyy-MM-dd");
    }

    /** 今天 "yyyy-MM-dd" */
    public static String getToday() {
        return format(Calendar.getInstance(), "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd" -> [年, 月, 日] */
    public static List<Integer> getDateForString(String date) {
        String[] parts = date.split("-");
        return Arrays.asList(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
    }

    private static Calendar yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
