/*
 * Hosts the ID-photo editor screen the same way as the content screen: onCreate places one
 * IDPhotoEditorFragment under fragment_id_photo_editor_tag with the intent extras as its
 * arguments, and onBackPressed finds it by that tag so it gets the first chance at the back press.
 * Companion.start copies a caller's bundle into the intent, which is how the fragment receives it.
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
import com.iflytek.ultraplot.function.id_photo.fragment.IDPhotoEditorFragment;

import app.util.UrlOpener;

/**
 * 证件照编辑页
 */
public final class IDPhotoEditorActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    @Override
    public String getPageName() {
        return "IDPhotoEditorActivity";
    }

    @Override
    public void onBackPressed() {
        // A fragment that is absent, not a BaseFragment2, or not visible leaves the back press to
        // the default handling.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_id_photo_editor_tag");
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
        inflateLayout(LayoutRes.activity_id_photo_editor_view);
        // A non-null saved state means the system is recreating the activity and restores the
        // fragment itself, so the add is skipped to avoid a duplicate.
        if (bundle != null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        IDPhotoEditorFragment idPhotoEditorFragment = new IDPhotoEditorFragment();
        idPhotoEditorFragment.setArguments(getIntent().getExtras());
        beginTransaction.add(ViewIds.fl_activity_id_photo_editor, idPhotoEditorFragment, "fragment_id_photo_editor_tag");
        beginTransaction.commit();
    }

    public static final class Companion {
        public Companion() {
        }

        public final void start(android.content.Context context, Bundle bundle) {
            Intent intent = new Intent();
            // A null bundle launches with no extras, and the fragment's arguments then come from
            // getExtras, which returns null in that case.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(context, IDPhotoEditorActivity.class);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
