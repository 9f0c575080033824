/*
 * Hosts the ID-photo content screen: onCreate inflates the activity layout and places one
 * IdPhotoFragment, carrying the launching intent's extras as its arguments, into the container
 * under the tag fragment_id_photo_tag. onBackPressed looks that same tag up again, so the tag
 * string must match in both places. Companion.start is the entry point other screens use to open
 * it.
 */
package com.iflytek.ultraplot.function.id_photo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.ViewIds;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;

import app.util.UrlOpener;

import app.idphoto.preview.IdPhotoFragment;

/**
 * 证件照内容页
 */
public final class IDPhotoActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    @Override
    public String getPageName() {
        return "IDPhotoActivity";
    }

    @Override
    public void onBackPressed() {
        // If the tagged fragment is visible and hideLoadingIfShown reports true, the back press is
        // consumed and the activity stays; otherwise normal back handling runs.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_id_photo_tag");
        BaseFragment2 baseFragment2 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_id_photo_view);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment under this tag, so adding again
        // would stack a second copy on top of it.
        if (supportFragmentManager.findFragmentByTag("fragment_id_photo_tag") != null) {
            return;
        }
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        IdPhotoFragment idPhotoFragment = new IdPhotoFragment();
        idPhotoFragment.setArguments(getIntent().getExtras());
        beginTransaction.add(ViewIds.fl_activity_id_photo, idPhotoFragment, "fragment_id_photo_tag");
        beginTransaction.commit();
    }

    public static final class Companion {
        public Companion() {
        }

        public final void start(android.content.Context context) {
            Intent intent = new Intent();
            intent.setClass(context, IDPhotoActivity.class);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
