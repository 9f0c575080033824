/*
 * Binds one aspect ratio in the ratio grid, showing its icon and name and marking the whole row
 * view selected; taps go to selectSizeItem with showImage true. The icon and label are found
 * lazily, once per holder.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import app.ui.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.res.ViewIds;

public final class SizeViewHolder extends BaseViewHolder<ImageTabDataItem> {
    public final Lazy icon$delegate;
    public final AiGenEditorFragment fragment;
    public final Lazy label$delegate;
    public final View itemView;

    public SizeViewHolder(View itemView, AiGenEditorFragment fragment) {
        super(itemView);
        this.itemView = itemView;
        this.fragment = fragment;
        this.icon$delegate = LazyKt.lazy(() -> {
            return (ImageView) findView(ViewIds.iv_item_num_size);
        });
        this.label$delegate = LazyKt.lazy(() -> {
            return (TextView) findView(ViewIds.tv_item_num_size);
        });
    }

    private final ImageView getIcon() {
        return (ImageView) this.icon$delegate.getValue();
    }

    private final TextView getLabel() {
        return (TextView) this.label$delegate.getValue();
    }

    @Override
    public void bind(ImageTabDataItem item, int position) {
        getIcon().setImageResource(item.imgRes);
        String str = item.name;
        getLabel().setText(str);
        boolean selected = item.selected;
        // The selected state is put on the item view itself, rather than on an inner container as
        // in the count holder.
        this.itemView.setSelected(selected);
        getLabel().setSelected(selected);
        // Each rebind replaces the listener, so taps report the latest item and position.
        this.itemView.setOnClickListener(v -> {
            fragment.selectSizeItem(item, position, true);
        });
    }
}
