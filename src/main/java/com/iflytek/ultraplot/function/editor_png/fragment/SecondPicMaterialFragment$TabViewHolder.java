/*
 * Binds one tab of the material screen to its item view. The label and selected state go onto the
 * view, and a tap sends the tab's position to the owning fragment, which selects both that tab and
 * the matching pager page. The text view comes from SecondPicMaterialFragment$TextViewLazy and is
 * resolved once per holder.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.ui.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SecondPicMaterialFragment$TabViewHolder extends BaseViewHolder<TabDataItem> {
    public final View view;
    public final SecondPicMaterialFragment fragment;
    public final Lazy textLazy;

    public SecondPicMaterialFragment$TabViewHolder(View view, SecondPicMaterialFragment fragment) {
        super(view);
        this.view = view;
        this.fragment = fragment;
        this.textLazy = LazyKt.lazy(new SecondPicMaterialFragment$TextViewLazy(view));
    }

    /**
     * Static click target. It reaches selectTab through forwardSelect, so tab taps and page swipes
     * share one selection path.
     */
    public static final void onTabClick(SecondPicMaterialFragment this$0, int position, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SecondPicMaterialFragment.forwardSelect(this$0, position);
    }

    private final CustomWeightTextView getTextView() {
        return (CustomWeightTextView) this.textLazy.getValue();
    }

    @Override
    public void bind(TabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        CustomWeightTextView view = getTextView();
        // The lazy value is null when the root view is not a CustomWeightTextView. In that case
        // the text and selected state are skipped, but the click listener is still installed.
        if(view != null) {
            view.setText(item.nameRes);
            view.setSelected(item.selected);
        }

        // The listener captures the position from this bind. Each rebind replaces it, so a tap
        // always reports the holder's latest position.
        this.view.setOnClickListener((v) -> SecondPicMaterialFragment$TabViewHolder.onTabClick(
                SecondPicMaterialFragment$TabViewHolder.this.fragment,
                position,
                v
        ));
    }
}
