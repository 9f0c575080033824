/*
 * Lazy initializer for the tab holder's text view. It takes no arguments and returns the holder's
 * root view itself when that view is a CustomWeightTextView, or null otherwise, so no child-view
 * lookup ever happens.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomWeightTextView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SecondPicMaterialFragment$TextViewLazy extends Lambda<CustomWeightTextView>
        implements Function0<CustomWeightTextView> {
    public final View $view;

    public SecondPicMaterialFragment$TextViewLazy(View view) {
        super(0);
        this.$view = view;
    }

    @Override
    public final CustomWeightTextView invoke() {
        return this.$view instanceof CustomWeightTextView ?
                (CustomWeightTextView) this.$view : null;
    }
}
