/*
 * Checks event ids and map keys: isLegal rejects null, empty and over-long strings by length
 * first, then requires the whole string to match LEGAL.
 */
package com.iflytek.idata.util;

import android.text.TextUtils;

import com.iflytek.idata.config.CollectorConfig;

import java.util.regex.Pattern;

/**
 * Checks event ids and map keys.
 */
public class DataUtil {
    /** Letters (any script), digits, '_', '-' and '.'. */
    private static final Pattern LEGAL = Pattern.compile("[\\p{L}\\p{N}_\\-.]+");

    /** Legal: not empty, at most LENGTH_MAX characters, only the characters above. */
    public static boolean isLegal(String str) {
        // With LENGTH_MAX at 128, a 129-character id is rejected before the pattern runs.
        if (TextUtils.isEmpty(str) || str.length() > CollectorConfig.LENGTH_MAX) {
            return false;
        }
        // matches needs the whole string to fit, so "a b" fails on the space.
        return LEGAL.matcher(str).matches();
    }
}
