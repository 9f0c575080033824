/*
 * Caches a user-info reply that follows a nickname update. Only a BaseDto whose isSuccess() is
 * true has its data passed to UserRepository.Companion.cacheUserInfo, and failures leave the cache
 * and database alone. invoke casts its Object argument, so it must receive user-info BaseDto
 * values only.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NicknameUserInfoWriter extends Lambda implements Function1 {
    public static final NicknameUserInfoWriter INSTANCE = new NicknameUserInfoWriter();

    public NicknameUserInfoWriter() {
        super(1);
    }

    public final void cacheIfSuccess(BaseDto<RoomUserInfoTb> baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "baseDto");
        if (baseDto.isSuccess()) {
            UserRepository.Companion.cacheUserInfo(baseDto.data);
        }
    }

    @Override
    public Object invoke(Object o) {
        cacheIfSuccess((BaseDto<RoomUserInfoTb>) o);
        return Unit.INSTANCE;
    }
}
