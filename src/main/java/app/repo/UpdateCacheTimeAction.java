/*
 * Wraps RoomWorkDao.updatePathAndMd5 as a function for WorkRepository.runDbTask, which invokes it
 * under dbLock; updateCacheDataUpdateTime builds it with a non-empty fid.
 */
package app.repo;

import app.database.dao.RoomWorkDao;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateCacheTimeAction extends Lambda implements Function1 {
    public final String fid;
    public final String time;
    public final long uid;

    public UpdateCacheTimeAction(
            String str,
            String str2,
            long j2) {
        super(1);
        this.fid = str;
        this.time = str2;
        this.uid = j2;
    }

    /**
     * Arguments reach the DAO in constructor order: fid, then the time string, then the uid
     * captured when the action was built.
     */
    public final void run(RoomWorkDao dataDao) {
        Intrinsics.checkNotNullParameter(dataDao, "dataDao");
        dataDao.updatePathAndMd5(this.fid, this.time, this.uid);
    }

    @Override
    public Object invoke(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);

        return Unit.INSTANCE;
    }
}
