/*
 * Hosts DesignCoverImageCropFragment on its own page. The fragment is created once, on first
 * launch, with a deep copy of the intent extras as its arguments. A back press is offered to that
 * fragment first, and the fragment can consume it by hiding a visible loading state. finish is
 * overridden so the page leaves with a hold and exit-to-bottom transition. Companion.start uses
 * the plain platform start calls rather than the UrlOpener helpers that some sibling pages use.
 */
package com.iflytek.ultraplot.function.design_cover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.cover.DesignCoverImageCropFragment;
import app.res.AnimResources;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;

public final class DesignCoverCropActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);

    @Override
    public String getPageName() {
        return "DesignCoverCropActivity";
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_design_cover_image_crop_tag");
        BaseFragment2 baseFragment2 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        // All three checks must pass for back to be swallowed. A missing or hidden fragment, or
        // one with no loading shown, lets the page close.
        if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // doFinish(false) does the actual finishing, and the transition override has to come right
        // after it to apply to this exit.
        doFinish(false);
        overridePendingTransition(AnimResources.hold, AnimResources.exit_to_bottom);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_design_cover_crop_view);
        // A non-null saved state means the fragment was already restored under its tag, so adding
        // it again would duplicate it.
        if (bundle != null) {
            return;
        }
        DesignCoverImageCropFragment designCoverImageCropFragment = new DesignCoverImageCropFragment();
        Bundle extras = getIntent().getExtras();
        Bundle arguments = extras != null ? extras.deepCopy() : null;
        designCoverImageCropFragment.setArguments(arguments == null ? new Bundle() : arguments);
        getSupportFragmentManager().beginTransaction().add(ViewIds.fl_activity_design_cover_crop, designCoverImageCropFragment, "fragment_design_cover_image_crop_tag").commit();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Activity activity, Fragment fragment, Bundle bundle, int i) {
            Intrinsics.checkNotNullParameter(activity, "ac");
            Intent intent = new Intent(activity, DesignCoverCropActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // For example, start(ac, frag, b, 5) calls frag.startActivityForResult(intent, 5), and
            // start(ac, null, b, 5) uses the activity instead. A code of -1 starts without a
            // result.
            if (i != -1) {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, i);
                } else {
                    activity.startActivityForResult(intent, i);
                }
            } else {
                activity.startActivity(intent);
            }
        }
    }
}
