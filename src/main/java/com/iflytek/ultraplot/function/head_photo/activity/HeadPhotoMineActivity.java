/*
 * Hosts the my-head-photos page in the shared fragment-host shell with its own layout, container
 * and tag, and starts it without extras.
 */
package com.iflytek.ultraplot.function.head_photo.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import com.iflytek.ultraplot.function.head_photo.fragment.HeadPhotoMineFragment;

/**
 * My head photos: hosts HeadPhotoMineFragment.
 */
public final class HeadPhotoMineActivity extends FragmentHostActivity {
    /**
     * Distinct from the other head-photo tags, so each host's fragment is registered under its own
     * name.
     */
    public static final String FM_TAG = "fragment_head_photo_mine_tag";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** Started from the head-photo page; nothing happens without an activity. */
        public final void start(Activity activity) {
            if (activity != null) {
                startHost(activity, HeadPhotoMineActivity.class, null);
            }
        }
    }

    public HeadPhotoMineActivity() {
        super(LayoutRes.activity_head_photo_mine_view, ViewIds.fl_activity_head_photo_mine, FM_TAG);
    }

    @Override
    public String getPageName() {
        return "HeadPhotoMineActivity";
    }

    @Override
    public Fragment createFragment() {
        return new HeadPhotoMineFragment();
    }
}
