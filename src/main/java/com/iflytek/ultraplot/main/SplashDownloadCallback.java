/*
 * Holds the splash data and its cache key until the image download reports back. invoke then
 * writes the path into the data and calls fetchSplashImage on MainActivity to store it.
 */
package com.iflytek.ultraplot.main;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashDataItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Receives the downloaded splash image as (type, local path), as MineViewModel's image download
 * posts it. A non-empty path is stored in the
 * splash data and the data is cached again under the key, so the next launch finds the image.
 * An empty or null path (a failed download) leaves the cache as it is.
 */
public final class SplashDownloadCallback extends Lambda<Unit> implements Function1<kotlin.Pair<?, String>, Unit> {
    public final DtoResSplashData splashData;
    public final MainActivity activity;
    public final String key;

    public SplashDownloadCallback(DtoResSplashData splashData, MainActivity activity, String key) {
        super(1);
        this.splashData = splashData;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public Unit invoke(kotlin.Pair<?, String> result) {
        // A null result is handled the same way as a failed download.
        String path = result != null ? result.getSecond() : null;
        if (path != null && path.length() != 0) {
            DtoResSplashDataItem splash = this.splashData.getSplash();
            // With no splash item the path is dropped, but the data is still stored again.
            if (splash != null) {
                splash.setImageFilePath(path);
            }
            // Runs only for a non-empty path, so the stored data never gets an empty image path
            // from here.
            MainActivity.access$fetchSplashImage(this.activity, this.key, this.splashData);
        }
        return Unit.INSTANCE;
    }
}
