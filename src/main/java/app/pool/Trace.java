/*
 * Provides tracing hooks that record nothing: every method body is empty, so section, counter and
 * event calls have no effect.
 */
package app.pool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Trace {

    public static void beginSection(@NonNull String sectionName) {
    }

    public static void endSection() {
    }

    public static int getTraceCookie(@NonNull String classSimpleName) {
        // Returns -1 for any class name.
        return -1;
    }

    public static void setCounter(@NonNull String counterName, int counterValue) {
    }

    public static void logEvent(@Nullable String message, @Nullable Object clock, @Nullable Object receiver) {
    }

    public static void logEventWithArgs(@Nullable String message, @Nullable Object clock, @Nullable Object receiver1, @Nullable Object receiver0) {
    }
}
