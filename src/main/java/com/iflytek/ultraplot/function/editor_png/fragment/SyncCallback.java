/*
 * Logs the sync outcome pair under the SyncCallback tag and returns; nothing else reads it.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result of the background sync of a saved work's image. The save has already finished, so the
 * outcome is only logged.
 */
public final class SyncCallback extends Lambda<Unit> implements Function1<Pair<String, String>, Unit> {
    /**
     * Holds no state, so one shared instance serves every sync request.
     */
    public static final SyncCallback INSTANCE = new SyncCallback();

    public SyncCallback() {
        super(1);
    }

    @Override
    public Unit invoke(Pair<String, String> result) {
        // String.valueOf turns a null result into text rather than failing.
        logging.Logger2.info("SyncCallback", String.valueOf(result));
        return Unit.INSTANCE;
    }
}
