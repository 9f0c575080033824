/*
 * Holds an activity, a key and splash data so that a later String result can be forwarded with
 * them to MainActivity's access$handleSplashData. invoke passes the string on and returns Unit.
 */
package com.iflytek.ultraplot.main;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SplashPathCallback extends Lambda<Unit> implements Function1<String, Unit> {
    public final MainActivity activity;
    public final String key;
    public final DtoResSplashData splashData;

    public SplashPathCallback(MainActivity activity, String key, DtoResSplashData splashData) {
        super(1);
        this.activity = activity;
        this.key = key;
        this.splashData = splashData;
    }

    public final void onSplashPathReady(String filePath) {
        // The path is passed on unchecked, null or empty included, so the activity handles those
        // cases.
        MainActivity.access$handleSplashData(this.activity, this.key, filePath, this.splashData);
    }

    @Override
    public Unit invoke(String str) {
        onSplashPathReady(str);
        return Unit.INSTANCE;
    }
}
