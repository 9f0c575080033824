/*
 * Observer at the end of the fetchCacheObjectIds stream: each list of cached object-id rows it
 * receives goes to the callback given at construction, and nothing happens when that callback is
 * null.
 */
package app.viewmodel;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;

import java.util.List;

public final class CacheObjectIdObserver extends BaseAppUtils.SimpleObserver<List<? extends RoomCacheObjectIdDataTb>> {
    public final BaseAppUtils.ValueConsumer<List<RoomCacheObjectIdDataTb>> callback;

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        super.onSubscribe(disposable);
    }

    @Override
    public void onValue(List<? extends RoomCacheObjectIdDataTb> list) {
        BaseAppUtils.ValueConsumer<List<RoomCacheObjectIdDataTb>> consumer = this.callback;
        if (consumer != null) {
            // The unchecked cast only changes the static element type; the same list instance
            // reaches the callback.
            consumer.accept((List<RoomCacheObjectIdDataTb>) list);
        }
    }

    public CacheObjectIdObserver(BaseAppUtils.ValueConsumer<List<RoomCacheObjectIdDataTb>> consumer) {
        this.callback = consumer;
    }
}
