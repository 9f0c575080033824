/*
 * Supplies the lazy value for AboutItemViewHolder: the wrapped row view cast to
 * CustomItemTextImageView, or null when it is any other view type.
 */
package com.iflytek.ultraplot.mine.fragment;

import kotlin.jvm.internal.Lambda;

import com.iflytek.sdk.views.CustomItemTextImageView;

import kotlin.jvm.functions.Function0;

public final class IconViewProvider extends Lambda<CustomItemTextImageView> implements Function0<CustomItemTextImageView> {
    public final android.view.View view;

    @Override
    public final CustomItemTextImageView invoke() {
        android.view.View viewRef = view;
        if (viewRef instanceof CustomItemTextImageView) {
            return (CustomItemTextImageView) viewRef;
        }
        return null;
    }

    public IconViewProvider(android.view.View viewRef) {
        // Arity 0 matches the no-argument Function0.invoke.
        super(0);
        view = viewRef;
    }
}
