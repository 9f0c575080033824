/*
 * Yields 24 dp in pixels from ResUtils.dpToPx; Dimens.dp24$delegate wraps INSTANCE with kotlin
 * lazy, so getDp24 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp24Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp24Supplier INSTANCE = new Dp24Supplier();

    public Dp24Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(24f));
    }
}
