/*
 * Stores the outcome of a successful create call; WorkRepository.createWork runs it in doOnNext,
 * before the callback sees the response. When a local fid was used, its cache and work rows are
 * deleted and its file is copied to the server fid. Then the objectId cache record and the work
 * row are written under the server fid.
 */
package app.repo;

import app.util.FileHelper;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreateWorkSuccessHandler extends Lambda implements Function1 {
    public final String localFid;

    public CreateWorkSuccessHandler(String localFid) {
        super(1);
        this.localFid = localFid;
    }

    public final void handleCreateSuccess(BaseDto<DtoResWorkData> dto) {
        if (dto.isSuccess()) {
            DtoResWorkData workData = dto.data;

            String fid = localFid;
            // A null or empty localFid skips the delete and copy. When localFid is set they run
            // even if data is null, and copyFile then gets a null target.
            if (fid != null && fid.length() != 0) {
                LocalCacheRepo.helper.deleteByFidList(kotlin.collections.CollectionsKt.listOf(fid));
                WorkRepository.helper.deleteWorkDataByFids(kotlin.collections.CollectionsKt.listOf(fid));
                FileHelper.copyFile(fid, workData != null ? workData.getFid() : null);

            }

            if (workData != null) {
                String objId = workData.getObjectId();
                String modifyTime = workData.getModifyTime();
                RoomCacheObjectIdDataTb cacheRecord = FileRepository.helper.findRoomCacheRecord(objId);

                if (cacheRecord == null || !Intrinsics.areEqual(modifyTime, cacheRecord.cacheTimeStr)) {
                    FileRepository.Helper.insertCacheRecordDefaults(FileRepository.helper, objId, null, modifyTime, 2, null);
                }

                // Mask 2 turns syncStatus into -1, which keeps an existing row's status, while the
                // localFid is stored on the new row.
                WorkRepository.WorkDataHelper.insertWorkDataDefault(WorkRepository.helper, workData, 0, localFid, 2, null);
            }
        }
    }

    @Override
    public Object invoke(Object obj) {
        handleCreateSuccess((BaseDto) obj);
        return Unit.INSTANCE;
    }
}
