/*
 * Hosts DesignCoverTitleInputFragment. Unlike some sibling cover pages, it decides whether to add
 * the fragment by looking up its tag in the fragment manager rather than by checking the saved
 * state. A back press is offered to that fragment first, and the fragment can consume it by hiding
 * a loading state. Otherwise the normal back handling runs. Companion.start opens the page through
 * the animated UrlOpener helpers, for a result when the request code is not -1, and start$default
 * fills in omitted arguments from a bit mask.
 */
package com.iflytek.ultraplot.function.design_cover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.cover.DesignCoverTitleInputFragment;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.base.BaseFragment2;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;

public final class DesignCoverTitleInputActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);

    @Override
    public String getPageName() {
        return "DesignCoverTitleInputActivity";
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_design_cover_title_input_tag");
        BaseFragment2 baseFragment2 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        // Back is consumed only when all three checks pass. A missing or hidden fragment, or one
        // with no loading shown, lets the page close.
        if (baseFragment2 == null || !baseFragment2.isVisible() || !baseFragment2.hideLoadingIfShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_design_cover_title_input_view);
        // After recreation the restored fragment is found under its tag and is not added twice. On
        // a first launch the lookup returns null, so a new fragment is created.
        if (getSupportFragmentManager().findFragmentByTag("fragment_design_cover_title_input_tag") != null) {
            return;
        }
        DesignCoverTitleInputFragment designCoverTitleInputFragment = new DesignCoverTitleInputFragment();
        Bundle extras = getIntent().getExtras();
        // A deep copy of the extras becomes the fragment's arguments, or an empty Bundle when the
        // intent carries none.
        Bundle arguments = extras != null ? extras.deepCopy() : null;
        designCoverTitleInputFragment.setArguments(arguments == null ? new Bundle() : arguments);
        getSupportFragmentManager().beginTransaction().add(ViewIds.fl_activity_design_cover_title_input, designCoverTitleInputFragment, "fragment_design_cover_title_input_tag").commit();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static void start$default(Companion companion2, Activity activity, Fragment fragment, Bundle bundle, int i, int i2, Object obj) {
            // For example, mask 8 keeps the given fragment and bundle but sets the request code to
            // -1, so start opens the page without waiting for a result.
            if ((i2 & 2) != 0) {
                fragment = null;
            }
            if ((i2 & 4) != 0) {
                bundle = null;
            }
            if ((i2 & 8) != 0) {
                i = -1;
            }
            companion2.start(activity, fragment, bundle, i);
        }

        public final void start(Activity activity, Fragment fragment, Bundle bundle, int i) {
            Intrinsics.checkNotNullParameter(activity, "ac");
            Intent intent = new Intent(activity, DesignCoverTitleInputActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // The fragment path is used only when a fragment is passed, and otherwise the activity
            // starts the page for the result.
            if (i != -1) {
                if (fragment != null) {
                    UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, i);
                } else {
                    UrlOpener.startActivityForResultWithAnim(activity, intent, i);
                }
            } else {
                UrlOpener.startActivityWithAnim(activity, intent);
            }
        }
    }
}
