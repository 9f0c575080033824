/*
 * Moves work files between the device and the server and keeps the local record of what is already
 * on the device. Downloads go through a per-instance FileDownloadRepository, and downloadFont
 * first looks up the url in the font table. Uploads run one file at a time on the io scheduler
 * through the static uploadFile, which fetches a presigned address, PUTs the file with a shared
 * OkHttp client and writes an upload record. The record rules live in Helper and reach callers
 * through the single static Companion instance, which is also exposed as helper.
 */
package app.repo;

import android.text.TextUtils;

import api.service.OssFileApi;

import account.AccountManager;

import app.database.dao.FontDataDao;
import app.database.dao.RoomCacheObjectIdDataDao;
import app.room.RoomUtils;

import base.DisposableUtils;

import com.google.gson.JsonObject;
import com.iflytek.ultraplot.core.constants.dto.res.DtoUploadTempChain;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Files of the user's works: uploads through the OSS presigned-upload endpoint, downloads by
 * objectId or by url (through FileDownloadRepository), font files, and the local cache records
 * (table_room_cache_object_id_data) that tell which objectIds are already on the device.
 */
public class FileRepository extends DisposableUtils {

    /**
     * The one shared instance; uploadFile writes its records through it, so callers and uploads
     * use the same helper methods.
     */
    public static final Companion Companion = new Companion();

    // The same cache-record helper, under the name most callers use.
    public static final Companion helper = Companion;

    /**
     * One client shared by all instances for every upload; it talks only to the presigned
     * addresses and does not go through the API service.
     */
    private static final OkHttpClient uploadClient = new OkHttpClient();

    /**
     * Each repository owns its own downloader and only delegates to it.
     */
    private final FileDownloadRepository downloader = new FileDownloadRepository();

    public FileRepository() {
    }

    // ---- downloads ----

    /**
     * Each pair is (overwrite, objectId); the files land in path under the objectId's file name.
     * The callback gets the local paths that were written.
     */
    public final void downloadImageFilesByObjectIds(List<Pair<Boolean, String>> objectIds, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback) {
        // Delegates unchanged, so threading and callback order are those of
        // FileDownloadRepository.
        downloader.downloadImageFilesByObjectIds(objectIds, path, thumbnail, callback);
    }

    // Bit 4 of the mask marks thumbnail as not given (false).
    public static void downloadImageFilesByObjectIdsDefaults(FileRepository repository, List<Pair<Boolean, String>> objectIds, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback, int mask, Object marker) {
        // The incoming thumbnail value is replaced: mask 4 or 5 downloads full images, while mask
        // 0 keeps what was passed.
        if ((mask & 4) != 0) {
            thumbnail = false;
        }
        repository.downloadImageFilesByObjectIds(objectIds, path, thumbnail, callback);
    }

    /**
     * Each triple is (overwrite, url, file name or objectId); a null name takes the url's file
     * name. The callback gets the local paths that were written.
     */
    public final void downloadImageFilesWithUrls(List<Triple<Boolean, String, String>> fileDataList, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback) {
        downloader.downloadImageFilesWithUrls(fileDataList, path, thumbnail, callback);
    }

    // Bit 4 of the mask marks thumbnail as not given (false).
    public static void downloadImageFilesWithUrlsDefaults(FileRepository repository, List<Triple<Boolean, String, String>> fileDataList, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback, int mask, Object marker) {
        // Any mask with bit 4 set overrides the given thumbnail value before delegating.
        if ((mask & 4) != 0) {
            thumbnail = false;
        }
        repository.downloadImageFilesWithUrls(fileDataList, path, thumbnail, callback);
    }

