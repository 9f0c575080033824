package com.iflytek.ultraplot.function.tiezhi.activity;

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

import app.ralriro.collage.RalriroCollageFragment;

/**
 * Sticker collage: hosts RalriroCollageFragment, where up to nine stickers are picked for a collage.
 */
public final class TiezhiCollageActivity extends BaseActivity {
    public static final String FM_TAG = "fragment_ralriro_collage_tag";

    /**
     * Started from a page of the Mine screen; the bundle (for example "from") becomes the
     * fragment's arguments. No result is requested.
     */
    public static void start(Activity activity, Fragment fragment, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, TiezhiCollageActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        UrlOpener.startActivityWithAnim(activity, intent);
    }

    @Override
    public String getPageName() {
        return "TiezhiCollageActivity";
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
        inflateLayout(LayoutRes.activity_ralriro_collage);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new RalriroCollageFragment();
        // The page reads the intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_ralriro_collage_container, fragment, FM_TAG);
        transaction.commit();
    }
}
