/*
 * Shared stateless callback that accepts a string pair and does nothing with it, for callers that
 * need a Function1 but no handling. The single INSTANCE can be reused; a null pair still fails the
 * not-null parameter check.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Pair;
import kotlin.Unit;

public final class NoOpCallback extends Lambda implements Function1 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public NoOpCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        handleNoOp((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleNoOp(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        String p1 = p.getFirst();
        String p2 = p.getSecond();
    }
}
