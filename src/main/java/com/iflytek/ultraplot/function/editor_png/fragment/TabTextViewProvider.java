/*
 * Supplies the tab's text view for TabItemHolder's lazy field. It returns the tab root view itself
 * when that view is a CustomWeightTextView, and otherwise null, without searching child views.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomWeightTextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TabTextViewProvider extends Lambda<CustomWeightTextView> implements Function0<CustomWeightTextView> {
    public final View tabView;

    public TabTextViewProvider(View view) {
        // Arity 0: the function takes no arguments.
        super(0);
        this.tabView = view;
    }

    @Override
    public final CustomWeightTextView invoke() {
        View view = this.tabView;
        if (view instanceof CustomWeightTextView) {
            return (CustomWeightTextView) view;
        }
        return null;
    }
}
