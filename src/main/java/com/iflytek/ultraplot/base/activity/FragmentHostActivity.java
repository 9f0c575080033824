/*
 * Base activity for screens that are just one fragment. A subclass passes the layout, container
 * id, tag and an optional status-bar colour to the constructor and supplies createFragment.
 * onCreate shows the layout and, on a fresh start only, adds the fragment under the tag. Back
 * presses go to onBackPressedInPage before the default handling. startHost and HostCompanion give
 * callers one way to launch such a screen with extras.
 */
package com.iflytek.ultraplot.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.storage.StatusBarUtils;
import app.util.UrlOpener;
import app.util2.ResUtils;

/**
 * A page that hosts one fragment: the layout is shown with a light status bar, the fragment is
 * added into the container under its tag with the launch extras as arguments (after a recreation
 * the fragment manager restores it itself), and back first closes a visible page's loading.
 */
public abstract class FragmentHostActivity extends BaseActivity {
    private final int layoutId;
    private final int containerId;
    private final String fragmentTag;
    /**
     * 0 means no colour: onCreate then uses inflateLayout instead of setContentView.
     */
    private final int statusBarColorRes;

    /**
     * The layout is shown with inflateLayout, which sets up the status bar itself.
     */
    public FragmentHostActivity(int layoutId, int containerId, String fragmentTag) {
        this(layoutId, containerId, fragmentTag, 0);
    }

    /**
     * The layout is the plain content view under a status bar of the given colour (a ColorRes id).
     */
    public FragmentHostActivity(int layoutId, int containerId, String fragmentTag, int statusBarColorRes) {
        this.layoutId = layoutId;
        this.containerId = containerId;
        this.fragmentTag = fragmentTag;
        this.statusBarColorRes = statusBarColorRes;
    }

    /**
     * The page to host; null closes the activity.
     */
    public abstract Fragment createFragment();

    public String getFragmentTag() {
        return fragmentTag;
    }

    /**
     * The launch extras (null without any) become the fragment's arguments.
     */
    public Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        if (statusBarColorRes != 0) {
            setContentView(layoutId);
            StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(statusBarColorRes));
        } else {
            inflateLayout(layoutId);
        }
        // After a recreation the fragment manager has already restored the fragment; adding
        // another would put two fragments under the same tag.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = createFragment();
        // Example: a subclass returning null for missing input closes the screen before anything
        // is added.
        if (fragment == null) {
            finish();
            return;
        }
        // Arguments are set before the transaction, while the fragment is not attached; null
        // extras leave it without arguments.
        fragment.setArguments(getFragmentArguments());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, getFragmentTag());
        // commit is asynchronous: the fragment is attached on a later main-loop pass, so
        // findFragmentByTag can miss it right after onCreate.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A true from the page ends the press here, and the activity stays open.
        if (onBackPressedInPage()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Offers back to the hosted page first; true when the press was used.
     */
    public boolean onBackPressedInPage() {
        return hideLoadingOf(getFragmentTag());
    }

    /**
     * The first page found under the tags (null tags skipped) closes its loading indicator if it
     * is visible; true when it did.
     */
    public boolean hideLoadingOf(String... tags) {
        Fragment fragment = null;
        // The loop stops at the first tag that finds any fragment, even one that is not a
        // BaseFragment2. Example: for tags (null, "a", "b") with "a" found, "b" is never looked
        // up. With no tags the result is false.
        for (int i = 0; fragment == null && i < tags.length; i++) {
            fragment = tags[i] != null ? getSupportFragmentManager().findFragmentByTag(tags[i]) : null;
        }
        BaseFragment2 page = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        // hideLoadingIfShown is asked only when the page is visible, and its answer decides
        // whether back was used.
        return page != null && page.isVisible() && page.hideLoadingIfShown();
    }

    /**
     * Opens host with the extras (none when null) and the opening animation.
     */
    public static void startHost(Context context, Class<?> host, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(context, host);
        // With null extras the intent carries none, so getFragmentArguments later returns null.
        if (extras != null) {
            intent.putExtras(extras);
        }
        UrlOpener.startActivityWithAnim(context, intent);
    }

    /**
     * A Companion whose start opens its host with the extras; nothing happens without a context.
     */
    public static class HostCompanion {
        private final Class<?> host;

        public HostCompanion(Class<?> host) {
            this.host = host;
        }

        /**
         * start is final, so every subclass keeps the null-context check.
         */
        public final void start(Context context, Bundle extras) {
            if (context == null) {
                return;
            }
            startHost(context, host, extras);
        }
    }
}
