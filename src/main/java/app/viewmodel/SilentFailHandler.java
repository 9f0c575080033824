package app.viewmodel;

import b6.u_2;

/**
 * Fail handler of arity 2. It is the default for uploadImages and discards the code and the
 * message.
 */
public final class SilentFailHandler extends q6.o_2 implements p6.q_2 {
    public static final SilentFailHandler INSTANCE = new SilentFailHandler();

    public SilentFailHandler() {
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
