package app.repo;

import c6.q_2;

import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import d5.w_2;

import java.util.List;

import app.kotlin.internal.n_2;

/**
 * Reports every result as success; a failure is logged and turned into an empty list.
 */
public final class LoggingPathsObserver implements w_2 {
    public final BaseRepoCallback<List<String>> callback;

    public LoggingPathsObserver(BaseRepoCallback<List<String>> callback) {
        this.callback = callback;
    }

    public void onSuccess(List<String> t) {
        n_2.h(t, "t");
        this.callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        n_2.h(e, "e");
        FileDownloadRepository.Logger2.warn(FileDownloadRepository.logger, "downloadImageFilesByObjectIds", "下载失败: " + e.getMessage());
        // Callers never get onError, only an empty list.
        this.callback.onSuccess(q_2.j());
    }

    @Override
    public void onSubscribe(g5.d_2 d) {
        n_2.h(d, "d");
        // Passes disposal on to the callback.
        this.callback.onSubscribe(d);
    }

    @Override
    public void onSuccess(Object o) {
        onSuccess((List) o);
    }
}
