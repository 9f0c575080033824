/*
 * Lazily finds the item's title text view by id for TryItemViewHolder's titleLazy; the cast
 * assumes that id belongs to a TextView.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TryTitleViewFactory extends Lambda<TextView> implements Function0<TextView> {
    private final View itemView;


    public TryTitleViewFactory(View itemView) {
        super(0);
        this.itemView = itemView;
    }

    @Override
    public final TextView invoke() {
        Object view = itemView.findViewById(ViewIds.tv_my_person_try_title);
        return (TextView) view;
    }
}
