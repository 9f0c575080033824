/*
 * Two entry points feed one download core. downloadImageFilesByObjectIds sends each objectId pair
 * through SafetyChainDownloader and collects the (URL, path) pairs. DownloadPlanner then drops the
 * empty URLs and passes the rest to downloadFilesByUrls. downloadImageFilesWithUrls builds the
 * same two parallel lists itself. downloadFilesByUrls zips the lists by index and runs one
 * blocking OkHttp download per pair through createDownloadObservable, which writes a ".tmp" file
 * and then renames it. Failures along the way mostly become empty strings or empty lists, so the
 * callback gets a shorter list or an empty one rather than an error.
 */
package app.repo;

import api.service.OssFileApi;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;

import base.BaseRepository;

import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.storage.FileUtils;


import kotlin.io.CloseableKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 文件下载仓库。
 *
 * <p>负责将云端资源文件（以 objectId 或直链 URL 表示）下载到本地磁盘。
 * 按 objectId 下载时先向服务端申请安全链（Safety Chain），再根据安全链拉取文件流写入本地；
 * 本地文件已存在时直接跳过，避免重复下载。
 *
 * <p>下载结果最终通过 {@link BaseRepoCallback} 回调返回，成功时携带本地文件路径。
 *
 * <ul>
 *   <li>{@link #downloadImageFilesByObjectIds}：按云端 objectId 批量下载，内部经安全链中转</li>
 *   <li>{@link #downloadImageFilesWithUrls}：已知直链批量下载，跳过安全链获取步骤</li>
 * </ul>
 *
 * @see BaseRepository
 * @see BaseRepoCallback
 */
public final class FileDownloadRepository extends BaseRepository {
    /**
     * Shared logger whose messages are the given strings joined with commas under one fixed tag.
     */
    public static final Logger2 logger = new Logger2(null);
    /**
     * Lazy client from DefaultClientFactory; nothing is fetched until its getValue is first
     * called.
     */
    public final Lazy lazyClient$delegate = LazyKt.lazy(DefaultClientFactory.INSTANCE);
    /**
     * Lazy OkHttp client read by getHttpClient. The first read calls HttpEngine.getClient(false),
     * and that client is kept for the life of this repository.
     */
    public final Lazy httpClient$delegate = LazyKt.lazy(ClientFactory.INSTANCE);

    /**
     * Body of the Single built by createSafetyChainObservable. It runs once per subscription,
     * picks the thumbnail endpoint with its resize parameter or the plain endpoint, and lets
     * SafetyChainObserver resolve or fail the emitter.
     */
    public static final void downloadFileObservable$lambda$0(boolean thumbnail, String objectId, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(objectId, "$objectId");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        io.reactivex.Observable safetyChainRequest = thumbnail
                ? BaseRepository.createApi(OssFileApi.class).getDownloadSafetyChainThumbnail(objectId, "image/resize,l_400")
                : BaseRepository.createApi(OssFileApi.class).getDownloadSafetyChain(objectId);
        safetyChainRequest.subscribe(new SafetyChainObserver(emitter));
    }

    /**
     * Lets flatMap in downloadFilesByUrls call PairDownloader; the cast requires the function to
     * return an ObservableSource.
     */
    public static final ObservableSource downloadFileObservable$lambda$1(Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (ObservableSource) mapper.invoke(value);
    }

    /**
     * Lets filter in downloadFilesByUrls call NonEmptyFilter; unboxing throws if the function
     * returns null.
     */
    public static final boolean downloadFileObservable$lambda$2(Function1 predicate, Object value) {
        Intrinsics.checkNotNullParameter(predicate, "$tmp0");
        return (Boolean) predicate.invoke(value);
    }

    /**
     * Downloads the file for each (overwrite, objectId) pair into the directory path and reports
     * the local paths that ended up on disk. Example: with three ids, where the second lookup
     * fails and the third download fails, the callback gets only the first path. A null path or an
     * empty id list reports an empty list at once without any request.
     */
    public final void downloadImageFilesByObjectIds(List<Pair<Boolean, String>> objectIds, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (path == null) {
            Logger2.warn(logger, "downloadImageFilesByObjectIds", "下载文件资源列表不存在");
            callback.onSuccess(kotlin.collections.CollectionsKt.emptyList());
        } else if (objectIds == null || objectIds.isEmpty()) {
            Logger2.warn(logger, "downloadImageFilesByObjectIds", "下载文件objectIds为空");
            callback.onSuccess(kotlin.collections.CollectionsKt.emptyList());
        } else {
            io.reactivex.Observable observable = io.reactivex.Observable.fromIterable(objectIds);
            // Each pair maps to one (URL, local path) item, and a failed lookup yields an empty
            // URL instead of an error, so one bad id does not end the batch before toList gathers
            // the pairs.
            Function1 safetyChainDownloader = new SafetyChainDownloader(path, this, thumbnail);
            Single pairsSingle = observable.flatMap(value -> downloadImageFilesByObjectIds$lambda$3(safetyChainDownloader, value)).toList();

            // 丢弃安全链获取失败的条目，其余按安全链批量下载
            final class DownloadPlanner extends Lambda implements Function1 {
                public DownloadPlanner() {
                    super(1);
                }

                /**
                 * Splits the pairs into parallel URL and path lists, so that index i in one list
                 * matches index i in the other, as downloadFilesByUrls requires.
                 */
                public final SingleSource<? extends List<String>> invoke(List<Pair<String, String>> pairs) {
                    Single result;
                    Intrinsics.checkNotNullParameter(pairs, "pairs");
                    List downloadUrls = new ArrayList<>();
                    List<String> localPaths = new ArrayList<>();
                    for (Pair<String, String> pair : pairs) {
                        String downloadUrl = pair.component1();
                        String localPath = pair.component2();
                        Intrinsics.checkNotNull(downloadUrl);
                        // Empty URLs come from failed or empty safety chain replies. Dropping the
                        // URL and its path together keeps both lists the same length.
                        if (downloadUrl.length() > 0) {
                            downloadUrls.add(downloadUrl);
                            Intrinsics.checkNotNull(localPath);
                            localPaths.add(localPath);
                        }
                    }
                    // Example: all three lookups failed, so no download starts and the callback
                    // receives an empty list.
                    if (downloadUrls.isEmpty()) {
                        Logger2.warn(FileDownloadRepository.logger, "downloadImageFilesByObjectIds", "所有安全链获取失败");
                        result = Single.just(kotlin.collections.CollectionsKt.emptyList());
                        Intrinsics.checkNotNull(result);
                    } else {
                        result = FileDownloadRepository.this.downloadFilesByUrls(downloadUrls, localPaths);
                    }
                    return result;
                }

                @Override
                public Object invoke(Object o) {
                    return invoke((List<Pair<String, String>>) o);
                }
            }
            Function1 downloadPlanner = new DownloadPlanner();
            // The planned downloads start only after every lookup has finished.
            // LoggingPathsObserver turns any error that reaches it into an empty success,
            // including a list length mismatch.
            pairsSingle.flatMap(value -> downloadImageFilesByObjectIds$lambda$4(downloadPlanner, value))
                    .compose(BaseRepository.singleTransformer())
                    .subscribe(new LoggingPathsObserver(callback));
        }
    }

    /**
     * Sets thumbnail to false when the 4 bit of mask is set, then delegates; the other mask bits
     * and the marker are ignored.
     */
    public static void downloadImageFilesByObjectIds$default(FileDownloadRepository repository, List objectIds, String path, boolean thumbnail, BaseRepoCallback callback, int mask, Object marker) {
        if ((mask & 4) != 0) {
            thumbnail = false;
        }
        repository.downloadImageFilesByObjectIds(objectIds, path, thumbnail, callback);
    }

    /**
     * Lets flatMap call SafetyChainDownloader on each objectId pair; the cast requires an
     * ObservableSource result.
     */
    public static final ObservableSource downloadImageFilesByObjectIds$lambda$3(Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (ObservableSource) mapper.invoke(value);
    }

    /**
     * Lets flatMap on the collected pair list call DownloadPlanner; the cast requires a
     * SingleSource result.
     */
    public static final SingleSource downloadImageFilesByObjectIds$lambda$4(Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (SingleSource) mapper.invoke(value);
    }

    /**
     * Downloads known URLs, each given as (overwrite, URL, file name), into the directory path and
     * reports the local paths that succeeded. The local name comes from the file name when
     * present, otherwise from the URL. A null path or an empty list reports an empty list at once.
     */
    public final void downloadImageFilesWithUrls(List<Triple<Boolean, String, String>> fileDataList, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (path == null) {
            Logger2.warn(logger, "downloadImageFilesWithUrls", "下载文件资源列表不存在");
            callback.onSuccess(kotlin.collections.CollectionsKt.emptyList());
            return;
        }
        if (fileDataList == null || fileDataList.isEmpty()) {
            Logger2.warn(logger, "downloadImageFilesWithUrls", "下载文件objectIds为空");
            callback.onSuccess(kotlin.collections.CollectionsKt.emptyList());
        } else {
            List<String> downloadUrls = new ArrayList<>();
            List<String> localPaths = new ArrayList<>();
            for (Triple<Boolean, String, String> fileData : fileDataList) {
                String fileName = fileData.getThird();
                String url = fileData.getSecond();
                // Overwrite deletes the existing local file below, so the existence check in the
                // download step does not skip it.
                boolean overwrite = fileData.getFirst().booleanValue();
                if (url.length() > 0) {
                    // Thumbnail mode appends x-oss-process with "&" when the URL already contains
                    // "?", otherwise with "?". Example: "a.png" becomes "a.png?x-oss-process=...",
                    // and "a.png?v=1" becomes "a.png?v=1&x-oss-process=...".
                    String requestUrl = thumbnail ? url + (kotlin.text.StringsKt.contains(url, "?", false) ? "&" : "?") + "x-oss-process=image/resize,l_800" : url;
                    downloadUrls.add(requestUrl);
                }
                String name = FileUtils.getFileName(fileName != null ? fileName : url);
                Intrinsics.checkNotNullExpressionValue(name, "getFileName(...)");
                // The file is resolved under path, and its absolute form is what the callback
                // later receives.
                File file = new File(path, name);
                String absolutePath = file.getAbsolutePath();
                if (overwrite) {
                    FileUtils.delete(absolutePath);
                }
                Intrinsics.checkNotNull(absolutePath);
                // 链接为空的条目不参与下载，保持链接与本地路径一一对应
                if (url.length() > 0) {
                    localPaths.add(absolutePath);
                }
            }
            // Both lists were filled under the same non-empty URL condition, so their sizes match
            // and the length check in downloadFilesByUrls passes.
            Single<List<String>> downloadFilesByUrls = downloadFilesByUrls(downloadUrls, localPaths);
            // downloadFilesByUrls already applies singleTransformer. SilentPathsObserver turns any
            // error into an empty list.
            downloadFilesByUrls.subscribe(new SilentPathsObserver(callback));
        }
    }

    /**
     * Mask bit 4 selects the default thumbnail value of false; every other argument is passed
     * through unchanged.
     */
    public static void downloadImageFilesWithUrls$default(FileDownloadRepository repository, List fileDataList, String path, boolean thumbnail, BaseRepoCallback callback, int mask, Object marker) {
        if ((mask & 4) != 0) {
            thumbnail = false;
        }
        repository.downloadImageFilesWithUrls(fileDataList, path, thumbnail, callback);
    }

    /**
     * Downloads one URL to localPath with a blocking OkHttp call and returns localPath. Any
     * failure throws, and createDownloadObservable turns that into the Single's error.
     */
    public static final String downloadFileObservable$lambda$16(String localPath, String downloadUrl, FileDownloadRepository repository) throws Exception {
        Intrinsics.checkNotNullParameter(localPath, "$localPath");
        Intrinsics.checkNotNullParameter(downloadUrl, "$downloadUrl");
        Intrinsics.checkNotNullParameter(repository, "this$0");
        // An existing file counts as already downloaded, so repeated calls do not fetch it again;
        // callers that want an overwrite delete it beforehand.
        if (!FileUtils.isFileExists(localPath)) {
            // Writing to localPath + ".tmp" and renaming afterwards keeps a partial write away
            // from localPath, where the existence check would otherwise accept it.
            String tempPath = localPath + ".tmp";
            // Removes any temp file left over from an earlier failed attempt before writing.
            FileUtils.delete(tempPath);
            Request request = new Request.Builder().url(downloadUrl).get().build();
            // execute() blocks whichever thread subscribes to the Single until the response
            // arrives.
            Response response = repository.getHttpClient().newCall(request).execute();
            Throwable responseError = null;
            try {
                // Status codes outside 200 to 299 throw with the code in the message, for example
                // "HTTP 404".
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    InputStream inputStream = body != null ? body.byteStream() : null;
                    if (inputStream != null) {
                        Throwable streamError = null;
                        try {
                            if (FileUtils.writeFileFromStream(tempPath, inputStream)) {
                                // The rename targets localPath's file name. If the rename reports
                                // false, the call fails and the temp file is left in place.
                                if (FileUtils.renameFile(tempPath, FileUtils.getFileName(localPath))) {
                                    Logger2.debug(logger, "[OkHttp] 下载成功: " + localPath);
                                } else {
                                    throw new Exception("[OkHttp] 文件重命名失败: " + tempPath + " -> " + localPath);
                                }
                            } else {
                                throw new Exception("[OkHttp] 文件写入失败: " + localPath);
                            }
                        } catch (Throwable e) {
                            streamError = e;
                            throw e;
                        } finally {
                            // closeFinally closes the stream, and if closing also throws, that
                            // failure is attached to the original exception as a suppressed one.
                            CloseableKt.closeFinally(inputStream, streamError);
                        }
                    } else {
                        throw new Exception("[OkHttp] 响应体为空");
                    }
                } else {
                    throw new Exception("[OkHttp] 下载失败: HTTP " + response.code());
                }
            } catch (Throwable e) {
                responseError = e;
                throw e;
            } finally {
                // The response is closed whether the download succeeded or threw, which releases
                // its connection.
                CloseableKt.closeFinally(response, responseError);
            }
        } else {
            Logger2.debug(logger, "[OkHttp] 文件已存在，跳过下载: " + localPath);
        }
        return localPath;
    }

    /**
     * Wraps the safety chain lookup in a deferred Single: nothing is requested until subscription,
     * and each subscription issues its own request.
     */
    public final Single<String> createSafetyChainObservable(String objectId, boolean thumbnail) {
        Single<String> single = Single.create(emitter -> downloadFileObservable$lambda$0(thumbnail, objectId, emitter));
        Intrinsics.checkNotNullExpressionValue(single, "create(...)");
        return single;
    }

    /**
     * Wraps the blocking download in a deferred Single whose value is localPath; a thrown
     * exception becomes onError.
     */
    public final Single<String> createDownloadObservable(String downloadUrl, String localPath) {
        Single<String> single = Single.fromCallable(() -> downloadFileObservable$lambda$16(localPath, downloadUrl, this));
        Intrinsics.checkNotNullExpressionValue(single, "fromCallable(...)");
        return single;
    }

    /**
     * Static bridges that SafetyChainDownloader and PairDownloader use to reach the two Single
     * factories.
     */
    public static final Single safetyChainObservable(FileDownloadRepository repository, String objectId, boolean thumbnail) {
        return repository.createSafetyChainObservable(objectId, thumbnail);
    }

    public static final Single downloadObservable(FileDownloadRepository repository, String downloadUrl, String localPath) {
        return repository.createDownloadObservable(downloadUrl, localPath);
    }

    /**
     * 按下标将下载链接与本地路径配对下载，只返回下载成功的本地路径。
     */
    public final Single<List<String>> downloadFilesByUrls(List<String> downloadUrls, List<String> localPaths) {
        Intrinsics.checkNotNullParameter(downloadUrls, "downloadUrls");
        Intrinsics.checkNotNullParameter(localPaths, "localPaths");
        // Unequal sizes throw IllegalArgumentException synchronously, before any Single is built.
        // Inside downloadImageFilesByObjectIds that throw surfaces as an error of the flatMap.
        if (downloadUrls.size() != localPaths.size()) {
            throw new IllegalArgumentException("[OkHttp] URL列表与本地路径列表长度必须一致");
        }
        // zip pairs index i of downloadUrls with index i of localPaths.
        io.reactivex.Observable pairs = io.reactivex.Observable.fromIterable(kotlin.collections.CollectionsKt.zip(downloadUrls, localPaths));

        // 下载单个文件，失败时以空字符串代替
        final class PairDownloader extends Lambda implements Function1 {
            public PairDownloader() {
                super(1);
            }

            /**
             * A failed download becomes an empty string, so one failure does not stop the others,
             * and the filter below removes it.
             */
            public final ObservableSource<? extends String> invoke(Pair<String, String> pair) {
                Intrinsics.checkNotNullParameter(pair, "<name for destructuring parameter 0>");
                String downloadUrl = pair.component1();
                String localPath = pair.component2();
                return FileDownloadRepository.downloadObservable(FileDownloadRepository.this, downloadUrl, localPath).toObservable().onErrorReturnItem("");
            }

            @Override
            public Object invoke(Object o) {
                return invoke((Pair<String, String>) o);
            }
        }
        Function1 pairDownloader = new PairDownloader();
        io.reactivex.Observable downloads = pairs.flatMap(value -> downloadFileObservable$lambda$1(pairDownloader, value));
        Function1 nonEmptyFilter = NonEmptyFilter.INSTANCE;
        // Example: for three pairs where the second fails, the result after filtering is ["p1",
        // "p3"]. The list holds only paths that were downloaded or already existed.
        Single single = downloads.filter(value -> downloadFileObservable$lambda$2(nonEmptyFilter, value))
                .toList()
                .compose(BaseRepository.singleTransformer());
        Intrinsics.checkNotNullExpressionValue(single, "compose(...)");
        return single;
    }

    public final OkHttpClient getHttpClient() {
        return (OkHttpClient) this.httpClient$delegate.getValue();
    }

    @Override
    public void clear() {
    }

    /**
     * Logging helper that sends its comma-joined arguments to logging.Logger2 under one fixed tag;
     * the static debug and warn forward to the instance methods.
     */
    public static final class Logger2 {
        public Logger2(DefaultConstructorMarker marker) {
            this();
        }

        public Logger2() {
        }

        public final void logDebug(String... strings) {
            // joinToString with limit -1 joins every argument with no prefix or suffix; for
            // example, ("a", "b") logs "a,b".
            logging.Logger2.debug("CsspFileRepository2", kotlin.collections.ArraysKt.joinToString(strings, ",", "", "", -1, "...", null));
        }

        public final void logWarn(String... strings) {
            logging.Logger2.warn("CsspFileRepository2", kotlin.collections.ArraysKt.joinToString(strings, ",", "", "", -1, "...", null));
        }

        public static final void debug(Logger2 logger2, String... messages) {
            logger2.logDebug(messages);
        }

        public static final void warn(Logger2 logger2, String... messages) {
            logger2.logWarn(messages);
        }
    }
}
