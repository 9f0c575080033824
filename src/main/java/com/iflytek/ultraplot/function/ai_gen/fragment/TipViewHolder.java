/*
 * Shows one inspiration tip by its name and, on tap, passes it to onTipItemSelected, which writes
 * the tip's url into the prompt field. The label view is found lazily, once per holder.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import app.ui.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.res.ViewIds;

public final class TipViewHolder extends BaseViewHolder<TabDataItem> {
    public final Lazy label$delegate;
    public final AiGenEditorFragment fragment;
    public final View itemView;

    public TipViewHolder(View itemView, AiGenEditorFragment fragment) {
        super(itemView);
        this.itemView = itemView;
        this.fragment = fragment;
        this.label$delegate = LazyKt.lazy(() -> {
            return (TextView) findView(ViewIds.tv_tip);
        });
    }

    public final TextView getLabel() {
        return (TextView) this.label$delegate.getValue();
    }

    @Override
    public void bind(TabDataItem item, int position) {
        getLabel().setText(item.name);
        // Reset on every bind, so a recycled holder reports the tip it currently shows.
        this.itemView.setOnClickListener(v -> {
            fragment.onTipItemSelected(item, position);
        });
    }
}
