package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.res.ViewIds;

import app.ui.BaseViewHolder;

import app.util2.DebouncedClickListener;

/**
 * Binds one editor tool tab to a row view: the name label and a check image both reflect the
 * item's selected flag. A tap selects that tab on the owning editor fragment. The two child views
 * are found lazily on first use and reused on later binds. Each tap passes through a debounce
 * under one key shared by all tool items before it reaches onTabPageSelected with the position
 * given at bind time.
 */
public final class ToolItemViewHolder extends BaseViewHolder<TabDataItem> {
    public final View rootView;
    public final EditorFabricBaseFragment fragment;
    /**
     * Each Lazy runs findView only on its first getValue and returns the same view afterwards.
     */
    public final Lazy toolCheckLazy;
    public final Lazy toolNameLazy;

    public ToolItemViewHolder(final View rootView, EditorFabricBaseFragment fragment) {
        super(rootView);
        this.rootView = rootView;
        this.fragment = fragment;

        this.toolNameLazy = LazyKt.lazy(new Function0<CustomWeightTextView>() {
            @Override
            public final CustomWeightTextView invoke() {
                return (CustomWeightTextView) ToolItemViewHolder.findToolView(ToolItemViewHolder.this, ViewIds.cwtv_tool_name);
            }
        });
        this.toolCheckLazy = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public final ImageView invoke() {
                return (ImageView) ToolItemViewHolder.findToolView(ToolItemViewHolder.this, ViewIds.iv_tool_check);
            }
        });
    }

    /**
     * Static helper that both lazy initialisers use to call the holder's findView with a view id.
     */
    public static final View findToolView(ToolItemViewHolder holder, int id) {
        return holder.findView(id);
    }

    public final CustomWeightTextView getToolNameView() {
        return (CustomWeightTextView) this.toolNameLazy.getValue();
    }

    private final ImageView getCheckView() {
        return (ImageView) this.toolCheckLazy.getValue();
    }

    @Override
    public void bind(TabDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Replaces the row's layout params so its width wraps the content and its height fills the
        // parent.
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A nonzero string resource takes precedence; a nameRes of 0 falls back to the plain name
        // text.
        if (item.nameRes != 0) {
            getToolNameView().setText(item.nameRes);
        } else {
            getToolNameView().setText(item.name);
        }
        getToolNameView().setSelected(item.selected);

        // The check image takes the same selected state as the label.
        getCheckView().setSelected(item.selected);

        // The listener is replaced on each bind and captures the position of that bind.
        this.rootView.setOnClickListener(view -> ToolItemViewHolder.onToolItemClick(this.fragment, position, view));
    }

    public static final void onToolItemClick(final EditorFabricBaseFragment editorFabricBaseFragment, final int position, View view) {
        Intrinsics.checkNotNullParameter(editorFabricBaseFragment, "this$0");
        // Every tool item uses the same debounce key, so all of them share one debounce.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "editor_fabric_editor_tool_item",
                () -> ToolItemViewHolder.selectToolItem(editorFabricBaseFragment, position), 1, null);
    }

    /**
     * Runs only after the debounce lets the tap through, and hands the bound position to the
     * fragment.
     */
    public static final void selectToolItem(EditorFabricBaseFragment editorFabricBaseFragment, int position) {
        Intrinsics.checkNotNullParameter(editorFabricBaseFragment, "this$0");
        editorFabricBaseFragment.onTabPageSelected(position);
    }
}
