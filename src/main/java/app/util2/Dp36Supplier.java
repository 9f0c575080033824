/*
 * Yields 36 dp in pixels from ResUtils.dpToPx; Dimens.dp36$delegate wraps INSTANCE with kotlin
 * lazy, so getDp36 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp36Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp36Supplier INSTANCE = new Dp36Supplier();

    public Dp36Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(36f));
    }
}
