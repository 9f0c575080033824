package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.collections.ArraysKt;

import account.AccountManager;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import logging.Logger2;
import app.storage.FileUtils;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

/**
 * 文件管理帮助类
 * 根据uid创建子目录，实现用户文件隔离
 */
public final class FileHelper {
    public static final FileHelper INSTANCE = new FileHelper();
    public static final String[] imageExtensions = ImageLoader.INSTANCE.getImageExtensions();

    /**
     * 先用uid拼用户目录，再用createDir拼子目录
     */
    public static File getUserDir(String createDir, boolean clear) {
        // A null createDir maps to an empty segment, so the call resolves to the user's root
        // directory itself; clear is passed through to createUserDir unchanged.
        return FileUtils.createUserDir(String.valueOf(AccountManager.Companion.getInstance().getUid()), createDir != null ? createDir : "", clear);
    }

    /**
     * 获取传递创建的用户目录下的image目录
     */
    public static File getUserImageDir(String createDir) {
        // Builds the uid path under the app's internal files dir directly, not through
        // FileUtils.createUserDir, so it can differ from the directory getUserDir returns for the
        // same createDir.
        File userDir = new File(com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext().getFilesDir(), String.valueOf(AccountManager.Companion.getInstance().getUid()));
        File dirFile = new File(new File(userDir, createDir != null ? createDir : ""), "image");
        // Returns null when the image directory cannot be created; callers must check before
        // writing into it.
        if (!FileUtils.createDirs(dirFile)) return null;
        return dirFile;
    }

    /**
     * 工作目录
     */
    public static File getMyWorkDir() {
        return getUserDir("my_work", false);
    }

    /**
     * 工作目录图片获取真实地址
     */
    public static File getMyWorkImageDir() {
        return getUserImageDir("my_work");
    }

    /**
     * 工作缩略图
     */
    public static File getMyWorkThumbDir() {
        return getUserDir("my_work_thumb", false);
    }

    /**
     * 日志目录，不存在时创建
     */
    public static File getLogDir() {
        // Only the single "log" level is created with mkdir, so this fails silently if the base
        // dir is missing; the returned File may not exist.
        File logDir = new File(FileUtils.getBaseDir(), "log");
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        return logDir;
    }

    /**
     * 获取临时文件夹
     */
    public static File getTempDir() {
        return FileUtils.getTempDir();

    }

    /**
     * 获取sdk目录
     */
    public static File getSdkDir() {
        return FileUtils.getSdkDir();

    }

    /**
     * 获取缓存文件夹
     */
    public static File getExternalCacheDir() {
        return FileUtils.getExternalCacheDir();
    }

    /**
     * 获取外部存储目录
     */
    public static File getExternalDir() {
        return FileUtils.getExternalDir();
    }

    /**
     * 获取外部存储路径
     */
    public static File getExternalFilesDir() {
        return FileUtils.getExternalFilesDir();
    }

    /**
     * 获取用户fid目录下的merge_history目录
     */
    public static File getMergeHistoryDir(@NotNull String fid) {
        return getMergeHistoryDir(fid, false);
    }

    /**
     * 获取用户fid目录下的merge_history目录，isClean为true时先清空
     */
    public static File getMergeHistoryDir(@NotNull String fid, boolean isClean) {
        File dirFile = FileUtils.getUserRootDir(String.valueOf(AccountManager.Companion.getInstance().getUid()), false);
        // Layout is <user root>/<fid>/merge_history; an empty fid puts merge_history directly
        // under the user root.
        String path = new File(dirFile, fid) + File.separator + "merge_history";
        File file = new File(path);
        // Cleaning happens only when the directory already exists, and it is recreated right
        // after, so isClean yields an empty directory rather than none.
        if (FileUtils.isFileExists(file)) {
            if (isClean) {
                FileUtils.deleteDir(file);
            }
        }
        // Null means the directory could not be created, including after a clean.
        if (!FileUtils.createDirs(file)) return null;
        return file;
    }

    public static File getCreateDefaultDir() {
        return FileUtils.createUserDir(String.valueOf(AccountManager.Companion.getInstance().getUid()), "create_default", false);
    }

    public static File getCleanCreateDefaultDir() {
        return FileUtils.createUserDir(String.valueOf(AccountManager.Companion.getInstance().getUid()), "create_default", true);
    }

