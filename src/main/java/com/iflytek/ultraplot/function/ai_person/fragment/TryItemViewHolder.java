/*
 * Binds one list item: sets its width from the shared width holder, shows the tip text, loads the
 * image and routes taps back to the fragment. Child views are looked up lazily on first use
 * through the three factory classes. The width holder is shared with the grid's layout manager, so
 * a width recomputed here is applied there as well.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.ui.BaseViewHolder;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;

public final class TryItemViewHolder extends BaseViewHolder<ImageDataItem> {

    public final Lazy<View> rootLazy;
    public final Lazy<ImageView> srcLazy;
    public final Lazy<TextView> titleLazy;

    /**
     * Width passed in from initContent when the grid was set up; it is compared with the width
     * measured when this holder was built.
     */
    private int initialWidth;
    public int screenWidth;
    private final View itemRoot;
    private final AiPersonFaceFragment fragment;
    private final Ref.IntRef itemWidth;
    private final FragmentActivity activity;


    public TryItemViewHolder(@NonNull View itemView, int initialWidth, Ref.IntRef itemWidth, AiPersonFaceFragment targetFragment, FragmentActivity activity) {
        super(itemView);
        itemRoot = itemView;
        this.initialWidth = initialWidth;
        this.itemWidth = itemWidth;
        this.fragment = targetFragment;
        this.activity = activity;
        rootLazy = LazyKt.lazy(new TryItemRootFactory(itemView));
        srcLazy = LazyKt.lazy(new TrySrcViewFactory(itemView));
        titleLazy = LazyKt.lazy(new TryTitleViewFactory(itemView));
        // Uses the same formula as initContent, screen width minus 20dp, measured when the holder
        // is created.
        screenWidth = (UtilsBridge.getScreenWidth() - Dimens.INSTANCE.getDP_20());
    }

    @Override
    public void bind(@NonNull ImageDataItem item, int position) {
        // If the width changed between grid setup and this holder's creation, the shared width is
        // recomputed; for example, 1500px usable over two columns gives 750px.
        if (initialWidth != screenWidth) {
            itemWidth.element = screenWidth / fragment.getSpanCount();
        }
        AiPersonFaceFragment.applyItemWidth(fragment, getRootView(), itemWidth.element);

        String imgUrl = item.imgUrl;
        TextView titleView = getTitleView();
        String tip = item.getTip();
        if (tip == null) {
            tip = "";
        }
        titleView.setText(tip);
        // An empty URL skips image loading, but the title is still set.
        if (imgUrl.length() > 0) {
            File file = new File(imgUrl);
            // For an existing local file, the last-modified time and length are joined into one
            // string (5000 and 12 give "500012") and passed to the loader as its signature; for
            // anything else it is null.
            String signature =
                    file.exists()
                            ? ("" + file.lastModified() + file.length())
                            : null;


            // Nothing loads once the activity is no longer alive. The earlier Glide request on
            // this reused view is cleared first, so an old image is not left showing.
            boolean activityAlive = com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity);
            if (activityAlive) {
                Glide.with(activity)
                        .clear(getSrcView());
                ImageLoader.loadImage$default(activity, imgUrl, getSrcView(), signature, null, 16, null);
            }
        }

        // The tap is debounced under a fixed key and passes the item and position to the fragment,
        // which starts generation with item.id.
        itemRoot.setOnClickListener(view -> {
            DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion,
                    0L, "layout_my_person_try_item_face", () -> {
                        AiPersonFaceFragment.selectItem(fragment, item, position);
                        return Unit.INSTANCE;
                    }, 1, null);
        });
    }

    public final ImageView getSrcView() {
        return srcLazy.getValue();
    }

    public final TextView getTitleView() {
        return titleLazy.getValue();
    }

    public final View getRootView() {
        return rootLazy.getValue();
    }
}
