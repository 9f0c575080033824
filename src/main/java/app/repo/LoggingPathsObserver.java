/*
 * Passes the path list from downloadImageFilesByObjectIds on to a BaseRepoCallback. On error it
 * logs a warning with the exception message and then reports success with an empty list, so
 * callers see a failure only as zero paths.
 */
package app.repo;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.SingleObserver;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LoggingPathsObserver implements SingleObserver {
    public final BaseRepoCallback<List<String>> callback;

    public LoggingPathsObserver(BaseRepoCallback<List<String>> callback) {
        this.callback = callback;
    }

    public void onSuccess(List<String> t) {
        Intrinsics.checkNotNullParameter(t, "t");
        this.callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        FileDownloadRepository.Logger2.warn(FileDownloadRepository.logger, "downloadImageFilesByObjectIds", "下载失败: " + e.getMessage());
        this.callback.onSuccess(CollectionsKt.emptyList());
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        // Hands the subscription to the callback before any result arrives.
        this.callback.onSubscribe(d);
    }

    @Override
    public void onSuccess(Object o) {
        // Bridges the raw SingleObserver signature to the typed onSuccess; a value that is not a
        // List fails the cast.
        onSuccess((List) o);
    }
}
