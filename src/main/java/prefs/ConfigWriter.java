/*
 * Same encrypted single-key write as ConfigStore.putConfig; a blank name or key or a null context
 * does nothing, and failures are swallowed.
 */
package prefs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import crypto.CipherUtils;
import app.util3.StringUtils;

public final class ConfigWriter {

    /**
     * synchronized static locks ConfigWriter.class, not ConfigStore.class, so calls are ordered
     * only against other calls here.
     */
    public synchronized static void putConfig(Context context, String name, String key, String value) {
        if (!StringUtils.isBlank(name) && !StringUtils.isBlank(key) && context != null) {
            try {
                String encode = CipherUtils.encrypt(CipherUtils.getKey(), value);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(key, encode);
                SharedPrefsUtil.putPreferences(context, name, hashMap);
            } catch (Throwable e) {
            }
        }
    }
}
