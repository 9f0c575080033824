/*
 * Wraps a view and, when invoked, returns it as a CustomWeightTextView if it is one, and null
 * otherwise, which includes a null view.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import kotlin.jvm.internal.Lambda;

import com.iflytek.sdk.views.CustomWeightTextView;

import kotlin.jvm.functions.Function0;

public final class WeightTextLookup extends Lambda<CustomWeightTextView> implements Function0<CustomWeightTextView> {
    public final View view;

    public WeightTextLookup(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public CustomWeightTextView invoke() {
        return (view instanceof CustomWeightTextView) ? (CustomWeightTextView) view : null;
    }
}
