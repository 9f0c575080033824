/*
 * Do-nothing Function1 for Boolean values: the shared INSTANCE ignores its argument and returns
 * Unit, while a non-Boolean argument fails the cast with ClassCastException.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanNoOp extends Lambda implements Function1 {
    public static final BooleanNoOp INSTANCE = new BooleanNoOp();

    public BooleanNoOp() {
        super(1);
    }

    public final void invoke(Boolean bool) {
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Boolean) obj);
        return Unit.INSTANCE;
    }
}
