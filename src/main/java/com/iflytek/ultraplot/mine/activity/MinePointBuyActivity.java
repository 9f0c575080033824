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
import com.iflytek.ultraplot.mine.fragment.MinePointBuyFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Points purchase sheet: hosts MinePointBuyFragment in fl_activity_mine_point_buy. The "from"
 * extra names the page that opened it and reaches the fragment as its argument.
 */
public final class MinePointBuyActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    public static void start(Context context, String from) {
        Companion.start(context, from);
    }

    @Override
    public String getPageName() {
        return "MinePointBuyActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_mine_point_buy_view);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new MinePointBuyFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_mine_point_buy, fragment, "fragment_mine_point_buy_tag");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_mine_point_buy_tag");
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

        public final void start(Context context, String from) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, MinePointBuyActivity.class);
            intent.putExtra("from", from);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
