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

import com.iflytek.ultraplot.function.head_photo.fragment.HeadPhotoMineFragment;

/**
 * My head photos: hosts HeadPhotoMineFragment.
 */
public final class HeadPhotoMineActivity extends BaseActivity {
    public static final String FM_TAG = "fragment_head_photo_mine_tag";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /** Started from the head-photo page; nothing happens without an activity. */
        public final void start(Activity activity) {
            if (activity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(activity, HeadPhotoMineActivity.class);
            UrlOpener.startActivityWithAnim(activity, intent);
        }
    }

    @Override
    public String getPageName() {
        return "HeadPhotoMineActivity";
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
        inflateLayout(LayoutRes.activity_head_photo_mine_view);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new HeadPhotoMineFragment();
        // The page reads the intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_head_photo_mine, fragment, FM_TAG);
        transaction.commit();
    }
}
