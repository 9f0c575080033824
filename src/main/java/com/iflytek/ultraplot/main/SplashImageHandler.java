/*
 * Receives a splash image result as an Integer and path pair. It records the path on the splash
 * item, then hands the key and data back to MainActivity's access$fetchSplashImage.
 */
package com.iflytek.ultraplot.main;

import kotlin.Pair;
import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SplashImageHandler extends Lambda<Unit> implements Function1<Pair<Integer, String>, Unit> {
    public final DtoResSplashData splashData;
    public final MainActivity activity;
    public final String key;

    public SplashImageHandler(DtoResSplashData splashData, MainActivity activity, String key) {
        super(1);
        this.splashData = splashData;
        this.activity = activity;
        this.key = key;
    }

    public final void onSplashImageReady(Pair<Integer, String> pair) {
        // Only the second element is used; the Integer is ignored.
        String filePath = pair != null ? (String) pair.getSecond() : null;
        // A null pair or a null or empty path returns without changes, so the activity is called
        // only with a non-empty path.
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        DtoResSplashDataItem splash = this.splashData.getSplash();
        // With no splash item the assignment is skipped, but the activity is still called.
        if (splash != null) {
            splash.setImageFilePath(filePath);
        }
        MainActivity.access$fetchSplashImage(this.activity, this.key, this.splashData);
    }

    @Override
    public Unit invoke(Pair<Integer, String> pair) {
        onSplashImageReady(pair);
        return Unit.INSTANCE;
    }
}
