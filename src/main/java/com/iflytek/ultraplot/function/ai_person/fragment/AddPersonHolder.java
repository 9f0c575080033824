/*
 * Gray-styled variant of the "add" tile, with an extra background view of its own. Binding shows
 * that background instead of hiding the fragment's person background, sets the gray shapes and the
 * ic_add_2 icon, and wires a click that asks the fragment to start photo selection. The item
 * passed to bind is only null-checked.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.BaseViewHolder;
import kotlin.jvm.internal.Intrinsics;
import app.res.DrawableIds;
import app.res.ViewIds;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

public final class AddPersonHolder extends BaseViewHolder<ImageTabDataItem> {
    public final AiPersonList2Fragment fragment;
    public final View addItemView;
    public final View addItemBgView;
    public final ViewPager2 pager;
    public final ImageView addIconView;
    public final TextView addTextView;

    /**
     * Four lookups, including the add-item background view; each id must be present in the
     * inflated layout or construction fails at the null check.
     */
    public AddPersonHolder(View view, AiPersonList2Fragment fragment, ViewPager2 viewPager2) {
        super(view);
        this.fragment = fragment;
        this.pager = viewPager2;
        View itemFound = view.findViewById(ViewIds.v_my_person_add_item);
        Intrinsics.checkNotNullExpressionValue(itemFound, "findViewById(...)");
        this.addItemView = itemFound;
        View bgFound = view.findViewById(ViewIds.v_my_person_add_item_bg);
        Intrinsics.checkNotNullExpressionValue(bgFound, "findViewById(...)");
        this.addItemBgView = bgFound;
        View iconFound = view.findViewById(ViewIds.iv_my_person_add_item);
        Intrinsics.checkNotNullExpressionValue(iconFound, "findViewById(...)");
        this.addIconView = (ImageView) iconFound;
        View textFound = view.findViewById(ViewIds.tv_my_person_add_item);
        Intrinsics.checkNotNullExpressionValue(textFound, "findViewById(...)");
        this.addTextView = (TextView) textFound;
    }

    /**
     * Does nothing unless the bound position equals the pager's current item. For example, a tile
     * bound at position 4 reacts only while page 4 is current, and a tap while page 3 is current
     * is dropped.
     */
    public static final void onAddClick(int position, ViewPager2 viewPager2, AiPersonList2Fragment fragment, View view) {
        Intrinsics.checkNotNullParameter(viewPager2, "$viewPager");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (position == viewPager2.getCurrentItem()) {
            AiPersonList2Fragment.runRequestPhotoSelect(fragment);
        }
    }

    @Override
    public void bind(ImageTabDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The holder's own background view is handed to the fragment's showViewsStatic rather than
        // being changed directly.
        AiPersonList2Fragment.showViewsStatic(this.fragment, this.addItemBgView);
        this.addItemView.setBackgroundResource(DrawableIds.shape_gray7_transparent_radius_16);
        this.addTextView.setBackgroundResource(DrawableIds.shape_gray4_radius_8);
        this.addIconView.setImageResource(DrawableIds.ic_add_2);
        // Replaced on every bind, so the captured position always matches the item most recently
        // bound to this recycled holder.
        this.addItemView.setOnClickListener(view -> AddPersonHolder.onAddClick(position, this.pager, this.fragment, view));
    }
}
