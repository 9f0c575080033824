/*
 * Binds one cell of the preset strip. A palette colour becomes a circle drawable that changes with
 * the selected state, and an item with an image resource shows that image instead. The view's
 * selected flag follows the item. Taps are debounced under a fixed key and passed, with the bound
 * position, to the fragment's preset click handler.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import app.ui.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.util2.DebouncedClickListener;

public final class ColorViewHolder extends BaseViewHolder<ImageTabDataItem> {
    public final View cellView;
    public final SecondTextHighlightFragment fragment;
    public final Lazy picLazy;

    public ColorViewHolder(View cellView, SecondTextHighlightFragment fragment) {
        super(cellView);
        this.cellView = cellView;
        this.fragment = fragment;
        this.picLazy = LazyKt.lazy(new ColorPicViewLookup(cellView));
    }

    /**
     * The position is captured at bind time, so the handler receives the row index this cell had
     * when it was last bound.
     */
    public static final void bind$lambda$0(SecondTextHighlightFragment fragment, ImageTabDataItem item, int position, View it) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "layout_item_highlight_color", () -> performItemClick(fragment, item, position), 1, null);
    }

    public static final void performItemClick(SecondTextHighlightFragment fragment, ImageTabDataItem item, int position) {
        SecondTextHighlightFragment.access$onPresetItemClicked(fragment, item, position);
    }

    private final ImageView picView() {
        return (ImageView) picLazy.getValue();
    }

    @Override
    public void bind(ImageTabDataItem item, int position) {
        String colorHex = item.name;
        boolean selected = item.selected;
        ImageView picView = picView();
        if (picView != null) {
            // A non-empty name must be a hex string that Color.parseColor accepts, or
            // createStateList throws while binding.
            if (colorHex.length() > 0) {
                picView.setImageDrawable(SecondTextHighlightFragment.Companion.access$createStateList(SecondTextHighlightFragment.COMPANION, colorHex));
            }
            int imgRes = item.imgRes;
            // Checked after the colour, so an item that has both an image resource and a colour
            // name shows the image.
            if (imgRes != 0) {
                picView.setImageResource(imgRes);
            }
            picView.setSelected(selected);
        }
        // The listener is replaced on every bind so that it captures the item and position
        // currently shown in this recycled cell.
        cellView.setOnClickListener(it -> bind$lambda$0(fragment, item, position, it));
    }
}
