/*
 * Yields 6 dp in pixels from ResUtils.dpToPx; Dimens.dp6$delegate wraps INSTANCE with kotlin lazy,
 * so getDp6 converts once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp6Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp6Supplier INSTANCE = new Dp6Supplier();

    public Dp6Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(6f));
    }
}
