package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The fid provider handed to ExportFileManager. It reads the fragment's cached work name on every
 * call, so the export paths follow the work that is open now.
 */
public final class EditorFabricBaseFragment$r$b extends Lambda<String> implements Function0<String> {
    public final EditorFabricBaseFragment fragment;

    public EditorFabricBaseFragment$r$b(EditorFabricBaseFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final String invoke() {
        return EditorFabricBaseFragment.cachedNameOf(this.fragment);
    }
}
