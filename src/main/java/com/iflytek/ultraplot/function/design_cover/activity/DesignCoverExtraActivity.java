/*
 * Hosts one of two fragments, chosen by the "tag_name" extra. It adds
 * DesignCoverImagePopupFragment when that extra equals "fragment_design_cover_image_popup_tag",
 * and DesignCoverExtraFragment otherwise, under that same tag string. A back press is offered
 * first to the extra fragment and then to the popup fragment, and either can consume it by hiding
 * a loading state. Every time the page resumes, it posts "event_editor_fabric_web_restore" with
 * its page name on the event bus. finish leaves with a hold and exit-to-bottom transition, and the
 * Companion's launch and open forward unchanged to start.
 */
package com.iflytek.ultraplot.function.design_cover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.cover.DesignCoverImagePopupFragment;
import app.res.AnimResources;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.base.BaseFragment2;
import event.EventBus;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.design_cover.fragment.DesignCoverExtraFragment;

public final class DesignCoverExtraActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);
    /**
     * A second field referring to the same Companion object, so callers may use either name.
     */
    public static final Companion Companion = companion;

    @Override
    public String getPageName() {
        return "DesignCoverExtraActivity";
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_design_cover_extra_tag");
        BaseFragment2 baseFragment2 = findFragmentByTag instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag : null;
        if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.hideLoadingIfShown()) {
            return;
        }
        // Reached only when the extra fragment did not take the back press. The popup fragment
        // gets the next chance before the normal back handling runs.
        Fragment findFragmentByTag2 = getSupportFragmentManager().findFragmentByTag("fragment_design_cover_image_popup_tag");
        BaseFragment2 baseFragment22 = findFragmentByTag2 instanceof BaseFragment2 ? (BaseFragment2) findFragmentByTag2 : null;
        if (baseFragment22 == null || !baseFragment22.isVisible() || !baseFragment22.hideLoadingIfShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        doFinish(false);
        overridePendingTransition(AnimResources.hold, AnimResources.exit_to_bottom);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_design_cover_extra_view);
        if (bundle != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        Bundle arguments = null;
        // The tag is read and then removed from the extras before they are copied, so the chosen
        // fragment never sees "tag_name" in its arguments.
        String string = extras != null ? extras.getString("tag_name") : null;
        if (extras != null) {
            extras.remove("tag_name");
        }
        Fragment designCoverExtraFragment;
        // Any other value, including a missing tag (null), falls back to DesignCoverExtraFragment.
        if (Intrinsics.areEqual((Object) string, (Object) "fragment_design_cover_image_popup_tag")) {
            designCoverExtraFragment = new DesignCoverImagePopupFragment();
        } else {
            designCoverExtraFragment = new DesignCoverExtraFragment();
        }
        if (extras != null) {
            arguments = extras.deepCopy();
        }
        designCoverExtraFragment.setArguments(arguments == null ? new Bundle() : arguments);
        // The raw extra becomes the fragment's tag, and it is null when "tag_name" was absent.
        // onBackPressed finds fragments only by "fragment_design_cover_extra_tag" or the popup
        // tag, so launchers need to pass one of those.
        getSupportFragmentManager().beginTransaction().add(ViewIds.fl_activity_design_cover_extra, designCoverExtraFragment, string).commit();
    }

    @Override
    public void onResume() {
        // Posted on every resume, including returns from pages started here, always with
        // "DesignCoverExtraActivity" as the payload.
        super.onResume();
        EventBus.getInstance().post("event_editor_fabric_web_restore", getPageName());
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getPageName() {
            return "DesignCoverExtraActivity";
        }

        /** The payload of "event_editor_fabric_web_restore" that this page posts on resume. */
        public final String getRestoreTag() {
            return getPageName();
        }

        /** Same as start, under the names the editor uses (image popup and cover text pages). */
        public final void launch(Activity activity, Fragment fragment, Bundle bundle, int requestCode) {
            start(activity, fragment, bundle, requestCode);
        }

        public final void open(Activity activity, Fragment fragment, Bundle bundle, int requestCode) {
            start(activity, fragment, bundle, requestCode);
        }

        public final void start(Activity activity, Fragment fragment, Bundle bundle, int i) {
            Intrinsics.checkNotNullParameter(activity, "ac");
            Intent intent = new Intent(activity, DesignCoverExtraActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Same routing as the other cover pages: -1 gives a plain start, and any other code
            // starts for a result through the fragment when one is given.
            if (i != -1) {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, i);
                } else {
                    activity.startActivityForResult(intent, i);
                }
            } else {
                activity.startActivity(intent);
            }
        }
    }
}
