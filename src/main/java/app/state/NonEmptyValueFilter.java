/*
 * Predicate that queryString applies after a missing value has been replaced by the default.
 */
package app.state;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyValueFilter extends Lambda<Boolean> implements Function1<String, Boolean> {
    public final String fallback;

    public NonEmptyValueFilter(String fallback) {
        super(1);
        this.fallback = fallback;
    }

    @Override
    public final Boolean invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Keeps a non-empty value, or any value when a fallback was given: with a null fallback ""
        // is dropped, so the Maybe ends empty.
        return it.length() > 0 || fallback != null;
    }
}
