package app.repo;

import app.database.dao.RoomWorkDao;

import b6.u_2;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Writes uploadTime through updateNameAndPath. An empty string clears it after an update fails or
 * ends.
 */
public final class UpdateUploadTimeAction extends o_2 implements m_2 {
    public final String fid;
    public final String uploadTime;
    public final long uid;

    public UpdateUploadTimeAction(
            String str,
            String uploadTime,
            long j2) {
        super(1);
        this.fid = str;
        this.uploadTime = uploadTime;
        this.uid = j2;
    }

    public final void run(RoomWorkDao dataDao) {
        n_2.h(dataDao, "dataDao");
        dataDao.updateNameAndPath(this.fid, this.uploadTime, this.uid);
    }

    @Override
    public Object i(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);

        return u_2.b;
    }
}
