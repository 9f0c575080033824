/*
 * Yields 88 dp in pixels from ResUtils.dpToPx; Dimens.dp88$delegate wraps INSTANCE with kotlin
 * lazy, so getDp88 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp88Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp88Supplier INSTANCE = new Dp88Supplier();

    public Dp88Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(88f));
    }
}
