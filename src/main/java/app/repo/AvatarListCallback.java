/*
 * Marks each avatar in a list response as needing a download or not, by comparing its modify time
 * with the cached record for its object id. New or changed times are written back to the
 * FileRepository cache. AvatarRepo.listAvatars runs INSTANCE in doOnNext, so the download flags
 * are set on the same item objects that the caller's callback later receives.
 */
package app.repo;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarDataList;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AvatarListCallback extends Lambda implements Function1 {
    public static final AvatarListCallback INSTANCE = new AvatarListCallback();

    public AvatarListCallback() {
        super(1);
    }

    @Override
    public Unit invoke(Object value) {
        handle((BaseDto) value);
        return Unit.INSTANCE;
    }

    public final void handle(BaseDto<DtoResAvatarDataList> res) {
        Iterable avatarList;
        DtoResAvatarDataList data = res.data;
        // Null data or a null avatar list leaves the response untouched.
        if (data != null && (avatarList = data.getAvatarList()) != null) {
            Iterator it = avatarList.iterator();
            while (it.hasNext()) {
                DtoResAvatarData item = (DtoResAvatarData) it.next();
                String avatarObjectId = item.getAvatarObjectId();
                String modifyTime = item.getModifyTime();
                FileRepository.TransferHelper helper = FileRepository.helper;
                RoomCacheObjectIdDataTb cacheRecord = helper.findRoomCacheRecord(avatarObjectId);
                // A cached record with the same modify time needs no new download
                if (cacheRecord != null && Intrinsics.areEqual(modifyTime, cacheRecord.cacheTimeStr)) {
                    item.setDownload(false);
                } else {
                    // A missing record or a different time flags the item and stores the new time.
                    // A second list call with an unchanged time then finds a matching record and
                    // skips the item.
                    item.setDownload(true);
                    FileRepository.TransferHelper.insertCacheRecordDefaults(helper, avatarObjectId, null, modifyTime, 2, null);
                }
            }
        }
    }
}
