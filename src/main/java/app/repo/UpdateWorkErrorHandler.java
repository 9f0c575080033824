/*
 * Clears one work's stored upload time when an update request fails; WorkRepository.updateWork
 * attaches it with doOnError.
 */
package app.repo;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class UpdateWorkErrorHandler extends Lambda implements Function1 {
    public final String fid;

    public UpdateWorkErrorHandler(String fid) {
        super(1);
        this.fid = fid;
    }

    /**
     * The throwable is not inspected; any error writes an empty string.
     */
    public final void clearUploadTimeOnError(Throwable th) {
        WorkRepository.helper.updateWorkDataUpload(this.fid, "");
    }

    @Override
    public Object invoke(Object obj) {
        clearUploadTimeOnError((Throwable) obj);
        return Unit.INSTANCE;
    }

}
