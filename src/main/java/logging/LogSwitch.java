/*
 * Keeps the logging switch in a static flag that is mirrored to Logger2 and persisted in
 * preferences. It also records when logging was last turned on, so callers can check whether that
 * is too long ago.
 */
package logging;

import android.content.Context;

import app.util2.SpUtils;

public final class LogSwitch {
    public static boolean enabled;
    public static final LogSwitch INSTANCE = new LogSwitch();

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean isEnable) {
        enabled = isEnable;
        Logger2.setEnabled(isEnable);
        // Enabling stamps the current time, and disabling removes the stamp.
        if (enabled) {
            recordResetTime();
        } else {
            SpUtils.getDefault().remove("key_reset_time_log");
        }
    }

    public static final void initLogger(Context context, String tag) {
        Logger2.init(context);
        Logger2.setTag(tag);
    }

    public static final void recordResetTime() {
        SpUtils.getDefault().putLong("key_reset_time_log", System.currentTimeMillis());
    }

    public static final void setLogOpen(boolean open) {
        setEnabled(open);
        SpUtils.getDefault().putBoolean("key_log_OPEN", open);
    }

    /**
     * Reads the persisted choice, which is false when never saved. isEnabled reads only the
     * in-memory flag.
     */
    public static final boolean isLogOpen() {
        return SpUtils.getDefault().getBooleanOrDefault("key_log_OPEN", false);
    }

    // True when the last reset lies more than two hours back
    public static final boolean isResetExpired() {
        // With no stored time, the default of 0 makes the difference equal to the whole current
        // time, so this reports expired.
        return System.currentTimeMillis() - SpUtils.getDefault().getLong("key_reset_time_log", 0L) > 7200000;
    }
}
