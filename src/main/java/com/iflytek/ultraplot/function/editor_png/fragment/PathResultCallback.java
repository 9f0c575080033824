package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Handles a pair result whose second value is an error message. A null or empty message does
 * nothing at all. Otherwise it runs onDone and then shows the message as a warning on the
 * fragment.
 */
public final class PathResultCallback extends Lambda implements Function1 {
    public final Runnable onDone;
    public final EditorFabricBaseFragment fragment;

    public PathResultCallback(Runnable runnable, EditorFabricBaseFragment fragment) {
        super(1);
        this.onDone = runnable;
        this.fragment = fragment;
    }

    public final void handlePathResult(Pair<String, String> pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        String first = pair.getFirst();
        String errorMessage = pair.getSecond();
        // Both null and "" count as no error. In that case onDone is not run either.
        if (errorMessage == null || errorMessage.length() == 0) {
            return;
        }
        // onDone runs before the warning is shown.
        this.onDone.run();
        this.fragment.showWarningMessage(errorMessage);
    }

    @Override
    public Object invoke(Object obj) {
        // The argument is cast to Pair, so any other type throws ClassCastException.
        handlePathResult((Pair) obj);
        return Unit.INSTANCE;
    }
}
