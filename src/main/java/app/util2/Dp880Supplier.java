/*
 * Yields 880 dp in pixels from ResUtils.dpToPx; Dimens.dp880$delegate wraps INSTANCE with kotlin
 * lazy, so the conversion runs once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp880Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp880Supplier INSTANCE = new Dp880Supplier();

    public Dp880Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(880f));
    }
}
