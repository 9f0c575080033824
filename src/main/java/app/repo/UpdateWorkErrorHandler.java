package app.repo;

import b6.u_2;

import p6.m_2;

import app.kotlin.internal.o_2;

public final class UpdateWorkErrorHandler extends o_2 implements m_2 {
    public final String fid;

    public UpdateWorkErrorHandler(String fid) {
        super(1);
        this.fid = fid;
    }

    /**
     * The Throwable is ignored; any error clears the upload time.
     */
    public final void clearUploadTimeOnError(Throwable th) {
        WorkRepository.helper.updateWorkDataUpload(this.fid, "");
    }

    @Override
    public Object i(Object obj) {
        clearUploadTimeOnError((Throwable) obj);
        return u_2.b;
    }

}
