/*
 * Stores each work from a successful work-list page, marks which ones need their file downloaded,
 * then runs an optional completion step. WorkRepository.fetchWorkList attaches it with doOnNext,
 * so this runs before the callback receives the same DTO, whose items then carry the download
 * flags.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkDataList;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WorkListSuccessHandler extends Lambda implements Function1 {
    public final Runnable onDone;

    public WorkListSuccessHandler(Runnable runnable) {
        super(1);
        this.onDone = runnable;
    }

    public final void saveWorkListItems(BaseDto<DtoResWorkDataList> dto) {
        Iterable<DtoResWorkData> projectFileList;
        if (dto.isSuccess()) {
            DtoResWorkDataList listData = dto.data;
            if (listData != null) {
                projectFileList = listData.getProjectFileList();
            } else {
                projectFileList = null;
            }
            if (projectFileList != null) {
                for (DtoResWorkData workData : projectFileList) {
                    // Mask 6 sets both bits, so syncStatus becomes -1 and localFid null;
                    // insertWorkData then keeps an existing row's status and local fid.
                    WorkRepository.WorkDataHelper.insertWorkDataDefault(WorkRepository.helper, workData, 0, null, 6, null);

                    String objId = workData.getObjectId();
                    String modifyTime = workData.getModifyTime();
                    RoomCacheObjectIdDataTb cacheStatus = FileRepository.helper.findRoomCacheRecord(objId);

                    // A record whose cacheTimeStr equals modifyTime means no download. Otherwise
                    // the item is flagged and a record with the new modifyTime is written.
                    if (cacheStatus != null && Intrinsics.areEqual(modifyTime, cacheStatus.cacheTimeStr)) {
                        workData.setDownload(false);
                    } else {

                        workData.setDownload(true);
                        FileRepository.Helper.insertCacheRecordDefaults(FileRepository.helper, objId, null, modifyTime, 2, null);
                    }
                }
            }
            // Runs after any successful response, even when the list is null; getWorkDataList uses
            // it to refresh the fid list.
            Runnable runnable = this.onDone;
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    @Override
    public Object invoke(Object obj) {
        saveWorkListItems((BaseDto) obj);
        return Unit.INSTANCE;
    }

}
