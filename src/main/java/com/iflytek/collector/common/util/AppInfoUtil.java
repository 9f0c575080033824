/*
 * Collects platform, OS, screen, device ids, carrier, network and package values into one
 * HashParam for the upload header. Each group is read in its own try block. A failure in one group
 * only logs and leaves that group's keys out, while the other groups are still filled.
 */
package com.iflytek.collector.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and app values for the upload header.
 */
public class AppInfoUtil {
    private static final String TAG = "Collector";

    /** Pairs of header key and value taken from Build. */
    public static final String[][] BUILD_INFO = {
            {"model", Build.MODEL},
            {"manufacturer", Build.MANUFACTURER}
    };

    public static HashParam getAppInfo(Context context) {
        HashParam info = new HashParam();
        info.putParam("platform", "android");
        info.putParam("os_release", Build.VERSION.RELEASE);
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Written as width*height, for example 1080*1920.
            info.putParam("resolution", dm.widthPixels + "*" + dm.heightPixels);
        } catch (Throwable e) {
            Logger.w(TAG, "resolution error " + e);
        }
        // Both helpers return "" rather than null when the permission is missing or the lookup
        // fails, so these two keys are always present.
        info.putParam("imei", CollectUtil.getIMEI(context));
        info.putParam("mac", CollectUtil.getWifiMac(context));
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                info.putParam("operator", tm.getNetworkOperatorName());
            }
        } catch (Throwable e) {
            Logger.w(TAG, "operator error " + e);
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager hands null to NetworkUtil instead of skipping the two
            // network keys.
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            info.putParam("net_type", NetworkUtil.getNetType(ni));
            info.putParam("net_subtype", NetworkUtil.getNetSubType(ni));
        } catch (Throwable e) {
            Logger.w(TAG, "network info error " + e);
        }
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            info.putParam("pkg_name", pkg);
            // If this lookup throws, app_ver and app_name are left out, but pkg_name has already
            // been put.
            PackageInfo pi = pm.getPackageInfo(pkg, 0);
            info.putParam("app_ver", pi.versionName);
            ApplicationInfo ai = context.getApplicationInfo();
            CharSequence label = ai == null ? null : pm.getApplicationLabel(ai);
            // A null application info or label is passed on as a null value.
            info.putParam("app_name", label == null ? null : label.toString());
        } catch (Throwable e) {
            Logger.w(TAG, "app info error " + e);
        }
        return info;
    }
}
