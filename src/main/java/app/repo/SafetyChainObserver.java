/*
 * Bridges the RxJava Observable from the safety chain request into the SingleEmitter that
 * createSafetyChainObservable creates. A reply resolves the Single with its safetyChain string,
 * and error signals are passed on unchanged. The upstream Disposable is registered on the emitter,
 * so disposing the Single also disposes the request subscription.
 */
package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.Observer;
import io.reactivex.SingleEmitter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 安全链获取观察者，将结果转发到 [emitter]。
 *
 * <p>服务端返回的 data 或 safetyChain 为 null 时统一降级为空字符串 ""，
 * 由下游按获取失败处理。</p>
 */
public final class SafetyChainObserver implements Observer<BaseDto<DtoDownloadSafetyChain>> {
    public final SingleEmitter<String> emitter;

    public SafetyChainObserver(SingleEmitter<String> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onNext(BaseDto<DtoDownloadSafetyChain> t) {
        Intrinsics.checkNotNullParameter(t, "t");
        SingleEmitter<String> singleEmitter = this.emitter;
        DtoDownloadSafetyChain data = t.data;
        String safetyChain = data != null ? data.safetyChain : null;
        singleEmitter.onSuccess(safetyChain != null ? safetyChain : "");
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Errors are forwarded as they are; SafetyChainDownloader converts them into an empty-URL
        // pair, so they do not fail the batch.
        this.emitter.onError(e);
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        this.emitter.setDisposable(d);
    }
}
