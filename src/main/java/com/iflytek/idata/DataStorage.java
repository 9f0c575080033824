/*
 * Keeps collector data on disk between uploads. Callers append records through addEvent, addError
 * and addSession. JsonHelper.packageJson reads them back with readArray, and deleteCache removes
 * them once they are sent. Open events are mirrored in a separate file, which updateTempEvent
 * rewrites whole and restoreTempEvents merges into the event file at the next start. The record
 * methods are static synchronized on the class, so appends and reads from different threads do not
 * interleave. getFileLength, readLogFromFile and deleteFile are not synchronized.
 */
package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The collector's local store. Preferences hold the state, the system config and the online
 * parameters; events, errors, session summaries, open (begun) events and free logs are kept in
 * files in the app's files directory, each record written as "," + JSON so the file content
 * becomes a JSON array once the first comma is cut and brackets are put around it.
 */
public class DataStorage {
    private static final String TAG = "Collector";

    /**
     * Names of the three preference files, all opened private to the app.
     */
    private static final String SP_STATE = "iflytek_idata_state";
    private static final String SP_SYS_CONFIG = "iflytek_idata_sys_config";
    private static final String SP_ONLINE_PARAMS = "iflytek_idata_online_params";

    /**
     * Package-visible so that JsonHelper can pass these names to readArray.
     */
    static final String EVENT_CACHE = "ifly_idata_event";
    static final String ERROR_CACHE = "ifly_idata_error";
    static final String SESSION_CACHE = "ifly_idata_session";
    private static final String TEMP_EVENT_CACHE = "ifly_idata_temp_event";
    private static final String LOG_CACHE = "ifly_idata_log";

    public static SharedPreferences getStateSp(Context context) {
        return context.getSharedPreferences(SP_STATE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSysConfigSp(Context context) {
        return context.getSharedPreferences(SP_SYS_CONFIG, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getOnlineParamtersSp(Context context) {
        return context.getSharedPreferences(SP_ONLINE_PARAMS, Context.MODE_PRIVATE);
    }

    public static String getLogCacheName() {
        return LOG_CACHE;
    }

    public static synchronized void addEvent(Context context, EventEntity event) {
        // A failure to build the JSON or to write it is only logged. The event is then lost, and
        // the caller never sees an exception.
        try {
            JSONObject json = JsonHelper.eventToJson(event);
            // The comma goes in front, so an append never needs to know whether the file is empty.
            // Two events give ",{a},{b}".
            writeToFile(context, "," + json.toString(), EVENT_CACHE, true);
            Logger.d(TAG, "event stored: " + json);
        } catch (Throwable e) {
            Logger.e(TAG, "add event error", e);
        }
    }

    public static synchronized void addError(Context context, ErrorEntity error) {
        try {
            JSONObject json = JsonHelper.errorToJson(error);
            writeToFile(context, "," + json.toString(), ERROR_CACHE, true);
        } catch (Throwable e) {
            Logger.e(TAG, "add error error", e);
        }
    }

    /** Stores the summary of a finished session. */
    public static synchronized void addSession(Context context, String sid, long start, long duration, long end) {
        try {
            JSONObject json = new JSONObject();
            json.put("sid", sid);
            json.put("start_ts", start);
            json.put("duration", duration);
            // end is stored as given; it is not checked against start + duration.
            json.put("end_ts", end);
            writeToFile(context, "," + json.toString(), SESSION_CACHE, true);
        } catch (Throwable e) {
            Logger.e(TAG, "add session error", e);
        }
    }

    /** Replaces the stored open events with the ones in the map. */
    public static synchronized void updateTempEvent(Context context, Map<String, EventEntity> events) {
        try {
            // A null or empty map removes the file instead of leaving an empty one, so
            // restoreTempEvents then finds nothing to move.
            if (events == null || events.isEmpty()) {
                deleteFile(context, TEMP_EVENT_CACHE);
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (EventEntity event : events.values()) {
                sb.append(',').append(JsonHelper.eventToJson(event).toString());
            }
            // Overwrites (append is false), so the file always holds exactly the map's current
            // open events.
            writeToFile(context, sb.toString(), TEMP_EVENT_CACHE, false);
        } catch (Throwable e) {
            Logger.e(TAG, "update temp event error", e);
        }
    }

    /**
     * Open events stored by an earlier process (it ended before onEventEnd) are kept as finished
     * events with the duration they had at the last save.
     */
    public static synchronized void restoreTempEvents(Context context) {
        String content = readFile(context, TEMP_EVENT_CACHE);
        if (!TextUtils.isEmpty(content)) {
            // The content already starts with a comma, so it can be appended straight to the event
            // file and still parse as one array.
            writeToFile(context, content, EVENT_CACHE, true);
        }
        // Deleted even when the read failed, so the same open events are not moved into the event
        // file again at the next start.
        deleteFile(context, TEMP_EVENT_CACHE);
    }

    /** Records of one cache file as a JSON array; empty when there are none. */
    static synchronized JSONArray readArray(Context context, String name) {
        String content = readFile(context, name);
        // A length of 1 or less (no file, or a lone comma) yields an empty array. substring(1)
        // drops the leading comma, so ",{a},{b}" becomes "[{a},{b}]".
        if (content != null && content.length() > 1) {
            try {
                return new JSONArray("[" + content.substring(1) + "]");
            } catch (Throwable e) {
                Logger.e(TAG, "cache " + name + " is broken, deleted", e);
                // A file that does not parse is deleted so the same bad data does not break every
                // later read. Its records are lost.
                deleteFile(context, name);
            }
        }
        return new JSONArray();
    }

    /** Deletes the events, errors and session summaries after they were sent. */
    public static synchronized void deleteCache(Context context) {
        // Only these three files are removed; the temp event and log files are left as they are.
        deleteFile(context, EVENT_CACHE);
        deleteFile(context, ERROR_CACHE);
        deleteFile(context, SESSION_CACHE);
    }

    public static long getFileLength(Context context, String name) {
        File file = context.getFileStreamPath(name);
        // Returns 0 for a missing file, so callers can compare against a size limit without
        // checking that the file exists.
        return file.exists() ? file.length() : 0;
    }

    /** The free log cache, or null when there is none. */
    public static String readLogFromFile(Context context) {
        String content = readFile(context, LOG_CACHE);
        // An empty file is treated the same as a missing one.
        return TextUtils.isEmpty(content) ? null : content;
    }

    public static synchronized void writeToFile(Context context, String content, String name, boolean append) {
        FileOutputStream out = null;
        try {
            // MODE_APPEND adds to the end of the file, while MODE_PRIVATE truncates and rewrites
            // it.
            out = context.openFileOutput(name, append ? Context.MODE_APPEND : Context.MODE_PRIVATE);
            // Write errors, including the one raised by null content, are only logged.
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (Throwable e) {
            Logger.e(TAG, "write " + name + " error", e);
        } finally {
            CollectUtil.close(out);
        }
    }

    public static void deleteFile(Context context, String name) {
        context.deleteFile(name);
    }

    private static String readFile(Context context, String name) {
        File file = context.getFileStreamPath(name);
        // A missing file gives null, which readArray and readLogFromFile both treat as no records.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            while ((len = in.read(b)) != -1) {
                buffer.write(b, 0, len);
            }
            // Decoded only after the whole file is read, so a UTF-8 character split across two 4
            // KB chunks stays intact.
            return buffer.toString("UTF-8");
        } catch (Throwable e) {
            Logger.e(TAG, "read " + name + " error", e);
            return null;
        } finally {
            CollectUtil.close(in);
        }
    }
}
