package app.repo;

import app.database.dao.RoomWorkDao;

import b6.u_2;

import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Upserts one work row for the given uid. It runs under the repository's dbLock through runDbTask.
 */
public final class InsertWorkDataAction extends o_2 implements m_2 {
    public final RoomWorkDataTb tb;
    public final long uid;

    public InsertWorkDataAction(
            RoomWorkDataTb tb,
            long uid) {
        super(1);
        this.tb = tb;
        this.uid = uid;
    }

    public final void run(RoomWorkDao dataDao) {
        n_2.h(dataDao, "dataDao");
        dataDao.upsertForFid(this.tb, this.uid);
    }

    @Override
    public Object i(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);
        return u_2.b;
    }
}
