package app.splash;

import android.app.Activity;
import android.view.ViewGroup;

import app.kotlin.internal.n_2;

/**
 * Stub implementation: show reports failure at once, so callers go straight to their no-ad path.
 */
public final class SplashAdImpl implements SplashAd {
    public static final Companion companion = new Companion();
    public final String adUnitId;

    public SplashAdImpl(String mAdUnitId) {
        n_2.h(mAdUnitId, "mAdUnitId");
        this.adUnitId = mAdUnitId;
    }

    @Override
    public void show(Activity activity, ViewGroup container, AdViewListener listener) {
        n_2.h(activity, "activity");
        n_2.h(container, "container");
        n_2.h(listener, "listener");
        // The listener is called synchronously inside show, before it returns.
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
