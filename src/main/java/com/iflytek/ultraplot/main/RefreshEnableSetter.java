package com.iflytek.ultraplot.main;

import b6.Unit;

import p6.Function1;

import app.kotlin.internal.FunctionReferenceImpl;

/**
 * Bound reference to MainActivity.setRefreshEnable that unboxes the Boolean. A null value would
 * throw during unboxing.
 */
public final class RefreshEnableSetter extends FunctionReferenceImpl implements Function1<Boolean, Unit> {
    public RefreshEnableSetter(Object receiver) {
        super(1, receiver, MainActivity.class, "setRefreshEnable", "setRefreshEnable(Z)V", 0);
    }

    @Override
    public Unit invoke(Boolean bool) {
        invoke(bool.booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean p0) {
        MainActivity.access$setRefreshEnable((MainActivity) this.receiver, p0);
    }
}
