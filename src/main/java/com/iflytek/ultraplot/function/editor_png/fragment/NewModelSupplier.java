package com.iflytek.ultraplot.function.editor_png.fragment;

import app.editor.jsbridge.ImageEditState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A single shared no-argument factory that builds a fresh ImageEditState on every invoke, so no
 * two callers ever share one state object.
 */
public final class NewModelSupplier extends Lambda<ImageEditState> implements Function0<ImageEditState> {
    public static final NewModelSupplier INSTANCE = new NewModelSupplier();

    public NewModelSupplier() {
        super(0);
    }

    @Override
    public final ImageEditState invoke() {
        return new ImageEditState();
    }
}
