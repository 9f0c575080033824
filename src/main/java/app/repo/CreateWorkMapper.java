package app.repo;

import app.api.WorkApi;
import app.base.DisposableUtils;
import app.error.ApiException;
import app.util.ApiHelper;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import d5.q_2;

import java.util.List;

import logging.Logger2;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Chooses the create request. If snapshot images are still uploading, or the work is marked local,
 * it fails with error code 65553 without making a network call.
 */
public final class CreateWorkMapper extends o_2<q_2<? extends BaseDto<DtoResWorkData>>>
        implements m_2<String, q_2<? extends BaseDto<DtoResWorkData>>> {
    public final DtoReqWorkCreate workCreate;
    public final String localFid;

    public CreateWorkMapper(
            DtoReqWorkCreate workCreate,
            String localFid) {
        super(1);
        this.workCreate = workCreate;
        this.localFid = localFid;
    }


    @Override
    public final q_2<? extends BaseDto<DtoResWorkData>> i(String str) {
        q_2 n;
        n_2.h(str, "it");
        // This check runs first, so a local work with images still uploading reports the upload
        // error and not the offline one.
        List<String> updatingObjectIds = WorkRepository.helper.filterUpdatingObjectIds(this.workCreate.getSnapshot());
        if (!updatingObjectIds.isEmpty()) {
            Logger2.warn(
                    "WorkRepository",
                    "createWork skip, localFid:" + this.localFid + ", cache update objectIds:" + updatingObjectIds
            );
            n = d5.n_2.p(new ApiException(65553, "snapshot image object is updating"));
        } else if (this.workCreate.isLocal()) {
            n = d5.n_2.p(new ApiException(65553, "人为离线创建作品"));
        } else {
            n = DisposableUtils.createService(WorkApi.class).createWork(ApiHelper.factory.createBody(this.workCreate));
        }

        return n;
    }

}
