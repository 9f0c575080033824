/*
 * Yields 96 dp in pixels from ResUtils.dpToPx; Dimens.dp96$delegate wraps INSTANCE with kotlin
 * lazy, so getDp96 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp96Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp96Supplier INSTANCE = new Dp96Supplier();

    public Dp96Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(96f));
    }
}
