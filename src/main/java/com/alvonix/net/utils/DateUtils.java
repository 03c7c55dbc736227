package com.alvonix.net.utils;

import java.util.Date;

public class DateUtils {

    /** Seconds since the epoch, as the "timestamp" request field. */
    public static long getSecondTimestamp(Date date) {
        // Integer division truncates: 1999 ms gives 1, and a null date throws.
        return date.getTime() / 1000;
    }
}
