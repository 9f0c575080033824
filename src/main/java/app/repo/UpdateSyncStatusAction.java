package app.repo;

import app.database.dao.RoomWorkDao;

import b6.u_2;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Sets syncStatus for this fid and uid. The values used in this code are 1 for uploading, 2 after
 * success and 0 after create.
 */
public final class UpdateSyncStatusAction extends o_2 implements m_2 {
    public final String fid;
    public final int syncStatus;
    public final long uid;

    public UpdateSyncStatusAction(
            String str,
            int i2,
            long j2) {
        super(1);
        this.fid = str;
        this.syncStatus = i2;
        this.uid = j2;
    }

    public final void run(RoomWorkDao dataDao) {
        n_2.h(dataDao, "dataDao");
        dataDao.updateStatus(this.fid, this.syncStatus, this.uid);
    }

    @Override
    public Object i(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);
        return u_2.b;
    }
}
