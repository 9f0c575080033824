/*
 * Wraps RoomWorkDao.deleteByIds with the stored fid list and uid as a function for
 * WorkRepository.runDbTask, which invokes it under dbLock. deleteWorkDataByFids builds it,
 * including for the local fid after a create.
 */
package app.repo;

import app.database.dao.RoomWorkDao;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeleteWorkByFidListAction extends Lambda implements Function1 {
    public final List<String> fidList;
    public final long uid;

    public DeleteWorkByFidListAction(
            List<String> list,
            long uid) {
        super(1);
        this.fidList = list;
        this.uid = uid;
    }

    /**
     * The uid is fixed when the action is built.
     */
    public final void run(RoomWorkDao dataDao) {
        Intrinsics.checkNotNullParameter(dataDao, "dataDao");
        dataDao.deleteByIds(this.fidList, this.uid);
    }

    @Override
    public Object invoke(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);

        return Unit.INSTANCE;
    }
}
