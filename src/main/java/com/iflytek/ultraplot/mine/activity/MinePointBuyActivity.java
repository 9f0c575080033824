/*
 * Opens the points purchase sheet: the static start forwards to the Companion, which builds an
 * explicit Intent carrying the "from" value and launches it through UrlOpener's animated start.
 * The constructor and createFragment tell the base host which layout, container, tag and
 * MinePointBuyFragment to use, and here the Companion builds the Intent itself rather than relying
 * on a shared companion.
 */
package com.iflytek.ultraplot.mine.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;
import com.iflytek.ultraplot.mine.fragment.MinePointBuyFragment;

/**
 * Points purchase sheet: hosts MinePointBuyFragment in fl_activity_mine_point_buy. The "from"
 * extra names the page that opened it and reaches the fragment as its argument.
 */
public final class MinePointBuyActivity extends FragmentHostActivity {

    public static final Companion Companion = new Companion();

    public static void start(Context context, String from) {
        Companion.start(context, from);
    }

    public MinePointBuyActivity() {
        super(LayoutRes.activity_mine_point_buy_view, ViewIds.fl_activity_mine_point_buy, "fragment_mine_point_buy_tag");
    }

    @Override
    public String getPageName() {
        return "MinePointBuyActivity";
    }

    @Override
    public Fragment createFragment() {
        return new MinePointBuyFragment();
    }

    public static final class Companion {
        public final void start(Context context, String from) {
            // A null context returns without launching anything, so callers get no error when they
            // have no context.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, MinePointBuyActivity.class);
            // A null from is still stored, as a null value under the same key.
            intent.putExtra("from", from);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