    /**
     * 获取默认的新建的文件，secondary
     */
    public static File getCreateDefault2Dir() {
        return FileUtils.createUserDir(String.valueOf(AccountManager.Companion.getInstance().getUid()), "create_default_2", false);
    }

    /**
     * ai图片目录
     */
    public static File getAiImageDir() {
        return getUserDir("ai_image", false);
    }

    /**
     * 表情体验返回的地址的，表情文件夹
     */
    public static File getEmoticonTryDir() {
        return getUserDir("emoticon_try", false);
    }

    /**
     * 证件照
     */
    public static File getIdPhotoMineDir() {
        return getUserDir("id_photo_mine", false);
    }

    /**
     * 证件照缩略图
     */
    public static File getIdPhotoMineThumbDir() {
        return getUserDir("id_photo_mine_thumb", false);
    }

    /**
     * 形象照
     */
    public static File getMyPersonDir() {
        return getUserDir("my_person", false);
    }

    /**
     * 形象照的背景原图
     */
    public static File getMyPersonBgDir() {
        return getUserDir("my_person_bg", false);
    }

    /**
     * 形象照缩略图
     */
    public static File getMyPersonThumbDir() {
        return getUserDir("my_person_thumb", false);
    }

    /**
     * 合集封面
     */
    public File getDesignCoverDir() {
        // Unlike its neighbours this is an instance method, so it must be called through INSTANCE.
        return getUserDir("design_cover", false);
    }

    /**
     * 获取tie_dir目录
     */
    public static File getTieDir() {
        return getUserDir("tie_dir", false);
    }

    /**
     * 根据图片地址获取image目录下的相对路径
     */
    @NonNull
    public static String getImageRelativePath(@Nullable String url) {
        return toImageRelativePath(FileUtils.getFileName(url));
    }

    /**
     * 将文件名转换为image目录下的相对路径
     */
    public static String toImageRelativePath(String name) {
        // Example: "a.png" becomes "image/a.png" on a '/' separator platform; no check is made for
        // null or empty names.
        return "image" + File.separator + name;
    }

    /**
     * 根据图片地址获取feedback目录下的相对路径
     */
    public static String getFeedbackPath(String url) {
        String name = FileUtils.getFileName(url);
        return getFeedbackRelativePath(name);
    }

    public static String getFeedbackRelativePath(String name) {
        return "feedback" + File.separator + name;
    }

    /**
     * 将传递的文件地址转化为uri格式
     */
    public static String toFileUri(String filePath) {
        return "file://" + filePath;
    }

    @NonNull
    public static String getFileName2(@Nullable String url) {
        return FileUtils.getFileName(url);
    }

    @NonNull
    public static String getFileNameNoExt2(@Nullable String url) {
        return FileUtils.getFileNameNoExt(url);
    }

    /**
     * 获取文件的类型
     */
    @Nullable
    public static String getFileMimeType2(@Nullable String url) {
        return FileUtils.getFileMimeType(url);
    }

