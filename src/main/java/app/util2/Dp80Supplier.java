/*
 * Yields 80 dp in pixels from ResUtils.dpToPx; Dimens.dp80$delegate wraps INSTANCE with kotlin
 * lazy, so the conversion runs once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp80Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp80Supplier INSTANCE = new Dp80Supplier();

    public Dp80Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(80f));
    }
}
