package com.gardetor.suihui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between millisecond times and the date texts the meeting screens show.
 */
public class DateUtil {

    private static String format(String pattern, long millseconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millseconds));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss". A text that does not parse gives the current time.
     */
    public static long data2Millseconds(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    /**
     * Hour of the day, "00" to "23".
     */
    public static String getHour(long millseconds) {
        return format("HH", millseconds);
    }

    /**
     * Date and time to the minute, "yyyy-MM-dd HH:mm".
     */
    public static String getHourMinute(long millseconds) {
        return format("yyyy-MM-dd HH:mm", millseconds);
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String getYMD(long millseconds) {
        return format("yyyy-MM-dd", millseconds);
    }

    /**
     * The earliest time a meeting can start: now, cut to the whole minute.
     */
    public static long getSpecialTime() {
        long now = System.currentTimeMillis();
        return now - now % (60 * 1000);
    }

    /**
     * True when the "yyyy-MM-dd" date one is after date two; false when either does not parse.
     */
    public static boolean isDateOneBigger(String one, String two) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return sdf.parse(one).after(sdf.parse(two));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
