/*
 * Hosts the PNG editor in a window with black system bars. It places an EditorFabricFragment,
 * built from the intent extras, into fl_activity_png under the tag "fragment_fabric_common_tag".
 * Between onCreate and onDestroy it listens on the event bus under "event_finish_activity". It
 * finishes itself only when the event payload equals the design-cover generation page's name. Back
 * presses go first to the editor fragment, which may consume them by hiding a loading state.
 */
package com.iflytek.ultraplot.function.editor_png.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverGenerateActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

import event.EventBus;

import java.util.function.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import app.storage.StatusBarUtils;

import app.util2.ResUtils;

public final class EditorPng2Activity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    /**
     * Created once per instance in the constructor, so the object given to register in onCreate is
     * the very same one given to unregister in onDestroy.
     */
    public final Consumer<String> finishListener;

    public EditorPng2Activity() {
        EditorPng2Activity editorPng2Activity = this;
        this.finishListener = s -> {
            EditorPng2Activity.finishOnEvent(editorPng2Activity, s);
        };
    }

    /**
     * Compares the payload with DesignCoverGenerateActivity's page name and calls finish only on a
     * match; every other payload leaves the activity open.
     */
    public static final void finishOnEvent(EditorPng2Activity this_finishOnEvent, String str) {
        Intrinsics.checkNotNullParameter(this_finishOnEvent, "this$0");
        if (Intrinsics.areEqual(str, DesignCoverGenerateActivity.companion.getPageName())) {
            this_finishOnEvent.finish();
        }
    }

    @Override
    public String getPageName() {
        return "EditorPng2Activity";
    }

    @Override
    public void onBackPressed() {
        BaseFragment2 editor;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_fabric_common_tag");
        // A missing tag or a fragment of another type leaves editor null, so back falls straight
        // through to the default handling.
        if (fragment instanceof BaseFragment2) {
            editor = (BaseFragment2) fragment;
        } else {
            editor = null;
        }
        // The editor fragment may consume the back press first.
        if (editor != null && editor.hideLoadingIfShown()) {
            return;
        }
        // Reached when the editor did not report hiding a loading state.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Value 1 is the short-edges display cutout mode, which lets the window lay out into a
        // cutout along the short screen edges.
        getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        setStatusBarDark(false);
        // Both the status bar and the navigation bar get the black colour resource.
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.black));
        StatusBarUtils.setNavigationBarColor(this, ResUtils.getColor(ColorRes.black));
        setContentView(LayoutRes.activity_editor_png_view);

        // The subscription lasts from here until onDestroy removes it with the same listener
        // object.
        EventBus.getInstance().register("event_finish_activity", finishListener);

        View root = findViewById(ViewIds.fl_activity_png);
        Intrinsics.checkNotNullExpressionValue(root, "findViewById(...)");
        // Pads the top of the container by the status bar height before applyInsets is called on
        // the same view.
        root.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        applyInsets(root);

        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        FragmentTransaction it$iv = fm.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(it$iv, "beginTransaction(...)");

        Fragment fragment$iv = new EditorFabricFragment();
        // The intent extras become the fragment's arguments; with no extras the fragment receives
        // null.
        fragment$iv.setArguments(getIntent().getExtras());
        // replace swaps out anything already in the container. The tag must match the one
        // onBackPressed searches for.
        it$iv.replace(
                ViewIds.fl_activity_png,
                fragment$iv,
                "fragment_fabric_common_tag"
        );
        it$iv.commit();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, using the listener instance that onCreate
        // registered.
        EventBus.getInstance().unregister("event_finish_activity", finishListener);
        super.onDestroy();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