    /**
     * Downloads the font whose font id is fontFamily into the directory fontDir as
     * "fontFamily.ttf". The url comes from the font table; a font without a url gives an empty
     * list.
     */
    public final void downloadFont(final String fontFamily, final String fontDir, final BaseRepoCallback<List<String>> callback) {
        // The font table is read on the io scheduler, and the result is handled on the main
        // thread.
        Single.fromCallable(() -> {
                    FontDataDao dao = RoomUtils.getFontDao();
                    RoomFontDataTb font = dao.findByName(fontFamily);
                    // An empty string stands for "no url" because RxJava 2 treats a null from
                    // fromCallable as an error.
                    return font == null || font.fontUrl == null ? "" : font.fontUrl;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onSuccess(String url) {
                        // With no url, the callback gets success with an empty list and completes,
                        // and nothing is downloaded.
                        if (url.length() == 0) {
                            callback.onSuccess(Collections.<String>emptyList());
                            callback.onComplete();
                            return;
                        }
                        List<Triple<Boolean, String, String>> items = new ArrayList<>();
                        // Overwrite is false and the file is named fontFamily plus ".ttf"; the
                        // same callback then receives the download's result.
                        items.add(new Triple<>(Boolean.FALSE, url, fontFamily + ".ttf"));
                        downloadImageFilesWithUrls(items, fontDir, false, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A database failure ends the callback through onFailComplete.
                        callback.onFailComplete(e);
                    }
                });
    }

    // ---- uploads ----

    /**
     * Uploads the files one after the other: asks the server for a presigned upload address
     * (sending the file name, its content type and the known objectId, if any), PUTs the file
     * there, and records (objectId, path, fid) as uploaded in the local cache table. imagePaths
     * and objectIds are paired by index. The callback gets the objectIds of the files that went up
     * (empty when none did); fail is told (code, message) for each file that failed.
     */
    public final void uploadImages(final List<String> objectIds, final List<String> imagePaths, final String fid, FileRepository listener, final Function2<? super Integer, ? super String, Unit> fail, final BaseRepoCallback<List<String>> callback) {
        // Each upload uses its index to find its entries in both lists, so imagePaths alone
        // decides how many files are tried.
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            indexes.add(i);
        }
        Observable.fromIterable(indexes)
                .concatMap(index -> {
                    // If objectIds is null or shorter than imagePaths, no objectId is sent for the
                    // missing entries.
                    String objectId = objectIds != null && index < objectIds.size() ? objectIds.get(index) : null;
                    String imagePath = imagePaths.get(index);
                    return Observable.fromCallable(() -> uploadFile(objectId, imagePath, fid))
                            .onErrorResumeNext((Throwable e) -> {
                                reportFail(fail, e);
                                return Observable.<String>empty();
                            });
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onSuccess(List<String> uploaded) {
                        // Success is followed by onComplete, and an empty list still counts as
                        // success.
                        callback.onSuccess(uploaded);
                        callback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only by errors that the per-file recovery above does not catch.
                        callback.onFailComplete(e);
                    }
                });
    }

    private static void reportFail(final Function2<? super Integer, ? super String, Unit> fail, Throwable e) {
        // Without a fail callback the report is dropped, but the file is still left out of the
        // result.
        if (fail == null) {
            return;
        }
        // An UploadFailure carries the server's code or the HTTP status; any other error, such as
        // a network exception, is reported as -1.
        final int code = e instanceof UploadFailure ? ((UploadFailure) e).code : -1;
        final String message = e.getMessage();
        // Posted to the main thread because this runs on the io scheduler.
        AndroidSchedulers.mainThread().scheduleDirect(() -> fail.invoke(code, message));
    }

