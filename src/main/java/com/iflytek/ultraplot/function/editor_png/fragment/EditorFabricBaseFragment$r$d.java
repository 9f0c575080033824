package com.iflytek.ultraplot.function.editor_png.fragment;

/**
 * Holder of the current-user provider handed to ExportFileManager; it reads the signed-in account
 * on every call.
 */
public final class EditorFabricBaseFragment$r$d {
    public static final SessionIdSupplier c = SessionIdSupplier.INSTANCE;

    private EditorFabricBaseFragment$r$d() {
    }
}
