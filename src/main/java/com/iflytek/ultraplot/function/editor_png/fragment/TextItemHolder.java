/*
 * Binds one font tab row: it shows the tab's name and selected flag, and routes a click on the row
 * to the fragment's updateSelection with the row's position. The text view is fetched lazily
 * through TextViewProvider. The provider returns the row's root view only when that root is a
 * CustomWeightTextView, so with any other root, bind sets no text or selection and still attaches
 * the click.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.jvm.internal.Intrinsics;

import app.ui.BaseViewHolder;

public final class TextItemHolder
extends BaseViewHolder<TabDataItem> {
    public final View view;
    public final SecondTextFontFragment fragment;
    public final Lazy textLazy;

    public TextItemHolder(View view, SecondTextFontFragment fragment) {
        super(view);
        this.view = view;
        this.fragment = fragment;
        // The lazy value is computed on the first getTextView call and reused for every later bind
        // of this holder.
        this.textLazy = LazyKt.lazy(new TextViewProvider(this.view));
    }

    public static final void initRecyclerView$lambda$8$lambda$7$lambda$6(SecondTextFontFragment this$0, int it, View that2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Goes through the fragment's access helper, because updateSelection itself is private.
        SecondTextFontFragment.access$updateSelection(this$0, it);
    }

    private final CustomWeightTextView getTextView() {
        return (CustomWeightTextView)this.textLazy.getValue();
    }

    @Override
    public void bind(TabDataItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "item");
        CustomWeightTextView customWeightTextView = this.getTextView();
        if (customWeightTextView != null) {
            CustomWeightTextView customWeightTextView2 = customWeightTextView;
            customWeightTextView2.setText(data.name);
            customWeightTextView2.setSelected(data.selected);
        }
        // The listener captures the position given to this bind. Each rebind replaces it, so a row
        // reused at another position reports its new index.
        this.view.setOnClickListener(v -> initRecyclerView$lambda$8$lambda$7$lambda$6(this.fragment, position, v));
    }
}
