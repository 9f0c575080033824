/*
 * Yields 64 dp in pixels from ResUtils.dpToPx; Dimens.dp64$delegate wraps INSTANCE with kotlin
 * lazy, so getDp64 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp64Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp64Supplier INSTANCE = new Dp64Supplier();

    public Dp64Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(64f));
    }
}
