/*
 * Finds the add view inside a list item's view when invoked; PicViewHolder wraps it in a Lazy, so
 * the lookup happens on first use only.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.res.ViewIds;

public final class AddViewProvider extends Lambda<View> implements Function0<View> {
    public final View itemView;

    public AddViewProvider(View view) {
        super(0);
        itemView = view;
    }

    @Override
    public final View invoke() {
        return itemView.findViewById(ViewIds.v_feedback_pic_add);
    }
}
