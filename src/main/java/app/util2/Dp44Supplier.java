/*
 * Yields 44 dp in pixels from ResUtils.dpToPx; Dimens.dp44$delegate wraps INSTANCE with kotlin
 * lazy, so getDp44 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp44Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp44Supplier INSTANCE = new Dp44Supplier();

    public Dp44Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(44f));
    }
}
