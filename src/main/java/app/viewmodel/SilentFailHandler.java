/*
 * Fail handler taking an integer code and a message that does nothing; uploadImages$default puts
 * it in when bit 16 of its mask is set.
 */
package app.viewmodel;

import kotlin.Unit;

public final class SilentFailHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SilentFailHandler INSTANCE = new SilentFailHandler();

    public SilentFailHandler() {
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
