package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

/**
 * Row of the editor's first-level tool list (layout_editor_tool_head_item): the row follows the
 * item's selected state, describes itself with the tool name, and a tap switches the editor to
 * that tool.
 */
public final class EditorToolHeadViewHolder extends BaseViewHolder<TabDataItem> {
    public final View rootView;
    public final EditorFabricBaseFragment owner;

    public EditorToolHeadViewHolder(View itemView, EditorFabricBaseFragment owner) {
        super(itemView);
        this.rootView = itemView;
        this.owner = owner;
    }

    @Override
    public void bind(TabDataItem item, int position) {
        if (item.nameRes != 0) {
            rootView.setContentDescription(rootView.getContext().getString(item.nameRes));
        } else {
            rootView.setContentDescription(item.name);
        }
        rootView.setSelected(item.selected);
        rootView.setOnClickListener(v -> owner.switchTool(position));
    }
}
