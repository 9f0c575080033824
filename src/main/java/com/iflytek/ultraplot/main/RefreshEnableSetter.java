/*
 * Exposes MainActivity's refresh switch as a one-argument function. The generic invoke unboxes its
 * argument to a boolean and forwards it to access$setRefreshingDelayed on the receiver.
 */
package com.iflytek.ultraplot.main;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class RefreshEnableSetter extends FunctionReferenceImpl implements Function1 {
    public RefreshEnableSetter(Object receiver) {
        super(1, receiver, MainActivity.class, "setRefreshEnable", "setRefreshEnable(Z)V", 0);
    }

    @Override
    public Object invoke(Object bool) {
        // A null or non-Boolean argument throws at this cast or unboxing.
        invoke(((Boolean) bool).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean p0) {
        MainActivity.access$setRefreshingDelayed((MainActivity) this.receiver, p0);
    }
}
