/*
 * Supplies the Lazy in SettingViewHolder by casting the row's root view, without searching its
 * children.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomItemTextImageView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Returns the item view itself when it is a CustomItemTextImageView, otherwise null.
 */
public final class TextImageViewLookup extends Lambda<CustomItemTextImageView>
        implements Function0<CustomItemTextImageView> {
    public final View rootView;

    public TextImageViewLookup(View view) {
        // An arity of 0 matches Function0, which takes no arguments.
        super(0);
        this.rootView = view;
    }

    @Override
    public final CustomItemTextImageView invoke() {
        View view = this.rootView;
        return view instanceof CustomItemTextImageView ? (CustomItemTextImageView) view : null;
    }
}
