/*
 * Formats Date values and date strings into caller-chosen patterns. formatDateString expects input
 * in "yyyy-MM-dd HH:mm:ss" and reformats it through format.
 */
package com.ralbetor.taojin.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    public static String format(Date date, String format) {
        SimpleDateFormat pattern = new SimpleDateFormat(format);
        return pattern.format(date);
    }

    public static String formatDateString(String dateString, String outputFormat) {
        // A null or empty input returns "" without trying to parse.
        if (TextUtils.isEmpty(dateString)) return "";
        String formattedString;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(dateString);
            formattedString = format(date, outputFormat);
        } catch (ParseException pe) {
            pe.printStackTrace();
            // Unparseable input returns "" rather than null, so callers can show the result
            // directly.
            formattedString = "";
        }
        return formattedString;
    }

    public static String formatTimestampString(String millis, String outputFormat) {
        // The conversion from string to milliseconds is left entirely to DateParser.
        long timestamp = DateParser.parseToMillis(millis);
        Date date = new Date(timestamp);
        return format(date, outputFormat);
    }

}
