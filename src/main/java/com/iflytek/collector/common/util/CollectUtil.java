/*
 * Static helpers used across the collector. They give a quiet close for streams and return the app
 * id and channel from CollectConfig. They also read the device id and Wi-Fi MAC behind permission
 * checks, filter characters and look for su binaries. Each method catches its own failures and
 * falls back to a fixed value ("", false or the input) rather than throwing.
 */
package com.iflytek.collector.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;

import java.io.Closeable;
import java.io.File;

/**
 * Small helpers of the collector: closing streams, app id, channel and device values.
 */
public class CollectUtil {
    private static final String TAG = "Collector";

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Catches Throwable, not only IOException, so a failing close never escapes from a
                // caller's finally block.
                closeable.close();
            } catch (Throwable e) {
                Logger.w(TAG, "close error " + e);
            }
        }
    }

    public static String getAppid(Context context) {
        // The context is not used; the value is whatever CollectConfig holds at call time.
        return CollectConfig.APPID;
    }

    public static String getChannelId(Context context) {
        return CollectConfig.CHANNEL;
    }

    public static boolean checkPermission(Context context, String permission) {
        try {
            // Any exception from the check is treated as not granted.
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The device id needs READ_PHONE_STATE; newer systems refuse it to apps, and then "" is
     * returned.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // Without the permission the system is not asked at all, and "" is returned.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                // A null id falls through to the "" below, as does any exception thrown by
                // getDeviceId.
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Throwable e) {
            Logger.w(TAG, "get imei error " + e);
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWifiMac(Context context) {
        try {
            if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                // A null connection info or a null MAC both lead to the "" fallback.
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Throwable e) {
            Logger.w(TAG, "get mac error " + e);
        }
        return "";
    }

    /** Keeps letters, digits, '-' and '_'; null stays null. */
    public static String patternFilter(String value) {
        // Empty input is returned as it is, so "" stays "". Otherwise, for example, "ab c.1-_"
        // becomes "abc1-_".
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value.replaceAll("[^a-zA-Z0-9_\\-]", "");
    }

    /** True when an su binary is found in the usual places. */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        // Only checks whether the files exist. Any error while probing is swallowed, and the
        // device is then reported as not rooted.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
}
