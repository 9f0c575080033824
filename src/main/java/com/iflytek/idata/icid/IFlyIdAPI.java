/*
 * Hands out the collector's device ids from one lazily created singleton. Each getter first finds
 * a Context through getContext, which prefers the DataProcessor's context and falls back to
 * UtilsBridge.getAppContext; without either, the getter returns "". getAuuId makes and stores the
 * id on its first successful call and afterwards returns the stored string. It is synchronized, so
 * two threads cannot both make and store different ids. getOaid only reads, and getICID reads the
 * preferences and then falls back to the id file.
 */
package com.iflytek.idata.icid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.iflytek.idata.DataProcessor;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import java.util.UUID;

/**
 * Device ids of the collector, kept in the "com.iflytek.unique.id" preferences.
 * <ul>
 * <li>AUU id: made once from the Android id (a random UUID when there is none) and stored
 * encrypted with IFlyIdUtil.encrypt; getAuuId returns the stored, encrypted form, callers decrypt
 * it with IFlyIdUtil.decrypt.</li>
 * <li>OAID and ICID: returned as stored (the ICID also from its id file); "" when none was
 * stored.</li>
 * </ul>
 */
public class IFlyIdAPI {
    private static volatile IFlyIdAPI sInstance;

    private IFlyIdAPI() {
    }

    public static IFlyIdAPI getInstance() {
        // Double-checked locking. The unlocked check skips the lock once the instance exists, and
        // the locked check stops two racing callers from both creating it. The volatile field
        // makes the published instance visible fully built.
        if (sInstance == null) {
            synchronized (IFlyIdAPI.class) {
                if (sInstance == null) {
                    sInstance = new IFlyIdAPI();
                }
            }
        }
        return sInstance;
    }

    private static Context getContext() {
        Context context = DataProcessor.getDataProcessor().getContext();
        if (context == null) {
            try {
                // Any failure of the fallback, even a Throwable, leaves context null, so the
                // getters return "".
                context = UtilsBridge.getAppContext();
            } catch (Throwable e) {
                context = null;
            }
        }
        return context;
    }

    public synchronized String getAuuId() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        String stored = IFlyIdUtil.getPreferencesString(context, IFlyIdUtil.PREFERENCES_NAME,
                IFlyIdUtil.PREFERENCES_KEY_AUU_ID, null);
        // A stored id wins, so once written it stays the same across calls and restarts.
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        String id = null;
        try {
            // A failure to read the Android id is swallowed, and the random fallback below covers
            // it.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(id)) {
            // Gives 32 hex characters: the 36-character UUID text without its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        String encrypted = IFlyIdUtil.encrypt(id);
        // When encryption yields nothing, nothing is stored and that result is returned as is, so
        // the next call goes through the whole derivation again.
        if (!TextUtils.isEmpty(encrypted)) {
            IFlyIdUtil.putPreferencesString(context, IFlyIdUtil.PREFERENCES_NAME,
                    IFlyIdUtil.PREFERENCES_KEY_AUU_ID, encrypted);
            // Records, in wall-clock milliseconds, when the id was stored.
            IFlyIdUtil.putPreferencesString(context, IFlyIdUtil.PREFERENCES_NAME,
                    IFlyIdUtil.PREFERENCES_KEY_READ_AUU_ID_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        }
        return encrypted;
    }

    public String getOaid() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        return IFlyIdUtil.getPreferencesString(context, IFlyIdUtil.PREFERENCES_NAME,
                IFlyIdUtil.PREFERENCES_KEY_OAID, "");
    }

    public String getICID() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        String icid = IFlyIdUtil.getPreferencesString(context, IFlyIdUtil.PREFERENCES_NAME,
                IFlyIdUtil.PREFERENCES_KEY_ICID, "");
        // An empty preference value falls back to the id file, whose text is trimmed of
        // surrounding whitespace.
        if (TextUtils.isEmpty(icid)) {
            String fromFile = IFlyIdUtil.getSDCardString(IFlyIdUtil.FILE_NAME);
            if (!TextUtils.isEmpty(fromFile)) {
                icid = fromFile.trim();
            }
        }
        // Callers never get null from this method.
        return icid == null ? "" : icid;
    }
}
