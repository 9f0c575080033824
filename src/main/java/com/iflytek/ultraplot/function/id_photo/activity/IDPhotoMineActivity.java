/*
 * Hosts the "my ID photos" screen: onCreate places one IDPhotoMineFragment under
 * fragment_id_photo_mine_tag with the intent extras as its arguments. Back presses are offered
 * first to that fragment and then to any fragment under fragment_id_photo_mine_preview_tag. Only
 * when neither consumes it does the activity handle back itself. The companion carries no members.
 */
package com.iflytek.ultraplot.function.id_photo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.ViewIds;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.id_photo.fragment.IDPhotoMineFragment;

/**
 * 我的证件照内容页
 */
public final class IDPhotoMineActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    @Override
    public String getPageName() {
        return "IDPhotoMineActivity";
    }

    @Override
    public void onBackPressed() {
        // Holds the preview-tag fragment; it stays null when nothing, or something other than a
        // BaseFragment2, is under that tag.
        BaseFragment2 baseFragment2 = null;
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_id_photo_mine_tag");
        BaseFragment2 baseFragment22 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        if (baseFragment22 != null && baseFragment22.isVisible() && baseFragment22.hideLoadingIfShown()) {
            return;
        }
        // The activity's own onCreate adds only the mine tag; the preview tag is checked so that a
        // visible fragment under it can also consume back.
        Fragment findFragmentByTag2 = getSupportFragmentManager().findFragmentByTag("fragment_id_photo_mine_preview_tag");
        if (findFragmentByTag2 instanceof BaseFragment2) {
            baseFragment2 = (BaseFragment2) findFragmentByTag2;
        }
        if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_id_photo_mine_view);
        // Saved state means the fragment manager restores the tagged fragment, so adding it again
        // would duplicate it.
        if (bundle != null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        IDPhotoMineFragment idPhotoMineFragment = new IDPhotoMineFragment();
        idPhotoMineFragment.setArguments(getIntent().getExtras());
        beginTransaction.add(ViewIds.fl_activity_id_photo_mine, idPhotoMineFragment, "fragment_id_photo_mine_tag");
        beginTransaction.commit();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
