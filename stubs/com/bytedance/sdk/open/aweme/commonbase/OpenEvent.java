// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.commonbase;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report event: a name and its key/value parameters. This stand-in sends no reports; flush
 * writes the event to the debug log.
 */
public final class OpenEvent {

    private static final String TAG = "OpenEvent";

    private final String name;
    private final JSONObject params;

    private OpenEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public void flush() {
        LogUtils.debugIn(TAG, name + " " + params);
    }

    public static final class Builder {
        private final String name;
        private final JSONObject params = new JSONObject();

        public Builder(String name) {
            this.name = name;
        }

        /** Puts a parameter; a key already present is replaced. */
        public Builder kv(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                LogUtils.e(TAG, "kv error", e);
            }
            return this;
        }

        public Builder addKVJsonObject(JSONObject json) {
            if (json == null) {
                return this;
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                kv(key, json.opt(key));
            }
            return this;
        }

        public OpenEvent build() {
            return new OpenEvent(name, params);
        }
    }
}
