/*
 * Binds one background color entry to a swatch row. The item's key and name become the two ends of
 * a two-state round swatch drawable, and the item's selected flag picks which state is drawn. A
 * click sends the item and its bound position to the editor fragment's selectColor.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.res.ViewIds;

public final class ColorItemHolder extends BaseViewHolder<TabDataItem> {
    public final View rootView;
    public final IDPhotoEditorFragment fragment;
    public final ImageView imageView;

    public ColorItemHolder(View view, IDPhotoEditorFragment fragment) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
        this.imageView = (ImageView) view.findViewById(ViewIds.iv_photo_color);
    }

    public static final void onItemClick(IDPhotoEditorFragment fragment, TabDataItem item, int position, View view) {
        IDPhotoEditorFragment.onColorItemSelected(fragment, item, position);
    }

    @Override
    public void bind(final TabDataItem item, final int position) {
        String firstColor = item.getKey();
        String secondColor = item.name;
        StateListDrawable drawable = IDPhotoEditorFragment.ColorDrawables.createStateDrawable(IDPhotoEditorFragment.Companion,
                firstColor, secondColor);
        boolean selected = item.selected;
        ImageView colorImageView = imageView;
        colorImageView.setImageDrawable(drawable);
        // The drawable must be set before this call, because the selected flag is what makes the
        // state list show its selected layers for the chosen swatch.
        colorImageView.setSelected(selected);
        this.rootView.setOnClickListener(view -> onItemClick(this.fragment, item, position, view));
    }

}
