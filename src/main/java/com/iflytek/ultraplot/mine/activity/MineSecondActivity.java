package com.iflytek.ultraplot.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.mine.MineSafeFragment;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.mine.fragment.MineSettingFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Second-level Mine pages, chosen by the fragment tag passed to start: the settings page
 * ("fragment_mine_setting_tag") or the account page ("fragment_mine_safe_tag"). The page is added
 * to fl_activity_mine, where those pages also push their own sub pages. Any other tag closes the
 * activity.
 */
public final class MineSecondActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    public static void start(Context context, String tag) {
        Companion.start(context, tag);
    }

    @Override
    public String getPageName() {
        return "MineSecondActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_mine_second_view);
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        String tag = extras != null ? extras.getString("tag") : null;
        Fragment fragment;
        if ("fragment_mine_setting_tag".equals(tag)) {
            fragment = new MineSettingFragment();
        } else if ("fragment_mine_safe_tag".equals(tag)) {
            fragment = new MineSafeFragment();
        } else {
            finish();
            return;
        }
        fragment.setArguments(extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_mine, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Bundle extras = getIntent().getExtras();
        String tag = extras != null ? extras.getString("tag") : null;
        Fragment fragment = tag != null ? getSupportFragmentManager().findFragmentByTag(tag) : null;
        BaseFragment2 page = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        if (page != null && page.isVisible() && page.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, String tag) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, MineSecondActivity.class);
            intent.putExtra("tag", tag);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
