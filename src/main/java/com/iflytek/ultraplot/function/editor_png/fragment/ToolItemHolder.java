/*
 * List item holder for one tool tab: bind sizes the row, shows the item's name from a string
 * resource or plain text, mirrors the selected flag on both the name and check views, and sets a
 * click listener. Both views are looked up lazily on first use and then reused. A click passes
 * through a debouncer keyed to this list and then asks the fragment to select that position as the
 * image page.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.BaseViewHolder;

import app.util2.DebouncedClickListener;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ToolItemHolder extends BaseViewHolder<ImageTabDataItem> {
    /**
     * Lazy holders: the lookup happens once, on the first getNameView or getCheckView call, not in
     * the constructor.
     */
    public final Lazy checkView;
    public final EditorFabricFragment owner;
    public final Lazy nameView;
    public final View rootView;

    public ToolItemHolder(View view, EditorFabricFragment owner) {
        super(view);
        this.rootView = view;
        this.owner = owner;
        this.nameView = LazyKt.lazy(new NameViewProvider());
        this.checkView = LazyKt.lazy(new CheckViewProvider());
    }

    /**
     * Static bridge that lets the inner provider classes call the holder's findViewById.
     */
    public static final View findViewById(ToolItemHolder holder, int id) {
        return holder.findViewById(id);
    }

    private final CustomWeightTextView getNameView() {
        return (CustomWeightTextView) this.nameView.getValue();
    }

    private final ImageView getCheckView() {
        return (ImageView) this.checkView.getValue();
    }

    @Override
    public void bind(ImageTabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        View view = this.rootView;
        // Width wraps content and height fills the parent, replacing whatever layout params the
        // view had.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // A non-zero resource id wins over the plain name; 0 means no resource.
        if (item.nameRes != 0) {
            getNameView().setText(item.nameRes);
        } else {
            getNameView().setText(item.name);
        }
        getNameView().setSelected(item.selected);
        getCheckView().setSelected(item.selected);
        // The listener captures the bound position, so a later bind replaces it with the new
        // position.
        this.rootView.setOnClickListener(v -> onItemClick(this.owner, position, v));
    }

    final class NameViewProvider extends Lambda<CustomWeightTextView> implements Function0<CustomWeightTextView> {
        NameViewProvider() {
            super(0);
        }

        @Override
        public final CustomWeightTextView invoke() {
            return (CustomWeightTextView) ToolItemHolder.findViewById(ToolItemHolder.this, ViewIds.cwtv_tool_name);
        }
    }

    final class CheckViewProvider extends Lambda<ImageView> implements Function0<ImageView> {
        CheckViewProvider() {
            super(0);
        }

        @Override
        public final ImageView invoke() {
            return (ImageView) ToolItemHolder.findViewById(ToolItemHolder.this, ViewIds.iv_tool_check);
        }
    }

    public static final void onItemClick(EditorFabricFragment owner, final int position, View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        DebouncedClickListener.Companion companion = DebouncedClickListener.companion;
        // All tool items use the same key string, so the debouncing is shared among them rather
        // than kept per item.
        DebouncedClickListener.Companion.debounce(companion, 0L, "editor_fabric_second_tool_rv_item",
                () -> selectItem(owner, position), 1, null);
    }

    public static final void selectItem(EditorFabricFragment owner, int position) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // The list position is used directly as the page index.
        owner.onImagePageSelected(position);
    }
}
