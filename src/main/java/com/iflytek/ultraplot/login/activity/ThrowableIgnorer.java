package com.iflytek.ultraplot.login.activity;

import app.kotlin.functions.SingleArgFunction;
import app.kotlin.internal.ArityBase;
import app.kotlin.types.VoidResult;

// 忽略订阅中的异常
public final class ThrowableIgnorer extends ArityBase implements SingleArgFunction {
    public static final ThrowableIgnorer INSTANCE = new ThrowableIgnorer();

    public ThrowableIgnorer() {
        super(1);
    }

    /**
     * Deliberately empty: errors passed here are swallowed.
     */
    public final void invoke(Throwable it) {
    }

    @Override
    public Object invoke(Object p1) {
        // Lets a failed read leave the page unchanged instead of crashing.
        this.invoke((Throwable) p1);
        return VoidResult.INSTANCE;
    }
}