    // Blocking; runs on the io scheduler. Returns the objectId the server gave the file.
    static String uploadFile(String objectId, String imagePath, String fid) throws Exception {
        File file = new File(imagePath);
        // Missing paths and directories fail with code -1 before any network call.
        if (!file.isFile()) {
            throw new UploadFailure(-1, "file not found: " + imagePath);
        }
        // Guessed from the extension: photo.png gives image/png, and an unknown extension falls
        // back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        JsonObject json = new JsonObject();
        json.addProperty("filename", file.getName());
        json.addProperty("contentType", contentType);
        json.addProperty("type", "ORIGINAL");
        // An empty or null objectId is not sent at all.
        if (!TextUtils.isEmpty(objectId)) {
            json.addProperty("objectId", objectId);
        }
        RequestBody body = RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"));
        // Blocks the io thread until the API answers; a transport error thrown here is handled as
        // a failed file.
        BaseDto<DtoUploadTempChain> dto = DisposableUtils.createApi(OssFileApi.class).getUploadTempChain(body).blockingFirst();
        DtoUploadTempChain chain = dto.data;
        // An unsuccessful answer, missing data or an empty address fails the file with the
        // server's code and message.
        if (!dto.isSuccess() || chain == null || TextUtils.isEmpty(chain.presignedUrl)) {
            throw new UploadFailure(dto.getCode(), dto.getMessage());
        }
        // A content type returned by the server, when present, is the one sent with the PUT;
        // otherwise the guessed one is used.
        String putType = TextUtils.isEmpty(chain.contentType) ? contentType : chain.contentType;
        Request request = new Request.Builder()
                .url(chain.presignedUrl)
                .put(RequestBody.create(file, MediaType.parse(putType)))
                .build();
        // try-with-resources closes the response so its connection is released; any status outside
        // 200 to 299 fails the file with that status.
        try (Response response = uploadClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new UploadFailure(response.code(), "upload failed: HTTP " + response.code());
            }
        }
        // The server's objectId wins; if the server sends none, the one passed in is kept.
        String uploadedId = TextUtils.isEmpty(chain.objectId) ? objectId : chain.objectId;
        // The record is written only after a successful PUT; if writing it throws, the file counts
        // as failed even though it is already on the server.
        Companion.saveUploadRecord(uploadedId, imagePath, fid);
        return uploadedId;
    }

    /**
     * Carries a numeric code next to the message so that reportFail can pass it on.
     */
    static final class UploadFailure extends Exception {
        final int code;

        UploadFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- local cache records ----

    /**
     * Reads and writes the rows of table_room_cache_object_id_data for the current user. Call
     * these off the main thread.
     */
    public static class Helper {

        Helper() {
        }

        /**
         * Read on every call, so records follow whichever account is signed in at that moment.
         */
        static long currentUid() {
            return AccountManager.Companion.getInstance().getUid();
        }

        static RoomCacheObjectIdDataDao dao() {
            return RoomUtils.getCacheObjectIdDao();
        }

        // The record of this objectId for the current user, or null.
        public final RoomCacheObjectIdDataTb findRoomCacheRecord(String objectId) {
            // Matched on the objectId and the current uid through findOneByFidAndUid.
            return dao().findOneByFidAndUid(objectId, currentUid());
        }

        /**
         * Another name for findRoomCacheRecord.
         */
        public final RoomCacheObjectIdDataTb queryCacheObjectId(String objectId) {
            return findRoomCacheRecord(objectId);
        }

        public final boolean hasCacheObjectId(String objectId) {
            return findRoomCacheRecord(objectId) != null;
        }

        // The uploaded files recorded for the work fid.
        public final List<RoomCacheObjectIdDataTb> queryCacheObjectIds(String fid) {
            List<RoomCacheObjectIdDataTb> list = dao().findListByFidAndUid(fid, currentUid());
            // Never returns null: a null from the dao becomes an empty list, so callers can
            // iterate directly.
            return list == null ? new ArrayList<>() : list;
        }

        public final void deleteCacheObjectId(String objectId) {
            // Only the objectId is passed; deleteByFid is given no uid.
            dao().deleteByFid(objectId);
        }

        public final void deleteCacheByObjectId(String objectId) {
            deleteCacheObjectId(objectId);
        }

        // Removes the local file of the objectId and its record.
        public final void deleteCachedFile(String objectId) {
            RoomCacheObjectIdDataTb record = findRoomCacheRecord(objectId);
            if (record != null && !TextUtils.isEmpty(record.filePath)) {
                // The file is deleted first and the result is ignored, so the row is removed even
                // when the file was already gone.
                new File(record.filePath).delete();
            }
            deleteCacheObjectId(objectId);
        }

        public final void deleteCachedFiles(List<String> objectIds) {
            // A null list does nothing; each id is handled on its own, and an id without a record
            // only reaches the row delete.
            if (objectIds == null) {
                return;
            }
            for (String objectId : objectIds) {
                deleteCachedFile(objectId);
            }
        }

        /**
         * Records that objectId is on the device as of cacheTime (the server's modify time), with
         * its local file when known. An existing record of the objectId is updated.
         */
        public final void insertCacheRecord(String objectId, String filePath, String cacheTime) {
            // Looks the record up first to choose between update and insert, so one objectId keeps
            // one row per user.
            long uid = currentUid();
            RoomCacheObjectIdDataTb record = dao().findOneByFidAndUid(objectId, uid);
            boolean exists = record != null;
            if (!exists) {
                record = new RoomCacheObjectIdDataTb();
                record.objectId = objectId;
                record.uid = uid;
            }
            // A null path keeps whatever path an existing record already had.
            if (filePath != null) {
                record.filePath = filePath;
            }
            record.cacheTimeStr = cacheTime;
            // cacheTimeStr is the time passed in, while cacheTimeLong is this device's clock at
            // the moment of writing.
            record.cacheTimeLong = System.currentTimeMillis();
            if (exists) {
                dao().update(record);
            } else {
                dao().insertAndReturnId(record);
            }
        }

        // Bit 2 of the mask marks filePath as not given (null).
        public static void insertCacheRecordDefaults(Helper helper, String objectId, String filePath, String cacheTime, int mask, Object marker) {
            // Mask 2 or 3 forces filePath to null, so an existing record keeps its path.
            if ((mask & 2) != 0) {
                filePath = null;
            }
            helper.insertCacheRecord(objectId, filePath, cacheTime);
        }

        // An uploaded file: status 2 with its work fid, path and upload time.
        final void saveUploadRecord(String objectId, String filePath, String fid) {
            long uid = currentUid();
            RoomCacheObjectIdDataTb record = dao().findOneByFidAndUid(objectId, uid);
            boolean exists = record != null;
            if (!exists) {
                record = new RoomCacheObjectIdDataTb();
                record.objectId = objectId;
                record.uid = uid;
            }
            // Unlike insertCacheRecord, fid and path are always overwritten here.
            record.fid = fid;
            record.filePath = filePath;
            record.status = 2;
            // The file's size at the time of recording; a missing file gives 0.
            record.length = new File(filePath).length();
            // Local time in the default locale, formatted as year-month-day hours:minutes:seconds.
            record.uploadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            if (exists) {
                dao().update(record);
            } else {
                dao().insertAndReturnId(record);
            }
        }
    }

    /**
     * Adds nothing to Helper; it exists as the parent of Companion.
     */
    public static class TransferHelper extends Helper {
        TransferHelper() {
        }
    }

    /**
     * Type of the single Companion instance declared above.
     */
    public static final class Companion extends TransferHelper {
        Companion() {
        }
    }
}
