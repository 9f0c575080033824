package app.repo;

import b6.u_2;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * Marks the work as synced (status 2) only when the server reports success.
 */
public final class UpdateWorkSuccessHandler extends o_2 implements m_2 {
    public final String fid;

    public UpdateWorkSuccessHandler(String fid) {
        super(1);
        this.fid = fid;
    }


    public final void markUploadSuccess(BaseDto<JsonElement> dto) {
        if (dto.isSuccess()) {
            WorkRepository.helper.updateWorkDataSyncStatus(this.fid, 2);
        }
    }

    @Override
    public Object i(Object obj) {
        markUploadSuccess((BaseDto) obj);
        return u_2.b;
    }
}
