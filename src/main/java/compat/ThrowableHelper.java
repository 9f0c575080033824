/*
 * Adds a suppressed exception to a cause. It calls Throwable.addSuppressed directly when the API
 * level, read once by reflection into SdkVersion.sdkInt, is high enough, and defers to
 * PlatformImplementations otherwise.
 */
package compat;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableHelper extends PlatformImplementations {

    public static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        /* Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive. */
        public static final Integer sdkInt;

        static {
            Integer num;
            try {
                // The static field is read with a null receiver. Any failure, such as the class
                // being absent outside Android, leaves num null.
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

    private final boolean isApiAtLeast(int i) {
        Integer num = SdkVersion.sdkInt;
        // An unknown level counts as new enough, so without a readable SDK_INT the direct
        // addSuppressed call is used.
        return num == null || num.intValue() >= i;
    }

    @Override // PlatformImplementations
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed exists on Android only from API 19; older versions fall back to
        // super.addSuppressed.
        if (isApiAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }
}
