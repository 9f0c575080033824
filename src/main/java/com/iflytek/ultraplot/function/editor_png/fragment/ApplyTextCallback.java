/*
 * Callback for a text-apply result that works like the plain apply callback but first hands a
 * non-empty first string to the view model as its pending path. It then ends generation, stores
 * the result under a name built from the temporary path and deletes the temporary file after that
 * name is made.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import app.storage.FileUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Pair;
import kotlin.Unit;

import app.viewmodel.MineViewModel;

public final class ApplyTextCallback extends Lambda implements Function1 {
    public final EditorFabricFragment owner;
    public final String markedId;
    public final String tempPath;

    public ApplyTextCallback(EditorFabricFragment owner, String markedId, String tempPath) {
        super(1);
        this.owner = owner;
        this.markedId = markedId;
        this.tempPath = tempPath;
    }

    @Override
    public Object invoke(Object o) {
        handleApplyTextResult((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleApplyTextResult(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        String p1 = p.getFirst();
        String p2 = p.getSecond();
        // Both null and "" skip the pending-path update, and a missing view model skips it
        // silently.
        if (!(p1 == null || p1.length() == 0)) {
            MineViewModel mineViewModel = EditorFabricFragment.getMineViewModel(this.owner);
            if (mineViewModel != null) {
                mineViewModel.setPendingPath(p1);
            }
        }
        this.owner.getStateManager().setGenerating(false);
        String autoName = EditorFabricFragment.buildOutputName(this.owner, this.tempPath);
        // Same choice as the plain apply result: a non-null second string, even "", beats the
        // first.
        EditorFabricFragment.updateResultState(this.owner, autoName, p2 != null ? p2 : p1);
        FileUtils.deleteFileByPath(this.tempPath);
    }
}
