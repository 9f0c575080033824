/*
 * Hosts the daily-sign home screen. On first creation it inflates its layout and places an
 * OneDayFragment in the container, with the launching intent's extras as arguments. The back key
 * goes first to whichever of three tagged fragments is visible, and only then to normal back
 * handling. The companion's start method launches the screen with an animated transition.
 */
package com.iflytek.ultraplot.function.one_day.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.base.BaseFragment2;

import app.res.LayoutRes;
import app.res.ViewIds;

import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.one_day.fragment.OneDayFragment;

/**
 * 每日一签页面容器，内部承载 OneDayFragment。
 */
public final class OneDayActivity extends BaseActivity {

    /**
     * Companion singleton; callers launch this screen through Companion.start.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public String getPageName() {
        return "OneDayActivity";
    }

    @Override
    public void onBackPressed() {
        // 先让当前可见的 Fragment 处理返回键，处理了就不再退出页面。
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_one_day_tag");
        // The three tags are checked in a fixed order: home, then editor, then show. The
        // instanceof casts yield null for a missing or non-BaseFragment2 fragment, so that tag is
        // skipped rather than failing.
        BaseFragment2 baseFragment2 = fragmentByTag instanceof BaseFragment2 ? (BaseFragment2) fragmentByTag : null;
        if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.hideLoadingIfShown()) {
            return;
        }
        Fragment fragmentByTag2 = getSupportFragmentManager().findFragmentByTag("fragment_one_day_editor_tag");
        BaseFragment2 baseFragment22 = fragmentByTag2 instanceof BaseFragment2 ? (BaseFragment2) fragmentByTag2 : null;
        if (baseFragment22 != null && baseFragment22.isVisible() && baseFragment22.hideLoadingIfShown()) {
            return;
        }
        Fragment fragmentByTag3 = getSupportFragmentManager().findFragmentByTag("fragment_one_day_show_tag");
        BaseFragment2 baseFragment23 = fragmentByTag3 instanceof BaseFragment2 ? (BaseFragment2) fragmentByTag3 : null;
        if (baseFragment23 != null && baseFragment23.isVisible() && baseFragment23.hideLoadingIfShown()) {
            return;
        }
        // Reached only when no tagged fragment consumed the key, so the superclass handling
        // applies.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);

        inflateLayout(LayoutRes.activity_one_day_view);
        // After a configuration change or a restore, the fragment manager re-creates the
        // previously added fragment itself, so adding it again here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        androidx.fragment.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
        OneDayFragment oneDayFragment = new OneDayFragment();
        // Forwarding the intent extras lets the fragment read launch parameters; the extras may be
        // null.
        oneDayFragment.setArguments(getIntent().getExtras());
        beginTransaction.add(ViewIds.fl_activity_one_day, oneDayFragment, "fragment_one_day_tag");
        beginTransaction.commit();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds an explicit intent for this activity and hands it to UrlOpener for an animated
         * launch; the context must be non-null.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent();
            intent.setClass(context, OneDayActivity.class);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
