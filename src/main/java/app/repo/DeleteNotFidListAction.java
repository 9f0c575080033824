/*
 * Wraps one call, RoomWorkDao.deleteByIdsForFid with the stored fid list and uid, as a function
 * that WorkRepository.runDbTask invokes under dbLock; deleteCacheDataByFids builds it.
 */
package app.repo;

import app.database.dao.RoomWorkDao;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeleteNotFidListAction extends Lambda implements Function1 {
    public final List<String> fidList;
    public final long uid;

    public DeleteNotFidListAction(
            List<String> list,
            long uid) {
        super(1);
        this.fidList = list;
        this.uid = uid;
    }

    /**
     * The uid is fixed when the action is built, not when it runs.
     */
    public final void run(RoomWorkDao dataDao) {
        Intrinsics.checkNotNullParameter(dataDao, "dataDao");
        dataDao.deleteByIdsForFid(this.fidList, this.uid);
    }

    @Override
    public Object invoke(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);

        return Unit.INSTANCE;
    }
}
