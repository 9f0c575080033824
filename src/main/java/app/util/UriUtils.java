/*
 * Helpers for Uris and for parsing text. copyUriToCache turns a content Uri into a timestamp-named
 * file in the cache image directory. Based on pixel size, byte size and format, it copies the raw
 * stream, re-encodes, or compresses and scales through ImageLoader. copyUriToCacheAsync wraps that
 * work in an RxJava stream through copyUriToCacheEmit and passes the file, or null on failure, to
 * a callback. fileToUri goes the other way, and splitToMap parses key=value text. The $default
 * methods fill in default arguments selected by mask bits.
 */
package app.util;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.network.ApiException;
import logging.Logger2;
import base.DisposableUtils;
import app.storage.FileUtils;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableObserver;

public final class UriUtils {

    /**
     * Singleton instance, used by the static methods only to reach log.
     */
    public static final UriUtils INSTANCE = new UriUtils();

    /**
     * 将URI图片复制到应用的缓存目录
     * @param uri         输入的URI
     * @param compression 是否压缩
     * @return 返回返回本地的文件，如果执行失败返回null
     */
    @Nullable
    public static File copyUriToCache(@Nullable Uri uri, boolean compression) {
        if (uri == null) return null;

        try {
            ContentResolver contentResolver = BaseAppUtils.getApplication().getContentResolver();
            ImageLoader imageLoader = ImageLoader.INSTANCE;
            Pair imageFlags = ImageLoader.getImageFlags$default(imageLoader, uri, null, 2, null);
            boolean isImage = (Boolean) imageFlags.getFirst();
            boolean isJpeg = (Boolean) imageFlags.getSecond();
            String mimeType = imageLoader.getMimeType(uri);
            // The extension defaults to jpg. Only when the flags say both image and JPEG is it
            // taken from the MIME subtype, so "image/jpeg" gives "jpeg" and then "jpg".
            String fileType = "jpg";

            if (mimeType != null) {
                String lowerMimeType = mimeType.toLowerCase(Locale.ROOT);
                if (isImage && isJpeg) {
                    fileType = StringsKt.substringAfter(lowerMimeType, "/", lowerMimeType);
                    if ("jpeg".equals(fileType)) {
                        fileType = "jpg";
                    }
                }
            }

            // The name is the current time in milliseconds, so two calls in the same millisecond
            // share a path; any existing file there is deleted first.
            String fileName = System.currentTimeMillis() + "." + fileType;
            File ccmImgDownloadDir = FileUtils.getCacheImageDir();
            File imageFile = new File(ccmImgDownloadDir, fileName);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            String filePath = imageFile.getAbsolutePath();
            INSTANCE.log("copyUri2Cache2", "mimeType: " + mimeType + "," + "filePath: " + filePath);
            // Quality is 75 when compression is requested and 100 otherwise; only the re-encoding
            // branches use it.
            int jpegQuality = compression ? 75 : 100;

            Pair<Integer, Integer> imageSize = imageLoader.getImageSize(uri);
            int imageWidth = imageSize.component1();
            int imageHeight = imageSize.component2();
            // Over 5000 px or under 512 px on either side sends the image to compress-and-scale.
            // Over 10000 px, or a side below 1, skips decoding and copies the raw bytes.
            boolean isOversize = imageWidth > 5000 || imageHeight > 5000;
            boolean isUndersize = imageWidth < 512 || imageHeight < 512;
            boolean isBzmdError = imageWidth > 10000 || imageHeight > 10000;
            boolean isZeroSize = imageWidth < 1 || imageHeight < 1;
            // This check runs before any size-based processing, so a 12000x800 image is copied
            // as-is, not scaled.
            if (isBzmdError || isZeroSize) {
                InputStream inputStream = contentResolver.openInputStream(uri);
                if (FileUtils.writeFileFromStream(imageFile, inputStream) &&
                        imageFile.exists() &&
                        imageFile.length() > 0) {
                    return imageFile;
                }

                // A failed or empty copy deletes the partial file and returns null.
                imageFile.delete();
                return null;
            }
            // 10 * 1024 * 1024 = 10485760 bytes; a 4000x3000 JPEG larger than this is still
            // compressed and scaled.
            boolean overSizeBytes = ImageLoader.getFileSize(uri) > 10 * 1024 * 1024;
            if (isOversize || isUndersize || overSizeBytes) {
                return imageLoader.compressAndScaleToFile(uri, filePath, false, jpegQuality) ? imageFile : null;
            }

            // A non-JPEG image within the size limits is re-encoded without scaling. A JPEG within
            // the limits, or content not flagged as an image, falls through to the raw copy.
            if (isImage && !isJpeg) {
                return imageLoader.compressToFile(uri, filePath, false, jpegQuality) ? imageFile : null;
            }

            if (FileUtils.writeFileFromStream(imageFile, contentResolver.openInputStream(uri)) &&
                    imageFile.exists() &&
                    imageFile.length() > 0) {
                return imageFile;
            }

            imageFile.delete();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将文件转化为uri
     * @param f file
     * @return uri
     */
    public static Uri fileToUri(@Nullable File f) {
        if (f == null) return null;
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(BaseAppUtils.getApplication(),
                    "com.iflytek.ultraplot.fileprovider",
                    f);
        } catch (Exception e) {
            uri = Uri.fromFile(f);
        }
        return uri;
    }

    /**
     * 分割string为map
     * @param decode 是否需要解码
     * @param te     要被分割的文本
     * @param by     分割符
     */
    @NonNull
    public static Map<String, String> splitToMap(@Nullable String te, @NonNull String by, boolean decode) {
        Map<String, String> map = new HashMap<>();
        String text = te;
        if (text != null) {
            // by is a regular expression, so the caller must escape separators such as "." or "|".
            List<String> split = new Regex(by).split(text, 0);
            // 去掉末尾的空串
            List<String> parts = CollectionsKt.emptyList();
            // Regex.split keeps trailing empty strings, so this scans from the end for the last
            // non-empty part and keeps everything up to it; if all parts are empty, the list stays
            // empty.
            ListIterator<String> iterator = split.listIterator(split.size());
            while (iterator.hasPrevious()) {
                if (iterator.previous().length() != 0) {
                    parts = CollectionsKt.take(split, iterator.nextIndex() + 1);
                    break;
                }
            }
            String[] S = parts.toArray(new String[0]);
            for (String x : S) {
                String[] y;
                // Splits at the first '=' only, so "k=v=w" yields key "k" and value "v=w".
                if (StringsKt.contains(x, "=", false)) {
                    int f = StringsKt.indexOf(x, "=", 0, false);
                    y = new String[]{x.substring(0, f), x.substring(f + 1)};
                } else {
                    y = new String[]{x};
                }
                if (y.length == 2) {
                    String k = y[0];
                    String v = y[1];
                    String key;
                    String value;
                    try {
                        // A decoding failure falls back to the trimmed raw text instead of
                        // dropping the pair.
                        if (decode) {
                            key = URLDecoder.decode(k, "UTF-8").trim();
                            value = URLDecoder.decode(v, "UTF-8").trim();
                        } else {
                            key = k != null ? k.trim() : null;
                            value = v != null ? v.trim() : null;
                        }
                    } catch (Exception e) {
                        key = k != null ? k.trim() : null;
                        value = v != null ? v.trim() : null;
                    }

                    // Pairs with an empty key or value are dropped. Splitting "a=1&b=&c&=2&" on
                    // "&" gives {a=1, c=}: "b=" and "=2" fail this check, and "c" goes to the
                    // branch below.
                    if (key != null && key.length() != 0 && value != null && value.length() != 0) {
                        map.put(key, value);
                    }
                } else if (y.length == 1) {
                    String k = y[0];

                    try {
                        k = decode ?
                                URLDecoder.decode(k, "UTF-8").trim() :
                                (k != null ? k.trim() : null);
                    } catch (Exception e) {
                        k = (k != null ? k.trim() : null);
                    }

                    if (k != null && k.length() != 0) {
                        // A part without '=' becomes a key mapped to "".
                        map.put(k, "");
                    }
                }
            }
        }

        return map;
    }

    public static Map<String, String> splitToMap$default(String text, String by, boolean decode, int mask, Object marker) {
        // Bit 4 marks decode as defaulted, which gives false.
        if ((mask & 4) != 0) {
            decode = false;
        }

        return splitToMap(text, by, decode);
    }

    /**
     * 异步获取文件
     * @param compression 图片是否需要压缩
     * @param cb          回调函数；回调文件，如果为null，则文件请求失败
     */
    public static void copyUriToCacheAsync(@Nullable Uri uri, boolean compression, @NonNull Function1<? super File, Unit> cb) {
        // copyUriToCacheEmit does the work on the scheduler from DisposableUtils.ioScheduler. A
        // null result arrives as onError, which this observer turns into cb(null).
        Observable
                .<File>create(emitter -> copyUriToCacheEmit(uri, compression, emitter))
                .compose(DisposableUtils.ioScheduler())
                .subscribe(new DisposableObserver<File>() {
                    @Override
                    public void onNext(@NonNull File f) {
                        cb.invoke(f);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        cb.invoke(null);
                    }

                    // Nothing to do here, since onNext has already passed the file to cb.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void copyUriToCacheAsync$default(Uri uri, boolean compression, Function1 cb, int mask, Object marker) {
        // Bit 2 marks compression as defaulted, which gives false.
        if ((mask & 2) != 0) {
            compression = false;
        }

        copyUriToCacheAsync(uri, compression, cb);
    }

    public static void copyUriToCacheEmit(Uri uri, boolean compression, ObservableEmitter emitter) {
        File file = copyUriToCache(uri, compression);
        INSTANCE.log("uri2CacheFileCB", "file: " + (file != null ? file.getAbsolutePath() : null) + ",uri: " + uri);

        if (file != null) {
            DisposableUtils.onNext(emitter, file);
            DisposableUtils.onComplete(emitter);
        } else {
            // Failure is signalled as an error, not an empty completion, so the observer's onError
            // path reports null.
            DisposableUtils.onError(emitter, new ApiException(65540, "file is null"));
        }
    }

    public final void log(String... msg) {
        // Joins all parts with "," and no limit, so log("a", "b") logs "a,b" under the tag
        // UriUtils.
        Logger2.i("UriUtils", kotlin.collections.ArraysKt.joinToString(msg, ",", "", "", -1, "...", null));
    }

}
