/*
 * Keeps one wrapper per SharedPreferences file name and offers typed get, put and remove calls on
 * it. getInstance maps a blank name to "plot_ultra" and creates the wrapper on first request under
 * a lock on the class. Each put and remove opens its own editor. It then commits or applies
 * depending on a flag, and the short forms pass false, so they apply.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SpUtils {

    /**
     * Keyed by the resolved name, so "" and "  " share the "plot_ultra" entry.
     */
    public static final Map<String, SpUtils> instances = new HashMap<>();
    public SharedPreferences prefs;

    public static SpUtils getDefault() {
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String key, int flags) {
        if (isBlank(key)) {
            key = "plot_ultra";
        }
        // The repeat lookup inside the lock lets a thread that waited behind another creating the
        // same name reuse that wrapper.
        SpUtils instance = instances.get(key);
        if (instance == null) {
            synchronized (SpUtils.class) {
                instance = instances.get(key);
                if (instance == null) {
                    // Later calls with this name but other flags get this wrapper; their flags are
                    // ignored.
                    instance = new SpUtils(key, flags);
                    instances.put(key, instance);
                }
            }
        }
        return instance;
    }

    public SpUtils(String name, int flags) {
        // The UtilsBridge application context must be available when the first wrapper for a name
        // is made.
        Context context = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        this.prefs = context.getSharedPreferences(name, flags);
    }

    public static boolean isBlank(String str) {
        if (str == null)
            return true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public final void removeKeysInternal(String[] keys, boolean commit) {
        // All keys go into one editor, so they are removed together by a single commit or apply.
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes to disk before it returns; apply updates memory at once and writes in the
        // background.
        if (commit) {
            for (String key : keys)
                editor.remove(key);
            editor.commit();
        } else {
            for (String key : keys)
                editor.remove(key);
            editor.apply();
        }
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key reads as "", the same as a stored empty string.
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        putIntWithCommit(key, value, false);
    }

    public void putIntWithCommit(String key, int value, boolean commit) {
        if (commit) {
            prefs.edit().putInt(key, value).commit();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        putLongWithCommit(key, value, false);
    }

    public void putLongWithCommit(String key, long value, boolean commit) {
        if (commit) {
            prefs.edit().putLong(key, value).commit();
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        putStringWithCommit(key, value, false);
    }

    public void putStringWithCommit(String key, String value, boolean commit) {
        if (commit) {
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        putBooleanWithCommit(key, value, false);
    }

    public void putBooleanWithCommit(String key, boolean value, boolean commit) {
        if (commit) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void remove(String key) {
        removeKey(key, false);
    }

    public void removeKey(String key, boolean commit) {
        // A single key is wrapped in a one-element array and takes the same path as removeKeys.
        removeKeysInternal(new String[] { key }, commit);
    }

    public void removeKeys(String[] keys, boolean commit) {
        removeKeysInternal(keys, commit);
    }
}
