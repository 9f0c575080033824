package app.repo;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Used to drop the "" placeholders for failed downloads.
 */
public final class NonEmptyFilter extends o_2<Boolean> implements m_2<String, Boolean> {
    public static final NonEmptyFilter INSTANCE = new NonEmptyFilter();

    public NonEmptyFilter() {
        super(1);
    }

    @Override
    public final Boolean i(String it) {
        n_2.h(it, "it");
        // Only an empty string is rejected; whitespace counts as non-empty.
        return it.length() > 0;
    }
}
