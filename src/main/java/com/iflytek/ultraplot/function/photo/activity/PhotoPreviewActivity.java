/*
 * Hosts the photo preview screen. onCreate inflates the layout and, on a fresh start only, adds a
 * PhotoPreviewFragment under the tag "fragment_photo_preview_2_tag", passing the launching
 * intent's extras as its arguments. onBackPressed finds that fragment again by the same tag and
 * lets it take the back press before the activity's default handling runs.
 */
package com.iflytek.ultraplot.function.photo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.BaseActivity;

import photo.data.PhotoPreviewFragment;

/**
 * 图片预览Activity
 */
public final class PhotoPreviewActivity extends BaseActivity {

    public static final Companion companion = new Companion(null);

    @Override
    public String getPageName() {
        return "PhotoPreviewActivity";
    }

    @Override
    public void onBackPressed() {
        BaseFragment2 previewFragment = null;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment found = fragmentManager.findFragmentByTag("fragment_photo_preview_2_tag");
        if (found instanceof BaseFragment2) {
            previewFragment = (BaseFragment2) found;
        }
        // The default back handling runs in three cases: the tagged fragment is missing, it is not
        // a BaseFragment2, or hideLoadingIfShown returns false. A true result consumes the press.
        if (previewFragment == null || !(previewFragment.hideLoadingIfShown())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarDark(false);
        this.inflateLayout(LayoutRes.activity_photo_preview_view);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another one here would stack a duplicate in the container.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new PhotoPreviewFragment();
        fragment.setArguments(this.getIntent().getExtras());
        transaction.add(ViewIds.fl_activity_photo_preview, fragment, "fragment_photo_preview_2_tag");
        transaction.commit();
    }

    /**
     * 伴生对象
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
