/*
 * Lazily finds the item's image view by id for TryItemViewHolder's srcLazy; the cast assumes that
 * id belongs to an ImageView.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import app.res.ViewIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrySrcViewFactory extends Lambda<ImageView> implements Function0<ImageView> {
    private final View itemView;

    public TrySrcViewFactory(View itemView) {
        super(0);
        this.itemView = itemView;
    }

    @Override
    public final ImageView invoke() {
        Object view = itemView.findViewById(ViewIds.iv_my_person_try_src);
        return (ImageView) view;
    }
}
