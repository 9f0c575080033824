/*
 * View holder for a saved person card showing the item's cover, a language-specific watermark, the
 * name and the creation date, plus rename, modify and more actions. bind loads the cover with a
 * file-based cache signature for local files, and the load's completion callback hands the
 * watermark to the fragment for display. Name and date drop out when empty. Each action is
 * debounced and reaches the fragment only when the card's bound position is the pager's current
 * item.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.BaseViewHolder;
import kotlin.jvm.internal.Intrinsics;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.ImageLoader;
import app.util2.DateUtils;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;

public final class MyPersonHolder extends BaseViewHolder<ImageTabDataItem> {
    public final AiPersonList2Fragment fragment;
    public final View personItemView;
    public final ViewPager2 pager;
    public final ImageView coverView;
    public final CustomWeightTextView nameView;
    public final CustomWeightTextView timeView;
    public final View modifyView;
    public final View moreView;
    public final ImageView wmView;

    /**
     * Looks up seven views, and every id must be present in the inflated layout or construction
     * fails at the null check.
     */
    public MyPersonHolder(View view, AiPersonList2Fragment fragment, ViewPager2 viewPager2) {
        super(view);
        this.fragment = fragment;
        this.pager = viewPager2;
        View itemFound = view.findViewById(ViewIds.v_my_person_item);
        Intrinsics.checkNotNullExpressionValue(itemFound, "findViewById(...)");
        this.personItemView = itemFound;
        View coverFound = view.findViewById(ViewIds.iv_my_person_item_src);
        Intrinsics.checkNotNullExpressionValue(coverFound, "findViewById(...)");
        this.coverView = (ImageView) coverFound;
        View nameFound = view.findViewById(ViewIds.tv_person_my_name);
        Intrinsics.checkNotNullExpressionValue(nameFound, "findViewById(...)");
        this.nameView = (CustomWeightTextView) nameFound;
        View timeFound = view.findViewById(ViewIds.tv_person_my_time);
        Intrinsics.checkNotNullExpressionValue(timeFound, "findViewById(...)");
        this.timeView = (CustomWeightTextView) timeFound;
        View modifyFound = view.findViewById(ViewIds.tv_person_my_modify);
        Intrinsics.checkNotNullExpressionValue(modifyFound, "findViewById(...)");
        this.modifyView = modifyFound;
        View moreFound = view.findViewById(ViewIds.v_person_my_more);
        Intrinsics.checkNotNullExpressionValue(moreFound, "findViewById(...)");
        this.moreView = moreFound;
        View wmFound = view.findViewById(ViewIds.iv_prev_wm);
        Intrinsics.checkNotNullExpressionValue(wmFound, "findViewById(...)");
        this.wmView = (ImageView) wmFound;
    }

    /**
     * Runs as the cover-load callback and never hides anything. It passes wmView to
     * showViewsStatic unless checkEditingView returns true for it.
     */
    public static final void toggleWatermark(AiPersonList2Fragment fragment, MyPersonHolder holder) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(holder, "this$1");
        if (!AiPersonList2Fragment.checkEditingView(fragment, holder.wmView)) {
            AiPersonList2Fragment.showViewsStatic(fragment, holder.wmView);
        }
    }

    public static final void onNameClick(int position, ViewPager2 viewPager2, AiPersonList2Fragment fragment, ImageTabDataItem item, View view) {
        Intrinsics.checkNotNullParameter(viewPager2, "$viewPager");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // Same current-page gate as the other actions: a card bound at 0 ignores taps while page 1
        // is current.
        if (position == viewPager2.getCurrentItem()) {
            AiPersonList2Fragment.runShowRenameDialog(fragment, item);
        }
    }

    public static final void onModifyClick(int position, ViewPager2 viewPager2, AiPersonList2Fragment fragment, ImageTabDataItem item, View view) {
        Intrinsics.checkNotNullParameter(viewPager2, "$viewPager");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        if (position == viewPager2.getCurrentItem()) {
            AiPersonList2Fragment.runHandleItemClick(fragment, item);
        }
    }

    public static final void onMoreClick(int position, ViewPager2 viewPager2, AiPersonList2Fragment fragment, ImageTabDataItem item, View view) {
        Intrinsics.checkNotNullParameter(viewPager2, "$viewPager");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        if (position == viewPager2.getCurrentItem()) {
            AiPersonList2Fragment.runBindSelectedName(fragment, item);
        }
    }


    @Override
    public void bind(ImageTabDataItem item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        final ImageTabDataItem item2 = item;
        ImageView wmIv = this.wmView;
        // Chosen on every bind, so a language change reaches recycled cards the next time they are
        // bound.
        wmIv.setImageResource(App.Companion.isChinese() ? DrawableIds.ic_ai_wm2 : DrawableIds.ic_ai_wm_en);
        ImageView imageView = this.coverView;
        String imgUrl = item2.imgUrl;
        String sign = null;
        if (imgUrl.length() > 0) {
            File file = new File(imgUrl);
            // cache signature that changes whenever the file changes
            if (file.exists()) {
                // Values are joined as text, not summed, because of the leading empty string. For
                // example, lastModified 5000, length 64 and id 9 give "5000649", while a path with
                // no existing file keeps a null signature.
                sign = "" + file.lastModified() + file.length() + item2.id;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clears any pending Glide load on this recycled view, so the previous item's cover
            // cannot arrive after the new one.
            Glide.with(imageView).clear(imageView);
            // The completion callback is the only place bind reaches the watermark, so a card
            // showing a placeholder icon never has it shown by bind.
            ImageLoader.loadImageWithCallback(imageView.getContext(), imgUrl, imageView, sign, () -> MyPersonHolder.toggleWatermark(this.fragment, this));
        } else {
            this.coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (item2.isFail()) {
                this.coverView.setImageResource(DrawableIds.ic_load_image_error);
            } else {
                this.coverView.setImageResource(DrawableIds.ic_loading_image);
                // A failed item keeps the error icon; only an empty, not-failed item requests
                // loading, so a failure does not retry on every bind.
                AiPersonList2Fragment.loadItemDefaults$default(this.fragment, item2, position, false, null, 8, null);
            }
        }
        String name = item2.name;
        // setText runs before the emptiness check, so an empty name also clears stale text left in
        // a recycled view before GONE takes it out of the layout.
        this.nameView.setText(name);
        if (name.length() > 0) {
            this.nameView.setVisibility(View.VISIBLE);
        } else {
            this.nameView.setVisibility(View.GONE);
        }
        String createStr = item2.getTimeStr();
        // The date is reformatted to yyyy/MM/dd and inserted into the str_person_create_format
        // string. An empty time string uses INVISIBLE, which keeps the row's space, unlike the
        // GONE used for the name.
        if (createStr.length() > 0) {
            this.timeView.setVisibility(View.VISIBLE);
            Object[] objArr = {DateUtils.companion.reformatTime(createStr, "yyyy/MM/dd")};
            this.timeView.setText(ResUtils.getString2(StringIds.str_person_create_format, objArr));
        } else {
            this.timeView.setVisibility(View.INVISIBLE);
        }
        // All three listeners are rebuilt on each bind so they capture this item and position.
        // Each is passed through DebouncedClickListener.wrap before the current-page check inside
        // its handler runs.
        this.nameView.setOnClickListener(DebouncedClickListener.companion.wrap(view -> MyPersonHolder.onNameClick(position, this.pager, this.fragment, item2, view)));
        this.modifyView.setOnClickListener(DebouncedClickListener.companion.wrap(view -> MyPersonHolder.onModifyClick(position, this.pager, this.fragment, item2, view)));
        this.moreView.setOnClickListener(DebouncedClickListener.companion.wrap(view -> MyPersonHolder.onMoreClick(position, this.pager, this.fragment, item2, view)));
    }
}
