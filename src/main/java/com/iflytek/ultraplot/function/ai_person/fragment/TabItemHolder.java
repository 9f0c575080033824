/*
 * Binds one category tab: the label shows the tab's nameType display text, which carries the
 * multi-select suffix on the last tab, and the check image's selected state follows the tab's
 * flag. Views are looked up lazily and cached. A tap passes the tab and its bound position to the
 * fragment's selectTabItem, which ignores taps on the tab that is already selected.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;
import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * 数据类型item holder
 */
public final class TabItemHolder extends BaseViewHolder<TabDataItem> {

    public final View rootView;
    public final AiPersonNewYearEditorEleFragment fragment;
    /**
     * Found on first access and kept for every later bind of this holder.
     */
    public final Lazy imageView$delegate;
    public final Lazy nameView$delegate;

    public TabItemHolder(View view, AiPersonNewYearEditorEleFragment fragment) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
        final class ImageViewInitializer extends Lambda<ImageView> implements Function0<ImageView> {
            public ImageViewInitializer() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) TabItemHolder.access$findView(TabItemHolder.this, ViewIds.iv_ele_tab_check);
            }
        }
        this.imageView$delegate = LazyKt.lazy(new ImageViewInitializer());
        final class NameViewInitializer extends Lambda<CustomWeightTextView> implements Function0<CustomWeightTextView> {
            public NameViewInitializer() {
                super(0);
            }

            @Override
            public final CustomWeightTextView invoke() {
                return (CustomWeightTextView) TabItemHolder.access$findView(TabItemHolder.this, ViewIds.cwtv_ele_tab_name);
            }
        }
        this.nameView$delegate = LazyKt.lazy(new NameViewInitializer());
    }

    public static final View access$findView(TabItemHolder holder, int id) {
        return holder.findView(id);
    }

    public static final void onItemClicked(AiPersonNewYearEditorEleFragment fragment, TabDataItem item, int position, View view) {
        AiPersonNewYearEditorEleFragment.access$selectTabItem(fragment, item, position);
    }

    public final ImageView getImageView() {
        return (ImageView) this.imageView$delegate.getValue();
    }

    public final CustomWeightTextView getNameView() {
        return (CustomWeightTextView) this.nameView$delegate.getValue();
    }

    @Override
    public void bind(TabDataItem tabDataItem, int position) {
        getNameView().setText(tabDataItem.getNameType());
        boolean selected = tabDataItem.selected;
        getImageView().setSelected(selected);

        // Reset on each bind so the captured tab and position match the row currently shown.
        rootView.setOnClickListener(view -> onItemClicked(fragment, tabDataItem, position, view));
    }
}
