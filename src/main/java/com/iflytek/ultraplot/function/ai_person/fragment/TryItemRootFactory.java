/*
 * Lazily finds the item's root content view by id for TryItemViewHolder's rootLazy; the holder
 * then resizes that view to the computed item width.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;

import app.res.ViewIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TryItemRootFactory extends Lambda<View> implements Function0<View> {
    private final View itemView;

    public TryItemRootFactory(View itemView) {
        super(0);
        this.itemView = itemView;
    }

    @Override
    public final View invoke() {
        View view = itemView.findViewById(ViewIds.v_my_person_try_src);
        return view;
    }
}
