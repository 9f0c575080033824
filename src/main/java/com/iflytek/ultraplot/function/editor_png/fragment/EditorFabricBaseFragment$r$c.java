package com.iflytek.ultraplot.function.editor_png.fragment;

/**
 * Holder of the isDefaultCreateFid check handed to ExportFileManager: true only for the
 * "create_default" fid of EditorPngActivity.
 */
public final class EditorFabricBaseFragment$r$c {
    public static final CreateDefaultCheck c = CreateDefaultCheck.INSTANCE;

    private EditorFabricBaseFragment$r$c() {
    }
}
