/*
 * Yields 20 dp in pixels from ResUtils.dpToPx; Dimens.dp20$delegate wraps INSTANCE with kotlin
 * lazy, so getDp20 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp20Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp20Supplier INSTANCE = new Dp20Supplier();

    public Dp20Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(20f));
    }
}
