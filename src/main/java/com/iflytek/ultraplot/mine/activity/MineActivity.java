package com.iflytek.ultraplot.mine.activity;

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
import com.iflytek.ultraplot.mine.fragment.MineFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The "Mine" page: hosts MineFragment in fl_activity_mine. The launch extras become the
 * fragment's arguments ("index" = tab, "historyType" = generation-history category).
 */
public final class MineActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);
    public static final Companion companion = Companion;
    public static final Companion launcher = Companion;

    public static void start(Context context, int historyType) {
        Companion.start(context, historyType);
    }

    @Override
    public String getPageName() {
        return "MineActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_mine_view);
        // After a recreation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new MineFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_mine, fragment, "fragment_mine_tag");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A visible loading indicator is closed first; the page goes back only when none was
        // showing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_mine_tag");
        BaseFragment2 mine = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        if (mine != null && mine.isVisible() && mine.hideLoadingIfShown()) {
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

        /**
         * Opens the page on the generation-history tab (index 2) with the category of the
         * calling tool preselected, e.g. 2 AI images, 4 daily sign, 6 IP character, 15 ID photo,
         * 16 design cover. MineFragment loads history categories only while tab 2 is selected.
         * A null context starts nothing.
         */
        public final void start(Context context, int historyType) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, MineActivity.class);
            intent.putExtra("index", 2);
            intent.putExtra("historyType", historyType);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
