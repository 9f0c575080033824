/*
 * SplashAd that reports failure as soon as show is called. It checks that its arguments are
 * non-null, leaves the activity and container untouched, and calls listener.onAdFailed before
 * returning. destroy holds no resources and does nothing.
 */
package app.splash;

import android.app.Activity;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAdImpl implements SplashAd {
    public static final Companion companion = new Companion();
    public final String adUnitId;

    public SplashAdImpl(String mAdUnitId) {
        Intrinsics.checkNotNullParameter(mAdUnitId, "mAdUnitId");
        this.adUnitId = mAdUnitId;
    }

    @Override
    public void show(Activity activity, ViewGroup container, AdViewListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The failure callback runs synchronously inside show, so the caller's failure handling
        // happens before show returns.
        listener.onAdFailed();
    }

    @Override
    public void destroy() {
    }

    public static final class Companion {
        public Companion() {
        }
    }

}
