/*
 * Sends the ID photo requests: background colours, template lists, paged history and history
 * deletion. Each call is built with createApi, runs through the shared scheduler transformer and
 * passes its outcome to the caller's callback through callbackObserver; nothing is cached.
 */
package app.repo;

import api.service.IdPortraitApi;

import app.util.ApiHelper;
import app.util2.JsonUtils;

import base.DisposableUtils;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoHistoryData;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IdPhotoRepository extends DisposableUtils {
    public static final IdPhotoRepoCompanion Companion = new IdPhotoRepoCompanion(null);

    public final void fetchBgColors(BaseRepoCallback<BaseDto<List<String>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        DisposableUtils.createApi(IdPortraitApi.class).bgColorList().compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void deletePortraitHistory(List<String> ids, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The ids are serialized to JSON by JsonUtils and sent as the request body.
        DisposableUtils.createApi(IdPortraitApi.class).deletePortraitHistoryList(ApiHelper.factory.fromJson(JsonUtils.toJson2(ids))).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void fetchIdPhotoTemplates(int type, int sex, BaseRepoCallback<BaseDto<List<DtoResIdPhotoData>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Maps type 0 to ID_PHOTO and 1 to WORKPLACE; any other value sends an empty string.
        String sceneType = type != 0 ? (type != 1 ? "" : "WORKPLACE") : "ID_PHOTO";
        // Maps sex 0 to FEMALE, 1 to MALE and 2 to CHILD, otherwise an empty string; e.g. type 1
        // with sex 2 requests WORKPLACE templates for CHILD.
        String inputSex = sex != 0 ? (sex != 1 ? (sex != 2 ? "" : "CHILD") : "MALE") : "FEMALE";
        DisposableUtils.createApi(IdPortraitApi.class).idPortraitTemplates(sceneType, inputSex, 0).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    /**
     * index and pageSize go to the server unchanged; no range check is made here.
     */
    public final void fetchPortraitHistory(int index, int pageSize, BaseRepoCallback<BaseDto<BasePojo1<DtoResIdPhotoHistoryData>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        DisposableUtils.createApi(IdPortraitApi.class).portraitHistoryList(index, pageSize).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public static final class IdPhotoRepoCompanion {
        public IdPhotoRepoCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public IdPhotoRepoCompanion() {
        }
    }
}
