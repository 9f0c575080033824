/*
 * Decides between showing an upload error and running the follow-up once the page's copied images
 * are uploaded; the id list in the pair is not read here.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result of uploading the image copies the editor page made ("copy" message): (error message or
 * null, uploaded ids). A message is shown; without one the uploaded action runs.
 */
public final class UploadResultCallback extends Lambda<Unit> implements Function1<Pair<String, List<String>>, Unit> {
    public final Runnable uploadedAction;
    public final EditorFabricBaseFragment fragment;

    public UploadResultCallback(Runnable uploadedAction, EditorFabricBaseFragment fragment) {
        super(1);
        this.uploadedAction = uploadedAction;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Pair<String, List<String>> result) {
        // A null result counts as no error.
        String message = result != null ? result.getFirst() : null;
        // An empty message also counts as success, and a null action then leaves nothing to run.
        if (message != null && message.length() != 0) {
            fragment.showMessage(message);
        } else if (uploadedAction != null) {
            uploadedAction.run();
        }
        return Unit.INSTANCE;
    }
}
