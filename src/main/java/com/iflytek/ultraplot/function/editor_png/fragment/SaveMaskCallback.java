/*
 * Same save handling as the file-save callback, with two differences: a non-empty first string is
 * first passed to the view model as the pending path, and the edit result is applied with the
 * marked id instead of a request id. It sets the title from a non-empty second string, hides
 * loading, then resolves the pending triple: a differing pending text replaces the path, and if
 * that path differs from the current one and exists under the cover directory, the source file
 * replaces it in the logo directory.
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

import app.viewmodel.MineViewModel;

public final class SaveMaskCallback extends Lambda implements Function1 {
    public final EditorFabricFragment owner;
    public final String markedId;
    public final String fileName;
    public final String sourcePath;

    public SaveMaskCallback(EditorFabricFragment owner, String markedId, String fileName, String sourcePath) {
        super(1);
        this.owner = owner;
        this.markedId = markedId;
        this.fileName = fileName;
        this.sourcePath = sourcePath;
    }

    @Override
    public Object invoke(Object o) {
        handleSaveMaskResult((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleSaveMaskResult(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        String p1 = p.getFirst();
        String p2 = p.getSecond();
        if (p2 != null && p2.length() != 0) {
            this.owner.setTitleText(p2);
        }
        // Null or empty first strings skip the view model, and a missing view model is skipped
        // too.
        if (!(p1 == null || p1.length() == 0)) {
            MineViewModel mineViewModel = EditorFabricFragment.getMineViewModel(this.owner);
            if (mineViewModel != null) {
                mineViewModel.setPendingPath(p1);
            }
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
            // Example: triple path "x" with pending text "y" gives path "y" and clears the pending
            // text; pending text "x" leaves the path and the pending text as they were.
            if (pendingText != null && pendingText.length() != 0 && !Intrinsics.areEqual(path, this.owner.getStateManager().getPendingText())) {
                path = this.owner.getStateManager().getPendingText();
                this.owner.getStateManager().setPendingText(null);
            }
            // No file work happens when the chosen path equals the current one.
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
                // A lookup that finds nothing yields "", and the length check then skips the copy,
                // the deletes and the state change.
                String it = filePath == null ? "" : filePath;
                String str = it;
                if (str.length() > 0) {
                    File file2 = logoDir;
                    String logoPath = new File(file2 != null ? file2.getAbsolutePath() : null, this.fileName).getAbsolutePath();
                    // Order: copy into the logo directory first, then delete the found cover file
                    // and the source.
                    FileUtils.copyFile(this.sourcePath, logoPath);
                    FileUtils.deleteFileByPath(it);
                    FileUtils.deleteFileByPath(this.sourcePath);
                    EditorFabricBaseFragment fragment = this.owner;
                    Intrinsics.checkNotNull(logoPath);
                    fragment.applyEditResult(text, logoPath, this.markedId);
                    // The pending reference is cleared only when the lookup found a file.
                    this.owner.getStateManager().setPendingRef(null);
                }
            }
        }
    }
}
