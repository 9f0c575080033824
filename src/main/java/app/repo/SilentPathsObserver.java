/*
 * Passes the downloaded path list from downloadImageFilesWithUrls on to a BaseRepoCallback. Any
 * error becomes a successful empty list without logging, so this observer never calls an error
 * method on the callback.
 */
package app.repo;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.SingleObserver;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SilentPathsObserver implements SingleObserver {
    public final BaseRepoCallback<List<String>> callback;

    public SilentPathsObserver(BaseRepoCallback<List<String>> callback) {
        this.callback = callback;
    }

    public void onSuccess(List<String> t) {
        Intrinsics.checkNotNullParameter(t, "t");
        this.callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        this.callback.onSuccess(CollectionsKt.emptyList());
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        this.callback.onSubscribe(d);
    }

    /**
     * Bridges the raw SingleObserver signature to the typed onSuccess; a value that is not a List
     * fails the cast.
     */
    @Override
    public void onSuccess(Object o) {
        onSuccess((List) o);
    }
}
