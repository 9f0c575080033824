/*
 * Hosts album and photo selection in the container fl_activity_photo and offers static helpers to
 * start it. On a fresh start, onCreate adds a PhotoAlbumSelectorFragment that receives the intent
 * extras as its arguments. AlbumSelectorFragment can later replace the container's content with a
 * PhotoSelectorFragment tagged "fragment_album_select_tag". onBackPressed checks both tags in turn
 * so that whichever fragment is present can take the press. Every start helper ends in
 * Companion.launch or Companion.launchFromFragment, which build the intent, copy the extras, and
 * choose a result start or a plain start by whether requestCode is -1.
 */
package com.iflytek.ultraplot.function.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.StorageLimitDialogs;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.photo.fragment.PhotoAlbumSelectorFragment;

/**
 * 相册选择Activity
 */
public final class PhotoSelectorActivity extends BaseActivity {

    /**
     * The single Companion instance. The two aliases below point at the same object, so all three
     * names reach the same launch methods.
     */
    public static final Companion companion = new Companion(null);
    public static final Companion Companion = companion;
    public static final Companion COMPANION = companion;

    /** Kotlin callers: start from a fragment, no result expected. */
    public static void start(BaseFragment2 fragment, Activity activity, Bundle extras) {
        // A requestCode of -1 means no result is expected. The fragment is therefore not used for
        // result routing, and the start happens only when activity is non-null.
        companion.launchFromFragment(fragment, activity, extras, -1);
    }

    /** Same launch$default as Companion.launchDefault, under the name some callers use. */
    public static final class Launcher {
        /**
         * Forwards every argument unchanged, so the mask bits keep the meanings described at
         * launchDefault.
         */
        public static void launch$default(Companion companion, Activity activity, Bundle extras, int requestCode,
                                          boolean checkStorageLimit, int mask, Object unused) {
            Companion.launchDefault(companion, activity, extras, requestCode, checkStorageLimit, mask, unused);
        }
    }

    @Override
    public String getPageName() {
        return "PhotoSelectorActivity";
    }

    @Override
    public void onBackPressed() {
        BaseFragment2 selectorFragment = null;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Tag of the album selector fragment that onCreate adds.
        String tag = "fragment_photo_ablum_select_2_tag";
        Fragment found = fragmentManager.findFragmentByTag(tag);
        if (found instanceof BaseFragment2) {
            selectorFragment = (BaseFragment2) found;
        }
        if (selectorFragment != null) {
            if (selectorFragment.hideLoadingIfShown()) {
                return;
            }
        }

        // Reached when the first fragment is absent, is not a BaseFragment2, or did not consume
        // the press.
        selectorFragment = null;
        fragmentManager = this.getSupportFragmentManager();
        // Tag that AlbumSelectorFragment.showPhotoSelector gives the PhotoSelectorFragment it puts
        // into the same container.
        tag = "fragment_album_select_tag";
        found = fragmentManager.findFragmentByTag(tag);
        if (found instanceof BaseFragment2) {
            selectorFragment = (BaseFragment2) found;
        }
        if (selectorFragment != null) {
            if (selectorFragment.hideLoadingIfShown()) {
                return;
            }
        }

        // Runs only when neither tagged fragment consumed the press.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarDark(false);
        this.inflateLayout(LayoutRes.activity_photo_selector_view);
        // On recreation the restored fragment is already in the container, so adding another one
        // would duplicate it.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new PhotoAlbumSelectorFragment();
        fragment.setArguments(this.getIntent().getExtras());
        transaction.add(ViewIds.fl_activity_photo, fragment, "fragment_photo_ablum_select_2_tag");
        transaction.commit();
    }

    /**
     * 伴生对象，提供Activity启动方法
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Each set mask bit replaces one argument with its default before launch is called: bit 2
         * drops extras, bit 4 sets requestCode to -1, and bit 8 turns the storage check off. With
         * mask 14 all three apply, giving launch(activity, null, -1, false), the same call that
         * start(activity) makes. The call is made on the companion argument, so it must not be
         * null.
         */
        public static void launchDefault(Companion companion, Activity activity, Bundle extras, int requestCode,
                                         boolean checkStorageLimit, int mask, Object unused) {
            if ((mask & 2) != 0) {
                extras = null;
            }

            if ((mask & 4) != 0) {
                requestCode = -1;
            }

            if ((mask & 8) != 0) {
                checkStorageLimit = false;
            }

            companion.launch(activity, extras, requestCode, checkStorageLimit);
        }

