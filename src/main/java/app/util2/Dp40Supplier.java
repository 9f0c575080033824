/*
 * Yields 40 dp in pixels from ResUtils.dpToPx; Dimens.dp40$delegate wraps INSTANCE with kotlin
 * lazy, so getDp40 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp40Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp40Supplier INSTANCE = new Dp40Supplier();

    public Dp40Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(40f));
    }
}
