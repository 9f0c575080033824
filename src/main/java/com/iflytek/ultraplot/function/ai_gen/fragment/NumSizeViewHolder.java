/*
 * Binds one composition choice in the count grid, showing its icon, name and selected state, and
 * reports taps to the owning fragment through selectNumItem with showImage true. Its three child
 * views are looked up lazily, once per holder, and reused across rebinds.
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

public final class NumSizeViewHolder extends BaseViewHolder<ImageTabDataItem> {
    public final Lazy container$delegate;
    public final Lazy icon$delegate;
    public final Lazy label$delegate;
    public final AiGenEditorFragment fragment;

    public NumSizeViewHolder(View itemView, AiGenEditorFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        this.container$delegate = LazyKt.lazy(() -> {
            return findView(ViewIds.ll_size_num);
        });
        this.icon$delegate = LazyKt.lazy(() -> {
            return (ImageView) findView(ViewIds.iv_item_num_size);
        });
        this.label$delegate = LazyKt.lazy(() -> {
            return (TextView) findView(ViewIds.tv_item_num_size);
        });
    }

    public final View getContainer() {
        return (View) this.container$delegate.getValue();
    }

    private final ImageView getIcon() {
        return (ImageView) this.icon$delegate.getValue();
    }

    private final TextView getLabel() {
        return (TextView) this.label$delegate.getValue();
    }

    @Override
    public void bind(ImageTabDataItem item, int position) {
        // The grid cell shows imgRes, while the editor bar uses getImgRes2 for the same item.
        getIcon().setImageResource(item.imgRes);
        getLabel().setText(item.name);
        boolean selected = item.selected;
        getContainer().setSelected(selected);
        getLabel().setSelected(selected);
        // The listener captures this binding's item and position and is replaced on every rebind,
        // so a recycled holder reports its latest position.
        getContainer().setOnClickListener(v -> {
            fragment.selectNumItem(item, position, true);
        });
    }
}
