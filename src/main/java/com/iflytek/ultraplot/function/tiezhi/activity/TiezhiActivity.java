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

import app.ralriro.collage.CollageStylePanel;

/**
 * Sticker maker: hosts CollageStylePanel, where a picture gets a sticker outline style and is saved as a sticker.
 */
public final class TiezhiActivity extends BaseActivity {
    public static final String FM_TAG = "fragment_ralriro_tag";

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    public static final class Companion {
        public Companion() {
        }

        /** bundle (for example "from") becomes the page's arguments; null adds no extras. */
        public final void start(Activity activity, Bundle bundle) {
            Intent intent = new Intent();
            intent.setClass(activity, TiezhiActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            UrlOpener.startActivityWithAnim(activity, intent);
        }

        /** Default-argument bridge: bit 2 of the mask means the bundle was left out. */
        public static void start(Companion companion, Activity activity, Bundle bundle, int mask, Object marker) {
            companion.start(activity, (mask & 2) != 0 ? null : bundle);
        }

        /** Same bridge under the name the main screen uses. */
        public static void launchDefaults$default(Companion companion, Activity activity, Bundle bundle, int mask, Object marker) {
            start(companion, activity, bundle, mask, marker);
        }
    }

    @Override
    public String getPageName() {
        return "TiezhiActivity";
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
        inflateLayout(LayoutRes.activity_ralriro_view);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new CollageStylePanel();
        // The page reads the intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_ralriro_root, fragment, FM_TAG);
        transaction.commit();
    }
}
