package app.repo;

import app.database.dao.RoomWorkDao;

import b6.u_2;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Deletes this uid's cached rows for the given fid list through deleteByIdsForFid.
 */
public final class DeleteNotFidListAction extends o_2 implements m_2 {
    public final List<String> fidList;
    public final long uid;

    public DeleteNotFidListAction(
            List<String> list,
            long uid) {
        super(1);
        this.fidList = list;
        this.uid = uid;
    }

    public final void run(RoomWorkDao dataDao) {
        n_2.h(dataDao, "dataDao");
        dataDao.deleteByIdsForFid(this.fidList, this.uid);
    }

    @Override
    public Object i(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);

        return u_2.b;
    }
}
