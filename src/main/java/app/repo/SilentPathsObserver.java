package app.repo;

import c6.q_2;

import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import d5.w_2;

import java.util.List;

import app.kotlin.internal.n_2;

/**
 * Like LoggingPathsObserver, but failures are not logged.
 */
public final class SilentPathsObserver implements w_2 {
    public final BaseRepoCallback<List<String>> callback;

    public SilentPathsObserver(BaseRepoCallback<List<String>> callback) {
        this.callback = callback;
    }

    public void onSuccess(List<String> t) {
        n_2.h(t, "t");
        this.callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        n_2.h(e, "e");
        // An error becomes an empty list, never onError.
        this.callback.onSuccess(q_2.j());
    }

    @Override
    public void onSubscribe(g5.d_2 d) {
        n_2.h(d, "d");
        this.callback.onSubscribe(d);
    }

    @Override
    public void onSuccess(Object o) {
        onSuccess((List) o);
    }
}
