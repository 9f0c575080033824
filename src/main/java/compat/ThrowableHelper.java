package compat;

import k6.b_2;
import app.kotlin.internal.n_2;

public class ThrowableHelper extends b_2 {

    /**
     * Off Android the class lookup throws, so sdkInt stays null.
     */
    public static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        /* Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive. */
        public static final Integer sdkInt;

        static {
            Integer num;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    num = (Integer) obj;
                } else {
                    num = null;
                }
            } catch (Throwable unused) {
                num = null;
            }
            sdkInt = num != null && num.intValue() > 0 ? num : null;
        }
    }

    /**
     * An unknown SDK counts as new enough, so plain JVMs take the addSuppressed path.
     */
    private final boolean isApiAtLeast(int i) {
        Integer num = SdkVersion.sdkInt;
        return num == null || num.intValue() >= i;
    }

    @Override // k6.b_2
    public void b(Throwable cause, Throwable exception) {
        n_2.h(cause, "cause");
        n_2.h(exception, "exception");
        // Throwable.addSuppressed exists on Android only from API 19; older versions fall back to
        // super.b.
        if (isApiAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.b(cause, exception);
        }
    }
}
