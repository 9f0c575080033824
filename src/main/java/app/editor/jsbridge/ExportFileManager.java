/*
 * Resolves and deletes the files the editor keeps for a work, building paths from three callbacks
 * given at construction: the current fid, whether a fid is default-created, and the current user
 * id. Each path method calls these callbacks again, so results follow whichever work is current at
 * call time. Lookups delegate to FileHelper and FileUtils.resolveFile. The clear methods delete
 * either a file's parent directory or the file itself. The exportFile field is held on its own and
 * is not read by the path methods.
 */
package app.editor.jsbridge;

import app.files.FileType;
import app.storage.FileUtils;
import app.util.FileHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

/**
 * Manages export file paths and directories.
 */
public final class ExportFileManager {
    /**
     * Invoked on every lookup rather than cached.
     */
    public final Function0<String> fidProvider;
    /**
     * True marks a default-created fid; such works resolve to temp export paths and are skipped by
     * clearFidFile.
     */
    public final Function1<String, Boolean> isDefaultCreateFid;
    public final Function0<String> curUidProvider;

    public File exportFile;

    public ExportFileManager(
            Function0<String> fidProvider,
            Function1<? super String, Boolean> isDefaultCreateFid,
            Function0<String> curUidProvider
    ) {
        Intrinsics.checkNotNullParameter(fidProvider, "fidProvider");
        Intrinsics.checkNotNullParameter(isDefaultCreateFid, "isDefaultCreateFid");
        Intrinsics.checkNotNullParameter(curUidProvider, "curUidProvider");
        this.fidProvider = fidProvider;
        // The cast narrows the wildcard type to the field's type; within this class the function
        // is invoked only with the fid string.
        this.isDefaultCreateFid = (Function1<String, Boolean>) isDefaultCreateFid;
        this.curUidProvider = curUidProvider;
    }

    public final File getRootDir() {
        File fileD = FileHelper.getRootDir();
        return fileD;
    }

    /**
     * Removes the whole parent directory of the temp cache file, and only when that file exists,
     * so every other file in that directory goes with it.
     */
    public final void clearTempFiles() {
        File fileE = FileHelper.getTempCacheFile();
        if (FileUtils.exists(fileE)) {
            FileUtils.delete(fileE != null ? fileE.getParentFile() : null);
        }
    }

    public final void clearFidFile() {
        String fid = this.fidProvider.invoke();
        // Default-created fids are left in place.
        if (this.isDefaultCreateFid.invoke(fid).booleanValue()) {
            return;
        }
        // Uses the temp variant of the fid file and then deletes its parent directory.
        File fileN = FileHelper.getFidFile(fid, true);
        if (FileUtils.exists(fileN)) {
            FileUtils.delete(fileN != null ? fileN.getParentFile() : null);
        }
    }

    /**
     * Deletes both the temp and the regular export file for the current uid and fid, without
     * checking first that either exists.
     */
    public final void clearExportFiles() {
        File exportFileFor = getExportFileFor(true);
        File exportFileFor2 = getExportFileFor(false);
        FileUtils.delete(exportFileFor);
        FileUtils.delete(exportFileFor2);
    }

    public final void clearSecondaryCache() {
        File fileF = FileHelper.getSecondaryCacheFile();
        if (FileUtils.exists(fileF)) {
            FileUtils.delete(fileF != null ? fileF.getParentFile() : null);
        }
    }

    public final void clearRootDir() {
        File rootDir = getRootDir();
        if (FileUtils.exists(rootDir)) {
            // Deletes the root dir returned by getRootDir.
            FileUtils.delete(rootDir);
        }
    }

    public final void onObjectIds(List<String> objectIds) {
        Intrinsics.checkNotNullParameter(objectIds, "objectIds");
    }

    /**
     * Picks the temp path for default-created fids and the regular path otherwise.
     */
    public final File getCurrentExportFile() {
        String fidInvoke = this.fidProvider.invoke();
        return getExportFileFor(this.isDefaultCreateFid.invoke(fidInvoke).booleanValue());
    }

    public final File getExportFileFor(boolean isTemp) {
        return FileUtils.resolveFile(FileType.EXPORT, this.curUidProvider.invoke(), this.fidProvider.invoke(), isTemp);
    }

    /**
     * Returns only what setExportFile stored; it is independent of getCurrentExportFile.
     */
    public final File getExportFile() {
        return this.exportFile;
    }

    public final void setExportFile(File file) {
        this.exportFile = file;
    }

    public final File getPrimaryFile() {
        return FileHelper.getFidFile(this.fidProvider.invoke(), false);
    }

    public final File getTempFile() {
        return FileHelper.getFidFile(this.fidProvider.invoke(), true);
    }

    public final File getBackupDir() {
        return FileHelper.getBackupDir();
    }

    public final File getThumbnailDir() {
        return FileHelper.getThumbnailDir();
    }

    public final File getDraftDir() {
        return FileHelper.getDraftDir();
    }

    public final File getSecondaryFile() {
        return FileHelper.getSecondaryCacheFile();
    }

    /**
     * Same result as getCurrentExportFile; the exportFile field is not consulted.
     */
    public final File getOutputFile() {
        return getCurrentExportFile();
    }

    /** Directory of the user's work images (the one the works list reads). */
    public final File getWorkDir() {
        return FileHelper.getWorkDir();
    }
}
