package com.iflytek.ultraplot.mine.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.mine.fragment.MineFragment;

/**
 * The Mine works page reached from the storage-limit dialog ("manage space"), started without a
 * transition animation. It hosts MineFragment in fl_activity_mine like MineActivity; the launch
 * extras (none from that dialog, so the works tab) become the fragment's arguments.
 */
public final class MineTransitionActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return "MineTransitionActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_mine_view);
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
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_mine_tag");
        BaseFragment2 mine = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        if (mine != null && mine.isVisible() && mine.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }
}
