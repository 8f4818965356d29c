/*
 * Formats and parses date and time texts with SimpleDateFormat in the China locale, building a new
 * formatter on every call so that none is shared between threads. Parse failures are printed and
 * give 0 instead of an exception.
 */
package com.solvotec.mth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts as the screens show and the server sends them.
 */
public class DataUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** @return now as "yyyy-MM-dd HH:mm:ss" */
    public static String getNowDataAndTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /**
     * Compares two "yyyy-MM-dd" dates (month and day may be unpadded).
     *
     * @return 1 when the first is later, -1 when it is earlier, 0 when they are the same day or
     *         either cannot be read
     */
    public static int compare_date(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // parse ignores any text after the day, and the parsed dates fall at midnight, so
            // times are never compared; signum squeezes compareTo's result to exactly -1, 0 or 1.
            return Integer.signum(format.parse(date1).compareTo(format.parse(date2)));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** @return the calendar's time as "yyyy-MM-dd HH:mm" */
    public static String getTime(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(calendar.getTime());
    }

    /** @return the time in milliseconds as "yyyy-MM-dd" */
    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** @return the whole minutes from start to end */
    public static int calculateMinutes(Date start, Date end) {
        // Integer division cuts toward zero: 90 seconds give 1, and an end 90 seconds before the
        // start gives -1.
        return (int) ((end.getTime() - start.getTime()) / 60000);
    }

    /** @return a "yyyyMMddHHmmss" time (as vouchers carry it) in milliseconds, 0 when it cannot be read */
    public static long getStringToDate(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 is also the millisecond value of the epoch itself.
            return 0;
        }
    }
}
