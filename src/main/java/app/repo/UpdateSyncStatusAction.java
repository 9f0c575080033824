/*
 * Wraps RoomWorkDao.updateStatus as a function for WorkRepository.runDbTask, which invokes it
 * under dbLock; updateWorkDataSyncStatus builds it with a non-empty fid.
 */
package app.repo;

import app.database.dao.RoomWorkDao;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateSyncStatusAction extends Lambda implements Function1 {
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

    /**
     * The uid is fixed at construction, so the update targets the account that was active when the
     * status change was requested.
     */
    public final void run(RoomWorkDao dataDao) {
        Intrinsics.checkNotNullParameter(dataDao, "dataDao");
        dataDao.updateStatus(this.fid, this.syncStatus, this.uid);
    }

    @Override
    public Object invoke(Object obj) {
        RoomWorkDao roomWorkDao = (RoomWorkDao) obj;
        run(roomWorkDao);
        return Unit.INSTANCE;
    }
}
