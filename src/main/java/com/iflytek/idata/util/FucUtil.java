/*
 * Static helpers: getAppid and isNetworkAvailable pass straight through to the common collector
 * utilities, and StringFilter cleans text before it is stored.
 */
package com.iflytek.idata.util;

import android.content.Context;

import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.NetworkUtil;

/**
 * Helpers of the data collector.
 */
public class FucUtil {
    /** Longest error message kept. */
    private static final int MAX_MSG_LENGTH = 20000;

    public static String getAppid(Context context) {
        return CollectUtil.getAppid(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * Cleans a message before it is stored: null becomes "", control characters other than line
     * breaks and tabs are dropped, and the text is cut at MAX_MSG_LENGTH.
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return "";
        }
        // The class intersection keeps CR, LF and tab, so "a", NUL, "b", LF, "c" becomes "ab", LF,
        // "c".
        String result = str.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
        // The cut comes after filtering, so a 25 000-character input keeps its first 20 000
        // characters.
        if (result.length() > MAX_MSG_LENGTH) {
            result = result.substring(0, MAX_MSG_LENGTH);
        }
        return result;
    }
}
