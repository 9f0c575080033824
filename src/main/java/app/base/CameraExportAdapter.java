/*
 * Bound reference to processFileCacheExport on the receiver passed in, so each cached camera File
 * given to invoke reaches that fragment. The receiver must be a BaseCameraPickerActivity, or the
 * cast in export fails.
 */
package app.base;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CameraExportAdapter extends FunctionReferenceImpl implements Function1 {
    public CameraExportAdapter(Object obj) {
        super(1, obj, BaseCameraPickerActivity.class, "processFileCacheExport", "processFileCacheExport(Ljava/io/File;)V", 0);
    }

    @Override // functions.Function1
    public Object invoke(Object obj) {
        export((File) obj);
        return Unit.INSTANCE;
    }

    public final void export(File file) {
        ((BaseCameraPickerActivity) this.receiver).processFileCacheExport(file);
    }
}
