/*
 * Yields 72 dp in pixels from ResUtils.dpToPx; Dimens.dp72$delegate wraps INSTANCE with kotlin
 * lazy, so getDp72 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp72Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp72Supplier INSTANCE = new Dp72Supplier();

    public Dp72Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(72f));
    }
}
