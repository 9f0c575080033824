/*
 * Adapts a one-argument Kotlin function to a MainActivity call: invoke passes the pair straight
 * through and returns Unit.
 */
package com.iflytek.ultraplot.main;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards each current-activity result (the activity, or null with the error text) to
 * MainActivity.updateToolBarActivityId.
 */
public final class ActivityCurrentCallback extends Lambda<Unit> implements Function1<Pair<DtoResActivityCurrent, String>, Unit> {
    public final MainActivity activity;

    public ActivityCurrentCallback(MainActivity activity) {
        // The 1 passed to Lambda is the function's arity.
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Pair<DtoResActivityCurrent, String> pair) {
        // access$ is the static bridge into MainActivity's own method; the pair is not checked
        // here.
        MainActivity.access$updateToolBarActivityId(this.activity, pair);
        return Unit.INSTANCE;
    }
}
