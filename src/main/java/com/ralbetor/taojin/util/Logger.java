/*
 * Writes log messages tagged with the calling class, method and line, each gated by a per-level
 * static flag. Output goes to the pluggable Printer if one is set, and to android.util.Log
 * otherwise. Finding the caller depends on a fixed stack depth, so the public log methods must
 * call getCallerElement directly.
 */
package com.ralbetor.taojin.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    private static boolean configLocked = false;
    /**
     * Used as a prefix on every tag. If it is empty, only the caller part is used.
     */
    static String tag = "HLTJ";
    static boolean assertEnabled = false;
    static boolean verboseEnabled = false;
    static boolean warnEnabled = false;
    static boolean infoEnabled = false;
    static boolean errorEnabled = false;
    static boolean debugEnabled = false;

    static {
        // configLocked is always false here, so this block sets every level flag to false. Logging
        // stays off until code in this package sets a flag.
        if (!configLocked) {
            assertEnabled = false;
            verboseEnabled = false;
            warnEnabled = false;
            infoEnabled = false;
            errorEnabled = false;
            debugEnabled = false;
        }
    }

    public interface Printer {
        void debug(String tag, String message);

        void errorWithThrowable(String tag, String message, Throwable e);

        void error(String tag, String message);

        void info(String tag, String message);
    }

    /**
     * When set, it receives every enabled message in place of android.util.Log.
     */
    public static Printer printer;

    private static String formatTag(StackTraceElement caller) {
        String fullClassName = caller.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", className, caller.getMethodName(), caller.getLineNumber());
        return !TextUtils.isEmpty(Logger.tag) ? Logger.tag + ":" + tag : tag;
    }

    public static void debug(String message) {
        if (debugEnabled) {
            final StackTraceElement caller = getCallerElement();
            final String tag = formatTag(caller);
            // String.valueOf turns a null message into "null" before it reaches either output.
            if (printer != null) {
                printer.debug(tag, String.valueOf(message));
            } else {
                Log.d(tag, String.valueOf(message));
            }
        }
    }

    public static void error(String message) {
        if (errorEnabled) {
            final StackTraceElement caller = getCallerElement();
            final String tag = formatTag(caller);

            if (printer != null) {
                printer.error(tag, String.valueOf(message));
            } else {
                Log.e(tag, String.valueOf(message));
            }
        }
    }

    public static void errorWithThrowable(String message, Throwable throwable) {
        if (errorEnabled) {
            final StackTraceElement caller = getCallerElement();
            final String tag = formatTag(caller);
            if (printer != null) {
                printer.errorWithThrowable(tag, String.valueOf(message), throwable);
            } else {
                Log.e(tag, String.valueOf(message), throwable);
            }
        }
    }

    public static void info(String message) {
        if (infoEnabled) {
            final StackTraceElement caller = getCallerElement();
            final String tag = formatTag(caller);
            if (printer != null) {
                printer.info(tag, String.valueOf(message));
            } else {
                Log.i(tag, String.valueOf(message));
            }
        }
    }

    public static StackTraceElement getCallerElement() {
        // Index 4 skips the stack-trace machinery, getCallerElement itself and the Logger method
        // that called it, and lands on the Logger method's caller. This holds only at that exact
        // depth, so adding a wrapper method, or calling this from elsewhere, shifts the result to
        // the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }

}
