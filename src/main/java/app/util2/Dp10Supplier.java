/*
 * Yields 10 dp in pixels from ResUtils.dpToPx; Dimens.dp10$delegate wraps INSTANCE with kotlin
 * lazy, so getDp10 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp10Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp10Supplier INSTANCE = new Dp10Supplier();

    public Dp10Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(10f));
    }
}
