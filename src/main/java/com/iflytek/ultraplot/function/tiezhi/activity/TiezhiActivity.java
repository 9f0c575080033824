/*
 * Runs the sticker-style panel as a single-fragment screen. The constructor hands the layout,
 * container id and FM_TAG to FragmentHostActivity, and createFragment supplies a new
 * CollageStylePanel. Callers launch it through Companion, whose static bridges stand in a null
 * bundle when it is left out.
 */
package com.iflytek.ultraplot.function.tiezhi.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import app.ralriro.collage.CollageStylePanel;

/**
 * Sticker maker: hosts CollageStylePanel, where a picture gets a sticker outline style and is saved as a sticker.
 */
public final class TiezhiActivity extends FragmentHostActivity {
    public static final String FM_TAG = "fragment_ralriro_tag";

    public static final Companion Companion = new Companion();
    /**
     * Both names refer to the same object, so either form of call reaches the same launcher.
     */
    public static final Companion companion = Companion;

    public static final class Companion {
        /** bundle (for example "from") becomes the page's arguments; null adds no extras. */
        public final void start(Activity activity, Bundle bundle) {
            startHost(activity, TiezhiActivity.class, bundle);
        }

        /** Default-argument bridge: bit 2 of the mask means the bundle was left out. */
        public static void start(Companion companion, Activity activity, Bundle bundle, int mask, Object marker) {
            // For example, mask 2 drops the given bundle and starts with no extras, while mask 0
            // passes it on.
            companion.start(activity, (mask & 2) != 0 ? null : bundle);
        }

        /** Same bridge under the name the main screen uses. */
        public static void launchDefaults$default(Companion companion, Activity activity, Bundle bundle, int mask, Object marker) {
            start(companion, activity, bundle, mask, marker);
        }
    }

    public TiezhiActivity() {
        super(LayoutRes.activity_ralriro_view, ViewIds.fl_ralriro_root, FM_TAG);
    }

    @Override
    public String getPageName() {
        return "TiezhiActivity";
    }

    @Override
    public Fragment createFragment() {
        return new CollageStylePanel();
    }
}
