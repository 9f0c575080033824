/*
 * Adapts a one-argument Kotlin function to processFileCacheExport on the bound
 * CommonPermissionActivity: invoke casts its argument to File, forwards it and returns Unit.
 * onPhotoPicked passes it as the picked-image copy callback.
 */
package com.iflytek.ultraplot.base.activity;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PhotoExportCallback extends FunctionReferenceImpl implements Function1 {
    public PhotoExportCallback(Object obj) {
        super(1, obj, CommonPermissionActivity.class, "processFileCacheExport", "processFileCacheExport(Ljava/io/File;)V", 0);
    }

    @Override
    public Object invoke(Object p0) {
        exportFile((File) p0);
        return Unit.INSTANCE;
    }

    public final void exportFile(File file) {
        ((CommonPermissionActivity) this.receiver).processFileCacheExport(file);
    }
}
