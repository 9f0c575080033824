package app.repo;

import b6.k_2;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Pairs a link with the local path it was bound to at construction.
 */
public final class PathPairMapper extends o_2<k_2<? extends String, ? extends String>> implements m_2<String, k_2<? extends String, ? extends String>> {
    public final String absolutePath;

    public PathPairMapper(String absolutePath) {
        super(1);
        this.absolutePath = absolutePath;
    }

    @Override
    public final k_2<String, String> i(String safetyChain) {
        n_2.h(safetyChain, "safetyChain");
        // The link comes first and the path second; callers read the pair in that order.
        return new k_2<>(safetyChain, this.absolutePath);
    }
}
