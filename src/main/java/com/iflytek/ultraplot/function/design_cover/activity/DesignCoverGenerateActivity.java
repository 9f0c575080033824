/*
 * Hosts DesignCoverGenerateFragment and adds its own tag to the fragment's arguments under
 * "tag_name". A back press goes first to that fragment, which can consume it by hiding a loading
 * state. The Companion's getPageName returns the same string as the instance getPageName, and
 * DesignCoverActivity compares its finish events against it, so changing that string changes which
 * event closes DesignCoverActivity. start opens the page through the animated UrlOpener helpers,
 * and start$default fills in omitted arguments from a bit mask.
 */
package com.iflytek.ultraplot.function.design_cover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.base.BaseFragment2;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.design_cover.fragment.DesignCoverGenerateFragment;

public final class DesignCoverGenerateActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);

    @Override
    public String getPageName() {
        return "DesignCoverGenerateActivity";
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_design_cover_generate_tag");
        BaseFragment2 baseFragment2 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        // Back is consumed only when the fragment exists, is visible and reports that it hid a
        // loading state.
        if (baseFragment2 == null || !baseFragment2.isVisible() || !baseFragment2.hideLoadingIfShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_design_cover_generate_view);
        // The fragment was restored under its tag along with the saved state, so a second one must
        // not be added.
        if (savedInstanceState != null) {
            return;
        }
        Fragment designCoverGenerateFragment = new DesignCoverGenerateFragment();
        Bundle intentExtras = getIntent().getExtras();
        // The extras are copied first and then extended, so "tag_name" goes into the fragment's
        // arguments and not into the intent. An intent without extras still yields a bundle that
        // holds just the tag.
        Bundle extras = intentExtras != null ? intentExtras.deepCopy() : null;
        if (extras == null) {
            extras = new Bundle();
        }
        // The value equals the tag used in the transaction below, so the fragment carries the same
        // string it is found by.
        extras.putString("tag_name", "fragment_design_cover_generate_tag");
        designCoverGenerateFragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().add(ViewIds.fl_activity_design_cover_generate, designCoverGenerateFragment, "fragment_design_cover_generate_tag").commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static void start$default(Companion companion2, Activity activity, Fragment fragment, Bundle bundle, int i, int i2, Object obj) {
            // Mask bits: 2 clears the fragment, 4 clears the bundle and 8 sets the request code to
            // -1. For example, mask 14 starts from the activity alone with no result.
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

        /**
         * Must stay equal to the instance getPageName, because DesignCoverActivity finishes when
         * it receives this string on "event_finish_activity".
         */
        public final String getPageName() {
            return "DesignCoverGenerateActivity";
        }

        public final void start(Activity activity, Fragment fragment, Bundle bundle, int i) {
            Intrinsics.checkNotNullParameter(activity, "ac");
            Intent intent = new Intent(activity, DesignCoverGenerateActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // A request code other than -1 starts for a result, through the fragment when one is
            // given and through the activity otherwise. -1 gives a plain animated start.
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
