/*
 * Lazy initializer used by TextItemHolder: it gives the holder's root view as a
 * CustomWeightTextView, or null when the root is another view type, without searching child views.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomWeightTextView;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class TextViewProvider
extends Lambda<CustomWeightTextView>
implements Function0<CustomWeightTextView> {
    public final View view;

    public TextViewProvider(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final CustomWeightTextView invoke() {
        // No findViewById is done, so a CustomWeightTextView nested inside another root view is
        // never found.
        return this.view instanceof CustomWeightTextView ? (CustomWeightTextView)this.view : null;
    }
}
