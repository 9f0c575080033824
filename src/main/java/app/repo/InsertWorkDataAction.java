/*
 * Wraps RoomWorkDao.upsertForFid with a prepared work row and uid as a function that
 * WorkRepository.runDbTask invokes under dbLock; saveWorkDataTb builds it.
 */
package app.repo;

import app.database.dao.RoomWorkDao;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InsertWorkDataAction extends Lambda implements Function1 {
    public final RoomWorkDataTb tb;
    public final long uid;

    public InsertWorkDataAction(
            RoomWorkDataTb tb,
            long uid) {
        super(1);
        this.tb = tb;
        this.uid = uid;
    }

    /**
     * The row arrives already merged by insertWorkData with any stored row, so the upsert writes
     * it as given.
     */
    public final void run(RoomWorkDao dataDao) {
        Intrinsics.checkNotNullParameter(dataDao, "dataDao");
        dataDao.upsertForFid(this.tb, this.uid);
    }

    @Override
    public Object invoke(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);
        return Unit.INSTANCE;
    }
}
