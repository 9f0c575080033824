/*
 * Yields 487 dp in pixels from ResUtils.dpToPx; Dimens.dp487$delegate wraps INSTANCE with kotlin
 * lazy, so the conversion runs once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp487Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp487Supplier INSTANCE = new Dp487Supplier();

    public Dp487Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(487f));
    }
}
