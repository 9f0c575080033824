/*
 * Decides whether a work may be created on the server and returns the matching stream.
 * WorkRepository.createWork calls invoke from flatMap. It first asks filterUpdatingObjectIds for
 * snapshot image objects whose cache records have status 2, then checks isLocal. Only when both
 * checks pass does it send the request body to WorkApi.createWork.
 */
package app.repo;

import app.api.WorkApi;
import base.DisposableUtils;
import app.network.ApiException;
import app.util.ApiHelper;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.ObservableSource;

import java.util.List;

import logging.Logger2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreateWorkMapper extends Lambda<ObservableSource<? extends BaseDto<DtoResWorkData>>>
        implements Function1<String, ObservableSource<? extends BaseDto<DtoResWorkData>>> {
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
    public final ObservableSource<? extends BaseDto<DtoResWorkData>> invoke(String str) {
        ObservableSource n;
        // The string is only the trigger emitted by Observable.just(""); the request itself comes
        // from workCreate.
        Intrinsics.checkNotNullParameter(str, "it");
        List<String> updatingObjectIds = WorkRepository.helper.filterUpdatingObjectIds(this.workCreate.getSnapshot());
        if (!updatingObjectIds.isEmpty()) {
            Logger2.warn(
                    "WorkRepository",
                    "createWork skip, localFid:" + this.localFid + ", cache update objectIds:" + updatingObjectIds
            );
            n = io.reactivex.Observable.error(new ApiException(65553, "snapshot image object is updating"));
        } else if (this.workCreate.isLocal()) {
            // Local works fail with the same code 65553 as the snapshot check, so only the message
            // tells the two cases apart.
            n = io.reactivex.Observable.error(new ApiException(65553, "人为离线创建作品"));
        } else {
            n = DisposableUtils.createService(WorkApi.class).createWork(ApiHelper.factory.createBody(this.workCreate));
        }

        return n;
    }

}
