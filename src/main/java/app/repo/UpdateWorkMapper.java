/*
 * Prepares and sends one work update inside the flatMap of WorkRepository.updateWork. It first
 * marks the work as syncing (status 1) and stamps the current upload time. It then refuses to send
 * while any image object in the snapshot has a cache record with status 2. Otherwise it copies the
 * local cache version into the request and calls WorkApi.updateWork, and on each response
 * UpdateWorkSuccessHandler may set status 2.
 */
package app.repo;

import account.AccountManager;
import app.api.WorkApi;
import base.DisposableUtils;
import app.network.ApiException;
import app.util.ApiHelper;
import app.util2.DateUtils;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.ObservableSource;

import java.util.List;

import logging.Logger2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateWorkMapper extends Lambda<ObservableSource<? extends BaseDto<JsonElement>>>
        implements Function1<DtoReqWorkUpdate, ObservableSource<? extends BaseDto<JsonElement>>> {
    public final String fid;
    public final DtoReqWorkUpdate workUpdate;

    public UpdateWorkMapper(
            String str,
            DtoReqWorkUpdate dtoReqWorkUpdate) {
        super(1);
        this.fid = str;
        this.workUpdate = dtoReqWorkUpdate;
    }

    /**
     * Static bridge so the doOnNext lambda can invoke the success handler function object.
     */
    private static final void runSuccessHandler(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }

    @Override
    public final ObservableSource<? extends BaseDto<JsonElement>> invoke(DtoReqWorkUpdate dtoReqWorkUpdate) {
        ObservableSource n;
        Intrinsics.checkNotNullParameter(dtoReqWorkUpdate, "it");
        // Status and upload time are written before the image check, so a skipped update still
        // leaves status 1; updateWork's doFinally later clears only the upload time.
        WorkRepository.helper.updateWorkDataSyncStatus(this.fid, 1);
        WorkRepository.helper.updateWorkDataUpload(this.fid, DateUtils.Companion.getCurrentTime());
        List updatingObjectIds = WorkRepository.helper.filterUpdatingObjectIds(this.workUpdate.getSnapshot());
        if (!updatingObjectIds.isEmpty()) {
            Logger2.warn(
                    "WorkRepository",
                    "updateWork skip, fid:" + this.fid + ", cache update objectIds:" + updatingObjectIds
            );
            n = io.reactivex.Observable.error(
                    new ApiException(65553, "snapshot image object is updating")
            );
        } else {
            String cacheKey = AccountManager.Companion.getInstance().getUid() + "_" + this.fid;
            RoomCacheDataTb localCacheRoom = LocalCacheRepo.helper.getCacheData(cacheKey);

            // The version comes from the cache row keyed uid_fid; for example, a row with v=7
            // sends v=7, and no row sends 1.
            Integer v = localCacheRoom != null ? localCacheRoom.v : 1;
            this.workUpdate.setV(v);

            io.reactivex.Observable obs = DisposableUtils.createService(WorkApi.class)
                    .updateWork(ApiHelper.factory.createBody(this.workUpdate));

            Function1 successHandler = new UpdateWorkSuccessHandler(this.fid);
            n = obs.doOnNext(it -> runSuccessHandler(successHandler, it));
        }
        return n;
    }
}
