/*
 * Fail handler taking an integer code and a message that does nothing; fetchCacheObjectIds$default
 * puts it in when bit 2 of its mask is set.
 */
package app.viewmodel;

import kotlin.Unit;

public final class NoopFailHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final NoopFailHandler INSTANCE = new NoopFailHandler();

    public NoopFailHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        handle(((Number) obj).intValue(), (String) obj2);
        return Unit.INSTANCE;
    }

    public final void handle(int code, String message) {
        // failures are ignored
    }
}
