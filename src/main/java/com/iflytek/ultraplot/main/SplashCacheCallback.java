/*
 * Keeps the activity, the cache key and the fresh splash data from creation. When the cached
 * string arrives, it hands all four values to handleSplashData in one call.
 */
package com.iflytek.ultraplot.main;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Receives the cached splash JSON for the key and hands it, with the fresh splash data, to
 * MainActivity.handleSplashData, which replaces the cache only when they differ.
 */
public final class SplashCacheCallback extends Lambda<Unit> implements Function1<String, Unit> {
    public final MainActivity activity;
    public final String key;
    public final DtoResSplashData splashData;

    public SplashCacheCallback(MainActivity activity, String key, DtoResSplashData splashData) {
        super(1);
        this.activity = activity;
        this.key = key;
        this.splashData = splashData;
    }

    @Override
    public Unit invoke(String cached) {
        // The cached value is passed on as received, null or empty included; comparing it with
        // splashData is left to MainActivity.
        MainActivity.access$handleSplashData(this.activity, this.key, cached, this.splashData);
        return Unit.INSTANCE;
    }
}
