/*
 * Static wrappers for fragment transactions and result launches, with the animated ones forwarded
 * to UrlOpener so that page transitions are set in one place.
 */
package common;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.UrlOpener;

/**
 * Fragment transaction and result helpers. Also reached through the names helper.FragmentExt,
 * helper.FragmentHelper and helper.FragmentUtils.
 */
public final class FragmentHelper {

    private FragmentHelper() {
    }

    public static FragmentTransaction beginTransaction(FragmentManager manager) {
        // The caller must commit the returned transaction; nothing here commits it.
        return manager.beginTransaction();
    }

    /**
     * A transaction whose pages enter from the right and leave to the left (and the reverse when
     * popped).
     */
    public static FragmentTransaction applyRightSlideAnim(FragmentManager manager) {
        return UrlOpener.applyRightSlideAnim(manager);
    }

    public static void startForResult(Fragment fragment, Intent intent, int requestCode) {
        // requestCode is the value the result is later matched by, so each caller should use its
        // own.
        UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, requestCode);
    }
}
