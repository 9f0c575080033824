/*
 * Draws one category tab and routes its taps. bind puts the tab name on the text view and mirrors
 * item.selected onto both the text and the check icon. It then installs a debounced click listener
 * that calls back into the owning EChartFragment with this item and its position.
 */
package com.iflytek.ultraplot.function.e_chart.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.res.ViewIds;
import app.ui.BaseViewHolder;
import app.util2.DebouncedClickListener;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

/**
 * 分类 Tab 项 ViewHolder，展示图表名称并处理点击。
 */
final class TabViewHolder extends BaseViewHolder<TabDataItem> {

    private final EChartFragment fragment;
    private final View itemView;
    private final TextView nameText;
    private final ImageView checkIcon;

    public TabViewHolder(View view, EChartFragment fragment) {
        super(view);
        this.itemView = view;
        this.fragment = fragment;
        this.nameText = view.findViewById(ViewIds.tv_item_name);
        this.checkIcon = view.findViewById(ViewIds.iv_item_check);
    }

    @Override
    public void bind(TabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean selected = item.selected;
        TextView textView = this.nameText;
        // Views looked up in the constructor may be absent from the layout, so each is
        // null-checked before use.
        if (textView != null) {
            textView.setText(item.name);
            textView.setSelected(selected);
        }
        ImageView imageView = this.checkIcon;
        if (imageView != null) imageView.setSelected(selected);
        // The listener is replaced on every bind, so a tap always carries the item and position
        // from the latest bind; selectChart then ignores a tap on the current page.
        this.itemView.setOnClickListener(v -> DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "rv_e_chart_tab_item", () -> EChartFragment.selectChartFromTab(fragment, item, position), 1, null));
    }
}
