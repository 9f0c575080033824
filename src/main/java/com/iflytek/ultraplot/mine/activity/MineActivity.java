/*
 * Runs the Mine page as a single-fragment screen hosted by FragmentHostActivity, with the
 * MineFragment from createFragment placed under "fragment_mine_tag". The launcher builds an
 * explicit intent whose extras preselect a tab and a history category. The static start and all
 * three Companion names lead to the same Companion.start.
 */
package com.iflytek.ultraplot.mine.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;
import com.iflytek.ultraplot.mine.fragment.MineFragment;

/**
 * The "Mine" page: hosts MineFragment in fl_activity_mine. The launch extras become the
 * fragment's arguments ("index" = tab, "historyType" = generation-history category).
 */
public class MineActivity extends FragmentHostActivity {

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;
    /**
     * Three names for one object, so any of them reaches the same start.
     */
    public static final Companion launcher = Companion;

    /**
     * A static shortcut for callers that do not go through Companion.
     */
    public static void start(Context context, int historyType) {
        Companion.start(context, historyType);
    }

    public MineActivity() {
        super(LayoutRes.activity_mine_view, ViewIds.fl_activity_mine, "fragment_mine_tag");
    }

    @Override
    public String getPageName() {
        return "MineActivity";
    }

    @Override
    public Fragment createFragment() {
        return new MineFragment();
    }

    public static final class Companion {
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
            // Always tab 2, so this launcher cannot open any other tab.
            intent.putExtra("index", 2);
            intent.putExtra("historyType", historyType);
            // Started without asking for a result.
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
