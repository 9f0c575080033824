/*
 * Supplies the add-picture ImageView from a list item's view on demand; PicViewHolder wraps it in
 * a Lazy, so the lookup runs at most once per holder.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.res.ViewIds;

public final class AddImageViewProvider extends Lambda<ImageView> implements Function0<ImageView> {
    public final View itemView;

    public AddImageViewProvider(View view) {
        super(0);
        itemView = view;
    }

    @Override
    public final ImageView invoke() {
        // Yields null if the item layout has no view with this id, and the holder checks for that.
        return (ImageView) itemView.findViewById(ViewIds.iv_feedback_pic_add);
    }
}
