package com.iflytek.ultraplot.function.editor_png.fragment;

import functions.Function1;
import app.kotlin.internal.Lambda;
import lang.Unit;

/**
 * A shared no-op handler that ignores every value it receives.
 */
public final class IgnoreBooleanHandler extends Lambda implements Function1 {
    public static final IgnoreBooleanHandler INSTANCE = new IgnoreBooleanHandler();

    public IgnoreBooleanHandler() {
        super(1);
    }

    public final void handle(Boolean b) {
    }

    @Override
    public Object invoke(Object obj) {
        handle(((Boolean) obj));
        return Unit.INSTANCE;
    }
}
