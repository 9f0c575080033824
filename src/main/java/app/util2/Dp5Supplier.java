/*
 * Yields 5 dp in pixels from ResUtils.dpToPx; Dimens.dp5$delegate wraps INSTANCE with kotlin lazy,
 * so conversion runs once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp5Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp5Supplier INSTANCE = new Dp5Supplier();

    public Dp5Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(5f));
    }
}
