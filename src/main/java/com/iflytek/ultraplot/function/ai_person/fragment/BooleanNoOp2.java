/*
 * Separate do-nothing Function1 that behaves like BooleanNoOp: invoke casts the argument to
 * Boolean, discards it and returns Unit.INSTANCE.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BooleanNoOp2 extends Lambda implements Function1 {
    public static final BooleanNoOp2 INSTANCE = new BooleanNoOp2();

    public BooleanNoOp2() {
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
