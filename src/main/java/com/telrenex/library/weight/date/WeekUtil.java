package com.telrenex.library.weight.date;

import com.telrenex.library.tool.date.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 两个日期之间的整周。
 */
public class WeekUtil {

    /**
     * 从start到end（"yyyy-MM-dd"，含两端）之间的每一个整周，weekDays为"起始星期|结束星期"，
     * 如"星期一|星期日"。每项为"yyyy年MM月dd日-yyyy年MM月dd日"，按时间先后排列。
     */
    public static List<String> getDates(String start, String end, String weekDays) {
        String[] names = weekDays.split("\\|");
        SimpleDateFormat weekName = new SimpleDateFormat("EEEE", Locale.CHINA);
        SimpleDateFormat label = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        day.setTime(DateUtils.parseDate(start));
        Calendar last = Calendar.getInstance();
        last.setTime(DateUtils.parseDate(end));
        List<String> weeks = new ArrayList<>();
        while (!day.after(last) && !names[0].equals(weekName.format(day.getTime()))) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (true) {
            Calendar weekEnd = (Calendar) day.clone();
            while (!names[1].equals(weekName.format(weekEnd.getTime()))) {
                weekEnd.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (weekEnd.after(last)) {
                return weeks;
            }
            weeks.add(label.format(day.getTime()) + "-" + label.format(weekEnd.getTime()));
            day = weekEnd;
            day.add(Calendar.DAY_OF_MONTH, 1);
            while (!names[0].equals(weekName.format(day.getTime()))) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }
}
