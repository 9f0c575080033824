/*
 * Yields 12 dp in pixels from ResUtils.dpToPx; Dimens.dp12$delegate wraps INSTANCE with kotlin
 * lazy, so getDp12 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp12Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp12Supplier INSTANCE = new Dp12Supplier();

    public Dp12Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(12f));
    }
}
