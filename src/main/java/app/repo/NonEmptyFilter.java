/*
 * Predicate that keeps only non-empty strings. downloadFilesByUrls uses it to remove the empty
 * strings that failed downloads are turned into.
 */
package app.repo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyFilter extends Lambda<Boolean> implements Function1<String, Boolean> {
    public static final NonEmptyFilter INSTANCE = new NonEmptyFilter();

    public NonEmptyFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.length() > 0;
    }
}
