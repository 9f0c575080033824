/*
 * Shows one image banner in a list. bind sizes the item from the screen width and a per-position
 * aspect scale, and clears any image and click listener left from an earlier item. For a non-empty
 * file path it then loads the picture through ImageLoader and installs a click handler. A click
 * goes through AccountManager.checkLogin with activity, and the follow-up passes the banner to
 * hostActivity's access$handleBanner. recycle repeats the reset part of bind.
 */
package com.iflytek.ultraplot.main;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.ultraplot.R;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.core.constants.pojo.CommonBanner;

import account.AccountManager;

import app.util.ImageLoader;
import app.util.StatsReporter;

import java.io.File;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

import app.util2.Dimens;

import app.ui.BaseViewHolder;

public final class BannerItemHolder extends BaseViewHolder<CommonBanner> {
    public final MainActivity activity;
    public final View rootView;
    /**
     * Looked up once at construction from the view given to the base class; field initializers run
     * after super(v), so the lookup sees that view.
     */
    public final ImageView picView = (ImageView) findViewById(R.id.iv_main_banner_item_pic);
    public final View shadowView = findViewById(R.id.v_main_banner_item_shadow);
    public final MainActivity hostActivity;
    public final float firstScale;
    public final float otherScale;
    /**
     * Width shared with other holders built from the same reference; bind overwrites it whenever
     * the computed screen width changes.
     */
    public final IntRef widthRef;

    public BannerItemHolder(View v, MainActivity activity, IntRef widthRef, float firstScale, float otherScale, MainActivity hostActivity) {
        super(v);
        this.rootView = v;
        this.activity = activity;
        this.widthRef = widthRef;
        this.firstScale = firstScale;
        this.otherScale = otherScale;
        this.hostActivity = hostActivity;
    }

    @Override
    public void bind(final CommonBanner item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Width is the screen width minus two 16dp margins, and height is two 6dp units plus the
        // scaled width, truncated to int. With a screen width of 1080, getDp16 of 48, getDp6 of 18
        // and a scale of 0.5, the width is 984 and the height is 36 + 492 = 528.
        int gapWidth = Dimens.INSTANCE.getDp16() * 2;
        int targetWidth = UtilsBridge.getScreenWidth() - gapWidth;
        if (targetWidth != this.widthRef.element) {
            this.widthRef.element = targetWidth;
        }
        int itemWidth = this.widthRef.element;
        int tagHeight = Dimens.INSTANCE.getDp6() * 2;
        // Position 0 uses firstScale and every other position uses otherScale, so the first banner
        // can have its own aspect.
        int itemHeight = tagHeight + ((int) ((position == 0 ? this.firstScale : this.otherScale) * itemWidth));
        MainActivity.access$setViewSize(this.hostActivity, this.rootView, itemWidth, itemHeight);
        String filePath = item.getFilePath();
        // Glide is only touched while UtilsBridge.isActivityAlive accepts the activity. The
        // drawable and click listener are reset anyway so a reused holder shows nothing stale.
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(this.picView);
        }
        this.picView.setImageDrawable(null);
        this.rootView.setOnClickListener(null);
        // An empty path leaves the holder blank and without a click listener, so that banner does
        // not react to taps.
        if (filePath.length() > 0) {
            String v = null;
            File file = new File(filePath);
            // cache signature changes whenever the file is replaced
            if (file.exists()) {
                // A file last modified at 5000 with length 300 gives the signature "5000300"; a
                // missing file leaves it null.
                v = file.lastModified() + "" + file.length();
            }
            if (UtilsBridge.isActivityAlive(this.activity)) {
                Glide.with(this.activity).clear(this.picView);
                // The Runnable passed here runs bind$lambda$0, which asks the picture view for a
                // new layout pass.
                ImageLoader.loadImageWithCallback(this.activity, filePath, this.picView, v, new Runnable() {
                    @Override
                    public final void run() {
                        BannerItemHolder.bind$lambda$0(BannerItemHolder.this);
                    }
                });
            }
            // The listener captures this item and position, so a rebind must replace it; the reset
            // step above removes the old one first.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BannerItemHolder.bind$lambda$3(BannerItemHolder.this.activity, position, BannerItemHolder.this.hostActivity, item, view);
                }
            });
        }
    }

    public static final void bind$lambda$0(BannerItemHolder this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.picView.requestLayout();
    }

    /**
     * Runs on click. The login check uses $ac, the holder's activity, and only its Runnable
     * carries the banner on, so whether handling happens is up to AccountManager.
     */
    public static final void bind$lambda$3(final MainActivity $ac, final int $index, final MainActivity this$0, final CommonBanner $item, View $noName_0) {
        Intrinsics.checkNotNullParameter($ac, "$ac");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        AccountManager.Companion.getInstance().checkLogin($ac, new Runnable() {
            @Override
            public final void run() {
                BannerItemHolder.bind$lambda$3$lambda$2($index, this$0, $item);
            }
        });
    }

    public static final void bind$lambda$3$lambda$2(int $index, MainActivity this$0, CommonBanner $item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        // Only the first banner is counted under the banner_1 event; every position is still
        // passed to access$handleBanner with its index.
        if ($index == 0) {
            StatsReporter.INSTANCE.trackEvent("banner_1", R.string.banner_1, R.string.banner_1_desc);
        }
        MainActivity.access$handleBanner(this$0, $item, $index);
    }

    /**
     * Mirrors the reset step of bind: the Glide clear runs only while the activity is alive, and
     * the drawable and listener are always dropped.
     */
    @Override
    public void recycle() {
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(this.picView);
        }
        this.picView.setImageDrawable(null);
        this.rootView.setOnClickListener(null);
    }
}
