/*
 * Kotlin one-argument callback that, when it fires, hides the owning fragment's loading indicator
 * and then passes the web layer a content URL built from the stored file name and absolute file
 * path, marked with the API source.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.ultraplot.core.constants.pojo.Source;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.io.File;

import kotlin.Unit;

public final class ApiSourceCallback extends Lambda implements Function1 {
    public final EditorFabricFragment owner;
    public final String fileName;
    public final File file;

    public ApiSourceCallback(EditorFabricFragment owner, String fileName, File file) {
        super(1);
        this.owner = owner;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public Object invoke(Object o) {
        // The argument must be a Boolean or null; any other type throws ClassCastException before
        // the fragment is touched.
        handleBoolean((Boolean) o);
        return Unit.INSTANCE;
    }

    public final void handleBoolean(Boolean bool) {
        EditorFabricFragment.hideLoading(this.owner);
        EditorFabricFragment fragment = this.owner;
        fragment.sendContentToWeb(EditorFabricFragment.buildContentUrl(fragment, this.fileName, this.file.getAbsolutePath()), Source.API);
    }
}
