/*
 * View holder for the "add" tile of a paged list; it null-checks the ImageTabDataItem it is bound
 * with but never reads it. Binding hides the fragment's person background view, gives the tile a
 * red-accented look and installs a click handler. That handler asks the fragment to start photo
 * selection, but only when the tile's page is the pager's current item.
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

public final class AddPerson2Holder extends BaseViewHolder<ImageTabDataItem> {
    public final AiPersonList2Fragment fragment;
    public final View addItemView;
    public final ViewPager2 pager;
    public final ImageView addIconView;
    public final TextView addTextView;

    /**
     * Looks up the tile, its icon and its label once. Each lookup fails fast if its id is absent,
     * so the inflated layout must contain all three.
     */
    public AddPerson2Holder(View view, AiPersonList2Fragment fragment, ViewPager2 viewPager2) {
        super(view);
        this.fragment = fragment;
        this.pager = viewPager2;
        View itemFound = view.findViewById(ViewIds.v_my_person_add_item);
        Intrinsics.checkNotNullExpressionValue(itemFound, "findViewById(...)");
        this.addItemView = itemFound;
        View iconFound = view.findViewById(ViewIds.iv_my_person_add_item);
        Intrinsics.checkNotNullExpressionValue(iconFound, "findViewById(...)");
        this.addIconView = (ImageView) iconFound;
        View textFound = view.findViewById(ViewIds.tv_my_person_add_item);
        Intrinsics.checkNotNullExpressionValue(textFound, "findViewById(...)");
        this.addTextView = (TextView) textFound;
    }

    /**
     * Compares against the position captured at bind time, so a tap on any page other than the
     * pager's current item starts nothing.
     */
    private static final void onAddClick$lambda$0(int position, ViewPager2 viewPager2, AiPersonList2Fragment fragment, View view) {
        Intrinsics.checkNotNullParameter(viewPager2, "$viewPager");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (position == viewPager2.getCurrentItem()) {
            AiPersonList2Fragment.runRequestPhotoSelect(fragment);
        }
    }


    @Override
    public void bind(ImageTabDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Acts on a view owned by the fragment rather than this holder, so every bind of this tile
        // changes fragment-level state.
        AiPersonList2Fragment.hideViewsStatic(this.fragment, new View[]{AiPersonList2Fragment.getPersonBgView(this.fragment)});
        this.addItemView.setBackgroundResource(DrawableIds.shape_gray7_red_radius_16);
        this.addTextView.setBackgroundResource(DrawableIds.shape_red2_radius_8);
        this.addIconView.setImageResource(DrawableIds.ic_add_3);
        // The listener is rebuilt on every bind, so a recycled holder always carries the position
        // of its latest item.
        this.addItemView.setOnClickListener(view -> AddPerson2Holder.onAddClick$lambda$0(position, this.pager, this.fragment, view));
    }
}
