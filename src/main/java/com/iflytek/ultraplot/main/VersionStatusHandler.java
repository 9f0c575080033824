/*
 * Function reference bound to a MainActivity. invoke casts its argument to DtoResVersionStatus,
 * and handleStatus forwards it to access$handleVersionStatus on the receiver.
 */
package com.iflytek.ultraplot.main;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResVersionStatus;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class VersionStatusHandler extends FunctionReferenceImpl implements Function1 {
    public VersionStatusHandler(Object receiver) {
        super(1, receiver, MainActivity.class, "processVersion", "processVersion(Lcom/iflytek/ultraplot/core/constants/dto/res/DtoResVersionStatus;)V", 0);
    }

    @Override
    public Object invoke(Object status) {
        handleStatus((DtoResVersionStatus) status);
        return Unit.INSTANCE;
    }

    /**
     * The status is not null-checked here, so a null goes through to the activity.
     */
    public final void handleStatus(DtoResVersionStatus status) {
        MainActivity.access$handleVersionStatus((MainActivity) this.receiver, status);
    }
}
