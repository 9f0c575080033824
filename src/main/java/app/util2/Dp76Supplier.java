/*
 * Yields 76 dp in pixels from ResUtils.dpToPx; Dimens.dp76$delegate wraps INSTANCE with kotlin
 * lazy, so getDp76 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp76Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp76Supplier INSTANCE = new Dp76Supplier();

    public Dp76Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(76f));
    }
}
