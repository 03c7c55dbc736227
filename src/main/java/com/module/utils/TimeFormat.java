/*
 * Turns a stored millisecond timestamp into a short chat-style label by comparing its calendar
 * fields with a reference "now" taken from JCoreInterface.getReportTime(). getTime and
 * getDetailTime both format the stored time and the reference time with the same resource pattern
 * through the static format helper. They then slice year, month, day, hour and minute out of fixed
 * character positions and branch on those fields. getTime yields a bare label such as "just now",
 * a clock time, "yesterday", a weekday or a date, while getDetailTime mostly appends the stamp's
 * clock time. The constructor's Context is only used to read string resources, so it must stay
 * valid while these methods run.
 */
package com.module.utils;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import java.sql.Date;
import java.text.SimpleDateFormat;

import jiguang.chat.R;

public class TimeFormat {

    /**
     * Moment to describe, in milliseconds since the epoch, as handed to the Date constructor.
     */
    private  long mTimeStamp = 0;// 时间戳
    private Context mContext;
    public TimeFormat(Context context, long time) {
        mContext = context;
        mTimeStamp = time;
    }

    /**
     * Returns the short label. Apart from the three-minute check, every branch compares calendar
     * fields rather than elapsed time: a stamp at 23:50 on the 10th read at 00:10 on the 11th
     * gives "昨天" (yesterday) although only twenty minutes have passed.
     */
    public String getTime() {
        String tempTime = format(new Date(mTimeStamp),
                mContext.getString(R.string.jmui_time_format_accuracy));
        // The offsets assume the pattern puts a four-digit year at characters 0-3, month at 5-6,
        // day at 8-9, hour at 11-12 and minute at 14-15. A shorter result throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String tempyear = tempTime.substring(0, 4);
        int tempmonth = Integer.parseInt(tempTime.substring(5, 7));
        int tempday = Integer.parseInt(tempTime.substring(8, 10));
        String temphour = tempTime.substring(11, 13);
        String tempminute = tempTime.substring(14, 16);
        // The report time is scaled by 1000, so it is taken as seconds; it is read again on every
        // call, so two calls can see different reference times.
        long time = JCoreInterface.getReportTime() * 1000L; // 单位为毫秒
        String systime = format(new Date(time),
                mContext.getString(R.string.jmui_time_format_accuracy));
        String sysyear = systime.substring(0, 4);
        int sysmonth = Integer.parseInt(systime.substring(5, 7));
        int sysday = Integer.parseInt(systime.substring(8, 10));
        String syshour = systime.substring(11, 13);
        String sysminute = systime.substring(14, 16);

        // Positive when the stamp lies before the reference time, negative when it lies after it.
        long diff = time - mTimeStamp; //时间差

        // Worked example: diff 90,061,000 ms gives day 1, hour_allday 25, hour 25 - 24 = 1,
        // minute_allday 1501, minute 1501 - 1440 - 60 = 1 and second 90,061.
        long day = diff / 86400000;// 单位天
        long hour_allday = diff / 3600000;
        long hour = hour_allday-day*24; //单位小时
        long minute_allday = diff / 60000;
        long minute = minute_allday-day*24*60-hour*60; //单位分钟
        long second = diff / 1000;//单位为秒

        // Stays a single space only when the stamp's month falls outside all three month groups
        // below.
        String dayStr = " ";

        if (tempyear.equals(sysyear)) {
            if (tempmonth == sysmonth) {
                // Same calendar day: "刚刚" (just now) under three whole minutes, otherwise the
                // stamp's HH:mm.
                if (tempday == sysday) {
                    // The total minutes are tested. A timestamp later than the report time
                    // gives a negative diff, so minute_allday is then below 3 as well.
                    if(minute_allday < 3) {
                        dayStr = "刚刚";
                    }else {
                        dayStr = temphour + ":" + tempminute;
                    }
                } else if (sysday - tempday == 1) {
                    // One calendar day back in the same month gives "昨天" (yesterday); two days
                    // back gives "前天" (the day before yesterday).
                    dayStr = "昨天";
                } else if (sysday - tempday == 2) {
                    dayStr =  "前天";
                } else if (sysday - tempday > 2 && sysday - tempday < 8) {
                    // Three to seven days back shows the weekday name. Date.getDay() returns 0 for
                    // Sunday through 6 for Saturday, so the default case handles 0.
                    switch (new Date(mTimeStamp).getDay()) {
                        case 1:
                            dayStr = mContext.getString(R.string.jmui_monday);
                            break;
                        case 2:
                            dayStr = mContext.getString(R.string.jmui_tuesday);
                            break;
                        case 3:
                            dayStr = mContext.getString(R.string.jmui_wednesday);
                            break;
                        case 4:
                            dayStr = mContext.getString(R.string.jmui_thursday);
                            break;
                        case 5:
                            dayStr = mContext.getString(R.string.jmui_friday);
                            break;
                        case 6:
                            dayStr = mContext.getString(R.string.jmui_saturday);
                            break;
                        default:
                            dayStr = mContext.getString(R.string.jmui_sunday);
                            break;
                    }
                } else {
                    // Eight or more days back, or a stamp later in the month than the reference
                    // day (negative difference), falls through to month-day.
                    dayStr = tempmonth + "-" + tempday;
                }
            } else {
                // Different month in the same year. Each month-length group gives a relative label
                // only for the exact reference month/day pairs it lists, and month-day otherwise.
                // The three ifs are independent, but a month belongs to at most one group, so at
                // most one of them assigns dayStr.
                if (tempmonth == 1 || tempmonth == 3 || tempmonth == 5 || tempmonth == 7 || tempmonth == 8 || tempmonth == 10 || tempmonth == 12) {
                    if (sysmonth == 1 && sysday == 30) {
                        dayStr = "前天";
                    } else if (sysmonth == 1 && sysday == 31) {
                        dayStr = "昨天";
                    } else if (sysmonth == 2 && sysday == 31) {
                        dayStr = "前天";
                    } else {
                        dayStr = tempmonth + "-" + tempday;
                    }
                }
                if (tempmonth == 2) {
                    if ((sysmonth == 1 && sysday == 27) || (sysmonth == 2 && sysday == 28)) {
                        dayStr = "前天";
                    } else if (sysmonth == 1 && sysday == 28) {
                        dayStr = "昨天";
                    } else {
                        dayStr = tempmonth + "-" + tempday;
                    }

                }
                if (tempmonth == 4 || tempmonth == 6 || tempmonth == 9 || tempmonth == 11) {
                    if ((sysmonth == 1 && sysday == 29) || (sysmonth == 2 && sysday == 30)) {
                        dayStr = "前天";
                    } else if (sysmonth == 1 && sysday == 30) {
                        dayStr ="昨天";
                    } else {
                        dayStr = tempmonth + "-" + tempday;
                    }

                }


            }
        } else {
            // A different year shows year-month-day; month and day went through parseInt, so
            // leading zeros are dropped (03 becomes 3).
            dayStr = tempyear + "-" + tempmonth + "-" + tempday;
        }

        return dayStr;

    }


