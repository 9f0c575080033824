package app.repo;

import app.account.AccountManager;
import app.api.WorkApi;
import app.base.DisposableUtils;
import app.error.ApiException;
import app.util.ApiHelper;
import app.util2.DateUtils;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import d5.q_2;

import java.util.List;

import logging.Logger2;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Prepares and sends a work update. The row is marked uploading before the check that images are
 * still uploading.
 */
public final class UpdateWorkMapper extends o_2<q_2<? extends BaseDto<JsonElement>>>
        implements m_2<DtoReqWorkUpdate, q_2<? extends BaseDto<JsonElement>>> {
    public final String fid;
    public final DtoReqWorkUpdate workUpdate;

    public UpdateWorkMapper(
            String str,
            DtoReqWorkUpdate dtoReqWorkUpdate) {
        super(1);
        this.fid = str;
        this.workUpdate = dtoReqWorkUpdate;
    }

    private static final void runSuccessHandler(m_2 function1, Object obj) {
        n_2.h(function1, "$tmp0");
        function1.i(obj);
    }

    @Override
    public final q_2<? extends BaseDto<JsonElement>> i(DtoReqWorkUpdate dtoReqWorkUpdate) {
        q_2 n;
        n_2.h(dtoReqWorkUpdate, "it");
        // These writes happen even when the update is then rejected with 65553. Cleanup of the
        // upload time is left to the repository's chain.
        WorkRepository.helper.updateWorkDataSyncStatus(this.fid, 1);
        WorkRepository.helper.updateWorkDataUpload(this.fid, DateUtils.Companion.getCurrentTime());
        List updatingObjectIds = WorkRepository.helper.filterUpdatingObjectIds(this.workUpdate.getSnapshot());
        if (!updatingObjectIds.isEmpty()) {
            Logger2.warn(
                    "WorkRepository",
                    "updateWork skip, fid:" + this.fid + ", cache update objectIds:" + updatingObjectIds
            );
            n = d5.n_2.p(
                    new ApiException(65553, "snapshot image object is updating")
            );
        } else {
            String cacheKey = AccountManager.Companion.getInstance().getUid() + "_" + this.fid;
            RoomCacheDataTb localCacheRoom = LocalCacheRepo.helper.getCacheData(cacheKey);

            // The request carries the cached snapshot version, or 1 if nothing is cached.
            Integer v = localCacheRoom != null ? localCacheRoom.v : 1;
            this.workUpdate.setV(v);

            d5.n_2 obs = DisposableUtils.createService(WorkApi.class)
                    .updateWork(ApiHelper.factory.createBody(this.workUpdate));

            m_2 successHandler = new UpdateWorkSuccessHandler(this.fid);
            n = obs.n(it -> runSuccessHandler(successHandler, it));
        }
        return n;
    }
}
