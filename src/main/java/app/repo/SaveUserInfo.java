package app.repo;

import b6.u_2;

import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import app.database.dao.RoomUserDao;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Dao action that upserts one user row together with its account list.
 */
public final class SaveUserInfo extends o_2 implements m_2 {
    public final RoomUserInfoTb userInfo;

    public SaveUserInfo(RoomUserInfoTb info) {
        super(1);
        this.userInfo = info;
    }

    public final void write(RoomUserDao userInfoDao) {
        n_2.h(userInfoDao, "userInfoDao");
        RoomUserInfoTb info = userInfo;
        userInfoDao.upsertWithAccounts(info, info.userAccountDtoList);
        // Records that a uid 0 row now exists, so cacheUserInfo ignores later uid 0 results.
        if (userInfo.uid == 0L) {
            UserRepository.setZeroUidWritten(true);
        }
    }

    @Override
    public Object i(Object o) {
        write((RoomUserDao) o);
        return u_2.b;
    }
}
