/*
 * Static facade over UrlOpener and PrivacyAgreement that starts screens with the shared
 * transition. It holds no state and cannot be instantiated.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.util.PrivacyAgreement;
import app.util.UrlOpener;

/**
 * Starts screens with the app's right-to-left transition. Also reached through the names
 * helper.ActivityLauncher, app.util.IntentUtils and helper.PageRouter.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Context context, Intent intent) {
        // start and startActivityWithAnim make the same call under two names.
        UrlOpener.startActivityWithAnim(context, intent);
    }

    public static void startActivityWithAnim(Context context, Intent intent) {
        UrlOpener.startActivityWithAnim(context, intent);
    }

    /**
     * The result comes back to the fragment's onActivityResult with this request code.
     */
    public static void startForResult(Fragment fragment, Intent intent, int requestCode) {
        UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, requestCode);
    }

    /**
     * Opens one of the agreement or record pages by its type number (the numbers of
     * PrivacyAgreement.openProtocolPage, e.g. 7 purchase records, 8 usage records).
     */
    public static void open(Activity activity, int type) {
        // The debounced form is used, so a second open in quick succession can be dropped.
        PrivacyAgreement.openProtocolDebounced(activity, type);
    }
}
