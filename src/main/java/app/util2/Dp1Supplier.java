/*
 * Yields 1 dp in pixels from ResUtils.dpToPx; Dimens.dp1$delegate wraps INSTANCE with kotlin lazy,
 * so getDp1 converts once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp1Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp1Supplier INSTANCE = new Dp1Supplier();

    public Dp1Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(1f));
    }
}
