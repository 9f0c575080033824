/*
 * Renders one shortcut button from an ImageTabDataItem: its icon resource, its name and an
 * optional corner tag. The three child views are found lazily on first use through the Lazy fields
 * and their getters. bind hides the tag, then shows it again only for a non-zero status while App
 * reports a language config, and picks the tag's background and text from the status and name
 * resource. A click either opens the item at once through hostActivity or first passes
 * AccountManager.checkLogin with activity.
 */
package com.iflytek.ultraplot.main;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.ultraplot.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import account.AccountManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import app.ui.BaseViewHolder;

public final class ButtonItemHolder extends BaseViewHolder<ImageTabDataItem> {
    public final MainActivity activity;
    public final MainActivity hostActivity;
    public final View rootView;
    /**
     * Each Lazy calls findViewById on the first getter call and reuses that view afterwards, so
     * the lookup runs once per holder.
     */
    public final Lazy iconView = LazyKt.lazy(new Function0<ImageView>() {
        @Override
        public final ImageView invoke() {
            return (ImageView) ButtonItemHolder.this.findViewById(R.id.iv_main_btn_item);
        }
    });
    public final Lazy nameView = LazyKt.lazy(new Function0<CustomWeightTextView>() {
        @Override
        public final CustomWeightTextView invoke() {
            return (CustomWeightTextView) ButtonItemHolder.this.findViewById(R.id.tv_main_btn_item_name);
        }
    });
    public final Lazy tagView = LazyKt.lazy(new Function0<CustomWeightTextView>() {
        @Override
        public final CustomWeightTextView invoke() {
            return (CustomWeightTextView) ButtonItemHolder.this.findViewById(R.id.tv_main_btn_item_desc);
        }
    });

    public ButtonItemHolder(View v, MainActivity activity, MainActivity hostActivity) {
        super(v);
        this.rootView = v;
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    public final ImageView getIconView() {
        return (ImageView) this.iconView.getValue();
    }

    public final CustomWeightTextView getNameView() {
        return (CustomWeightTextView) this.nameView.getValue();
    }

    public final CustomWeightTextView getTagView() {
        return (CustomWeightTextView) this.tagView.getValue();
    }

    @Override
    public void bind(final ImageTabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        final String name = item.name;
        final int nameRes = item.nameRes;
        int imgRes = item.imgRes;
        getIconView().setImageResource(imgRes);
        getNameView().setText(name);
        // The tag is hidden on every bind, so a reused holder shows no tag unless the checks below
        // turn it back on.
        MainActivity.access$hideViews(this.hostActivity, getTagView());
        boolean isTag = App.Companion.hasLanguageConfig();
        // Status 0 keeps the tag hidden. Any other value shows it only when hasLanguageConfig is
        // true; otherwise the default branch reaches the outer break with the tag still hidden.
        switch (item.getStatusInt()) {
            case 0:
                break;
            default:
                if (isTag) {
                    MainActivity.access$showViews(this.hostActivity, getTagView());
                    // Statuses 1 and 2 pick a background drawable; other non-zero statuses show
                    // the tag with whatever background the view already has.
                    switch (item.getStatusInt()) {
                        case 1:
                            getTagView().setBackgroundResource(R.drawable.shape_tip_1);
                            break;
                        case 2:
                            getTagView().setBackgroundResource(R.drawable.shape_tip_3);
                            break;
                    }
                    // Label text follows the name resource, not the status: one resource gets HOT
                    // in white, another gets NEW in a fixed color parsed from a hex string, and
                    // other resources get no setText call here.
                    if (nameRes == R.string.str_main_btn_ralriro_desc) {
                        getTagView().setText("HOT");
                        getTagView().setTextColorRes(R.color.white);
                    } else if (nameRes == R.string.str_design_cover_title_desc) {
                        getTagView().setText("NEW");
                        getTagView().setTextColorInt(Color.parseColor("#593803"));
                    }
                    break;
                }
                break;
        }
        // The listener captures nameRes and item from this bind, so each rebind replaces it.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ButtonItemHolder.bind$lambda$1(nameRes, ButtonItemHolder.this.activity, ButtonItemHolder.this.hostActivity, item, view);
            }
        });
    }

    /**
     * Click entry point: the name resource alone decides between opening directly and opening
     * behind a login check.
     */
    public static final void bind$lambda$1(final int $nameRes, final MainActivity $ac, final MainActivity this$0, final ImageTabDataItem $item, View $noName_0) {
        Intrinsics.checkNotNullParameter($ac, "$ac");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        // these entries open without requiring login
        boolean directOpen = ($nameRes == R.string.str_main_day_desc) || ($nameRes == R.string.str_ai_gen_two_desc) || ($nameRes == R.string.str_title_shang);
        if (directOpen) {
            MainActivity.access$onTabItemClickAction(this$0, $item);
        } else {
            // Every other item waits on the login check for activity; its Runnable then calls the
            // same access$onTabItemClickAction as the direct path.
            AccountManager.Companion.getInstance().checkLogin($ac, new Runnable() {
                @Override
                public final void run() {
                    ButtonItemHolder.bind$lambda$1$lambda$0(this$0, $item);
                }
            });
        }
    }

    public static final void bind$lambda$1$lambda$0(MainActivity this$0, ImageTabDataItem $item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        MainActivity.access$onTabItemClickAction(this$0, $item);
    }

    /**
     * Only the icon's Glide request is cleared, and only while activity is alive; the texts, the
     * tag state and the listener are left for the next bind to overwrite.
     */
    @Override
    public void recycle() {
        if (UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(getIconView());
        }
    }
}
