/*
 * Opens the head-photo home in the shared fragment-host shell: the constructor names the layout,
 * the container view and the tag, and createFragment supplies a new page each time it is called.
 */
package com.iflytek.ultraplot.function.head_photo.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import com.iflytek.ultraplot.function.head_photo.fragment.HeadPhotoFragment;

/**
 * AI head-photo styles: hosts HeadPhotoFragment; its "more" pages are added into the same container.
 */
public final class HeadPhotoActivity extends FragmentHostActivity {
    public static final String FM_TAG = "fragment_head_photo_tag";

    /**
     * The two static names, companion and Companion, hold the same instance.
     */
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    public static final class Companion {
        /**
         * Starts the host with a null extras bundle.
         */
        public final void start(Context context) {
            startHost(context, HeadPhotoActivity.class, null);
        }
    }

    public HeadPhotoActivity() {
        super(LayoutRes.activity_head_photo_view, ViewIds.fl_activity_head_photo, FM_TAG);
    }

    @Override
    public String getPageName() {
        return "HeadPhotoActivity";
    }

    @Override
    public Fragment createFragment() {
        return new HeadPhotoFragment();
    }
}
