/*
 * Bridges the device-id helper's callback to an RxJava emitter: a valid oaid is emitted, an error
 * emits "", and both paths then complete the emitter.
 */
package app.util;

import com.shu.priory.open.oaid.DeviceIdListener;

import logging.Logger2;
import base.DisposableUtils;
import io.reactivex.ObservableEmitter;

/**
 * oaid回调，将结果发送给emitter
 */
public class OaidListener implements DeviceIdListener {
    public final ObservableEmitter emitter;

    public OaidListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void OnIdsAvalid(String oaid) {
        Logger2.i("Utils", "oaidObservable oaid = " + oaid);
        DisposableUtils.onNext(emitter, oaid);
        DisposableUtils.onComplete(emitter);
    }

    @Override
    public void onError(String errMsg) {
        DisposableUtils.onNext(emitter, "");
        DisposableUtils.onComplete(emitter);
    }
}
