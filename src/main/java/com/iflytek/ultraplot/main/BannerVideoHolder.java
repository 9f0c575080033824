/*
 * Shows one video banner in a list, sized like the image banner: width is the screen width minus
 * two 16dp margins, and height is two 6dp units plus the width times firstScale at position 0 or
 * otherScale elsewhere. bind releases the previous player and asks activity to play the banner
 * file as a file URI. It always installs a click handler, which runs a login check with
 * hostActivity before passing the banner and its index to activity. recycle releases the player
 * and drops the listener.
 */
package com.iflytek.ultraplot.main;

import android.view.View;

import com.iflytek.ultraplot.R;

import com.iflytek.sdk.views.LoopVideoView;
import com.iflytek.ultraplot.core.constants.pojo.CommonBanner;

import account.AccountManager;

import app.util.FileHelper;
import app.util.StatsReporter;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

import app.util2.Dimens;

import app.ui.BaseViewHolder;

public final class BannerVideoHolder extends BaseViewHolder<CommonBanner> {
    public final MainActivity activity;
    public final MainActivity hostActivity;
    public final float firstScale;
    public final float otherScale;
    public final View rootView;
    /**
     * Shared width, written by bind whenever the screen-based width changes, so every holder using
     * this reference reads the latest value.
     */
    public final IntRef widthRef;
    public final LoopVideoView videoView = (LoopVideoView) findViewById(R.id.lvv_main_banner_item_video);
    public final View shadowView = findViewById(R.id.v_main_banner_item_shadow);

    public BannerVideoHolder(View v, IntRef widthRef, float firstScale, float otherScale, MainActivity activity, MainActivity hostActivity) {
        super(v);
        this.rootView = v;
        this.widthRef = widthRef;
        this.firstScale = firstScale;
        this.otherScale = otherScale;
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void bind(final CommonBanner item, final int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        int gapWidth = Dimens.INSTANCE.getDp16() * 2;
        int targetWidth = UtilsBridge.getScreenWidth() - gapWidth;
        if (targetWidth != this.widthRef.element) {
            this.widthRef.element = targetWidth;
        }
        int itemWidth = this.widthRef.element;
        int tagHeight = Dimens.INSTANCE.getDp6() * 2;
        int itemHeight = tagHeight + ((int) ((position == 0 ? this.firstScale : this.otherScale) * itemWidth));
        // Sizing goes through activity here, not hostActivity.
        MainActivity.access$setViewSize(this.activity, this.rootView, itemWidth, itemHeight);
        String filePath = item.getFilePath();
        // The old player is released before a new one starts, so a reused holder is not left with
        // the previous banner's player.
        this.videoView.releasePlayer();
        this.rootView.setOnClickListener(null);
        // An empty path plays nothing, but the click listener below is still installed, so an
        // empty video banner still reacts to taps.
        if (filePath.length() > 0) {
            MainActivity.access$playBannerVideo(this.activity, this.videoView, FileHelper.toFileUri(filePath), true);
        }
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BannerVideoHolder.bind$lambda$3(BannerVideoHolder.this.hostActivity, position, BannerVideoHolder.this.activity, item, view);
            }
        });
    }

    /**
     * hostActivity arrives here as $ac for the login check and activity as this$0 for banner
     * handling, the opposite assignment from the image holder.
     */
    public static final void bind$lambda$3(final MainActivity $ac, final int $index, final MainActivity this$0, final CommonBanner $item, View $noName_0) {
        Intrinsics.checkNotNullParameter($ac, "$ac");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        AccountManager.Companion.getInstance().checkLogin($ac, new Runnable() {
            @Override
            public final void run() {
                BannerVideoHolder.bind$lambda$3$lambda$2($index, this$0, $item);
            }
        });
    }

    public static final void bind$lambda$3$lambda$2(int $index, MainActivity this$0, CommonBanner $item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        // Position 0 is also counted under banner_1 before handling; other positions go straight
        // to access$handleBanner.
        if ($index == 0) {
            StatsReporter.INSTANCE.trackEvent("banner_1", R.string.banner_1, R.string.banner_1_desc);
        }
        MainActivity.access$handleBanner(this$0, $item, $index);
    }

    /**
     * Only the player and the listener are reset; the view size and the shared width stay as bind
     * left them.
     */
    @Override
    public void recycle() {
        this.videoView.releasePlayer();
        this.rootView.setOnClickListener(null);
    }
}