        /**
         * Here bit 4 drops extras and bit 8 sets requestCode to -1. Mask 12 therefore gives a
         * plain start from the activity with no extras and no result.
         */
        public static void launchFromFragmentDefault(Companion companion, BaseFragment2 fragment, Activity activity, Bundle extras, int requestCode, int mask, Object unused) {
            if ((mask & 4) != 0) {
                extras = null;
            }

            if ((mask & 8) != 0) {
                requestCode = -1;
            }

            companion.launchFromFragment(fragment, activity, extras, requestCode);
        }

        public final String getPageName() {
            return "PhotoSelectorActivity";
        }

        /** Tag posted with "event_finish_activity" to close this activity. */
        public final String getTag() {
            // Equals the activity's own getPageName value, "PhotoSelectorActivity".
            return getPageName();
        }

        /**
         * This method and the four after it forward every argument unchanged to launchDefault and
         * differ only in name.
         */
        public static void start$default(Companion companion, Activity activity, Bundle extras, int requestCode,
                                         boolean checkStorageLimit, int mask, Object unused) {
            launchDefault(companion, activity, extras, requestCode, checkStorageLimit, mask, unused);
        }

        public static void start(Companion companion, Activity activity, Bundle extras, int requestCode,
                                 boolean checkStorageLimit, int mask, Object unused) {
            launchDefault(companion, activity, extras, requestCode, checkStorageLimit, mask, unused);
        }

        public static void startDefault(Companion companion, Activity activity, Bundle extras, int requestCode,
                                        boolean checkStorageLimit, int mask, Object unused) {
            launchDefault(companion, activity, extras, requestCode, checkStorageLimit, mask, unused);
        }

        public static void startDefaults$default(Companion companion, Activity activity, Bundle extras, int requestCode,
                                                 boolean checkStorageLimit, int mask, Object unused) {
            launchDefault(companion, activity, extras, requestCode, checkStorageLimit, mask, unused);
        }

        public static void startWithDefaults(Companion companion, Activity activity, Bundle extras, int requestCode,
                                             boolean checkStorageLimit, int mask, Object unused) {
            launchDefault(companion, activity, extras, requestCode, checkStorageLimit, mask, unused);
        }

        /** Plain start: no extras, no result, no storage check (the defaults of launch). */
        public final void start(Activity activity) {
            launch(activity, null, -1, false);
        }

        /** From a fragment, with the result routed back to it. */
        public final void startForResult(BaseFragment2 fragment, Activity activity, Bundle extras, int requestCode) {
            launchFromFragment(fragment, activity, extras, requestCode);
        }

        /**
         * Activity启动方法, 从Activity启动
         */
        public final void launch(Activity activity, Bundle extras, int requestCode, boolean checkStorageLimit) {
            // A null activity starts nothing and skips the storage check as well.
            if (activity != null) {
                if (checkStorageLimit) {
                    // When the storage check returns true the launch is abandoned. When it returns
                    // false, or the check is turned off, the activity is started.
                    if (StorageLimitDialogs.checkStorageLimit$default(activity, false, null, null, 14,
                            null)) {
                        return;
                    }
                }

                Intent intent = new Intent(activity, PhotoSelectorActivity.class);
                if (extras != null) {
                    intent.putExtras(extras);
                }

                // -1 is the only value that means no result. Any other value, 0 included, starts
                // the activity for a result.
                if (requestCode != -1) {
                    UrlOpener.startActivityForResultWithAnim(activity, intent, requestCode);
                } else {
                    UrlOpener.startActivityWithAnim(activity, intent);
                }

            }
        }

        /**
         * Activity启动方法, 从Fragment启动
         */
        public final void launchFromFragment(BaseFragment2 fragment, Activity activity, Bundle extras, int requestCode) {
            // The intent is built before activity is looked at, and this path never runs the
            // storage check.
            Intent intent = new Intent(activity, PhotoSelectorActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }

            // With a request code, the start goes through the fragment so the result comes back to
            // it. Without one, the start uses the activity and is skipped when activity is null.
            if (requestCode != -1) {
                UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, requestCode);
            } else if (activity != null) {
                UrlOpener.startActivityWithAnim(activity, intent);
            }

        }
    }
}
