package com.iflytek.ultraplot.function.head_photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;

import app.headphoto.HeadPhotoEditorFragment;

/**
 * Head-photo editor: hosts HeadPhotoEditorFragment with the chosen style ("type", "title", "path", "id").
 */
public final class HeadPhotoEditorActivity extends BaseActivity {
    public static final String FM_TAG = "fragment_head_photo_editor_tag";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final void start(Activity activity, Bundle bundle) {
            Intent intent = new Intent();
            intent.setClass(activity, HeadPhotoEditorActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            UrlOpener.startActivityWithAnim(activity, intent);
        }
    }

    @Override
    public String getPageName() {
        return "HeadPhotoEditorActivity";
    }

    /** A visible hosted fragment that hides its loading state consumes the press. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FM_TAG);
        BaseFragment2 page = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        if (page != null && page.isVisible() && page.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_head_photo_editor_view);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new HeadPhotoEditorFragment();
        // The page reads the intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_head_photo_editor, fragment, FM_TAG);
        transaction.commit();
    }
}
