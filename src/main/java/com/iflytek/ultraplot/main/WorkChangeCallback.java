/*
 * Adapts a one-argument Kotlin function to MainActivity: each call, whatever its argument,
 * triggers refreshWorkListNow once.
 */
package com.iflytek.ultraplot.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Any refresh event from MineViewModel (works created, changed or deleted) reloads the recent
 * works on the main screen; the event's value is not read.
 */
public final class WorkChangeCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MainActivity activity;

    public WorkChangeCallback(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object event) {
        // Every event triggers one reload, so several events in a row cause several reloads.
        MainActivity.access$refreshWorkListNow(this.activity);
        return Unit.INSTANCE;
    }
}
