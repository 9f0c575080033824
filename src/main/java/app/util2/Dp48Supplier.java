/*
 * Yields 48 dp in pixels from ResUtils.dpToPx; Dimens.dp48$delegate wraps INSTANCE with kotlin
 * lazy, so getDp48 converts only once.
 */
package app.util2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class Dp48Supplier extends Lambda<Integer> implements Function0<Integer> {
    public static final Dp48Supplier INSTANCE = new Dp48Supplier();

    public Dp48Supplier() {
        super(0);
    }

    @Override public final Integer invoke() {
        return Integer.valueOf(ResUtils.dpToPx(48f));
    }
}
