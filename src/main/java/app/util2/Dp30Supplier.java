/*
 * Yields 30 dp in pixels from ResUtils.dpToPx; Dimens.dp30$delegate wraps INSTANCE with kotlin
 * lazy, so getDp30 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp30Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp30Supplier INSTANCE = new Dp30Supplier();

    public Dp30Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(30f));
    }
}