    /**
     * Makes the same decisions as getTime, but every non-empty label ends with the stamp's HH:mm.
     * The same-day case has no just-now check, so a stamp one minute old still shows its clock
     * time.
     */
    public String getDetailTime() {

        String tempTime = format(new Date(mTimeStamp),
                mContext.getString(R.string.jmui_time_format_accuracy));
        String tempyear = tempTime.substring(0, 4);
        int tempmonth = Integer.parseInt(tempTime.substring(5, 7));
        int tempday = Integer.parseInt(tempTime.substring(8, 10));
        String temphour = tempTime.substring(11, 13);
        String tempminute = tempTime.substring(14, 16);
        long time = JCoreInterface.getReportTime() * 1000L; // 单位为毫秒
        String systime = format(new Date(time),
                mContext.getString(R.string.jmui_time_format_accuracy));
        String sysyear = systime.substring(0, 4);
        int sysmonth = Integer.parseInt(systime.substring(5, 7));
        int sysday = Integer.parseInt(systime.substring(8, 10));
        String syshour = systime.substring(11, 13);
        String sysminute = systime.substring(14, 16);

        long diff = time - mTimeStamp; // 时间差

        // Unlike getTime, hour and minute here are whole totals, not remainders: diff 90,061,000
        // ms gives hour 25 and minute 1501.
        long day = diff / 86400000; // 单位天
        long hour = diff / 3600000; // 单位小时
        long minute = diff / 60000; // 单位分钟
        long second = diff / 1000; // 单位为秒

        String dayStr;

        if (tempyear.equals(sysyear)) {
            if (tempmonth == sysmonth) {
                if (tempday == sysday) {
                    dayStr = temphour + ":" + tempminute;
                } else if (sysday - tempday == 1) {
                    dayStr = "昨天 " + temphour + ":" + tempminute;
                } else if (sysday - tempday == 2) {
                    dayStr = "前天 " + temphour + ":" + tempminute;
                } else if (sysday - tempday > 2 && sysday - tempday < 8) {
                    switch (new Date(mTimeStamp).getDay()) {
                        case 1:
                            dayStr = mContext.getString(R.string.jmui_monday) + " "
                                     + temphour + ":" + tempminute;
                            break;
                        case 2:
                            dayStr = mContext.getString(R.string.jmui_tuesday) + " "
                                     + temphour + ":" + tempminute;
                            break;
                        case 3:
                            dayStr = mContext.getString(R.string.jmui_wednesday) + " "
                                     + temphour + ":" + tempminute;
                            break;
                        case 4:
                            dayStr = mContext.getString(R.string.jmui_thursday) + " "
                                     + temphour + ":" + tempminute;
                            break;
                        case 5:
                            dayStr = mContext.getString(R.string.jmui_friday) + " "
                                     + temphour + ":" + tempminute;
                            break;
                        case 6:
                            dayStr = mContext.getString(R.string.jmui_saturday) + " "
                                     + temphour + ":" + tempminute;
                            break;
                        default:
                            dayStr = mContext.getString(R.string.jmui_sunday) + " "
                                     + temphour + ":" + tempminute;
                            break;
                    }
                } else {
                    dayStr = tempmonth + "-" + tempday + " " + temphour + ":" + tempminute;
                }
            } else {
                // Here the month groups are chained with else-if. A month outside all three yields
                // an empty string rather than the single space that getTime returns.
                if (tempmonth == 1 || tempmonth == 3 || tempmonth == 5 || tempmonth == 7 || tempmonth == 8 || tempmonth == 10 || tempmonth == 12) {
                    if (sysmonth == 1 && sysday == 30) {
                        dayStr = "前天 " + temphour + ":" + tempminute;
                    } else if (sysmonth == 1 && sysday == 31) {
                        dayStr = "昨天 " + temphour + ":" + tempminute;
                    } else if (sysmonth == 2 && sysday == 31) {
                        dayStr = "前天 " + temphour + ":" + tempminute;
                    } else {
                        dayStr = tempmonth + "-" + tempday + " " + temphour + ":" + tempminute;
                    }
                } else if (tempmonth == 2) {
                    if ((sysmonth == 1 && sysday == 27) || (sysmonth == 2 && sysday == 28)) {
                        dayStr = "前天 " + temphour + ":" + tempminute;
                    } else if (sysmonth == 1 && sysday == 28) {
                        dayStr = "昨天 " + temphour + ":" + tempminute;
                    } else {
                        dayStr = tempmonth + "-" + tempday + " " + temphour + ":" + tempminute;
                    }
                } else if (tempmonth == 4 || tempmonth == 6 || tempmonth == 9 || tempmonth == 11) {
                    if ((sysmonth == 1 && sysday == 29) || (sysmonth == 2 && sysday == 30)) {
                        dayStr = "前天 " + temphour + ":" + tempminute;
                    } else if (sysmonth == 1 && sysday == 30) {
                        dayStr = "昨天 " + temphour + ":" + tempminute;
                    } else {
                        dayStr = tempmonth + "-" + tempday + " " + temphour + ":" + tempminute;
                    }
                } else {
                    dayStr = "";
                }
            }
        } else {
            dayStr = tempyear + "-" + tempmonth + "-" + tempday + " " + temphour + ":" + tempminute;
        }

        return dayStr;
    }

    /**
     * 按给定格式格式化日期
     */
    public static String format(Date date, String pattern) {
        // Builds a new SimpleDateFormat with the default locale and time zone on every call, so no
        // formatter instance is shared between calls; an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }




}
