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

import app.ralriro.collage.CollageEditorPanel;

/**
 * Sticker collage editor: hosts CollageEditorPanel with the stickers picked on the collage page ("data-list").
 */
public final class TiezhiCollageEditorActivity extends BaseActivity {
    public static final String FM_TAG = "fragment_ralriro_collage_editor_tag";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /**
         * A requestCode of -1 asks for no result; otherwise the result goes to fragment, or to
         * activity when fragment is null.
         */
        public final void start(Activity activity, Fragment fragment, Bundle bundle, int requestCode) {
            Intent intent = new Intent();
            intent.setClass(activity, TiezhiCollageEditorActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (requestCode == -1) {
                UrlOpener.startActivityWithAnim(activity, intent);
            } else if (fragment != null) {
                UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, requestCode);
            } else {
                UrlOpener.startActivityForResultWithAnim(activity, intent, requestCode);
            }
        }

        /** Default-argument bridge: bits 2, 4 and 8 drop fragment, bundle and requestCode (-1). */
        public static void start(Companion companion, Activity activity, Fragment fragment, Bundle bundle, int requestCode, int mask, Object marker) {
            companion.start(activity, (mask & 2) != 0 ? null : fragment, (mask & 4) != 0 ? null : bundle, (mask & 8) != 0 ? -1 : requestCode);
        }
    }

    @Override
    public String getPageName() {
        return "TiezhiCollageEditorActivity";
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
        inflateLayout(LayoutRes.activity_ralriro_collage_editor);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new CollageEditorPanel();
        // The page reads the intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_ralriro_collage_editor_container, fragment, FM_TAG);
        transaction.commit();
    }
}
