/*
 * Function1 that accepts a Boolean and ignores it, always returning Unit; the shared INSTANCE is
 * handed to an observer whose value changes need no reaction.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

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
