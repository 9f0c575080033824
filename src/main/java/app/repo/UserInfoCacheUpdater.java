package app.repo;

import b6.u_2;

import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Caches token-based user info fetches. Non-success responses leave the cache unchanged.
 */
public final class UserInfoCacheUpdater extends o_2 implements m_2 {
    public static final UserInfoCacheUpdater INSTANCE = new UserInfoCacheUpdater();

    public UserInfoCacheUpdater() {
        super(1);
    }

    public final void cacheIfSuccess(BaseDto<RoomUserInfoTb> baseDto) {
        n_2.h(baseDto, "baseDto");
        if (baseDto.isSuccess()) {
            UserRepository.Companion.cacheUserInfo(baseDto.data);
        }
    }

    @Override
    public Object i(Object o) {
        cacheIfSuccess((BaseDto<RoomUserInfoTb>) o);
        return u_2.b;
    }
}
