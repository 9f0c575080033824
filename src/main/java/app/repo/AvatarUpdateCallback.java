/*
 * Records an updated avatar's object id and modify time in the shared FileRepository cache through
 * insertCacheRecordDefaults. AvatarRepo.updateAvatar runs the singleton INSTANCE in doOnNext, so
 * the cache reflects the update before the caller's callback gets the response.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class AvatarUpdateCallback extends Lambda implements Function1 {
    public static final AvatarUpdateCallback INSTANCE = new AvatarUpdateCallback();

    public AvatarUpdateCallback() {
        super(1);
    }

    @Override
    public Unit invoke(Object value) {
        // The value must be a BaseDto; any other type fails the cast inside the stream.
        handle((BaseDto) value);
        return Unit.INSTANCE;
    }

    public final void handle(BaseDto<DtoResAvatarData> res) {
        DtoResAvatarData data = res.data;
        // A response with null data is skipped, so nothing is cached.
        if (data != null) {
            String modifyTime = data.getModifyTime();
            FileRepository.TransferHelper.insertCacheRecordDefaults(FileRepository.helper, data.getAvatarObjectId(), null, modifyTime, 2, null);
        }
    }
}
