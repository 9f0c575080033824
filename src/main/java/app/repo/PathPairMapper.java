/*
 * Pairs a safety chain string with the absolute local path fixed at construction. The result is
 * the (download URL, local path) pair that SafetyChainDownloader emits after a successful lookup.
 */
package app.repo;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PathPairMapper extends Lambda<Pair<? extends String, ? extends String>> implements Function1<String, Pair<? extends String, ? extends String>> {
    public final String absolutePath;

    public PathPairMapper(String absolutePath) {
        super(1);
        this.absolutePath = absolutePath;
    }

    @Override
    public final Pair<String, String> invoke(String safetyChain) {
        Intrinsics.checkNotNullParameter(safetyChain, "safetyChain");
        return new Pair<>(safetyChain, this.absolutePath);
    }
}
