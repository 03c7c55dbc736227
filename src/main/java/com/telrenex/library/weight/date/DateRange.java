package com.telrenex.library.weight.date;

import java.util.Calendar;

/**
 * 日期选择的范围：从开始年月日到结束年月日。
 * 开始年份的月份从开始月算起，结束年份到结束月为止；日同理，并且不超过当月天数。
 */
final class DateRange {

    final int startYear;
    final int endYear;
    final int startDay;
    private final int startMonth;
    private final int endMonth;
    private final int endDay;

    DateRange(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay) {
        startMonth = clamp(startMonth, 1, 12);
        endMonth = clamp(endMonth, 1, 12);
        startDay = clamp(startDay, 1, 31);
        endDay = clamp(endDay, 1, 31);
        // An end before the start shrinks the range to the start.
        if (endYear < startYear) {
            endYear = startYear;
        }
        if (endYear == startYear && endMonth < startMonth) {
            endMonth = startMonth;
        }
        if (endYear == startYear && endMonth == startMonth && endDay < startDay) {
            endDay = startDay;
        }
        this.startYear = startYear;
        this.endYear = endYear;
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.startDay = startDay;
        this.endDay = endDay;
    }

    int monthLo(int year) {
        return year == startYear ? startMonth : 1;
    }

    int monthHi(int year) {
        return year == endYear ? endMonth : 12;
    }

    int dayLo(int year, int month) {
        int lo = year == startYear && month == startMonth ? startDay : 1;
        return Math.min(lo, length(year, month));
    }

    int dayHi(int year, int month) {
        int hi = year == endYear && month == endMonth ? endDay : 31;
        return Math.max(dayLo(year, month), Math.min(hi, length(year, month)));
    }

    /**
     * 某月的天数，month从1开始
     */
    static int length(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
