package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result of uploading the images of objects that were just added to the canvas. The pair holds the
 * uploaded id and a server message; only a message is acted on, shown as an error toast.
 */
public final class ImagesLoadedCallback extends Lambda<Unit> implements Function1<Pair<String, String>, Unit> {
    public final EditorFabricFragment fragment;

    public ImagesLoadedCallback(EditorFabricFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Pair<String, String> result) {
        String message = result != null ? result.getSecond() : null;
        if (message != null && message.length() != 0) {
            fragment.showErrorMessage(message);
        }
        return Unit.INSTANCE;
    }
}
