/*
 * After a file save, sets the title from a non-empty second string, hides loading and then
 * resolves the state manager's pending triple of path, text and current path. A differing pending
 * text replaces the path and is cleared. When that path differs from the current one and is found
 * under the cover directory, the source file is copied into the logo directory under the stored
 * file name, the found file and the source are deleted, the edit result is applied with the
 * request id, and the pending reference is cleared.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import app.storage.FileUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import app.util.FileHelper;

public final class FileSaveCallback extends Lambda implements Function1 {
    public final String fileName;
    public final EditorFabricFragment owner;
    public final String requestId;
    public final String sourcePath;

    public FileSaveCallback(EditorFabricFragment owner, String fileName, String sourcePath, String requestId) {
        super(1);
        this.owner = owner;
        this.fileName = fileName;
        this.sourcePath = sourcePath;
        this.requestId = requestId;
    }

    @Override
    public Object invoke(Object o) {
        handleResult((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleResult(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        // The first string is not used by this handler.
        String p1 = p.getFirst();
        String p2 = p.getSecond();
        if (p2 != null && p2.length() != 0) {
            this.owner.setTitleText(p2);
        }
        EditorFabricFragment.hideLoading(this.owner);
        File coverDir = this.owner.getCoverFile();
        File logoDir = this.owner.getLogoFile();
        Triple<String, String, String> pendingItem = this.owner.getStateManager().getPendingPair();
        if (pendingItem != null) {
            String path = pendingItem.getFirst();
            String text = pendingItem.getSecond();
            String currentPath = pendingItem.getThird();
            String pendingText = this.owner.getStateManager().getPendingText();
            // Pending text overrides the triple's path only when it is non-empty and different,
            // and it is set to null so it applies once; e.g. path "a" with pending text "b" gives
            // path "b".
            if (pendingText != null && pendingText.length() != 0 && !Intrinsics.areEqual(path, this.owner.getStateManager().getPendingText())) {
                path = this.owner.getStateManager().getPendingText();
                this.owner.getStateManager().setPendingText(null);
            }
            // Equal paths mean nothing changed, so no file work happens and the pending reference
            // stays as it is.
            if (!Intrinsics.areEqual(path, currentPath)) {
                File file = coverDir;
                String filePath = FileHelper.findFile$default(
                        path,
                        file != null ? file.getAbsolutePath() : null,
                        false,
                        null,
                        false,
                        28,
                        null
                );
                // A null lookup result becomes "", which the length check below treats as not
                // found, leaving files and state untouched.
                String it = filePath == null ? "" : filePath;
                String str = it;
                if (str.length() > 0) {
                    File file2 = logoDir;
                    // With no logo directory the parent is null, so the file name resolves against
                    // the process working directory.
                    String logoPath = new File(file2 != null ? file2.getAbsolutePath() : null, this.fileName).getAbsolutePath();
                    // The copy is issued before the two deletes, so the source is removed only
                    // after its copy has been requested.
                    FileUtils.copyFile(this.sourcePath, logoPath);
                    FileUtils.deleteFileByPath(it);
                    FileUtils.deleteFileByPath(this.sourcePath);
                    EditorFabricBaseFragment fragment = this.owner;
                    Intrinsics.checkNotNull(logoPath);
                    fragment.applyEditResult(text, logoPath, this.requestId);
                    // Cleared only on this path, so a failed lookup leaves the pending reference
                    // set.
                    this.owner.getStateManager().setPendingRef(null);
                }
            }
        }
    }
}
