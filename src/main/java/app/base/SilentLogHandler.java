/*
 * Singleton two-argument callback taking a numeric level and a message, and it discards both. It
 * only requires the message to be non-null, throwing otherwise, then returns Unit. The level must
 * be a Number, or the cast in invoke fails.
 */
package app.base;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SilentLogHandler extends Lambda implements Function2 {
    public static final SilentLogHandler INSTANCE = new SilentLogHandler();

    public SilentLogHandler() {
        super(2);
    }

    public final void log(int level, String str) {
        Intrinsics.checkNotNullParameter(str, "msg");
    }

    @Override // functions.Function2
    public Object invoke(Object obj, Object obj2) {
        log(((Number) obj).intValue(), (String) obj2);
        return Unit.INSTANCE;
    }
}
