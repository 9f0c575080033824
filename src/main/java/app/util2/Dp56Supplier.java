/*
 * Yields 56 dp in pixels from ResUtils.dpToPx; Dimens.dp56$delegate wraps INSTANCE with kotlin
 * lazy, so getDp56 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp56Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp56Supplier INSTANCE = new Dp56Supplier();

    public Dp56Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(56f));
    }
}