    /**
     * 根据url尝试找到存储图片，规则：fileName > altName > 同名文件 > null
     *
     * @param url          文件地址
     * @param checkDir     要查找的目录
     * @param sameExt      为true时要求去掉后缀的文件名一致（'.'转义后比较），为false时按文件名前缀匹配
     * @param altName      备用的文件名
     * @param skipFileScan 为true时跳过目录扫描
     * @return localFile 本地文件的path
     */
    public static String findFile(String url, String checkDir, boolean sameExt, String altName, boolean skipFileScan) {
        // Either argument empty returns null before any file access.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(checkDir)) return null;
        // 从url中获取文件名
        String imageName = getFileName2(url);
        File destDir = new File(checkDir);
        // 优先查找拷贝的数据
        File findTemp = new File(destDir, imageName);
        // The exact file name from url wins over every later rule.
        if (findTemp.exists()) return findTemp.getAbsolutePath();

        // 再按备用文件名查找
        if (!TextUtils.isEmpty(altName)) {
            // altName is reduced to its file name too, so a full path or url works as the
            // fallback.
            imageName = getFileName2(altName);
            File findAlt = new File(destDir, imageName);
            if (findAlt.exists()) return findAlt.getAbsolutePath();
        }

        // 跳过目录扫描
        if (skipFileScan) return null;
        try {
            // 按去掉后缀的文件名扫描目录
            imageName = getFileNameNoExt2(url);
            File[] sonFiles = destDir.listFiles();
            // listFiles returns null when checkDir is not a readable directory; an empty array
            // turns that into a plain "not found".
            if (sonFiles == null) sonFiles = new File[]{};
            for (File f : sonFiles) {
                String fName = FileUtils.getFileNameNoExt(f.getName());
                if (sameExt) {
                    // 转义处理 eg:ab.c.url>>ab%2Ec.url
                    fName = StringsKt.replace(fName, ".", "%2E", false);
                    // Reassigned on every loop pass; escaping an already escaped name is a no-op,
                    // so repeated passes stay equal.
                    imageName = StringsKt.replace(imageName, ".", "%2E", false);
                    if (fName.equals(imageName)) return f.getAbsolutePath();
                } else {
                    // Prefix match on the full file name: "ab" matches "abc.png" too, and the
                    // first listed entry wins, in directory listing order.
                    if (StringsKt.startsWith(f.getName(), imageName, false)) return f.getAbsolutePath();
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * 不跳过目录扫描的查找
     */
    public static String findFileQuick(String fileName, String dirPath, boolean isSameExt, String secondaryName) {
        return FileHelper.findFile(fileName, dirPath, isSameExt, secondaryName, false);
    }

    /**
     * 拷贝用户目录下的文件，使用uid占位
     *
     * @param theUrl  拷贝的文件地址
     * @param newName 新文件的名称
     * @return 是否拷贝成功
     */
    public static boolean copyFile(String theUrl, String newName) {
        // Both names resolve as directories under the user root via getUserDir, so the copy is
        // between user-relative paths, not absolute ones.
        File newFile = getUserDir(newName, false);
        File oldFile = getUserDir(theUrl, false);
        if (FileUtils.isFileExists(oldFile)) {
            return FileUtils.copyFile(oldFile, newFile);
        }
        return false;
    }

    /**
     * 判断一个图片是否为缩略图
     */
    public static boolean isThumbFile(String url) {
        // Substring test on the path, so any url containing "my_work_thumb" counts, not only files
        // in that directory.
        return url != null && StringsKt.contains(url, "my_work_thumb", false);
    }

    /**
     * 判断文件是否为图片
     */
    public static boolean isImageFile(File image) {
        boolean result = false;
        if (image != null && image.exists() && image.isFile()) {
            // getFileExtensionFromUrl returns an empty string for names it cannot parse, such as
            // ones with spaces, so such files are reported as not images.
            String extension = MimeTypeMap.getFileExtensionFromUrl(image.getAbsolutePath())
                    .toLowerCase(Locale.ROOT);
            if (ArraysKt.contains(imageExtensions, extension)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 分享文件功能
     */
    public static boolean shareFile(Context context, File file,
                                    String type) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND); // 设置分享行为
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 通过新的activity打开
        shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.fileToUri(file)); // 设置分享内容
        // Read and write grants let the receiving app use the provided uri without its own storage
        // permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setType(type);
        try {
            // Failures, such as no chooser target or a bad uri, are reported as false instead of
            // thrown.
            context.startActivity(Intent.createChooser(shareIntent, file.getName())); // 显示为列表框
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 拷贝文件到缓存目录
     *
     * @param sourceImagePath 要拷贝的文件
     * @return 拷贝成功的地址
     */
    @Nullable
    public static String copyToCache(String sourceImagePath) {
        if (TextUtils.isEmpty(sourceImagePath)) return null;
        String tempName = FileUtils.getNameExt(sourceImagePath);
        // Prefixing keeps copies apart from the source's own name in the shared create_default_2
        // directory.
        tempName = FileUtils.getTempFilePrefix() + tempName;
        File dir = FileHelper.getCreateDefault2Dir();
        File tempImagePath = new File(dir, tempName);
        String tempPath = tempImagePath.getAbsolutePath();
        if (tempImagePath.exists()) {
            // An older copy with the same name is removed first so the copy never appends to or
            // merges with stale data.
            tempImagePath.delete();
        }
        boolean result = FileUtils.copyFileByPath(sourceImagePath, tempPath);
        Logger2.i("FileHelper", "copy2CacheFile source: " + sourceImagePath + ",tempPath: " + tempPath);
        // Null on copy failure; the delete above has already happened, so a prior copy is lost
        // either way.
        return result ? tempPath : null;
    }

    /**
     * 拷贝文件到fid对应的用户目录
     *
     * @param sourceImagePath 要拷贝的文件
     * @return 拷贝成功的地址
     */
    @Nullable
    public static String copyToCacheForFid(String sourceImagePath, String fid) {
        if (TextUtils.isEmpty(sourceImagePath)) return null;
        String tempName = FileUtils.getNameExt(sourceImagePath);
        tempName = FileUtils.getTempFilePrefix() + tempName;
        // fid is used as a subdirectory name directly under the user root.
        File dir = getUserDir(fid, false);
        File tempImagePath = new File(dir, tempName);
        String tempPath = tempImagePath.getAbsolutePath();
        if (tempImagePath.exists()) {
            tempImagePath.delete();
        }
        boolean result = FileUtils.copyFileByPath(sourceImagePath, tempPath);
        Logger2.i("FileHelper", "copy2CacheFile source: " + sourceImagePath + ",tempPath: " + tempPath);
        return result ? tempPath : null;
    }

    /**
     * The local file rootPath/relativePath ("image/a.png" under the root dir), or null when it does not exist.
     */
    public static String resolveFilePath(String relativePath, String rootPath) {
        File file = new File(rootPath, relativePath);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 文件根目录
     */
    public static File getRootDir() {
        return FileUtils.getRootDir();
    }
    // ---- default-argument bridge of findFile, which callers use under this one name.
    // Bits: 4 sameExt (default true: the name without extension must match), 8 altName (null),
    // 16 skipFileScan (false).

    public static String findFile$default(String url, String checkDir, boolean sameExt, String altName, boolean skipFileScan, int mask, Object marker) {
        if ((mask & 4) != 0) sameExt = true;
        if ((mask & 8) != 0) altName = null;
        if ((mask & 16) != 0) skipFileScan = false;
        return findFile(url, checkDir, sameExt, altName, skipFileScan);
    }

    /** getMergeHistoryDir with bit 2 of mask: isClean = false. */
    public static File getMergeHistoryDir(String fid, boolean isClean, int mask, Object marker) {
        return getMergeHistoryDir(fid, (mask & 2) == 0 && isClean);
    }

    /** findFile with the scan, bit 4 sameExt (true) and bit 8 altName (null) defaulted as above. */
    public static String getLocalPath(String url, String checkDir, boolean sameExt, int mask, Object marker) {
        return findFile$default(url, checkDir, sameExt, null, false, mask | 8, marker);
    }

    /** findFileQuick's bridge: bit 4 isSameExt (true), bit 8 secondaryName (null). */
    public static String resolveFontPath(String fileName, String dirPath, boolean isSameExt, String secondaryName, int mask, Object marker) {
        return findFile$default(fileName, dirPath, isSameExt, secondaryName, false, mask, marker);
    }

    // ---- names
    public static String getFileName(String url) {
        return getFileName2(url);
    }

    public static String getNameWithoutExt(String url) {
        return getFileNameNoExt2(url);
    }

    /** Path below the root dir ("image/a.png"); a file elsewhere gets the image-dir path of its name. */
    public static String getRelativePath(String path) {
        if (path == null) return "";
        File root = getRootDir();
        String rootPath = root != null ? root.getAbsolutePath() + File.separator : null;
        if (rootPath != null && path.startsWith(rootPath)) return path.substring(rootPath.length());
        return getImageRelativePath(path);
    }

    public static String toRelativePath(String path) {
        return getRelativePath(path);
    }

    /** A local path as the editor page loads it (a file:// uri). */
    public static String toJsPath(String path) {
        return toFileUri(path);
    }

    // ---- folders
    // ---- "my" page lookups (MineFragment)
    /** Folder of the user's work images (the one MineViewModel lists works from). */
    public static File getWorkDir() { return getMyWorkImageDir(); }
    /** Folder of the user's stickers (tie_dir). */
    public static File getStickerDir() { return getTieDir(); }
    /** Local copy of an object in dirPath (named by the object id), or null. */
    public static String findLocalImage(String objectId, String dirPath) {
        return findFile(objectId, dirPath, false, null, false);
    }
    /** Object id of a local/remote image: its file name without extension. */
    public static String getObjectIdFromPath(String path) { return getFileNameNoExt2(path); }
    /** The project file of a work id (inside the work's folder). */
    public static File getItemFile(String id) { return getFidFile(id, false); }
    /** True for an http(s) address, false for a local path. */
    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
    public static File getBackupDir() { return getUserDir("backup", false); }
    public static File getDraftDir() { return getUserDir("draft", false); }
    public static File getLocalDir() { return getUserDir("local", false); }
    public static File getCacheDir() { return FileUtils.getCacheDir(); }
    public static File getDownloadDir() { return FileUtils.getDownloadDir(); }
    public static File getImageDir() { return FileUtils.getImageDir(); }
    public static File getMaterialDir() { return FileUtils.getMaterialDir(); }
    public static File getMaterialCacheDir() { return FileUtils.getFileCacheSubDir("material"); }
    /** Thumbnails of the user's own pictures (signatures): the folder whose paths the holders swap for the full picture. */
    public static File getThumbDir() { return getMyWorkThumbDir(); }
    public static File getThumbnailDir() { return FileUtils.getThumbnailDir(); }
    /** Where the AI results polled by AiGenViewModel are downloaded (the cover image popup looks there). */
    public static File getPackageCacheDir() { return getAiImageDir(); }
    /** Where saveFile puts its copies. */
    public static File getSaveDir() { return FileUtils.getFilesSubDir("save"); }
    /** The "cache" folder of a work dir (emptied first with clear; bit 2 of mask: clear = false). */
    public static File getCacheDir$default(File workDir, boolean clear, int mask, Object marker) {
        if ((mask & 2) != 0) clear = false;
        File dir = new File(workDir, "cache");
        if (clear) FileUtils.deleteDir(dir);
        return FileUtils.createDirs(dir) ? dir : null;
    }
    /** The work folder of a project id (bit 2 of mask: clear = false). */
    public static File getProjectFileDefault(String id, boolean clear, int mask, Object marker) {
        return getUserDir(id, (mask & 2) == 0 && clear);
    }
    /** A file in the folder of a work (fid); the temp copy lives in temp/<fid>. Callers clear the folder. */
    public static File getFidFile(String fid, boolean isTemp) {
        File dir = getUserDir(isTemp ? "temp" + File.separator + fid : fid, false);
        return dir == null ? null : new File(dir, fid);
    }
    /** A file in the temp dir (callers clear its folder). */
    public static File getTempCacheFile() {
        File dir = FileUtils.getTempDir();
        return dir == null ? null : new File(dir, "cache");
    }
    /** A file in the secondary cache folder (callers clear its folder). */
    public static File getSecondaryCacheFile() {
        File dir = FileUtils.getFileCacheSubDir("secondary");
        return dir == null ? null : new File(dir, "cache");
    }

    // ---- copies
    public static String copyImage(String sourcePath) {
        return copyToCache(sourcePath);
    }

    /** copyToCache, or copyToCacheForFid when a fid is given (bit 2 of mask: fid = null). */
    public static String copyToNewFile(String sourcePath, String fid, int mask, Object marker) {
        if ((mask & 2) != 0) fid = null;
        return fid == null ? copyToCache(sourcePath) : copyToCacheForFid(sourcePath, fid);
    }

    /** A new path beside the source for a copy of it (random name, same extension). */
    public static String createCopyPath(String sourcePath) {
        File src = new File(sourcePath);
        return new File(src.getParentFile(), FileUtils.getUUIDStr() + FileUtils.getNameExt(sourcePath)).getAbsolutePath();
    }

    /** Copies a picked file into the work dir under a random name; its path, or null on failure. */
    public static String importFile(String path, File workDir) {
        if (TextUtils.isEmpty(path) || workDir == null) return null;
        File target = new File(workDir, FileUtils.getUUIDStr() + FileUtils.getNameExt(path));
        return FileUtils.copyFileByPath(path, target.getAbsolutePath()) ? target.getAbsolutePath() : null;
    }

    /** Records that the work fid has been opened (and so upgraded) by this editor version. */
    public static void markUpgraded(String fid, boolean upgraded) {
        app.util2.SpUtils.getDefault().putBoolean("sp_key_work_upgraded_" + fid, upgraded);
    }
}
