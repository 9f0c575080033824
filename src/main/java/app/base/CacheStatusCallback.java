/*
 * Function1 adapter that turns a RoomCacheObjectIdDataTb lookup result into a Boolean for a
 * Consumer. The result is true only when a row exists and its status is 2, and false for a null
 * row or any other status. A null consumer makes the callback do nothing.
 */
package app.base;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CacheStatusCallback extends Lambda implements Function1 {
    public final Consumer<Boolean> consumer;

    public CacheStatusCallback(Consumer<Boolean> consumer) {
        super(1);
        this.consumer = consumer;
    }

    public final void onStatusResult(RoomCacheObjectIdDataTb tb) {
        Consumer<Boolean> consumer = this.consumer;
        if (consumer != null) {
            consumer.accept(tb != null && tb.status == 2);
        }
    }

    @Override
    public Object invoke(Object obj) {
        onStatusResult((RoomCacheObjectIdDataTb) obj);
        return Unit.INSTANCE;
    }
}
