/*
 * The database write step that UserRepository.Companion.withUserInfoDao runs. It upserts the
 * captured RoomUserInfoTb together with its userAccountDtoList through RoomUserDao. After a record
 * with uid 0 is written, it sets the shared zeroUidWritten flag, and cacheUserInfo then skips
 * later uid-0 records. If the upsert throws, the flag stays unchanged.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import app.database.dao.RoomUserDao;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SaveUserInfo extends Lambda implements Function1 {
    public final RoomUserInfoTb userInfo;

    public SaveUserInfo(RoomUserInfoTb info) {
        super(1);
        this.userInfo = info;
    }

    public final void write(RoomUserDao userInfoDao) {
        Intrinsics.checkNotNullParameter(userInfoDao, "userInfoDao");
        RoomUserInfoTb info = userInfo;
        userInfoDao.upsertWithAccounts(info, info.userAccountDtoList);
        if (userInfo.uid == 0L) {
            UserRepository.setZeroUidWritten(true);
        }
    }

    @Override
    public Object invoke(Object o) {
        write((RoomUserDao) o);
        return Unit.INSTANCE;
    }
}
