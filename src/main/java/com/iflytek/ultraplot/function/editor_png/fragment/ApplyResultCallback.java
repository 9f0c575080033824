/*
 * Callback for a finished apply step: it receives a pair of strings, clears the generating flag on
 * the fragment's state manager and records the result under a name derived from the temporary file
 * path. It deletes that temporary file last, after the name has been built from it.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import app.storage.FileUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Pair;
import kotlin.Unit;

public final class ApplyResultCallback extends Lambda implements Function1 {
    public final EditorFabricFragment owner;
    public final String tempPath;

    public ApplyResultCallback(EditorFabricFragment owner, String tempPath) {
        super(1);
        this.owner = owner;
        this.tempPath = tempPath;
    }

    @Override
    public Object invoke(Object o) {
        handleApplyResult((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleApplyResult(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        String p1 = p.getFirst();
        String p2 = p.getSecond();
        this.owner.getStateManager().setGenerating(false);
        String autoName = EditorFabricFragment.buildOutputName(this.owner, this.tempPath);
        // A non-null second string wins even when empty; otherwise the first is stored, e.g. ("a",
        // null) stores "a".
        EditorFabricFragment.updateResultState(this.owner, autoName, p2 != null ? p2 : p1);
        FileUtils.deleteFileByPath(this.tempPath);
    }
}
