package com.iflytek.ultraplot.function.editor_png.fragment;

/**
 * Holder of the supplier behind the editor's toolHelperLazy: each call gives a fresh
 * ImageEditState (the edit state the base fragment reads through getEditState()).
 */
public final class EditorFabricBaseFragment$s {
    public static final NewModelSupplier c = NewModelSupplier.INSTANCE;

    private EditorFabricBaseFragment$s() {
    }
}
