/*
 * Converts between date strings, epoch-second strings and millisecond strings in fixed patterns.
 * Each method builds its own SimpleDateFormat, so no formatter instance is shared between calls.
 * Numeric inputs that cannot be parsed throw NumberFormatException to the caller, while the two
 * methods with try blocks absorb any error and return null or false.
 */
package com.ralbetor.taojin.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String[] getTodayParts() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = dateFormat.format(new Date());
        // Returns three zero-padded strings in the order year, month, day.
        return today.split("-");
    }

    public static String parseDateTimeToSeconds(String dateTime) {
        String seconds = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        try {
            long time = simpleDateFormat.parse(dateTime).getTime();
            // getTime() is in milliseconds, and its first ten digits are epoch seconds when the
            // value has 13 digits. For example, 1500000000000 becomes "1500000000". A shorter
            // value throws inside the try block, so the method returns null.
            seconds = String.valueOf(time).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }

    public static boolean isBefore(String date, String date2) {
        boolean isBefore = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date firstDate = simpleDateFormat.parse(date);
            Date secondDate = simpleDateFormat.parse(date2);
            // The comparison is strict, so equal dates return false, and a parse failure also
            // returns false.
            if (firstDate.getTime() < secondDate.getTime()) isBefore = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    public static String formatUnixSeconds(String unixSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int timeS = Integer.parseInt(unixSeconds);
        // The input must fit in an int. Multiplying by 1000L makes the product a long so it cannot
        // overflow. For example, "86400" becomes 86400000 ms.
        return format.format(new Date(timeS * 1000L));
    }

    public static String formatMillisDateTime(String millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The input is milliseconds, not seconds, unlike formatUnixSeconds.
        long timeStamp = Long.valueOf(millis);
        return format.format(new Date(timeStamp));
    }

    public static String formatMillisDate(String millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long timeStamp = Long.valueOf(millis);
        return format.format(new Date(timeStamp));
    }

    public static String formatMillisTime(String millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long timeStamp = Long.valueOf(millis);
        return format.format(new Date(timeStamp));
    }

    public static String formatUnixTime(String unixSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        int timeS = Integer.parseInt(unixSeconds);
        return format.format(new Date(timeS * 1000L));
    }

}
