/*
 * Yields 68 dp in pixels from ResUtils.dpToPx; Dimens.dp68$delegate wraps INSTANCE with kotlin
 * lazy, so getDp68 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp68Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp68Supplier INSTANCE = new Dp68Supplier();

    public Dp68Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(68f));
    }
}
