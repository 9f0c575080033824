package app.viewmodel;

import b6.u_2;

/**
 * Fail handler of arity 2, taking a code and a message. It is the default for fetchCacheObjectIds
 * and discards everything it is given.
 */
public final class NoopFailHandler extends q6.o_2 implements p6.q_2 {
    public static final NoopFailHandler INSTANCE = new NoopFailHandler();

    public NoopFailHandler() {
        super(2);
    }

    @Override
    public Object g(Object obj, Object obj2) {
        handle(((Number) obj).intValue(), (String) obj2);
        return u_2.b;
    }

    public final void handle(int code, String message) {
        // failures are ignored
    }
}
