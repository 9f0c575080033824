/*
 * Converts the collector's records to and from JSON. eventToJson and errorToJson make the
 * per-record objects that DataStorage appends. packageJson reassembles the three cache files into
 * one upload message. Two parsers turn system-config strings into a header map and a list of
 * real-time event ids. The parsers never throw: bad input gives an empty result and a log line.
 */
package com.iflytek.idata;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.collector.common.util.Logger;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON of the collector's records and of the message that SendTask uploads.
 */
public class JsonHelper {
    private static final String TAG = "Collector";

    /**
     * The stored events, errors and session summaries as one message:
     * {"events":[...], "errors":[...], "sessions":[...]} (empty parts left out), or null when
     * nothing is stored.
     */
    public static JSONObject packageJson(Context context) {
        try {
            // Each read parses its own file. A broken file is deleted inside readArray and shows
            // up here as empty.
            JSONArray events = DataStorage.readArray(context, DataStorage.EVENT_CACHE);
            JSONArray errors = DataStorage.readArray(context, DataStorage.ERROR_CACHE);
            JSONArray sessions = DataStorage.readArray(context, DataStorage.SESSION_CACHE);
            // Null when all three are empty, so a caller can skip the upload without building a
            // body.
            if (events.length() == 0 && errors.length() == 0 && sessions.length() == 0) {
                return null;
            }
            JSONObject message = new JSONObject();
            if (events.length() > 0) {
                message.put("events", events);
            }
            if (errors.length() > 0) {
                message.put("errors", errors);
            }
            if (sessions.length() > 0) {
                message.put("sessions", sessions);
            }
            return message;
        } catch (Throwable e) {
            Logger.e(TAG, "package message error", e);
            // Returns null here as well, so a packaging failure looks to the caller like an empty
            // store.
            return null;
        }
    }

    static JSONObject eventToJson(EventEntity event) throws Exception {
        JSONObject json = new JSONObject();
        // These five keys are put unconditionally. org.json's put leaves a key out when its value
        // is null, and the optional strings are added only when non-empty.
        json.put("id", event.idString);
        json.put("type", event.type);
        json.put("sid", event.sid);
        if (!TextUtils.isEmpty(event.uid)) {
            json.put("uid", event.uid);
        }
        json.put("ts", event.startTs);
        json.put("duration", event.durationLong);
        if (!TextUtils.isEmpty(event.extString)) {
            json.put("ext", event.extString);
        }
        if (!TextUtils.isEmpty(event.mid)) {
            json.put("mid", event.mid);
        }
        if (!TextUtils.isEmpty(event.oid)) {
            json.put("oid", event.oid);
        }
        if (event.udMap != null && !event.udMap.isEmpty()) {
            // The map is wrapped in a nested object. An empty map is left out rather than stored
            // as {}.
            json.put("udmap", new JSONObject(event.udMap));
        }
        return json;
    }

    static JSONObject errorToJson(ErrorEntity error) throws Exception {
        JSONObject json = new JSONObject();
        json.put("type", error.errorType);
        if (!TextUtils.isEmpty(error.errorLabel)) {
            json.put("label", error.errorLabel);
        }
        // msg is put even when empty. The session id and uid come from the global config at the
        // moment of conversion, not from the error.
        json.put("msg", error.msg);
        json.put("sid", CollectorConfig.SID);
        if (CollectorConfig.BIND && !TextUtils.isEmpty(CollectorConfig.CurrentUid)) {
            json.put("uid", CollectorConfig.CurrentUid);
        }
        // The timestamp is the moment of conversion, which for DataStorage.addError is when the
        // error was stored.
        json.put("ts", System.currentTimeMillis());
        return json;
    }

    /** Header parameters of the system config: a JSON object of strings. */
    public static Map<String, String> parseHeaderParams(String headerParams) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // An unparsable string yields an empty map. Non-string values are kept as their text,
            // so 5 becomes "5".
            JSONObject json = new JSONObject(headerParams);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "parse header params error " + e);
        }
        return map;
    }

    /** Events to send at once: a JSON array of ids, or ids separated by commas. */
    public static List<String> parseRealtimeEvents(String events) {
        List<String> list = new ArrayList<String>();
        try {
            String text = events.trim();
            // A leading "[" selects JSON parsing. Anything else is split on commas, so " a, b,,c "
            // gives a, b and c.
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    // optString gives numbers back as text, so [1,2] yields "1" and "2".
                    list.add(array.optString(i));
                }
            } else {
                for (String id : text.split(",")) {
                    if (!TextUtils.isEmpty(id.trim())) {
                        list.add(id.trim());
                    }
                }
            }
        } catch (Throwable e) {
            // Null input or a broken array ends here, and the method then returns an empty list.
            Logger.e(TAG, "parse realtime events error " + e);
        }
        return list;
    }
}
