/*
 * Hosts the PNG editor in a window with black system bars, with no event subscription. onCreate
 * sets the cutout mode and bar colours, pads the container by the status bar height, and adds an
 * EditorFabricFragment built from the intent extras under the tag "fragment_fabric_common_tag".
 * onBackPressed offers that fragment a chance to hide its loading state before default back
 * handling. The companion holds two string tests that CreateDefaultCheck and other callers use to
 * classify a value.
 */
package com.iflytek.ultraplot.function.editor_png.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import app.storage.StatusBarUtils;

import app.util2.ResUtils;

public final class EditorPngActivity extends BaseActivity {
    public static final Companion companion;

    static {
        Companion companion2 = new Companion(null);
        companion = companion2;
    }

    @Override
    public String getPageName() {
        return "EditorPngActivity";
    }

    @Override
    public void onBackPressed() {
        BaseFragment2 editor;
        // Looks up the fragment by the tag used in onCreate; a missing or non-BaseFragment2 result
        // leaves editor null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_fabric_common_tag");
        if (fragment instanceof BaseFragment2) {
            editor = (BaseFragment2) fragment;
        } else {
            editor = null;
        }
        // The editor fragment may consume the back press first.
        if (editor != null && editor.hideLoadingIfShown()) {
            return;
        }
        // Runs when there is no editor fragment or it did not hide a loading state.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Value 1 is the short-edges display cutout mode, letting content extend into a cutout on
        // the short edges.
        getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        setStatusBarDark(false);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.black));
        StatusBarUtils.setNavigationBarColor(this, ResUtils.getColor(ColorRes.black));
        setContentView(LayoutRes.activity_editor_png_view);

        View root = findViewById(ViewIds.fl_activity_png);
        Intrinsics.checkNotNullExpressionValue(root, "findViewById(...)");
        // The top padding equals the status bar height and is set before applyInsets receives the
        // same view.
        root.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        applyInsets(root);

        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        FragmentTransaction it$iv = fm.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(it$iv, "beginTransaction(...)");

        Fragment fragment$iv = new EditorFabricFragment();
        // The intent extras are passed on unchanged as arguments, or null when the intent carries
        // none.
        fragment$iv.setArguments(getIntent().getExtras());
        // replace swaps any fragment already in fl_activity_png for the new one. onBackPressed
        // relies on this tag.
        it$iv.replace(
                ViewIds.fl_activity_png,
                fragment$iv,
                "fragment_fabric_common_tag"
        );
        it$iv.commit();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        /**
         * Exact, case-sensitive match with "create_default"; null and any other text return false.
         */
        public final boolean isCreateDefault(String s) {
            return Intrinsics.areEqual(s, "create_default");
        }

        /**
         * Null-safe, case-sensitive prefix test. For example, "local_a.png" gives true, while
         * "Local_a.png" and null give false.
         */
        public final boolean isLocalPath(String s) {
            return s != null && StringsKt.startsWith(s, "local_", false);
        }
    }
}
