/*
 * Binds one cell of the style grid. Each bind resizes the cell to a square sized from the current
 * screen width, shows the selected or plain background, shows or hides the disable cover and shows
 * the icon and name. Taps on the icon container are debounced and forwarded with the position to
 * the fragment's style handler, while taps on the cover are swallowed. The child views are found
 * lazily and cached for the life of the holder.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import app.ui.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Ref;

import app.res.DrawableIds;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.util2.DebouncedClickListener;

public final class StyleViewHolder extends BaseViewHolder<ImageTabDataItem> {
    public final View cellView;
    /**
     * Shared with the other holders and the fragment, so a width update made by one bind is seen
     * by all of them.
     */
    public final Ref.IntRef screenWidthRef;
    /**
     * Horizontal padding subtracted on both sides of the row before it is divided into columns.
     */
    public final int paddingPx;
    public final int spanCount;
    public final SecondTextHighlightFragment fragment;
    public final Lazy coverLazy;
    public final Lazy iconContainerLazy;
    public final Lazy iconImageLazy;
    public final Lazy nameLazy;

    public StyleViewHolder(View cellView, Ref.IntRef screenWidthRef, int paddingPx, int spanCount, SecondTextHighlightFragment fragment) {
        super(cellView);
        this.cellView = cellView;
        this.screenWidthRef = screenWidthRef;
        this.paddingPx = paddingPx;
        this.spanCount = spanCount;
        this.fragment = fragment;
        this.coverLazy = LazyKt.lazy(new StyleCoverViewLookup(cellView));
        this.iconContainerLazy = LazyKt.lazy(new StyleIconContainerLookup(cellView));
        this.iconImageLazy = LazyKt.lazy(new StyleIconViewLookup(cellView));
        this.nameLazy = LazyKt.lazy(new StyleNameViewLookup(cellView));
    }

    // Swallows taps on disabled styles.
    public static final void bind$lambda$0(View it) {
    }

    /**
     * Debounced under the style grid's key, so repeated taps call onStyleItemSelected once for the
     * position bound at that moment.
     */
    private static final void bind$lambda$2(SecondTextHighlightFragment fragment, ImageTabDataItem item, int position, View it) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "layout_item_highlight_style", () -> performItemClick(fragment, item, position), 1, null);
    }

    private static final void performItemClick(SecondTextHighlightFragment fragment, ImageTabDataItem item, int position) {
        SecondTextHighlightFragment.access$onStyleItemSelected(fragment, item, position);
    }

    private final TextView nameView() {
        return (TextView) nameLazy.getValue();
    }

    @Override
    public void bind(ImageTabDataItem item, int position) {
        // Re-read on every bind so cells pick up a changed screen width, for example after
        // rotation, and keep the shared value current.
        int screenWidth = UtilsBridge.getScreenWidth();
        Ref.IntRef widthRef = this.screenWidthRef;
        if (screenWidth != widthRef.element) {
            widthRef.element = screenWidth;
        }

        // Square cells filling the row
        int gridSize = (widthRef.element - this.paddingPx * 2) / this.spanCount;
        // Example: a 1080 px screen with 20 px padding and 4 columns gives (1080 - 40) / 4 = 260
        // px for each side.
        SecondTextHighlightFragment.access$setViewSize(fragment, cellView, gridSize, gridSize);
        // The background is set in both branches because a recycled cell can keep the previous
        // item's look.
        if (item.selected) {
            View iconContainer = iconContainer();
            if (iconContainer != null) {
                iconContainer.setBackgroundResource(DrawableIds.shape_color_primary_input_orange_radius_8);
            }
        } else {
            View iconContainer = iconContainer();
            if (iconContainer != null) {
                iconContainer.setBackgroundResource(DrawableIds.shape_color_primary_input_radius_8);
            }
        }

        // A disabled item shows its cover, and the cover's own click listener then keeps taps from
        // reaching the icon container below.
        if (item.getDisable()) {
            SecondTextHighlightFragment.access$showViews(fragment, coverView());
        } else {
            SecondTextHighlightFragment.access$hideViews(fragment, coverView());
        }

        // An item without an image keeps the icon from the cell's previous binding.
        if (item.imgRes != 0) {
            ImageView icon = iconImageView();
            if (icon != null) {
                icon.setImageResource(item.imgRes);
            }
        }

        // The label is hidden when the item has no name resource, so a recycled cell does not show
        // a stale name.
        if (item.nameRes != 0) {
            TextView name = nameView();
            if (name != null) {
                name.setText(item.nameRes);
            }
            SecondTextHighlightFragment.access$showViews(fragment, nameView());
        } else {
            SecondTextHighlightFragment.access$hideViews(fragment, nameView());
        }

        View cover = coverView();
        if (cover != null) {
            cover.setOnClickListener(it -> bind$lambda$0(it));
        }
        View iconContainer = iconContainer();
        if (iconContainer != null) {
            // The click listener is set on the icon container rather than the whole cell, and it
            // is rebound on each bind to capture the current item and position.
            iconContainer.setOnClickListener(it -> bind$lambda$2(fragment, item, position, it));
        }
    }

    public final ImageView iconImageView() {
        return (ImageView) iconImageLazy.getValue();
    }

    public final View coverView() {
        return (View) coverLazy.getValue();
    }

    public final View iconContainer() {
        return (View) iconContainerLazy.getValue();
    }
}
