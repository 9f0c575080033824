/*
 * Receives a finished image load as a (code, path) pair. It closes the loading indicator only if
 * one was opened for this load, then passes a non-empty local path to the optional callback. A
 * null result, an empty path or a missing callback ends quietly. Kotlin calls it through invoke,
 * which returns Unit.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

public final class ColorResultHandler extends Lambda implements Function1 {
    public final boolean showLoading;
    public final IDPhotoEditorFragment fragment;
    public final Consumer<String> callback;

    public ColorResultHandler(boolean showLoading, IDPhotoEditorFragment fragment, Consumer<String> callback) {
        super(1);
        this.showLoading = showLoading;
        this.fragment = fragment;
        this.callback = callback;
    }

    public final void handleResult(Pair<Integer, String> result) {
        if (this.showLoading) {
            IDPhotoEditorFragment.onLoadFinished(this.fragment);
        }
        String path;
        if (result != null) {
            path = result.getSecond();
        } else {
            path = null;
        }
        // The first element of the pair is never read; only the path decides whether the callback
        // runs.
        if (path != null && path.length() != 0) {
            Consumer<String> consumer = this.callback;
            if (consumer != null) {
                consumer.accept(path);
            }
        }
    }

    @Override
    public Object invoke(Object o) {
        this.handleResult((Pair<Integer, String>) o);
        return Unit.INSTANCE;
    }
}
