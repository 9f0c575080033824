/*
 * Shows the server message carried by an image-load result as an error toast; any other result is
 * dropped.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Told when the images of objects that were just added to the canvas are loaded (ImageLoader hands
 * on the object pairs). A pair of uploaded id and server message shows its message as an error toast.
 */
public final class ImagesLoadedCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final EditorFabricFragment fragment;

    public ImagesLoadedCallback(EditorFabricFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object result) {
        // Only a Pair is read, and only its second element; null or a non-Pair result leaves the
        // message null, and an empty string shows nothing either.
        String message = result instanceof Pair ? (String) ((Pair<?, ?>) result).getSecond() : null;
        if (message != null && message.length() != 0) {
            fragment.showErrorMessage(message);
        }
        return Unit.INSTANCE;
    }
}
