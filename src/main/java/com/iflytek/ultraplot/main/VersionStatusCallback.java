/*
 * Adapts a one-argument Kotlin function to MainActivity: invoke passes the status unchanged to
 * handleVersionStatus and returns Unit.
 */
package com.iflytek.ultraplot.main;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResVersionStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards each version status, null included, to MainActivity.handleVersionStatus.
 */
public final class VersionStatusCallback extends Lambda<Unit> implements Function1<DtoResVersionStatus, Unit> {
    public final MainActivity activity;

    public VersionStatusCallback(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(DtoResVersionStatus status) {
        // There is no null check here; MainActivity decides what a null status means.
        MainActivity.access$handleVersionStatus(this.activity, status);
        return Unit.INSTANCE;
    }
}
