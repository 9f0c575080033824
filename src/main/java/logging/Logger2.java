/*
 * Formats each message, with an optional stack trace, and prints it to logcat. While logging is
 * enabled, it also queues the line on a single writer thread that appends it to a per-day file.
 * The single-thread executor keeps lines in call order, and zipLogs waits on that same queue
 * before packing the log directory into a zip on an IO thread. The many level methods are aliases
 * that all funnel into print.
 */
package logging;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util.FileHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * App log. Every line goes to logcat under "tag|page"; while logging is switched on (LogSwitch,
 * the hidden switch in the About page) the lines are also appended to one file per day in
 * FileHelper.getLogDir(), which zipLogs packs for sharing.
 */
public final class Logger2 {

    /**
     * Read on every print, so lines logged while disabled never reach a file, even after logging
     * is switched on.
     */
    private static volatile boolean enabled;
    /**
     * Prefix of every logcat tag; setTag ignores null or empty values.
     */
    private static volatile String tag = "Logger2";
    private static Context appContext;

    /**
     * One thread: lines are written in the order they were logged, and a task queued after them
     * runs only once they are done.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    private Logger2() {
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setTag(String newTag) {
        if (newTag != null && newTag.length() != 0) {
            tag = newTag;
        }
    }

    public static void verbose(String page, Object message) {
        print(Log.VERBOSE, page, message, null);
    }

    public static void debug(String page, Object message) {
        print(Log.DEBUG, page, message, null);
    }

    /**
     * logDebug forwards to debug; i, log and logi forward to info.
     */
    public static void logDebug(String page, Object message) {
        debug(page, message);
    }

    public static void info(String page, Object message) {
        print(Log.INFO, page, message, null);
    }

    public static void i(String page, Object message) {
        info(page, message);
    }

    public static void log(String page, Object message) {
        info(page, message);
    }

    public static void logi(String page, Object message) {
        info(page, message);
    }

    public static void warn(String page, Object message) {
        print(Log.WARN, page, message, null);
    }

    public static void error(String page, Object message) {
        print(Log.ERROR, page, message, null);
    }

    public static void error(String page, Object message, Throwable throwable) {
        print(Log.ERROR, page, message, throwable);
    }

    private static void print(int priority, String page, Object message, Throwable throwable) {
        // A null message becomes the text null.
        String text = String.valueOf(message);
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            text = text + '\n' + sw;
        }
        // Example: tag Logger2 and page Home give the logcat tag Logger2|Home.
        String fullTag = tag + "|" + page;
        Log.println(priority, fullTag, text);
        if (enabled) {
            writeToFile(priority, fullTag, text);
        }
    }

    private static void writeToFile(final int priority, final String fullTag, final String text) {
        // Time and thread are taken here on the caller's thread, so the file shows when and where
        // the line was logged, not when the writer got to it.
        final long time = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();
        writer.execute(() -> {
            try {
                File dir = FileHelper.getLogDir();
                if (dir == null) {
                    return;
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Date date = new Date(time);
                // The day file is chosen by the captured time: a line logged just before midnight
                // goes into that day's file even if it is written after midnight.
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                String stamp = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(date);
                // Opened in append mode for each line, so no handle stays open between writes.
                try (FileWriter out = new FileWriter(new File(dir, day + ".log"), true)) {
                    out.write(stamp + " " + levelName(priority) + "/" + fullTag + "(" + threadId + "): " + text + "\n");
                }
            } catch (Throwable ignored) {
                // A log line that cannot be written is dropped; logging never breaks the caller.
            }
        });
    }

    /**
     * INFO and any priority not listed, such as Log.ASSERT, map to I.
     */
    private static String levelName(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "I";
        }
    }

    /**
     * Packs every file of logDir into one zip on an IO thread and emits (success, zip file) on the
     * main thread. The zip goes to zipFile, or, when that is null, beside logDir as
     * "&lt;name&gt;_log.zip". Pending log lines are written first.
     */
    public static Observable<Pair<Boolean, File>> zipLogs(Context context, File logDir, String name, File zipFile) {
        // Computed when zipLogs is called, not on subscribe. Example: logDir .../files/logs with
        // name app gives .../files/app_log.zip. A logDir with no parent, such as a bare relative
        // name, puts the zip in the cache directory.
        final File target = zipFile != null ? zipFile
                : new File(logDir.getParentFile() != null ? logDir.getParentFile() : context.getCacheDir(), name + "_log.zip");
        // Work runs on an IO thread and the pair arrives on the main thread; nothing happens until
        // something subscribes.
        return Observable.fromCallable(() -> {
            // Lets the queued lines reach the files before they are packed.
            writer.submit(() -> { }).get();
            // listFiles is null when logDir is missing or not a directory; that case and an empty
            // directory both give false without creating a zip.
            File[] files = logDir.listFiles();
            if (files == null || files.length == 0) {
                return new Pair<Boolean, File>(Boolean.FALSE, target);
            }
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
                byte[] buffer = new byte[8192];
                for (File file : files) {
                    // Subdirectories are skipped, not entered, and each entry carries only the
                    // file name.
                    if (!file.isFile()) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            zip.write(buffer, 0, read);
                        }
                    }
                    zip.closeEntry();
                }
                return new Pair<Boolean, File>(Boolean.TRUE, target);
            } catch (IOException e) {
                // An IOException is logged and reported as false; other failures, such as from the
                // flush wait, reach the subscriber as an error.
                error("Logger2", "zipLogs failed", e);
                return new Pair<Boolean, File>(Boolean.FALSE, target);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Kotlin-style default call: bit 8 of mask leaves zipFile at its default (null). */
    public static Observable<Pair<Boolean, File>> zipLogs$default(Context context, File logDir, String name, File zipFile, int mask, Object marker) {
        // Bit 8 marks the fourth argument, zipFile, as left out; the marker is not read.
        if ((mask & 8) != 0) {
            zipFile = null;
        }
        return zipLogs(context, logDir, name, zipFile);
    }
}
