/*
 * Binds the leading placeholder cell (view type 1) of the default-type grid. Tapping the cell
 * opens the my-material screen through the fragment. Clicks are debounced under a fixed tag and do
 * nothing unless the fragment's materialType is 0.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.util2.DebouncedClickListener;

import app.res.ColorRes;

public final class SecondPicMaterialPicFragment$MyMaterialItemHolder extends BaseViewHolder<ImageDataItem> {
    public final View $itemView;
    public final SecondPicMaterialPicFragment $fragment;

    public static final void onItemClicked(final SecondPicMaterialPicFragment fragment, View it) {
        // The lambda runs only if the debouncer lets this click through.
        DebouncedClickListener.Companion.clickWithDefaults(
            DebouncedClickListener.Companion,
            0L,
            "layout_photo_ralriro_item_isMyMaterial",
            () -> openMyMaterialIfDefault(fragment),
            1,
            null
        );
    }

    public static final void openMyMaterialIfDefault(SecondPicMaterialPicFragment fragment) {
        // The guard checks for type 0, the only mode whose list inserts this placeholder cell.
        if (fragment.isDefaultType()) {
            fragment.openMyMaterial();
        }
    }

    public SecondPicMaterialPicFragment$MyMaterialItemHolder(View $itemView, SecondPicMaterialPicFragment fragment) {
        super($itemView);
        this.$itemView = $itemView;
        this.$fragment = fragment;
    }
    @Override
    public void bind(final ImageDataItem item, int i) {
        // The item and position are unused, because the cell's content comes entirely from its
        // layout.
        $itemView.setBackgroundResource(ColorRes.color_2b2e32);
        $itemView.setOnClickListener(v -> {
            onItemClicked($fragment, v);
        });
    }
}
