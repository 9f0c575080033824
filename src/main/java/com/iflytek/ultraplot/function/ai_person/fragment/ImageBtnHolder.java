/*
 * View holder for a fixed button tile whose icon and label come from resource ids in an
 * ImageTabDataItem. A click goes through DebouncedClickListener's debounce with a fixed key, and
 * the deferred action asks the fragment to open the item at the bound position. Unlike the pager
 * holders, it does not check the current page.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;
import kotlin.jvm.internal.Intrinsics;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

public final class ImageBtnHolder extends BaseViewHolder<ImageTabDataItem> {
    public final AiPersonList2Fragment fragment;
    public final ImageView iconView;
    public final CustomWeightTextView nameView;
    public final View rootView;


    public ImageBtnHolder(View view, AiPersonList2Fragment fragment) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
        View iconFound = view.findViewById(ViewIds.iv_person_btn_src);
        Intrinsics.checkNotNullExpressionValue(iconFound, "findViewById(...)");
        this.iconView = (ImageView) iconFound;
        View nameFound = view.findViewById(ViewIds.tv_person_btn_src);
        Intrinsics.checkNotNullExpressionValue(nameFound, "findViewById(...)");
        this.nameView = (CustomWeightTextView) nameFound;
    }

    public static final void onItemClick(AiPersonList2Fragment fragment, ImageTabDataItem item, int position, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // The fragment action runs inside the debounced lambda, not in the click handler itself,
        // so it runs only when debounce lets the call through.
        DebouncedClickListener.Companion.debounce(DebouncedClickListener.companion, 0L, "layout_person_btn_item12", () -> ImageBtnHolder.onItemClick$lambda$0(fragment, item, position), 1, null);
    }

    public static final void onItemClick$lambda$0(AiPersonList2Fragment fragment, ImageTabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        AiPersonList2Fragment.runOpenMyPerson(fragment, item, position);
    }


    @Override
    public void bind(ImageTabDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        final ImageTabDataItem item2 = item;
        // nameRes goes to setText(int), so it must be a string resource id, and imgRes must be a
        // drawable id. An unknown id makes the resource lookup throw.
        int nameRes = item2.nameRes;
        int imgRes = item2.imgRes;
        this.iconView.setImageResource(imgRes);
        this.nameView.setText(nameRes);
        // The item and position are captured here and are replaced on the next bind of this
        // recycled holder.
        this.rootView.setOnClickListener(view -> ImageBtnHolder.onItemClick(this.fragment, item2, position, view));
    }
}
