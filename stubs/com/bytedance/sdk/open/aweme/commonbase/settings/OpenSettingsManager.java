// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.commonbase.settings;

/**
 * SDK settings. This stand-in fetches no remote settings, so every value is its default.
 */
public final class OpenSettingsManager {

    private static final OpenSettingsManager INSTANCE = new OpenSettingsManager();

    private OpenSettingsManager() {
    }

    public static OpenSettingsManager inst() {
        return INSTANCE;
    }

    public <T> T getValueDefault(String key, Class<T> type, T defaultValue) {
        return defaultValue;
    }
}
