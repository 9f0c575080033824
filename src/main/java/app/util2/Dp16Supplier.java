/*
 * Yields 16 dp in pixels from ResUtils.dpToPx; Dimens.dp16$delegate wraps INSTANCE with kotlin
 * lazy, so getDp16 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp16Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp16Supplier INSTANCE = new Dp16Supplier();

    public Dp16Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(16f));
    }
}
