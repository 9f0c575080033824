/*
 * Runs the collage editor as a single-fragment screen hosting a new CollageEditorPanel. Unlike the
 * other hosts, it builds its own launch intent in Companion.start, which copies the bundle into
 * the extras and picks one of three start paths from requestCode and fragment. The static bridge
 * first maps left-out arguments to null or -1.
 */
package com.iflytek.ultraplot.function.tiezhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import app.ralriro.collage.CollageEditorPanel;

/**
 * Sticker collage editor: hosts CollageEditorPanel with the stickers picked on the collage page ("data-list").
 */
public final class TiezhiCollageEditorActivity extends FragmentHostActivity {
    public static final String FM_TAG = "fragment_ralriro_collage_editor_tag";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * A requestCode of -1 asks for no result; otherwise the result goes to fragment, or to
         * activity when fragment is null.
         */
        public final void start(Activity activity, Fragment fragment, Bundle bundle, int requestCode) {
            Intent intent = new Intent();
            intent.setClass(activity, TiezhiCollageEditorActivity.class);
            // A null bundle starts the editor with no extras.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Checked first, so with -1 a given fragment is not used and no result comes back.
            if (requestCode == -1) {
                UrlOpener.startActivityWithAnim(activity, intent);
            } else if (fragment != null) {
                UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, requestCode);
            } else {
                UrlOpener.startActivityForResultWithAnim(activity, intent, requestCode);
            }
        }

        /** Default-argument bridge: bits 2, 4 and 8 drop fragment, bundle and requestCode (-1). */
        public static void start(Companion companion, Activity activity, Fragment fragment, Bundle bundle, int requestCode, int mask, Object marker) {
            // For example, mask 12 keeps fragment but drops the bundle and asks for no result
            // (-1); mask 14 gives a plain launch from activity.
            companion.start(activity, (mask & 2) != 0 ? null : fragment, (mask & 4) != 0 ? null : bundle, (mask & 8) != 0 ? -1 : requestCode);
        }
    }

    public TiezhiCollageEditorActivity() {
        super(LayoutRes.activity_ralriro_collage_editor, ViewIds.fl_ralriro_collage_editor_container, FM_TAG);
    }

    @Override
    public String getPageName() {
        return "TiezhiCollageEditorActivity";
    }

    @Override
    public Fragment createFragment() {
        return new CollageEditorPanel();
    }
}
