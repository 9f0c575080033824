/*
 * Hosts one of two second-level Mine pages in a single activity type. start writes the wanted
 * page's tag into the launch Intent, getFragmentTag reads it back from the extras, and
 * createFragment maps that tag to a new fragment. The constructor passes a null tag to the base
 * host because the tag is known only per launch, through the getFragmentTag override.
 */
package com.iflytek.ultraplot.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.mine.MineSafeFragment;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;
import com.iflytek.ultraplot.mine.fragment.MineSettingFragment;

/**
 * Second-level Mine pages, chosen by the fragment tag passed to start: the settings page
 * ("fragment_mine_setting_tag") or the account page ("fragment_mine_safe_tag"). The page is added
 * to fl_activity_mine, where those pages also push their own sub pages. Any other tag closes the
 * activity.
 */
public final class MineSecondActivity extends FragmentHostActivity {

    public static final Companion Companion = new Companion();

    public static void start(Context context, String tag) {
        Companion.start(context, tag);
    }

    public MineSecondActivity() {
        super(LayoutRes.activity_mine_second_view, ViewIds.fl_activity_mine, null);
    }

    @Override
    public String getPageName() {
        return "MineSecondActivity";
    }

    @Override
    public String getFragmentTag() {
        // Extras are null when the activity was started without any, and then no tag is found.
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getString("tag") : null;
    }

    @Override
    public Fragment createFragment() {
        String tag = getFragmentTag();
        // Comparing from the literal side keeps a null tag from throwing; matching is exact and
        // case-sensitive.
        if ("fragment_mine_setting_tag".equals(tag)) {
            return new MineSettingFragment();
        } else if ("fragment_mine_safe_tag".equals(tag)) {
            return new MineSafeFragment();
        }
        // An unknown or missing tag yields no fragment.
        return null;
    }

    public static final class Companion {
        public final void start(Context context, String tag) {
            // A null context returns without launching, as in the other start helpers.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, MineSecondActivity.class);
            intent.putExtra("tag", tag);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
