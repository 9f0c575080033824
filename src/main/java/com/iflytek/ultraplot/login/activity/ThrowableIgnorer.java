/*
 * One-argument Kotlin function that accepts a Throwable and does nothing; LoginActivity uses it as
 * its migrate-data error handler.
 */
package com.iflytek.ultraplot.login.activity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

// 忽略订阅中的异常
public final class ThrowableIgnorer extends Lambda implements Function1 {
    public static final ThrowableIgnorer INSTANCE = new ThrowableIgnorer();

    public ThrowableIgnorer() {
        super(1);
    }

    public final void invoke(Throwable it) {
    }

    @Override
    public Object invoke(Object p1) {
        this.invoke((Throwable) p1);
        return Unit.INSTANCE;
    }
}
