/*
 * View holder for one cell of the sample grid. bind sizes the cell, sets its title, loads its
 * image and routes a debounced click back to the fragment, which starts generation from that
 * sample. The columnWidth IntRef is shared with the fragment's grid layout manager, which reads it
 * for every cell width, so a new value written in bind applies to the cells laid out after it.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import java.io.File;

import kotlin.Lazy;
import kotlin.jvm.internal.Ref;

import app.res.ViewIds;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;

import app.util.ImageLoader;

public final class AiPersonLogoFragment$TryItemFactory$TryItemHolder extends BaseViewHolder<ImageDataItem> {
    public final View itemContainer;
    public final int initialWidth;
    public final Ref.IntRef columnWidth;
    public final AiPersonLogoFragment fragment;
    public final FragmentActivity activity;
    public final Lazy mRootView;
    public final Lazy mImageView;
    public final Lazy mTitleView;
    public int lastScreenWidth; // 屏幕设置变化了就要调整下listview的宽度

    public AiPersonLogoFragment$TryItemFactory$TryItemHolder(View v, int initialWidth, Ref.IntRef columnWidth,
            AiPersonLogoFragment fragment, FragmentActivity activity) {
        super(v);
        this.itemContainer = v;
        this.initialWidth = initialWidth;
        this.columnWidth = columnWidth;
        this.fragment = fragment;
        this.activity = activity;
        mRootView = kotlin.LazyKt.lazy(() -> v.findViewById(ViewIds.v_my_person_try_src));
        mImageView = kotlin.LazyKt.lazy(() -> (ImageView) v.findViewById(ViewIds.iv_my_person_try_src));
        mTitleView = kotlin.LazyKt.lazy(() -> (TextView) v.findViewById(ViewIds.tv_my_person_try_title));
        // Taken once, when the holder is created, with the same formula the fragment uses for its
        // content width, so a holder built after a screen-width change sees the new width.
        lastScreenWidth = UtilsBridge.getScreenWidth() - Dimens.Companion.getDp20();
    }

    @Override
    public void bind(ImageDataItem item, int position) {
        int screenWidth = this.lastScreenWidth;
        // initialWidth is the content width from when the grid was set up; if they differ, the
        // shared column width is recomputed, e.g. a content width of 1000 px with 2 columns gives
        // 500.
        if (initialWidth != screenWidth) {
            columnWidth.element = screenWidth / AiPersonLogoFragment.access$getSpanCount(fragment);
        }
        // The cell's height is set to the current column width through the fragment's private
        // helper.
        AiPersonLogoFragment.access$setViewHeight(fragment, getRootView(), columnWidth.element);

        String url = item.imgUrl;
        TextView titleView = getTitleView();
        String tip = item.getTip();
        titleView.setText(tip == null ? "" : tip);
        // An empty imgUrl skips image loading, and the Glide clear below is skipped with it.
        if (url.length() > 0) {
            File file = new File(url);
            // 修改时间和文件大小
            String uniqueKey = file.exists() ? "" + file.lastModified() + file.length() : null;

            if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
                // Clears any earlier request on this recycled ImageView so an image meant for a
                // previous item cannot land in this cell.
                Glide.with(activity).clear(getImageView());
                ImageLoader.loadImageWithDefaults(activity, url, getImageView(), uniqueKey, null, 16, null);
            }
        }

        // The listener is set again on every bind, so item and position always match the current
        // binding; the tap is debounced under the given tag before reaching the fragment.
        itemContainer.setOnClickListener(view -> DebouncedClickListener.Companion.debounce$default(
                DebouncedClickListener.Companion, 0L, "layout_my_person_try_item_logo",
                () -> AiPersonLogoFragment.access$onTryItemSelected(fragment, item, position), 1, null));
    }

    /**
     * Each view is looked up once, on first access, and then cached by its Lazy.
     */
    public final ImageView getImageView() {
        Object value = mImageView.getValue();
        return (ImageView) value;
    }

    public final TextView getTitleView() {
        Object value = mTitleView.getValue();
        return (TextView) value;
    }

    public final View getRootView() {
        Object value = mRootView.getValue();
        return (View) value;
    }
}
