/*
 * Hosts the ID-photo size selection screen and can launch it in three ways. onCreate places one
 * IDPhotoSizeFragment under fragment_id_photo_size_tag with the intent extras as its arguments,
 * and onBackPressed lets that fragment consume back first. Companion.start builds the intent and
 * picks a plain launch, an activity-for-result launch or a fragment-for-result launch.
 * startForResult and start$default both funnel into it.
 */
package com.iflytek.ultraplot.function.id_photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.ViewIds;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.id_photo.fragment.IDPhotoSizeFragment;

import app.util.UrlOpener;

/**
 * 证件照尺寸选择页
 */
public final class IDPhotoSizeActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    @Override
    public String getPageName() {
        return "IDPhotoSizeActivity";
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_id_photo_size_tag");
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
        inflateLayout(LayoutRes.activity_id_photo_size_view);
        // Skipped on recreation; the restored fragment manager already holds the tagged fragment.
        if (bundle != null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        IDPhotoSizeFragment idPhotoSizeFragment = new IDPhotoSizeFragment();
        idPhotoSizeFragment.setArguments(getIntent().getExtras());
        beginTransaction.add(ViewIds.fl_activity_id_photo_size, idPhotoSizeFragment, "fragment_id_photo_size_tag");
        beginTransaction.commit();
    }

    /** Opens the size page for a result (requestCode) from fragment; see Companion.start. */
    public static void startForResult(Activity activity, Bundle bundle, BaseFragment2 fragment, int requestCode) {
        // Passing -1 as requestCode here makes this a plain launch despite the method name, since
        // start only asks for a result when requestCode is not -1.
        Companion.start(activity, bundle, fragment, requestCode);
    }

    public static final class Companion {
        public Companion() {
        }

        /** Default-argument bridge of start: bit 2 clears bundle, bit 4 the fragment, bit 8 sets requestCode to -1 (no result). */
        public static void start$default(Companion companion, Activity activity, Bundle bundle, BaseFragment2 baseFragment2, int requestCode, int mask, Object marker) {
            // Example: mask 12 with requestCode 5 passes a null fragment and -1, so start launches
            // without a result; mask 0 passes every argument unchanged.
            companion.start(activity, (mask & 2) != 0 ? null : bundle, (mask & 4) != 0 ? null : baseFragment2, (mask & 8) != 0 ? -1 : requestCode);
        }

        /**
         * 跳转至此
         * @param activity activity 发起跳转的页面
         * @param bundle bundle 跳转参数
         * @param baseFragment2 baseFragment2 针对性fragment跳转
         * @param requestCode requestCode 用于有返回结果的跳转 没有则为-1
         */
        public final void start(Activity activity, Bundle bundle, BaseFragment2 baseFragment2, int requestCode) {
            // A null activity makes the call a silent no-op, and no intent is built.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(activity, IDPhotoSizeActivity.class);
            // -1 is the no-result marker: with it the fragment argument is ignored and the screen
            // opens with a plain launch.
            if (requestCode != -1) {
                // With a fragment, the for-result launch is made through that fragment. For
                // example, requestCode 100 with a non-null fragment takes this branch, while 100
                // with a null fragment takes the activity branch.
                if (baseFragment2 != null) {
                    UrlOpener.startFragmentActivityForResultWithAnim(baseFragment2, intent, requestCode);
                    return;
                } else {
                    UrlOpener.startActivityForResultWithAnim(activity, intent, requestCode);
                    return;
                }
            }
            UrlOpener.startActivityWithAnim(activity, intent);
        }
    }
}
