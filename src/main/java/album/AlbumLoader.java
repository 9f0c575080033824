/*
 * Queries MediaStore images with a non-zero size, newest modification first, on one shared
 * single-thread executor, so loads run one at a time in the order they were requested. Each row's
 * file path is checked on disk before use. load folds the rows into album summaries, and the photo
 * loaders turn them into PhotoDataItem lists. deliver posts either result to the main looper.
 */
package album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import app.res.StringIds;
import app.util2.ResUtils;
import logging.Logger2;
import photo.data.AlbumDataItem;
import photo.data.PhotoDataItem;

/**
 * Reads the device's pictures from MediaStore on a background thread and hands the result to the
 * callback on the main thread (null when the query failed, e.g. without permission). Newest first.
 */
public final class AlbumLoader {

    /**
     * With a single thread, a second load waits for the first to finish, and no two cursors are
     * open at once.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private AlbumLoader() {
    }

    /**
     * The albums: first the album of all recent pictures (named as the pickers name it), then one
     * per folder, each with its picture count and newest picture.
     */
    public static void load(Consumer<ArrayList<AlbumDataItem>> callback) {
        executor.execute(() -> {
            ArrayList<AlbumDataItem> albums = null;
            try (Cursor cursor = query(null, null)) {
                if (cursor != null) {
                    Map<String, AlbumDataItem> byName = new LinkedHashMap<>();
                    // Built before the loop, so a successful album list always starts with this
                    // entry, even when there are no pictures.
                    AlbumDataItem recent = new AlbumDataItem(0, ResUtils.getString(StringIds.str_photo_recent), "", false);
                    int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int bucketCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataCol);
                        if (!usable(path)) {
                            continue;
                        }
                        // Rows come newest first, so the first usable path becomes the recent
                        // album's cover. For the same reason each folder's cover, set when the
                        // folder is first seen, is its newest picture.
                        if (recent.count == 0) {
                            recent.recent = path;
                        }
                        recent.increment();
                        String bucket = cursor.getString(bucketCol);
                        // Pictures without a folder name are counted in the recent album only.
                        if (bucket == null) {
                            continue;
                        }
                        AlbumDataItem album = byName.get(bucket);
                        if (album == null) {
                            album = new AlbumDataItem(0, bucket, path, false);
                            // LinkedHashMap keeps folders in order of first appearance, i.e. by
                            // their newest picture. Example: rows a (Camera), b (Screenshots), c
                            // (Camera) give recent 3 with cover a, Camera 2 with cover a, and
                            // Screenshots 1 with cover b.
                            byName.put(bucket, album);
                        }
                        album.increment();
                    }
                    // Assigned only after the loop finishes, so a failure partway through delivers
                    // null rather than a partial list.
                    albums = new ArrayList<>();
                    albums.add(recent);
                    albums.addAll(byName.values());
                }
            } catch (Exception e) {
                Logger2.error("AlbumLoader", "load albums failed", e);
            }
            deliver(callback, albums);
        });
    }

    /** All pictures, newest first. */
    public static void loadRecentPhotos(Consumer<ArrayList<PhotoDataItem>> callback) {
        loadPhotos(null, null, callback);
    }

    public static void loadRecent(Consumer<ArrayList<PhotoDataItem>> callback) {
        loadRecentPhotos(callback);
    }

    /** The pictures of one folder (album name), newest first. */
    public static void loadAlbumPhotos(String albumName, Consumer<ArrayList<PhotoDataItem>> callback) {
        // A null name is queried as the empty string, which matches only pictures whose folder
        // name is empty.
        loadPhotos(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName == null ? "" : albumName}, callback);
    }

    public static void loadAlbum(String albumName, Consumer<ArrayList<PhotoDataItem>> callback) {
        loadAlbumPhotos(albumName, callback);
    }

    private static void loadPhotos(String selection, String[] args, Consumer<ArrayList<PhotoDataItem>> callback) {
        executor.execute(() -> {
            ArrayList<PhotoDataItem> photos = null;
            try (Cursor cursor = query(selection, args)) {
                if (cursor != null) {
                    // Unlike load, the list exists before the loop, so an exception while reading
                    // rows delivers the pictures read so far (possibly none) instead of null.
                    photos = new ArrayList<>();
                    int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataCol);
                        if (!usable(path)) {
                            continue;
                        }
                        photos.add(new PhotoDataItem(0, path, false, cursor.getLong(sizeCol), null));
                    }
                }
            } catch (Exception e) {
                Logger2.error("AlbumLoader", "load photos failed", e);
            }
            deliver(callback, photos);
        });
    }

    private static Cursor query(String selection, String[] args) {
        ContentResolver resolver = UtilsBridge.getAppContext().getContentResolver();
        // The size filter always applies; a caller's selection is ANDed onto it, and its ?
        // placeholders take args in order.
        String where = MediaStore.Images.Media.SIZE + " > 0" + (selection == null ? "" : " AND " + selection);
        return resolver.query(IMAGES, PROJECTION, where, args, ORDER);
    }

    private static boolean usable(String path) {
        // File.exists touches the disk, which is one reason this runs only on the executor; rows
        // whose file is gone are skipped and not counted.
        return path != null && path.length() != 0 && new File(path).exists();
    }

    private static <T> void deliver(Consumer<T> callback, T value) {
        if (callback != null) {
            // A null callback drops the result; otherwise the callback runs on the main thread,
            // even when the value is null.
            main.post(() -> callback.accept(value));
        }
    }
}
