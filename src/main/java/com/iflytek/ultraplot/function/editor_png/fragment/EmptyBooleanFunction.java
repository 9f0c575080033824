/*
 * Provides one shared observer body for Boolean LiveData values that ignores each value and
 * returns Unit. The fragment wraps it to observe its loading-finished stream.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class EmptyBooleanFunction extends Lambda implements Function1 {
    public static final EmptyBooleanFunction INSTANCE = new EmptyBooleanFunction();

    public EmptyBooleanFunction() {
        super(1);
    }

    // Values are only observed, not used.
    public final void onBooleanChanged(Boolean bool) {}

    @Override
    public Object invoke(Object obj) {
        onBooleanChanged((Boolean) obj);
        return Unit.INSTANCE;
    }
}
