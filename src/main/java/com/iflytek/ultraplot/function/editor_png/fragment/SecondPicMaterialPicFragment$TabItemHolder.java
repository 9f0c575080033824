/*
 * Binds one category tab in the horizontal tab strip. It shows the tab name and highlights the
 * selected tab. On a debounced click it hands the tab key to the fragment's setFeaturedKey, which
 * switches the selection and loads that tab's pictures. The selection state lives in the
 * fragment's tabList; this holder only reflects item.selected on each bind.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.TextView;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.res.ColorRes;
import app.res.ViewIds;

public final class SecondPicMaterialPicFragment$TabItemHolder extends BaseViewHolder<TabDataItem> {
    public final View $itemView;
    public final SecondPicMaterialPicFragment $fragment;
    public final Lazy tabNameView$delegate;

    public static final void onTabClicked(SecondPicMaterialPicFragment fragment, TabDataItem item, View v) {
        DebouncedClickListener.Companion.clickWithDefaults(
            DebouncedClickListener.Companion,
            0L,
            "layout_second_pic_material_category_tab_item",
            () -> selectTab(fragment, item),
            1,
            null
        );
    }

    public static final void selectTab(SecondPicMaterialPicFragment fragment, TabDataItem item) {
        // setFeaturedKey ignores empty keys and the key that is already selected, so tapping the
        // current tab does nothing.
        fragment.setFeaturedKey(item.getKey());
    }

    public final TextView getTabNameView() {
        return (TextView)tabNameView$delegate.getValue();
    }

    public SecondPicMaterialPicFragment$TabItemHolder(View $itemView, SecondPicMaterialPicFragment fragment) {
        super($itemView);
        this.$itemView = $itemView;
        this.$fragment = fragment;
        // The name view is found on first access and then cached for the holder's life.
        this.tabNameView$delegate = LazyKt.lazy(() -> (TextView) findView(ViewIds.tv_ralriro_collage_editor_category_tab_item));
    }

    @Override
    public void bind(final TabDataItem item, int i) {
        TextView tabNameView = getTabNameView();
        tabNameView.setText(item.name);
        // Both the selected state and the text color follow item.selected, so the rebind after
        // refreshTabSelection updates both together.
        tabNameView.setSelected(item.selected);
        tabNameView.setTextColor(ResUtils.getColor(item.selected ? ColorRes.color_ffdd00 : ColorRes.white));
        $itemView.setOnClickListener(v -> {
            onTabClicked($fragment, item,v );
        });
    }
}
