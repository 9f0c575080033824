/*
 * Marks a work as synced, status 2, once the update response reports success; UpdateWorkMapper
 * attaches it with doOnNext.
 */
package app.repo;

import kotlin.Unit;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class UpdateWorkSuccessHandler extends Lambda implements Function1 {
    public final String fid;

    public UpdateWorkSuccessHandler(String fid) {
        super(1);
        this.fid = fid;
    }


    public final void markUploadSuccess(BaseDto<JsonElement> dto) {
        // An unsuccessful response leaves the status at 1, as UpdateWorkMapper set it before
        // sending.
        if (dto.isSuccess()) {
            WorkRepository.helper.updateWorkDataSyncStatus(this.fid, 2);
        }
    }

    @Override
    public Object invoke(Object obj) {
        markUploadSuccess((BaseDto) obj);
        return Unit.INSTANCE;
    }
}
