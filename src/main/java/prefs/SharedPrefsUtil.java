/*
 * Thin access to private-mode SharedPreferences: read one string with a default, or write several
 * strings in one edit.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SharedPrefsUtil {

    public static String getPreference(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putPreferences(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (edit != null) {
            for (String key : map.keySet()) {
                edit.putString(key, map.get(key));
            }
            // commit writes synchronously and applies all keys together; an empty map still
            // commits.
            edit.commit();
        }
    }
}
