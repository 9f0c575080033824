/*
 * Static Rx plumbing for repositories: createApi gets a service through DisposableUtils, the
 * transformers move a chain onto io and back to main, and createObserver wraps a callback in
 * BaseHttpObserver. BaseViewModel.onCleared calls clear on every registered instance.
 */
package base;

import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseHttpObserver;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the repositories that build their own Rx chains: requests run on the io scheduler and
 * results arrive on the main thread, wrapped for a BaseRepoCallback.
 */
public abstract class BaseRepository {

    // The Retrofit service for the interface, from the shared client.
    public static <T> T createApi(Class<T> service) {
        return DisposableUtils.createApi(service);
    }

    public static <T> ObservableTransformer<T, T> observableTransformer() {
        // Operators added after compose run on the main thread; the subscription and the operators
        // before compose run on io.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> singleTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // A null callback is allowed; BaseHttpObserver replaces it with an empty one.
    public static <T> Observer<BaseDto<T>> createObserver(BaseRepoCallback<BaseDto<T>> callback) {
        return new BaseHttpObserver<T>(callback);
    }

    /**
     * Called when the owning view model is cleared.
     */
    public void clear() {
    }
}
