/*
 * Acts as a callable reference to processFileCache, bound to one fragment as receiver, so the
 * asynchronous URI copy can hand its cached File back to that fragment.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import java.io.File;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class FileCacheFunctionRef extends FunctionReferenceImpl implements Function1 {
    public FileCacheFunctionRef(Object obj) {
        super(1, obj, SecondSignedSignedFragment.class, "processFileCache", "processFileCache(Ljava/io/File;)V", 0);
    }

    @Override
    public Object invoke(Object file) {
        // The File may be null; processFileCache reports that case as an empty path.
        processFile((File) file);
        return Unit.INSTANCE;
    }

    public final void processFile(File file) {
        SecondSignedSignedFragment.forwardProcessFileCache((SecondSignedSignedFragment) this.receiver, file);
    }
}
