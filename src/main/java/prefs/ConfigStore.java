/*
 * Stores and reads string settings in named SharedPreferences files, encrypting each value with
 * CipherUtils under the key from CipherUtils.getKey, so the stored text is ciphertext. Both
 * methods lock ConfigStore.class and swallow every Throwable.
 */
package prefs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import crypto.CipherUtils;
import app.util3.StringUtils;

public class ConfigStore {

    public static String getConfig(Context context, String name, String key) {
        String result = null;
        synchronized (ConfigStore.class) {
            // A null context or a blank name or key returns null; so do an absent or blank stored
            // value and any failure while decrypting.
            if (context == null || StringUtils.isBlank(name) || StringUtils.isBlank(key)) {
                
            } else {
                try {
                    String preference = SharedPrefsUtil.getPreference(context, name, key, "");
                    if (!StringUtils.isBlank(preference)) {
                        result = CipherUtils.decrypt(CipherUtils.getKey(), preference);
                    }
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    public static void putConfig(Context context, String name, String key, String value) {
        synchronized (ConfigStore.class) {
            if (!StringUtils.isBlank(name) && !StringUtils.isBlank(key) && context != null) {
                try {
                    // Writes one key per call; any failure, including an encryption error, is
                    // dropped without reporting anything.
                    String encode = CipherUtils.encrypt(CipherUtils.getKey(), value);
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put(key, encode);
                    SharedPrefsUtil.putPreferences(context, name, hashMap);
                } catch (Throwable e) {
                }
            }
        }
    }
}
