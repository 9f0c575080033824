package app.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import app.files.FileType;
import java.util.Locale;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.UUID;
import android.media.MediaScannerConnection;

import app.util2.EditTextUtils;
import com.iflytek.sdk.blankj.utils.BaseAppUtils;

/**
 * 文件管理
 */

public class FileUtils {

    // ---------------------------------文件参数----------------------------------------//
    public static File baseDir;
    // ---------------------------------普通文件夹----------------------------------------//

    public static String randomId(){
        return EditTextUtils.randomId();
    }

    /**
     * Returns null when the directory is missing and cannot be created, so callers must check for
     * null. The same rule holds for every directory getter below.
     */
    public static File getFilesSubDir(String folderName) {
        File dir = new File(getBaseDir(), folderName);
        if (!dir.exists()) {
            // mkdirs also creates any missing parents of the directory.
            boolean isMk = dir.mkdirs();//(不存在,创建失败)说明没有
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取文件缓存文件夹
     *
     * @param folderName 文件夹名称
     * @return
     */
    public static File getFileCacheSubDir(String folderName) {
        File dir = new File(getExternalCacheDir2(), folderName);
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();//(不存在,创建失败)说明没有
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }


    /** Root of the app's files ("image/<name>" paths of FileHelper are relative to it). */
    public static File getRootDir() { return getBaseDir(); }

    // ---------------------------------文件参数----------------------------------------//
    public static File getBaseDir() {
        File dir = BaseAppUtils.app().getFilesDir();
        // The directory is cached in a static field and re-resolved only when it is unset or has
        // been deleted from disk.
        if (baseDir == null || !baseDir.exists()) {
            baseDir = BaseAppUtils.app().getExternalFilesDir("");
            if (!baseDir.exists()) {
                boolean isMk = baseDir.mkdirs();//(不存在,创建失败)说明没有
                if (!isMk) {
                    // Null when the app-specific external directory cannot be created.
                    return null;
                }
            }
        }
        return baseDir;
    }


    public static File getExternalCacheDir2() {
        File dir = BaseAppUtils.app().getExternalCacheDir();
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();//(不存在,创建失败)说明没有
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }


    public static File getFileForKey(String key, boolean isCache) {
        // An empty key maps to the shared folder "0", so every empty key lands in the same
        // directory.
        if (EditTextUtils.isEmpty(key)) {
            key = "0";
        }
        return isCache ? getFileCacheSubDir(key) : getFilesSubDir(key);
    }

    /**
     * 自定义判断文件是否存在
     *
     * @param file
     * @return
     */
    public static boolean isFileExists(File file) {
        if (file == null) return false;
        // Falls back to treating the absolute path as a content URI.
        return file.exists() || isPathExists(file.getAbsolutePath());
    }

    public static int getBufferSize(long streamAvailable) {
        int bufSize;

        // Thresholds are in bytes. Under 1 MiB (1,048,576) gives 8 KiB, under 10 MiB gives 32 KiB,
        // and beyond that 64 KiB or 16 KiB depending on heap headroom. For example, 5,000,000
        // bytes gives 32,768.
        if (streamAvailable < 1024 * 1024) {
            //小于1MB
            bufSize = 8 * 1024;
        } else if (streamAvailable < 10 * 1024 * 1024) {
            //小于10MB
            bufSize = 32 * 1024;
        } else if (getAvailableMemory() > 10 * 1024 * 1024) {
            //可用内存充足
            bufSize = 64 * 1024;
        } else {
            bufSize = 16 * 1024;
        }
        return bufSize;
    }

    /**
     * 判断看路径字符串是否存在
     *
     * @param path
     * @return
     */
    public static boolean isPathExists(String path) {
        File file = FileUtils.toFile(path);
        if (file == null) return false;
        return file.exists() || FileUtils.isUriExists(path);
    }


    public static File toFile(String path) {
        if (EditTextUtils.isBlank(path)) return null;
        return new File(path);
    }


    /**
     * Opens the target read-only through the ContentResolver and closes it right away. Reachable
     * means true, and FileNotFoundException means false.
     */
    public static boolean isUriExists(final String path) {
        try {
            Uri uri = Uri.parse(path);
            ContentResolver cr = BaseAppUtils.app().getContentResolver();
            AssetFileDescriptor afd = cr.openAssetFileDescriptor(uri, "r");
            // A null descriptor counts as not existing.
            if (afd == null) return false;
            try {
                afd.close();
            } catch (IOException ignored) {
            }
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }


    /**
     * 判断是否是贴纸背景缩略图
     *
     * @param iconPath
     * @return
     */
    public static boolean isRalriroBgThumb(String iconPath) {
        return iconPath != null && iconPath.contains("templates_ralriro_bg_thumb");
    }

    public static boolean isRalriroSystemThumb(String iconPath) {
        return iconPath != null && iconPath.contains("templates_ralriro_system_thumb");
    }


    /**
     * Both getters create their directory before it is deleted. The other getters recreate it
     * lazily the next time it is requested.
     */
    public static void initDirs() {
        //删除我建立的名叫Pictures的文件夹
        deleteFile2(getPicturesPath());
        //删除图片缓存文件夹
        delete3(getCacheImageDir());
    }

    public static String getPicturesPath() {
        File dir = BaseAppUtils.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        createOrExistsDir(dir);
        if (dir != null) {
            return dir.getAbsolutePath();
        }
        // An empty result makes toFile return null, so deleteFile2 then returns false.
        return "";
    }


    /**
     * 获取到设备可用内存
     *
     * @return
     */
    public static long getAvailableMemory() {
        // Heap headroom of this process: max heap minus what is currently used. With max 256 MB,
        // total 64 MB and free 16 MB, used is 48 MB and the result is 208 MB.
        final Runtime runtime = Runtime.getRuntime();
        final long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        final long maxHeapSizeMemory = runtime.maxMemory();
        return maxHeapSizeMemory - usedMemory;
    }

    // ---------------------------------files三级目录--------------------------------//

    public static File getCacheLogDir() {
        File dir = new File(getExternalCacheDir2(), "cache_log");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 相机图片的缓存目录
     *
     * @return
     */
    public static File getCameraDir() {
        File dir = new File(getCacheImageDir(), "camera");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }


    /**
     * 获取图片缓存地址
     *
     * @return
     */
    public static File getCacheImageDir() {
        File dir = new File(getExternalCacheDir2(), "cache_image");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }



    /**
     * 获取合影模版缓存图片
     *
     * @return
     */
    public static File getChartPhotoDir() {
        File dir = new File(getBaseDir(), "templates_chart_photo");//先建立base目录,再建立自己的目录
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取证件照模版缓存图片
     *
     * @return
     */
    public static File getIdPhotoDir() {
        File dir = new File(getBaseDir(), "templates_id_photo");//先建立base目录,再建立自己的目录
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取证件照模版缓存缩略图
     *
     * @return
     */
    public static File getIdPhotoThumbDir() {
        File dir = new File(getBaseDir(), "templates_id_photo_thumb");//先建立base目录,再建立自己的目录
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    // ---------------------------------文件夹管理--------------------------------//

    /**
     * 获取相机相册
     *
     * @return
     */
    public static File getCameraGalleryDir() {
        // Shared public DCIM/Camera, outside the app-specific directories.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    // ---------------------------------------文件操作--------------------------------------------//

    /**
     * 重命名(加后缀)
     *
     * @param file    文件
     * @param newName 名称
     * @return
     */
    public static boolean renameFile(final File file, String newName) {
        if (file == null) return false;
        if (!file.exists()) return false;
        if (EditTextUtils.isBlank(newName)) return false;
        // Renaming to the current name succeeds without touching the file.
        if (newName.equals(file.getName())) return true;
        File newFile = new File(file.getParent() + File.separator + newName);
        // Never overwrites: an existing target makes the rename fail.
        return !newFile.exists() && file.renameTo(newFile);
    }

    public static boolean renameFile(String filePath, String newName) {
        return renameFile(FileUtils.toFile(filePath), newName);
    }


    public static boolean createOrExistsDir(File file) {
        // An existing path that is a regular file counts as failure, not as an existing directory.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    // ------------------------------------- file操作 -------------------------------------//

    /**
     * 根据文件名获取MIME类型
     *
     * @param fileName 文件名
     * @return 未知时为"*&#47;*"
     */
    public static String getMimeType(String fileName) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return contentType == null ? "*/*" : contentType;
    }

    public static String getFileName(File file) {
        return getFileName(file.getAbsolutePath());
    }

    /**
     * 获取文件名(去掉"?"后的参数和父路径)
     *
     * @param path 路径
     * @return
     */
    public static String getFileName(String path) {
        if (EditTextUtils.isBlank(path)) {
            return "";
        }
        // The query is cut before the parent path, so "a/b/c.png?x=1" becomes "c.png".
        int queryIndex = path.indexOf('?');
        if (queryIndex != -1) {
            path = path.substring(0, queryIndex);
        }
        int lastSep = path.lastIndexOf(File.separator);
        if (lastSep != -1) {
            path = path.substring(lastSep + 1);
        }
        return path;
    }

    public static String getFileNameNoExtension(String path) {
        String fileName = getFileName(path);
        // Only the last dot counts: "a.tar.gz" gives "a.tar", and a name with no dot is returned
        // whole.
        int lastPoi = fileName.lastIndexOf(".");
        return lastPoi != -1 ? fileName.substring(0, lastPoi) : fileName;
    }

    /**
     * 获取文件扩展名(带".")
     *
     * @param path 路径
     * @return 无扩展名时为""
     */
    public static String getFileExtension(String path) {
        String fileName = getFileName(path);
        int lastPoi = fileName.lastIndexOf(".");
        // Includes the dot: "a.tar.gz" gives ".gz". A dot-file such as ".nomedia" yields the whole
        // name as its extension.
        return lastPoi == -1 ? "" : fileName.substring(lastPoi);
    }

    /**
     * file to gallery
     *
     * @param file The file.
     * @return GalleryFilesUtils
     */
    public static Uri saveImageToGallery(Context context, File file) {
        if (file == null || !file.exists()) return null;
        String fileName = file.getName();
        String fileNameWithoutExtension = getFileNameNoExtension(fileName);
        String fileExtension = getFileExtension(fileName);
        String mineType = getMimeType(fileName);
        //保存的名称
        fileName = "rabbix" + "_" + fileNameWithoutExtension + "_" + System.currentTimeMillis() + fileExtension;
        //图片路径
        ContentResolver contentResolver = context.getContentResolver();
        String imagePath = Environment.DIRECTORY_DCIM + File.separator + "Camera";
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Uri insertUri = null;
        try {
            //图片名称
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mineType);
            // RELATIVE_PATH is only honoured by MediaStore from API 29 on.
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, imagePath);
            // The MediaStore row is inserted before any bytes are written. The catch block deletes
            // it again so a failed copy does not leave an empty gallery entry.
            insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (insertUri == null) return null;
            inputStream = new FileInputStream(file);
            outputStream = contentResolver.openOutputStream(insertUri);
            copyStreamChecked(inputStream, outputStream);
            return insertUri;
        } catch (Exception e) {
            if (insertUri != null) {
                context.getContentResolver().delete(insertUri, null, null);
            }
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return null;
    }

    /**
     * 保存图片到相册
     *
     * @param filePath 文件路径
     * @return 插入的Uri, 失败为null
     */
    public static Uri saveImageToGallery(Context context, String filePath) {
        if (filePath == null) return null;
        return saveImageToGallery(context, new File(filePath));
    }

    // --------------------------------------------流 操作--------------------------------------------//

    /**
     * Write file from input stream.
     *
     * @param file The file.
     * @param is   The input stream.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromStream(final File file, final InputStream is) {
        return writeFileFromStream(file, is, false, null);
    }

    /**
     * Write file from input stream.
     *
     * @param file     The file.
     * @param is       The input stream.
     * @param append   True to append, false otherwise.
     * @param listener The progress update listener.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromStream(final File file,
                                              final InputStream is,
                                              final boolean append,
                                              ProgressListener listener) {
        if (is == null || !createOrExistsFile(file)) {
            Log.e("FileIOUtils", "create file <" + file + "> failed.");
            return false;
        }
        BufferedOutputStream os = null;
        try {
            // available() is used as the total size. It drives both the buffer size and the
            // progress fraction.
            long total = is.available();
            int bufferSize = getBufferSize(total);
            // With append false, an existing file is truncated. createOrExistsFile above has
            // already created missing parent directories.
            os = new BufferedOutputStream(new FileOutputStream(file, append), bufferSize);
            if (listener == null) {
                byte data[] = new byte[bufferSize];
                int len;
                while ((len = is.read(data)) != -1) {
                    os.write(data, 0, len);
                }
            } else {
                double curr = 0;
                // Progress is reported as a fraction of the available() estimate, starting at 0
                // before any bytes are read.
                listener.onProgress(curr);
                byte data[] = new byte[bufferSize];
                int len;
                while ((len = is.read(data)) != -1) {
                    os.write(data, 0, len);
                    curr += len;
                    listener.onProgress(curr / total);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The input stream is closed here as well, so the caller must not reuse it after this
            // call.
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    public static boolean writeFileFromStream(final String filePath, final InputStream is) {
        return writeFileFromStream(toFile(filePath), is, false, null);
    }

    /**
     * 拷贝流
     *
     * @param is
     * @param os
     */
    public static void copyStream(InputStream is, OutputStream os) {
        // Closing the buffered wrappers also closes the streams passed in.
        try (BufferedInputStream in = new BufferedInputStream(is);
             BufferedOutputStream out = new BufferedOutputStream(os)) {
            final byte[] buffer = new byte[1024];
            int c = in.read(buffer);
            while (c >= 0) {
                out.write(buffer, 0, c);
                // Flushed after each 1 KiB chunk, so written data reaches the output stream before
                // the next read.
                out.flush();
                c = in.read(buffer);
            }
        } catch (Exception e) {
        }
    }

    private static void copyStreamChecked(InputStream is, OutputStream os) throws IOException {
        final byte[] buffer = new byte[1024];
        int c;
        while ((c = is.read(buffer)) != -1) {
            os.write(buffer, 0, c);
        }
        os.flush();
    }

    /**
     * Accepts null, and ignores exceptions thrown by close().
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    // ---------------------------------------文件夹 操作--------------------------------------------//

    /**
     * Copy the file or directory.
     *
     * @param srcFile The source file.
     * @param dstFile The destination file.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copy(final File srcFile, final File dstFile) {
        return copy(srcFile, dstFile, null);
    }

    /**
     * Copy the file or directory.
     *
     * @param srcPath The path of source file.
     * @param dstPath The path of destination file.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copy(final String srcPath, final String dstPath) {
        // Blank paths become null and make the copy return false.
        return copy(toFile(srcPath), toFile(dstPath), null);
    }

    /**
     * Copy the file or directory.
     *
     * @param srcFile The source file.
     * @param dstFile The destination file.
     * @param filter  The filter
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copy(final File srcFile,
                               final File dstFile,
                               final CopyFilter filter) {
        if (srcFile == null) return false;
        // A missing source is not a directory, so it goes to copyFile, which returns false for it.
        return srcFile.isDirectory()
                ? copyDir(srcFile, dstFile, filter)
                : copyFile(srcFile, dstFile, filter);
    }

    /**
     * Copy the directory.
     *
     * @param srcDir The source directory.
     * @param dstDir The destination directory.
     * @param filter The filter.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copyDir(final File srcDir,
                                  final File dstDir,
                                  final CopyFilter filter) {
        return copyDir(srcDir, dstDir, filter, false);
    }

    /**
     * Copy the file.
     *
     * @param srcFile The source file.
     * @param dstFile The destination file.
     * @param filter  The filter.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copyFile(final File srcFile,
                                   final File dstFile,
                                   final CopyFilter filter) {
        return copyFile(srcFile, dstFile, filter, false);
    }

    /**
     * Copy the directory.
     *
     * @param srcDir  The source directory.
     * @param dstDir  The destination directory.
     * @param filter  The filter
     * @param isMove  True to move, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copyDir(final File srcDir,
                                  final File dstDir,
                                  final CopyFilter filter,
                                  final boolean isMove) {
        if (srcDir == null || dstDir == null) return false;
        // 递归的时候src可能为dst的子文件(夹)
        String srcPath = srcDir.getPath() + File.separator;
        String dstPath = dstDir.getPath() + File.separator;
        // Rejects copying a directory into itself or anything beneath it, which would otherwise
        // recurse into its own output. The trailing separator on both paths keeps "/a/bc" from
        // counting as inside "/a/b".
        if (dstPath.contains(srcPath)) return false;
        if (!srcDir.exists() || !srcDir.isDirectory()) return false;
        if (!createOrExistsDir(dstDir)) return false;
        File[] files = srcDir.listFiles();
        if (files != null && files.length > 0) {
            // Stops at the first failing child. Entries copied before it stay in the destination.
            for (File file : files) {
                File oneDstFile = new File(dstPath + file.getName());
                if (file.isFile()) {
                    if (!copyFile(file, oneDstFile, filter, isMove)) return false;
                } else if (file.isDirectory()) {
                    if (!copyDir(file, oneDstFile, filter, isMove)) return false;
                }
            }
        }
        // A move deletes the source tree only after every child has been copied. Any failed child
        // returns false earlier, so the source stays in place.
        return !isMove || deleteDir(srcDir);
    }

    /**
     * Copy the file.
     *
     * @param srcFile The source file.
     * @param dstFile The destination file.
     * @param filter  The filter.
     * @param isMove  True to move, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean copyFile(final File srcFile,
                                   final File dstFile,
                                   final CopyFilter filter,
                                   final boolean isMove) {
        if (srcFile == null || dstFile == null) return false;
        // 源文件与目标文件相同,或源文件不存在或者不是文件则返回false
        if (srcFile.equals(dstFile)) return false;
        if (!srcFile.exists() || !srcFile.isFile()) return false;
        if (dstFile.exists()) {
            // 目标文件存在: 过滤器不允许覆盖时直接返回true, 删除失败返回false
            if (filter != null && !filter.shouldOverwrite(srcFile, dstFile)) {
                return true;
            }
            // The old destination is removed before copying, so writing never appends to stale
            // content.
            if (!dstFile.delete()) {
                return false;
            }
        }
        // 目标目录不存在返回false
        if (!createOrExistsDir(dstFile.getParentFile())) return false;
        try {
            // 复制或移动文件
            return writeFileFromStream(dstFile.getAbsolutePath(), new FileInputStream(srcFile))
                    && !(isMove && !deleteFile(srcFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建文件或判断文件是否存在
     *
     * @param file 文件
     * @return
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing directory at this path is reported as false rather than created over.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            // createNewFile returns false if another writer created the file in between.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 是否删除成功
     *
     * @param file
     * @return
     */
    public static boolean delete3(File file) {
        if (file == null) return false;
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return deleteFile(file);
    }


    /**
     * 是否删除成功
     *
     * @param file
     * @return
     */
    public static boolean delete(String file) {
        return deleteFile2(file);
    }

    public static boolean deleteFile2(String file) {
        return delete3(FileUtils.toFile(file));
    }


    /***
     *删除文件夹
     * @param dir 文件夹
     * @return
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        // 目录不存在返回true
        if (!dir.exists()) return true;
        // 不是目录返回false
        if (!dir.isDirectory()) return false;
        // 现在文件存在且是文件夹
        File[] files = dir.listFiles();
        // Depth-first: children are removed first because delete() on a non-empty directory fails.
        // The first failure stops the walk and leaves the rest in place.
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) return false;
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Return whether the file is deleted or not.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean deleteFile(File file) {
        // A missing file counts as deleted. A directory is never deleted here and gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 获取设计封面资源目录
     *
     * @return
     */
    public static File getDesignCoverDir() {
        File dir = new File(getBaseDir(), "design_cover_res");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();//(不存在,创建失败)说明没有
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 上传文件夹目录
     *
     * @return
     */
    public static File getUploadDir() {
        File dir = new File(getBaseDir(), "upload_dir");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();//(不存在,创建失败)说明没有
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取字体目录
     * @return
     */
    public static File getFontDir() {
        File dir = new File(getBaseDir(), "fonts");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取字体svg目录[files]
     * @return
     */
    public static File getFontSvgDir() {
        // Lives under internal getFilesDir, unlike the getBaseDir folders, which are on
        // app-specific external storage.
        File dir = new File(BaseAppUtils.app().getFilesDir(), "font_svg");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }


    /**
     * 获取广告资源目录
     *
     * @return
     */
    public static File getAdResDir() {
        File dir = new File(getBaseDir(), "ad_res");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();//(不存在,创建失败)说明没有
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取横幅资源目录
     *
     * @return
     */
    public static File getBannerResDir() {
        File dir = new File(getBaseDir(), "banner_res");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();//(不存在,创建失败)说明没有
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取到媒体文件
     *
     * @param mediaType   类型
     * @param extendDir   拓展目录
     * @param extendChild 拓展子对象
     * @param isCache     是否在缓存
     * @return
     */
    public static File getMediaFile(MediaType mediaType, String extendDir, String extendChild, boolean isCache) {
        File extendFile = getFileForKey(extendDir, isCache);
        File fileMk;
        // Without a child, the layout is <key dir>/<media dir>. With one it is <key
        // dir>/<child>/<media dir>, created in one mkdirs call.
        if (EditTextUtils.isEmpty(extendChild)) {
            fileMk = new File(extendFile, mediaType.getDirName());
            if (!fileMk.exists()) {
                boolean isMk = fileMk.mkdirs();
                if (!isMk) {
                    return null;
                }
            }
        } else {
            fileMk = new File(extendFile, extendChild + File.separator + mediaType.getDirName());
            if (!fileMk.exists()) {
                boolean isMk = fileMk.mkdirs();
                if (!isMk) {
                    return null;
                }
            }
        }
        return fileMk;
    }

    /**
     * 图片文件
     *
     * @param extendDir   拓展目录
     * @param extendChild 拓展子对象
     * @param isCache     是否在缓存
     * @return
     */
    public static File getImageFile(String extendDir, String extendChild, boolean isCache) {
        return FileUtils.getMediaFile(MediaType.IMAGE, extendDir, extendChild, isCache);
    }

    /**
     * 获取贴纸背景[files]
     *
     * @return
     */
    public static File getRalriroBgDir() {
        // Internal files directory, not getBaseDir.
        File dir = new File(BaseAppUtils.app().getFilesDir(), "templates_ralriro_bg");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取系统贴纸[files]
     *
     * @return
     */
    public static File getRalriroSystemDir() {
        File dir = new File(BaseAppUtils.app().getFilesDir(), "templates_ralriro_system");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取模版目录
     *
     * @return
     */
    public static File getTemplatesDir() {
        File dir = new File(getBaseDir(), "templates");//先建立base目录,再建立自己的目录
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取template_shang模版目录
     *
     * @return
     */
    public static File getShangTemplateDir() {
        File dir = new File(getBaseDir(), "template_shang");//先建立base目录,再建立自己的目录
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }


    /**
     * 获取系统贴纸缩略图[files]
     *
     * @return
     */
    public static File getRalriroSystemThumbDir() {
        File dir = new File(BaseAppUtils.app().getFilesDir(), "templates_ralriro_system_thumb");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 获取贴纸背景缩略图[files]
     *
     * @return
     */
    public static File getRalriroBgThumbDir() {
        File dir = new File(BaseAppUtils.app().getFilesDir(), "templates_ralriro_bg_thumb");
        if (!dir.exists()) {
            boolean isMk = dir.mkdirs();
            if (!isMk) {
                return null;
            }
        }
        return dir;
    }

    /**
     * 检测指定的文件是不存在的,在raw中复制过来
     *
     * @param context
     */
    public static File getOrCopyRawFile(Context context, int resInt, String resourceFile) {
        File file = new File(context.getFilesDir(), resourceFile);

        // 如果文件已经存在，则直接返回
        if (file.exists()) {
            return file;
        }

        //从raw文件夹读取数据
        InputStream inputStream = context.getResources().openRawResource(resInt);

        // writeFileFromStream closes the raw resource stream.
        boolean writeSuccess = FileUtils.writeFileFromStream(file, inputStream); // 将数据写入文件

        // Null when the copy fails.
        return writeSuccess ? file : null;
    }


    // -------------------------------------回调接口----------------------------------//

    /**
     * The interface Download progress listener.
     */
    public interface ProgressListener {

        /**
         * Progress update.
         *
         * @param percent 百分比
         */
        void onProgress(double percent);
    }

    /**
     * The interface Copy or move filter.
     */
    public interface CopyFilter {
        /**
         * 是否重写文件
         *
         * @param srcFile The source file.
         * @param dstFile The destination file.
         * @return {@code true}: overwrite<br>{@code false}: don't overwrite
         */
        boolean shouldOverwrite(File srcFile, File dstFile);
    }

    // ---- names and prefixes
    /** Extension with its dot (".png"), "" when there is none. */
    public static String getNameExt(String path) {
        // getFileExtension already keeps the dot (".png").
        String ext = getFileExtension(path);
        return ext == null ? "" : ext;
    }
    /** Extension with its dot (".png"), "" when there is none. */
    public static String getExtension(String path) {
        String ext = getFileExtension(path);
        return ext == null ? "" : ext;
    }
    public static String getFileNameNoExt(String path) { return getFileNameNoExtension(path); }
    public static String getFileMimeType(String path) { return getMimeType(getFileName(path)); }
    public static String getUUIDStr() { return UUID.randomUUID().toString().replace("-", ""); }
    public static String getTimestampName() { return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()); }
    public static String getTimePrefix() { return System.currentTimeMillis() + "_"; }
    public static String newFilePrefix() { return getUUIDStr() + "_"; }
    /** Name prefix of temporary copies ("temp_"); the file is deleted once it has been used. */
    public static String getTempPrefix() { return "temp_"; }
    /** Name of a temporary copy without its extension: the temp prefix and a random id. */
    public static String getTempFilePrefix() { return getTempPrefix() + getUUIDStr(); }
    /** Name of a resized copy written next to its source, without its extension (a random id). */
    public static String getDefaultPath() { return getUUIDStr(); }
    public static String generateFileName() { return getTimestampName() + "_" + getUUIDStr().substring(0, 8); }
    public static String genImageFileName() { return "IMG_" + getTimestampName(); }

    // ---- existence, creation, deletion
    public static boolean exists(File file) { return file != null && file.exists(); }
    public static boolean exists(String path) { return path != null && path.length() != 0 && new File(path).exists(); }
    public static boolean isFileExist(String path) { return path != null && path.length() != 0 && new File(path).isFile(); }
    public static boolean fileExists(String path) { return isFileExist(path); }
    public static boolean createDirs(File dir) { return createOrExistsDir(dir); }
    public static boolean createFile(File file) { return createOrExistsFile(file); }
    /** A new, empty file: an existing one is deleted first. */
    public static boolean createNewFile(File file) {
        if (file == null) return false;
        if (file.exists() && !file.delete()) return false;
        return createOrExistsFile(file);
    }
    /** The file exists afterwards (parents made); returns it. */
    public static File ensureFile(File file) { createOrExistsFile(file); return file; }
    /** Deletes a file or a whole folder. */
    public static boolean delete(File file) { return delete3(file); }
    public static boolean delete2(String path) { return delete(path); }
    public static boolean deletePath(String path) { return delete(path); }
    public static boolean deleteByPath(String path) { return delete(path); }
    public static boolean deleteFileByPath(String path) { return delete(path); }
    /** A file that could not be used (not decodable / rejected) is removed so it is not offered again. */
    public static void handleInvalidFile(String path) { delete(path); }

    // ---- copies
    public static boolean copyFileByPath(String srcPath, String dstPath) { return copy(srcPath, dstPath); }
    public static boolean copyByPath(String srcPath, String dstPath) { return copy(srcPath, dstPath); }
    public static boolean copyFileTo(String srcPath, String dstPath) { return copy(srcPath, dstPath); }
    public static boolean copyFile(String srcPath, String dstPath) { return copy(srcPath, dstPath); }
    public static boolean copyFile(File srcFile, File dstFile) { return copy(srcFile, dstFile); }
    public static boolean copyFile(File srcFile, String dstPath) { return copy(srcFile, new File(dstPath)); }
    public static boolean deleteFile(String path) { return delete(path); }
    public static boolean isFileExists(String path) { return path != null && isFileExists(new File(path)); }
    /** Copies a raw resource to files/raw/<name> once and returns that file (null on failure). */
    public static File copyRawToFile(Context context, int rawRes, String name) { return getOrCopyRawFile(context, rawRes, name); }

    // ---- directories (each is created when missing; null when that fails, as the other getters of this file)
    public static File getCacheDir() { return getExternalCacheDir2(); }
    public static File getCacheDirectory() { return getCacheDir(); }
    public static File getExternalCacheDir() { return getExternalCacheDir2(); }
    public static File getExternalFilesDir() { return BaseAppUtils.app().getExternalFilesDir(null); }
    public static File getExternalDir() { return getExternalFilesDir(); }
    public static File getTempDir() { return getFileCacheSubDir("temp"); }
    public static File getDownloadDir() { return getFileCacheSubDir("download"); }
    /** The fonts the editor loads are the ones the font panel downloads (getFontDir). */
    public static File getFontCacheDir() { return getFontDir(); }
    public static File getSdkDir() { return getFilesSubDir("sdk"); }
    /** "image" matches FileHelper.toImageRelativePath ("image/<name>" below the root dir). */
    public static File getImageDir() { return getFilesSubDir("image"); }
    public static File getThumbnailDir() { return getFilesSubDir("thumbnail"); }
    public static File getMaterialDir() { return getFilesSubDir("material"); }
    public static File getMaterialThumbDir() { return getFilesSubDir("material_thumb"); }
    public static File getBgTemplateDir() { return getFilesSubDir("bg_template"); }
    public static File getBgTemplateThumbDir() { return getFilesSubDir("bg_template_thumb"); }
    /** The font list saves its covers where the font cells read them (getThumbnailDir). */
    public static File getFontThumbnailDir() { return getThumbnailDir(); }
    public static File getSplashCacheDir() { return getFilesSubDir("splash"); }
    /** Folder of one template: in the cache ("template_<id>") or below the templates dir. */
    public static File getTemplateDir(String id, boolean cache) {
        if (cache) return getFileCacheSubDir("template_" + id);
        File root = getTemplatesDir();
        if (root == null) return null;
        File dir = new File(root, id);
        return createOrExistsDir(dir) ? dir : null;
    }
    /** files/user_<uid>; with clear its contents are removed first. */
    public static File getUserRootDir(String uid, boolean clear) {
        File dir = getFilesSubDir("user_" + uid);
        if (dir != null && clear) { deleteDir(dir); createOrExistsDir(dir); }
        return dir;
    }
    /** files/user_<uid>/<name>; with clear its contents are removed first. */
    public static File createUserDir(String uid, String name, boolean clear) {
        File root = getUserRootDir(uid, false);
        if (root == null) return null;
        File dir = name == null || name.length() == 0 ? root : new File(root, name);
        if (clear) deleteDir(dir);
        return createOrExistsDir(dir) ? dir : null;
    }
    /** Where a work (fid) of a user is exported: user dir "export" (or "export_temp"), file <fid>.png. */
    public static File resolveFile(FileType type, String uid, String fid, boolean isTemp) {
        File dir = createUserDir(uid, (type == FileType.EXPORT ? "export" : "file") + (isTemp ? "_temp" : ""), false);
        return dir == null ? null : new File(dir, fid + ".png");
    }
    /** True when the url is a file below the thumbnail / material-thumb folders. */
    public static boolean isInThumbCache(String url) {
        if (url == null) return false;
        File t1 = getThumbnailDir(), t2 = getMaterialThumbDir(), t3 = getBgTemplateThumbDir();
        return (t1 != null && url.startsWith(t1.getAbsolutePath())) || (t2 != null && url.startsWith(t2.getAbsolutePath()))
                || (t3 != null && url.startsWith(t3.getAbsolutePath()));
    }
    /** Empties the cache folders (temp, download, app cache). */
    public static void clearAll() {
        deleteDir(getTempDir());
        deleteDir(getDownloadDir());
        deleteDir(BaseAppUtils.app().getCacheDir());
    }

    // ---- gallery (all return the new MediaStore Uri, null on failure; callers test != null)
    public static Uri saveToGallery(Context context, String filePath) { return saveImageToGallery(context, filePath); }
    public static Uri saveToAlbum(Context context, String filePath) { return saveImageToGallery(context, filePath); }
    public static Uri saveImageToAlbum(Context context, String filePath) { return saveImageToGallery(context, filePath); }
    public static Uri insertToGallery(Context context, String filePath) { return saveImageToGallery(context, filePath); }
    public static Uri insertImageToGallery(Context context, String filePath) { return saveImageToGallery(context, filePath); }
    /** Tells MediaStore about a file written to shared storage. */
    public static void scanFile(String path) {
        MediaScannerConnection.scanFile(BaseAppUtils.app(), new String[]{path}, null, null);
    }
}
