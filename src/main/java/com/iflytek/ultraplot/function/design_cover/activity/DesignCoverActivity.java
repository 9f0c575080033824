/*
 * Hosts DesignCoverFragment on a full-screen page and closes the page when another page announces
 * itself over the event bus. onCreate subscribes eventListener to "event_finish_activity", and
 * onDestroy unsubscribes the same instance, so the two calls must stay paired. onFinishEvent
 * finishes the activity only when the posted string equals DesignCoverGenerateActivity's page
 * name. A back press goes first to the tagged fragment, which can consume it by hiding a loading
 * view. Companion.start builds the launch intent and chooses an animated start path from the
 * request code.
 */
package com.iflytek.ultraplot.function.design_cover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.base.BaseFragment2;
import event.EventBus;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.design_cover.fragment.DesignCoverFragment;

import java.util.function.Consumer;

public final class DesignCoverActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    /**
     * Held as a single instance so that onCreate registers, and onDestroy removes, the very same
     * listener object.
     */
    public final Consumer<String> eventListener = s -> onFinishEvent(DesignCoverActivity.this, s);

    public static final void onFinishEvent(DesignCoverActivity designCoverActivity, String s) {
        Intrinsics.checkNotNullParameter(designCoverActivity, "this$0");
        // Other payloads are ignored. Posting "DesignCoverGenerateActivity" closes this page,
        // while posting "DesignCoverActivity" does nothing.
        if (Intrinsics.areEqual((Object) s, (Object) DesignCoverGenerateActivity.companion.getPageName())) {
            designCoverActivity.finish();
        }
    }

    @Override
    public String getPageName() {
        return "DesignCoverActivity";
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_design_cover_tag");
        BaseFragment2 baseFragment2 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        // Back is consumed only when the fragment exists, is visible and hideLoadingIfShown
        // returns true. In every other case the normal back handling runs.
        if (baseFragment2 == null || !baseFragment2.isVisible() || !baseFragment2.hideLoadingIfShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_design_cover_view);
        // Subscribed before the saved-state check, so a recreated activity also listens for the
        // finish event.
        EventBus.getInstance().subscribe("event_finish_activity", this.eventListener);
        // After recreation the fragment manager restores the tagged fragment itself, and adding a
        // new one here would stack a duplicate.
        if (bundle != null) {
            return;
        }
        DesignCoverFragment designCoverFragment = new DesignCoverFragment();
        Bundle extras = getIntent().getExtras();
        // The fragment gets a deep copy of the intent extras as its arguments, or an empty Bundle
        // when the intent has no extras.
        Bundle arguments = extras != null ? extras.deepCopy() : null;
        designCoverFragment.setArguments(arguments == null ? new Bundle() : arguments);
        getSupportFragmentManager().beginTransaction().add(ViewIds.fl_activity_design_cover, designCoverFragment, "fragment_design_cover_tag").commit();
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe("event_finish_activity", this.eventListener);
        super.onDestroy();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Bits 2, 4 and 8 of the mask select the default fragment, bundle and request code.
        public static void start$default(Companion companion2, Activity activity, Fragment fragment, Bundle bundle, int i, int i2, Object obj) {
            // For example, mask 12 (4 | 8) keeps the given fragment but passes a null bundle and
            // request code -1.
            if ((i2 & 2) != 0) {
                fragment = null;
            }
            if ((i2 & 4) != 0) {
                bundle = null;
            }
            if ((i2 & 8) != 0) {
                i = -1;
            }
            companion2.start(activity, fragment, bundle, i);
        }

        public final void start(Activity activity, Fragment fragment, Bundle bundle, int i) {
            Intrinsics.checkNotNullParameter(activity, "ac");
            Intent intent = new Intent(activity, DesignCoverActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // A request code of -1 means no result is wanted. Any other code starts for a result,
            // routed through the fragment when one is given and through the activity otherwise.
            if (i != -1) {
                if (fragment != null) {
                    UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, i);
                } else {
                    UrlOpener.startActivityForResultWithAnim(activity, intent, i);
                }
            } else {
                UrlOpener.startActivityWithAnim(activity, intent);
            }
        }
    }
}
