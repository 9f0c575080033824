/*
 * Binds one preset-size row of the size list: the name view shows the row's nameRes, the advice
 * text shows its url, and the advice icon's selected state follows the row's selected flag. Each
 * child view is looked up once, on first access through a Lazy, and reused on later binds. A row
 * tap forwards the bound item and position to IDPhotoSizeFragment.onSizeItemSelected, which runs
 * selectItem.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.BaseViewHolder;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.res.ViewIds;

public final class SizeItemHolder extends BaseViewHolder<TabDataItem> {
    public final View rootView;

    public final IDPhotoSizeFragment fragment;

    /**
     * Lazy delegates for the three child views; each resolves its view id on the first getValue
     * call.
     */
    public final Lazy adviceIconProvider$delegate;

    public final Lazy nameTextProvider$delegate;

    public final Lazy adviceTextProvider$delegate;

    public SizeItemHolder(View itemView, IDPhotoSizeFragment fragment) {
        super(itemView);
        this.rootView = itemView;
        this.fragment = fragment;
        final class AdviceIconProvider extends Lambda<ImageView> implements Function0<ImageView> {
            AdviceIconProvider() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) findView(SizeItemHolder.this, ViewIds.iv_size_advice);
            }
        }

        this.adviceIconProvider$delegate = LazyKt.lazy(new AdviceIconProvider());

        final class NameTextProvider extends Lambda<CustomWeightTextView> implements Function0<CustomWeightTextView> {
            NameTextProvider() {
                super(0);
            }

            @Override
            public final CustomWeightTextView invoke() {
                return (CustomWeightTextView) findView(SizeItemHolder.this, ViewIds.tv_size_name);
            }
        }

        this.nameTextProvider$delegate = LazyKt.lazy(new NameTextProvider());

        final class AdviceTextProvider extends Lambda<TextView> implements Function0<TextView> {
            AdviceTextProvider() {
                super(0);
            }

            @Override
            public final TextView invoke() {
                return (TextView) findView(SizeItemHolder.this, ViewIds.tv_size_advice);
            }
        }

        this.adviceTextProvider$delegate = LazyKt.lazy(new AdviceTextProvider());
    }

    /**
     * Lets the local provider classes look up views through this holder.
     */
    public static final View findView(SizeItemHolder holder, int id) {
        return holder.findView(id);
    }

    /**
     * Forwards row clicks to the fragment; the clicked view itself is not used.
     */
    public static final void onItemClick(IDPhotoSizeFragment fragment, TabDataItem item, int position, View view) {
        IDPhotoSizeFragment.onSizeItemSelected(fragment, item, position);
    }

    @Override
    public void bind(TabDataItem item, int position) {
        getNameView().setText(item.nameRes);
        getAdviceView().setText(item.url);
        boolean isSelected = item.selected;
        getAdviceIcon().setSelected(isSelected);
        this.rootView.setOnClickListener((view) ->
                onItemClick(fragment, item, position, view)
        );
    }

    public final ImageView getAdviceIcon() {
        return (ImageView) this.adviceIconProvider$delegate.getValue();
    }

    public final CustomWeightTextView getNameView() {
        return (CustomWeightTextView) this.nameTextProvider$delegate.getValue();
    }

    public final TextView getAdviceView() {
        return (TextView) this.adviceTextProvider$delegate.getValue();
    }
}
