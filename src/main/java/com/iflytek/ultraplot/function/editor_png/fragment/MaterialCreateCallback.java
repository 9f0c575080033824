/*
 * Maps the create result flag onto two optional follow-ups, with the dialog and the log handled
 * before either runs.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result of creating a material from an uploaded file (EditorFabricBaseFragment.observeMaterialCreate).
 * The loading dialog opened for the upload is closed; a created material runs the follow-up action,
 * a failed one runs the failure action (the "add material failed" toast).
 */
public final class MaterialCreateCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final EditorFabricBaseFragment fragment;
    /** True for type 1 (tool) materials, false for the other material types. */
    public final boolean isToolMaterial;
    /**
     * Runs only on a true flag.
     */
    public final Runnable onCreated;
    public final Runnable onFail;

    public MaterialCreateCallback(EditorFabricBaseFragment fragment, boolean isToolMaterial, Runnable onCreated, Runnable onFail) {
        super(1);
        this.fragment = fragment;
        this.isToolMaterial = isToolMaterial;
        this.onCreated = onCreated;
        this.onFail = onFail;
    }

    @Override
    public Unit invoke(Boolean success) {
        // Dismissed before branching, so the dialog closes on success and failure alike.
        fragment.dismissLoadingDialog();
        fragment.logDebug("create material", isToolMaterial, success);
        // Boolean.TRUE.equals treats null as failure, so a missing flag runs onFail; either
        // Runnable may be null and is then skipped, so a null onFail leaves a failure with only
        // the log entry.
        if (Boolean.TRUE.equals(success)) {
            if (onCreated != null) {
                onCreated.run();
            }
        } else if (onFail != null) {
            onFail.run();
        }
        return Unit.INSTANCE;
    }
}
