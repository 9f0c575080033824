/*
 * Wraps RoomWorkDao.updateNameAndPath as a function for WorkRepository.runDbTask, which invokes it
 * under dbLock; updateWorkDataUpload builds it with a non-empty fid.
 */
package app.repo;

import app.database.dao.RoomWorkDao;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateUploadTimeAction extends Lambda implements Function1 {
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

    /**
     * Arguments reach the DAO in constructor order: fid, then the upload time string, then the uid
     * fixed at construction.
     */
    public final void run(RoomWorkDao dataDao) {
        Intrinsics.checkNotNullParameter(dataDao, "dataDao");
        dataDao.updateNameAndPath(this.fid, this.uploadTime, this.uid);
    }

    @Override
    public Object invoke(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);

        return Unit.INSTANCE;
    }
}
