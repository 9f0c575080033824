/*
 * Yields 32 dp in pixels from ResUtils.dpToPx; Dimens.dp32$delegate wraps INSTANCE with kotlin
 * lazy, so getDp32 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp32Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp32Supplier INSTANCE = new Dp32Supplier();

    public Dp32Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(32f));
    }
}
