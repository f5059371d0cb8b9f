/*
 * Turns server timestamp text into epoch milliseconds.
 */
package com.ralbetor.taojin.util;

/**
 * Reads a timestamp given as text.
 */
public class DateParser {

    /**
     * Milliseconds since 1970 written as a decimal number, e.g. "1530000000000".
     */
    public static long parseToMillis(String millis) {
        // Non-numeric or null text throws NumberFormatException.
        return Long.parseLong(millis);
    }
}
