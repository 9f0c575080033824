package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A no-argument function that returns the fragment's cached name through
 * EditorFabricBaseFragment.cachedNameOf. The lookup runs on every invoke, not once at
 * construction.
 */
public final class CachedNameSupplier extends Lambda<String> implements Function0<String> {
    public final EditorFabricBaseFragment fragment;

    public CachedNameSupplier(EditorFabricBaseFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final String invoke() {
        return EditorFabricBaseFragment.cachedNameOf(this.fragment);
    }
}
