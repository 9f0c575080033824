package app.repo;

import app.database.dao.RoomWorkDao;

import b6.u_2;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Writes the given time for this fid and uid through updatePathAndMd5. The time may be empty.
 */
public final class UpdateCacheTimeAction extends o_2 implements m_2 {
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

    public final void run(RoomWorkDao dataDao) {
        n_2.h(dataDao, "dataDao");
        dataDao.updatePathAndMd5(this.fid, this.time, this.uid);
    }

    @Override
    public Object i(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);

        return u_2.b;
    }
}
