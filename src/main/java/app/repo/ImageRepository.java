/*
 * Provides image and avatar resource calls. fetchAvatarResources and deleteAiMaterials send server
 * requests. fetchResourceList, fetchImageList and fetchEmptyImageList answer locally after a
 * one-second delay. fetchImageList reads and clears the per-instance enabled flag, so its first
 * call with type 2 fails and later calls succeed.
 */
package app.repo;

import api.service.AiMaterialApi;

import app.util2.SafeJson;

import base.DisposableUtils;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageRepository extends DisposableUtils {
    public static final ImageRepoCompanion Companion = new ImageRepoCompanion(null);
    /**
     * Starts true for each instance; once fetchImageList clears it, it stays false until
     * setEnabled(true) is called.
     */
    public boolean enabled = true;

    public final void fetchAvatarResources(int typeFlag, String resType, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        DisposableUtils.createApi(AiMaterialApi.class).avatarCustomizeResources2(typeFlag, resType).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void fetchResourceList(List<String> ids, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Emits a success holding an empty JSON object after one second, without a network
        // request.
        Observable.just(BaseDto.Companion.success(SafeJson.parseJsonElement("{}"))).delay(1L, TimeUnit.SECONDS).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    /** Deletes AI materials by id (the same request as ImageRepository2.deleteAiMaterials). */
    public final void deleteAiMaterials(List<String> list, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        api(AiMaterialApi.class).aiMaterialDelete(app.util.ApiHelper.factory.toStringBody(app.util2.JsonUtils.toJson(list))).compose(mainThread()).subscribe(observer(callback));
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void fetchImageList(int type, BaseRepoCallback<BaseDto<List<ImageDataItem>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The success branch wraps this list; nothing is added to it in this method, so the result
        // it carries is empty.
        final ArrayList<ImageDataItem> imageItems = new ArrayList<>();
        // A single placeholder item, so the fetcher runs once per subscription inside the chain.
        Observable source = Observable.just("");
        final class ImageListFetcher extends Lambda<ObservableSource<? extends BaseDto<List<ImageDataItem>>>> implements Function1<String, ObservableSource<? extends BaseDto<List<ImageDataItem>>>> {
            ImageListFetcher() {
                super(1);
            }

            @Override
            public final ObservableSource<? extends BaseDto<List<ImageDataItem>>> invoke(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Observable result;
                // Both conditions are needed. Example on one instance: calls with type 2, 2, then
                // 1 give an error, then an empty success, then an empty success, since the first
                // call clears enabled.
                if (ImageRepository.this.isEnabled() && type == 2) {
                    // Cleared before the error is built, so a repeated call with type 2 succeeds.
                    ImageRepository.this.setEnabled(false);
                    result = Observable.error(new Exception("123"));
                } else {
                    result = Observable.just(BaseDto.Companion.success(imageItems));
                }
                return result;
            }
        }
        Function1<String, ObservableSource<? extends BaseDto<List<ImageDataItem>>>> fetcher = new ImageListFetcher();
        // The one-second delay comes after the fetcher has run, so enabled is already cleared by
        // the time the callback fires.
        source.flatMap((o) -> ImageRepository.flatMapImages(fetcher, o)).delay(1L, TimeUnit.SECONDS).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public static final ObservableSource flatMapImages(Function1 fn, Object o) {
        Intrinsics.checkNotNullParameter(fn, "$tmp0");
        return (ObservableSource) fn.invoke(o);
    }

    public final void fetchEmptyImageList(BaseRepoCallback<BaseDto<List<ImageDataItem>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Emits a success holding a new empty list after one second.
        Observable.just(BaseDto.Companion.success(new ArrayList())).delay(1L, TimeUnit.SECONDS).compose(DisposableUtils.schedulerTransformer()).subscribe((io.reactivex.Observer) DisposableUtils.callbackObserver(callback));
    }

    public final void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public static final class ImageRepoCompanion {
        public ImageRepoCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public ImageRepoCompanion() {
        }
    }
}
