/*
 * Yields 2 dp in pixels from ResUtils.dpToPx; Dimens.dp2$delegate wraps INSTANCE with kotlin lazy,
 * so getDp2 converts once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp2Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp2Supplier INSTANCE = new Dp2Supplier();

    public Dp2Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(2f));
    }
}
