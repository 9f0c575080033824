/*
 * Resolves where an image object's files live, and removes single files or whole folder trees.
 * Object paths are a base directory (the upload dir or the user's object dir) plus a folder and a
 * file both named after the object's file name. Work data sits as a .json sibling of its image.
 * The $default variants take a bit mask that forces create to false when bit 2 is set. The find
 * helpers forward straight to FileHelper.findFile$default.
 */
package app.file;

import java.io.File;

import app.storage.FileUtils;
import app.util.FileHelper;

/**
 * File helpers of the editor's image objects and of deleting files. An object id is the file name
 * of the object's image (see getObjectId). Upload copies and local copies of an object live in a
 * folder of their own, named after the object id, so a caller may delete that whole folder.
 */
public final class FileDeleter {

    private FileDeleter() {
    }

    // ------------------------------------------------------------ deleting

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        // A null or missing file counts as already deleted, so repeated deletes still return true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // Folders go through FileUtils.deleteDir because File.delete only removes an empty
            // folder.
            return FileUtils.deleteDir(file);
        }
        return file.delete();
    }

    /** Deletes the folder's contents and the folder. */
    public static boolean deleteAll(File dir) {
        // Same as delete, so a plain file passed here is deleted too.
        return delete(dir);
    }

    // ------------------------------------------------------------ objects

    /** The object id of an image file: its file name. */
    public static String getObjectId(String path) {
        return FileUtils.getFileName(path);
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    /** Path of the stored image of an object (or of the file a url names) inside dir: FileHelper.findFile$default. */
    public static String findObjectPathDefault(String objectId, String dir, boolean sameExt, String altName, boolean skipFileScan,
                                               int mask, Object marker) {
        return FileHelper.findFile$default(objectId, dir, sameExt, altName, skipFileScan, mask, marker);
    }

    /** The file of path that was exported into dir (same lookup as findObjectPathDefault). */
    public static String exportToDir$default(String path, String dir, boolean sameExt, String altName, boolean skipFileScan,
                                             int mask, Object marker) {
        return findObjectPathDefault(path, dir, sameExt, altName, skipFileScan, mask, marker);
    }

    /** The copy of an object that is uploaded: upload_dir/&lt;objectId&gt;/&lt;objectId&gt;. */
    public static File getUploadFile(String objectId, boolean create) {
        File base = FileUtils.getUploadDir();
        // Null when there is no upload dir; no folder is made then.
        return base == null ? null : objectFile(base, objectId, create);
    }

    /** mask bit 2: create false. */
    public static File getUploadFile$default(String objectId, boolean create, int mask, Object marker) {
        // With bit 2 set, create is false whatever was passed. For example, mask 2 with true gives
        // false, and mask 0 with true gives true.
        return getUploadFile(objectId, (mask & 2) == 0 && create);
    }

    /** The local copy of an object: &lt;user dir&gt;/object/&lt;objectId&gt;/&lt;objectId&gt;. */
    public static File getLocalFile(String objectId, boolean create) {
        File base = FileHelper.getUserDir("object", false);
        // Null when there is no user object dir, as with the upload copy.
        return base == null ? null : objectFile(base, objectId, create);
    }

    /**
     * The saved editor data that belongs to an image of a work: &lt;name&gt;.json beside the image.
     * With create the folder is made.
     */
    public static File getWorkFile(String imagePath, boolean create) {
        if (imagePath == null || imagePath.length() == 0) {
            return null;
        }
        File image = new File(imagePath);
        String name = image.getName();
        // lastIndexOf with dot > 0 strips only the last extension and keeps a leading-dot name
        // whole. For example, "a.b.png" becomes "a.b.json" and ".png" becomes ".png.json".
        int dot = name.lastIndexOf('.');
        File file = new File(image.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".json");
        // The parent is null for a bare name with no folder; then nothing is made and the relative
        // File is returned.
        if (create && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /** mask bit 2: create false. */
    public static File getWorkFile$default(String imagePath, boolean create, int mask, Object marker) {
        return getWorkFile(imagePath, (mask & 2) == 0 && create);
    }

    private static File objectFile(File base, String objectId, boolean create) {
        if (objectId == null || objectId.length() == 0) {
            return null;
        }
        // objectId goes through FileUtils.getFileName, and the same name is used for both the
        // folder and the file inside it.
        String name = FileUtils.getFileName(objectId);
        File dir = new File(base, name);
        // mkdirs only runs with create; without it the returned File may point into a folder that
        // does not exist.
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
