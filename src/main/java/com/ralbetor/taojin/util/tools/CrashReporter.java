/*
 * Installs itself as the process-wide default handler while keeping whatever default handler was
 * set before init, so the existing handler chain stays intact. On a crash it logs first, then
 * writes the thread name and full stack trace to a timestamped file in the app's private files
 * directory, and only then delegates. A failed write is logged and does not stop the delegation.
 */
package com.ralbetor.taojin.util.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to files/crash/crash-&lt;time&gt;.txt, then hands it to the previous
 * handler (which ends the app as before).
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final File dir;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashReporter(Context context, Thread.UncaughtExceptionHandler previous) {
        this.dir = new File(context.getFilesDir(), "crash");
        this.previous = previous;
    }

    /**
     * Calling init twice chains two reporters, so one crash would be written twice to the same
     * second-precision file name.
     */
    public static void init(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashReporter", "uncaught exception in " + thread.getName(), throwable);
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        // mkdirs returns false when the directory already exists, and its result is ignored; a
        // real failure surfaces as the IOException caught below.
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".txt")))) {
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("CrashReporter", "crash not written", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
