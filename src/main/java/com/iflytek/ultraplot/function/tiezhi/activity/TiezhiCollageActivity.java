/*
 * Runs the sticker-collage page as a single-fragment screen. FragmentHostActivity gets the layout,
 * container id and FM_TAG from the constructor, and createFragment supplies a new
 * RalriroCollageFragment. The static start hands the bundle to startHost.
 */
package com.iflytek.ultraplot.function.tiezhi.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import app.ralriro.collage.RalriroCollageFragment;

/**
 * Sticker collage: hosts RalriroCollageFragment, where up to nine stickers are picked for a collage.
 */
public final class TiezhiCollageActivity extends FragmentHostActivity {
    public static final String FM_TAG = "fragment_ralriro_collage_tag";

    /**
     * Started from a page of the Mine screen; the bundle (for example "from") becomes the
     * fragment's arguments. No result is requested.
     */
    public static void start(Activity activity, Fragment fragment, Bundle bundle) {
        startHost(activity, TiezhiCollageActivity.class, bundle);
    }

    public TiezhiCollageActivity() {
        // The container id given here is where the base host places the fragment returned by
        // createFragment.
        super(LayoutRes.activity_ralriro_collage, ViewIds.fl_ralriro_collage_container, FM_TAG);
    }

    @Override
    public String getPageName() {
        return "TiezhiCollageActivity";
    }

    @Override
    public Fragment createFragment() {
        return new RalriroCollageFragment();
    }
}
