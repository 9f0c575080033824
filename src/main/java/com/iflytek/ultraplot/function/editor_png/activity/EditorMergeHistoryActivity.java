/*
 * Hosts the merge-history screen. onCreate inflates the layout and puts a MergeHistoryGenFragment,
 * built from the launching intent's extras, into the container under the tag
 * "fragment_merge_history_tag". onBackPressed looks up that fragment and a second one tagged
 * "fragment_merge_history_preview_tag". Each in turn gets a chance to hide a loading state before
 * the activity handles back itself.
 */
package com.iflytek.ultraplot.function.editor_png.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.MergeHistoryGenFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.LayoutRes;
import app.res.ViewIds;

public final class EditorMergeHistoryActivity extends BaseActivity {
    /**
     * Holder with no state; both Companion constructors produce the same empty object, and the
     * marker argument is ignored.
     */
    public static final Companion companion;

    static {
        Companion companion2 = new Companion(null);
        companion = companion2;
    }

    @Override
    public String getPageName() {
        return "EditorMergeHistoryActivity";
    }

    @Override
    public void onBackPressed() {
        BaseFragment2 merge;
        BaseFragment2 previewFragment = null;
        // Each visible fragment may consume the back press first.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("fragment_merge_history_tag");
        // A missing tag or a fragment that is not a BaseFragment2 leaves merge null, so the check
        // below is skipped instead of throwing.
        if (frag instanceof BaseFragment2) {
            merge = (BaseFragment2) frag;
        } else {
            merge = null;
        }
        if (merge != null && merge.hideLoadingIfShown()) {
            return;
        }
        // The preview fragment is asked only after the merge fragment declined, so at most one
        // loading state is hidden per back press.
        Fragment preview = getSupportFragmentManager().findFragmentByTag("fragment_merge_history_preview_tag");
        if (preview instanceof BaseFragment2) {
            previewFragment = (BaseFragment2) preview;
        }
        if (previewFragment != null && previewFragment.hideLoadingIfShown()) {
            return;
        }
        // Neither fragment reported hiding a loading state, so the default back handling runs.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_editor_merge_history_view);

        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        FragmentTransaction ft = fm.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(ft, "beginTransaction(...)");

        Fragment fragmentObj = new MergeHistoryGenFragment();
        // The intent extras are handed over as the fragment's arguments; an intent with no extras
        // gives the fragment null arguments.
        fragmentObj.setArguments(getIntent().getExtras());
        // replace swaps out whatever is already in the container instead of stacking on it. The
        // tag is what onBackPressed uses to find this fragment again.
        ft.replace(
                ViewIds.fl_activity_merge_history,
                fragmentObj,
                "fragment_merge_history_tag");
        ft.commit();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
