/*
 * Clears ImageLoader's remembered sizes, then Glide's memory cache when an application context is
 * available.
 */
package cleanup;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.util.ImageLoader;

/**
 * Frees the in-memory image caches when the home screen goes away: Glide's memory cache and the
 * image sizes ImageLoader remembered. Call on the main thread.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear() {
        ImageLoader.clearSizeCache();
        // Without an app context only the size cache is cleared.
        if (UtilsBridge.getAppContext() != null) {
            Glide.get(UtilsBridge.getAppContext()).clearMemory();
        }
    }
}
