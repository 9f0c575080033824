/*
 * Wraps a MainActivity as a one-argument function. invoke casts its argument to a Pair of
 * DtoResActivityCurrent and String and passes it through handlePair to the activity's
 * access$updateToolBarActivityId, then returns Unit.
 */
package com.iflytek.ultraplot.main;

import kotlin.Pair;
import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityIdHandler extends FunctionReferenceImpl implements Function1 {
    public ActivityIdHandler(Object receiver) {
        // The arity of 1 and the receiver set here are what invoke and handlePair rely on later,
        // where this.receiver is cast back to MainActivity.
        super(1, receiver, MainActivity.class, "processActivityId", "processActivityId(Lkotlin/Pair;)V", 0);
    }

    @Override
    public Object invoke(Object pair) {
        handlePair((Pair<DtoResActivityCurrent, String>) pair);
        return Unit.INSTANCE;
    }

    public final void handlePair(Pair<DtoResActivityCurrent, String> p0) {
        // A null pair throws here, before the activity is reached.
        Intrinsics.checkNotNullParameter(p0, "p0");
        MainActivity.access$updateToolBarActivityId((MainActivity) this.receiver, p0);
    }
}
