/*
 * Turns an upload result for a non-tool material into either the add action or the failure action,
 * logging the material id, object id and message first. The logic matches the primary callback
 * step for step, so the two stay in step only if both are edited.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Upload result of a new material file (every other material type). The result pairs the uploaded object id
 * with a server message. A message is shown when there is one; the material is created only when
 * an object id came back, otherwise the failure action runs.
 */
public final class EditorFabricBaseFragment$SecondaryUploadCallback extends Lambda<Unit> implements Function1<Pair<String, String>, Unit> {
    public final Runnable addMaterial;
    public final EditorFabricBaseFragment fragment;
    public final Runnable onFail;
    public final String materialId;

    public EditorFabricBaseFragment$SecondaryUploadCallback(Runnable addMaterial, EditorFabricBaseFragment fragment, Runnable onFail, String materialId) {
        super(1);
        this.addMaterial = addMaterial;
        this.fragment = fragment;
        this.onFail = onFail;
        this.materialId = materialId;
    }

    @Override
    public Unit invoke(Pair<String, String> result) {
        String objectId = result != null ? result.getFirst() : null;
        String message = result != null ? result.getSecond() : null;
        fragment.logDebug("upload material", materialId, objectId, message);
        // The message is shown whatever the outcome, so a successful upload can still show a
        // notice before the material is added.
        if (message != null && message.length() != 0) {
            fragment.showMessage(message);
        }
        // Both null and empty ids take the failure branch.
        if (objectId != null && objectId.length() != 0) {
            addMaterial.run();
        } else {
            onFail.run();
        }
        return Unit.INSTANCE;
    }
}
