/*
 * Hosts the head-photo editor in the shared fragment-host shell and forwards the caller's extras
 * to the started activity.
 */
package com.iflytek.ultraplot.function.head_photo.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import app.headphoto.HeadPhotoEditorFragment;

/**
 * Head-photo editor: hosts HeadPhotoEditorFragment with the chosen style ("type", "title", "path", "id").
 */
public final class HeadPhotoEditorActivity extends FragmentHostActivity {
    /**
     * A tag distinct from the other head-photo hosts, under which this host registers its
     * fragment.
     */
    public static final String FM_TAG = "fragment_head_photo_editor_tag";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * The bundle goes to startHost unchanged; HeadPhotoAIFragment.openEditor builds one with
         * type 1.
         */
        public final void start(Activity activity, Bundle bundle) {
            startHost(activity, HeadPhotoEditorActivity.class, bundle);
        }
    }

    public HeadPhotoEditorActivity() {
        super(LayoutRes.activity_head_photo_editor_view, ViewIds.fl_activity_head_photo_editor, FM_TAG);
    }

    @Override
    public String getPageName() {
        return "HeadPhotoEditorActivity";
    }

    @Override
    public Fragment createFragment() {
        return new HeadPhotoEditorFragment();
    }
}
