/*
 * Hosts the ID-photo generation screen: onCreate makes the status bar translucent, sets the layout
 * with setContentView rather than inflateLayout, and adds one IDPhotoGenFragment under
 * fragment_id_photo_gen_tag with the intent extras as its arguments. onBackPressed gives that
 * fragment the first chance to consume back. The companion has no launcher here; it only exposes
 * the page name.
 */
package com.iflytek.ultraplot.function.id_photo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.id_photo.fragment.IDPhotoGenFragment;

import app.storage.StatusBarUtils;

import app.util2.ResUtils;

/**
 * 证件照生成/制作页面
 */
public final class IDPhotoGenActivity extends BaseActivity {


    public static final Companion Companion = new Companion();

    @Override
    public String getPageName() {
        return "IDPhotoGenActivity";
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_id_photo_gen_tag");
        BaseFragment2 baseFragment2 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        // A true result from hideLoadingIfShown consumes the back press; any other outcome falls
        // through to the default handler.
        if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDark(false);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        setContentView(LayoutRes.activity_id_photo_gen_view);
        // Skipped on recreation, where the restored fragment manager already holds the tagged
        // fragment.
        if (bundle != null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        IDPhotoGenFragment ImagePickerFragment = new com.iflytek.ultraplot.function.id_photo.fragment.IDPhotoGenFragment();
        ImagePickerFragment.setArguments(getIntent().getExtras());
        beginTransaction.add(ViewIds.fl_activity_id_photo_gen, ImagePickerFragment, "fragment_id_photo_gen_tag");
        beginTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Gives the same value as getPageName without needing an activity instance.
         */
        public final String getActivityName() {
            return "IDPhotoGenActivity";
        }
    }
}
