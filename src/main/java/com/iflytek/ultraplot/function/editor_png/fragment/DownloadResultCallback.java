/*
 * Finishes opening a downloaded work: when the download reports back it logs the flag, closes the
 * loading indicator, resolves the snapshot JSON against the work directory's absolute path and
 * sends the result to the page tagged Source.API.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.ultraplot.core.constants.pojo.Source;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Called when the images of an opened work have been downloaded into its work directory. The
 * snapshot is then resolved against that directory and sent to the page, as in the branch with
 * nothing to download; images that failed to download stay missing in the canvas.
 */
public final class DownloadResultCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final EditorFabricFragment fragment;
    public final String snapshotJson;
    public final File workDir;

    public DownloadResultCallback(EditorFabricFragment fragment, String snapshotJson, File workDir) {
        super(1);
        this.fragment = fragment;
        this.snapshotJson = snapshotJson;
        this.workDir = workDir;
    }

    @Override
    public Unit invoke(Boolean success) {
        // The flag is only logged; the steps below run for true, false and null alike, so a partly
        // downloaded work still opens.
        fragment.logDebug("downloadImages", "success:" + success);
        fragment.hideLoading();
        fragment.sendContentToWeb(fragment.resolveSnapshot(snapshotJson, workDir.getAbsolutePath()), Source.API);
        return Unit.INSTANCE;
    }
}
