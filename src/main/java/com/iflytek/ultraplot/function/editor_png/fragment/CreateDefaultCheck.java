package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A single shared one-argument function that tells whether a string is exactly "create_default".
 * It delegates to EditorPngActivity.companion.isCreateDefault, so null or any other string yields
 * false.
 */
public final class CreateDefaultCheck extends Lambda<Boolean> implements Function1<String, Boolean> {
    public static final CreateDefaultCheck INSTANCE = new CreateDefaultCheck();

    public CreateDefaultCheck() {
        super(1);
    }

    @Override
    public final Boolean invoke(String str) {
        return EditorPngActivity.companion.isCreateDefault(str);
    }
}
