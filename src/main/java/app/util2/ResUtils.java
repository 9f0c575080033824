/*
 * Unit and resource helpers. dp/px conversion uses the system display density. Strings, colors,
 * drawables and string arrays are looked up through the application context from UtilsBridge. A
 * missing string gives the id as text, a missing array gives an empty array, and a format error
 * gives the unformatted string.
 */
package app.util2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.IllegalFormatException;

public class ResUtils {

    /**
     * dp 转 px
     *
     * @param dpValue dp 值
     * @return px 值
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Same as dpToPx(dpValue). */
    public static int toPx(float dpValue) {
        return dpToPx(dpValue);
    }

    public static String format(String format, Object... args) {
        // With no arguments the text is returned as is, so a literal % in a resource is never
        // parsed. A bad pattern or a missing argument also returns the raw format.
        if (format != null && args != null && args.length > 0) {
            try {
                return String.format(format, args);
            } catch (IllegalFormatException ignored) {
            }
        }
        return format;
    }

    public static int getColor(int id) {
        return androidx.core.content.ContextCompat.getColor(com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return androidx.core.content.ContextCompat.getDrawable(com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext(), id);
    }

    public static String getString(int id) {
        // The null argument array makes format skip formatting, so the resource text comes back
        // unchanged.
        return getFormattedString(id, (Object[]) null);
    }

    public static String getFormattedString(int id, Object... args) {
        try {
            return format(com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext().getString(id), args);
        } catch (Resources.NotFoundException e) {
            // A missing id gives its decimal value as the string instead of throwing.
            return String.valueOf(id);
        }
    }

    public static String getString3(int id) {
        return getString(id);
    }

    public static String getString2(int id, Object... args) {
        return getFormattedString(id, args);
    }

    public static String[] getStringArray2(int id) {
        return getStringArray(id);
    }

    public static String[] getStringArray(int id) {
        try {
            return com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext().getResources().getStringArray(id);
        } catch (Resources.NotFoundException e) {
            return new String[0];
        }
    }

    /**
     * px 转 dp
     *
     * @param pxValue px 值
     * @return dp 值
     */
    public static int pxToDp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
