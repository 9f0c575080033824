/*
 * Hosts one share fragment in a full-screen container. The static start helper builds an explicit
 * intent carrying the caller's extras. onCreate passes those same extras to the fragment as its
 * arguments and adds it under a fixed tag. onBackPressed looks the fragment up by that tag and
 * lets it absorb a back press by dismissing a loading state; otherwise the default back handling
 * runs.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util.UrlOpener;
import app.util2.ResUtils;

import ai.newyear.share.AiPersonNewYearShareFragment;

import com.iflytek.ultraplot.base.activity.BaseActivity;

public final class AiPersonYearShareActivity extends BaseActivity {
    @Override
    public String getPageName() {
        return "AiPersonYearShareActivity";
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        setContentView(LayoutRes.activity_ai_person_year_share_view);
        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        FragmentTransaction transaction = fm.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        // On recreation the FragmentManager restores the existing fragment itself, so adding only
        // on a fresh start avoids stacking a second copy under the same tag.
        if (savedInstanceState == null) {
            Fragment fragment = new AiPersonNewYearShareFragment();
            fragment.setArguments(getIntent().getExtras());
            // This tag must match the one looked up in onBackPressed, or that lookup returns null
            // and back always falls through to the default handling.
            transaction.add(ViewIds.fl_activity_ai_person_year_share, fragment, "fragment_ai_person_new_year_share_tag");
            transaction.commit();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_ai_person_new_year_share_tag");
        BaseFragment2 fg = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        // Back is swallowed only if the fragment is a visible BaseFragment2 and hideLoadingIfShown
        // reports true; hideLoadingIfShown is not even called unless the first two checks pass.
        if (fg != null && fg.isVisible() && fg.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {

        }

        public final void start(Context context, Bundle extras) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent();
            // With null extras the intent carries none, so getExtras in onCreate yields null and
            // the fragment gets no arguments.
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.setClass(context, AiPersonYearShareActivity.class);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
