/*
 * Reformats server time strings for display through DateFormatUtils and checks whether a timestamp
 * falls on today.
 */
package com.ralbetor.taojin.util;

import android.widget.TextView;

import java.util.Date;

/**
 * Times from the server ("yyyy-MM-dd HH:mm:ss") as shown in lists and details.
 */
public class TimeUtils {

    /**
     * Shows the date part ("yyyy-MM-dd") when date is true, else the time of day ("HH:mm").
     */
    public static void setTimeText(String time, TextView textView, boolean date) {
        textView.setText(date ? formatDate(time) : DateFormatUtils.formatDateString(time, "HH:mm"));
    }

    public static String formatDate(String time) {
        return DateFormatUtils.formatDateString(time, "yyyy-MM-dd");
    }

    public static String formatTime(String time) {
        return DateFormatUtils.formatDateString(time, "yyyy-MM-dd HH:mm");
    }

    public static boolean isToday(long millis) {
        // Two instants count as the same day when DateUtils.formatDate gives equal text for both.
        return DateUtils.formatDate(new Date(millis)).equals(DateUtils.formatDate(new Date()));
    }
}
