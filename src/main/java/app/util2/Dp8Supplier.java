/*
 * Yields 8 dp in pixels from ResUtils.dpToPx; Dimens.dp8$delegate wraps INSTANCE with kotlin lazy,
 * so getDp8 converts once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp8Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp8Supplier INSTANCE = new Dp8Supplier();

    public Dp8Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(8f));
    }
}
