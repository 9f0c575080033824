/*
 * fetchUserInfo uses this as its doOnNext step. For each user-info BaseDto that isSuccess()
 * accepts, the data goes to UserRepository.Companion.cacheUserInfo before the callback sees it.
 * Failed responses pass through without touching the cache. invoke returns Unit.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserInfoCacheWriter extends Lambda implements Function1 {
    public static final UserInfoCacheWriter INSTANCE = new UserInfoCacheWriter();

    public UserInfoCacheWriter() {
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
