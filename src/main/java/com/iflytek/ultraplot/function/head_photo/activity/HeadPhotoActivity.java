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

import com.iflytek.ultraplot.function.head_photo.fragment.HeadPhotoFragment;

/**
 * AI head-photo styles: hosts HeadPhotoFragment; its "more" pages are added into the same container.
 */
public final class HeadPhotoActivity extends BaseActivity {
    public static final String FM_TAG = "fragment_head_photo_tag";

    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    public static final class Companion {
        public Companion() {
        }

        public final void start(Context context) {
            Intent intent = new Intent();
            intent.setClass(context, HeadPhotoActivity.class);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }

    @Override
    public String getPageName() {
        return "HeadPhotoActivity";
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
        inflateLayout(LayoutRes.activity_head_photo_view);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new HeadPhotoFragment();
        // The page reads the intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_head_photo, fragment, FM_TAG);
        transaction.commit();
    }
}
