/*
 * Yields 4 dp in pixels from ResUtils.dpToPx; Dimens.dp4$delegate wraps INSTANCE with kotlin lazy,
 * so getDp4 converts once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp4Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp4Supplier INSTANCE = new Dp4Supplier();

    public Dp4Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(4f));
    }
}
