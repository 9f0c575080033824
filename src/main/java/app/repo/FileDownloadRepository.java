package app.repo;

import api.service.OssFileApi;

import b6.f_2;
import b6.g_2;
import b6.k_2;
import b6.p;

import base.BaseRepository;

import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import d5.q_2;
import d5.u_2;
import d5.v_2;
import d5.y_2;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

import n6.c_2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import p6.m_2;

import app.kotlin.internal.h_2;
import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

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
     * Shared static logger; all messages go out under a single tag.
     */
    public static final Logger2 logger = new Logger2(null);
    /**
     * Built lazily on first access; getHttpClient reads the other delegate, not this one.
     */
    public final f_2 lazyClient$delegate = g_2.c(DefaultClientFactory.INSTANCE);
    public final f_2 httpClient$delegate = g_2.c(ClientFactory.INSTANCE);

    public static final void downloadFileObservable$lambda$0(boolean thumbnail, String objectId, v_2 emitter) {
        n_2.h(objectId, "$objectId");
        n_2.h(emitter, "emitter");
        // Thumbnails ask the server for a resized link (longest side 400); full images ask for the
        // plain link.
        d5.n_2 safetyChainRequest = thumbnail
                ? BaseRepository.createApi(OssFileApi.class).getDownloadSafetyChainThumbnail(objectId, "image/resize,l_400")
                : BaseRepository.createApi(OssFileApi.class).getDownloadSafetyChain(objectId);
        // The observer forwards the result to the emitter, with a missing link passed on as "".
        safetyChainRequest.b(new SafetyChainObserver(emitter));
    }

    public static final q_2 downloadFileObservable$lambda$1(m_2 mapper, Object value) {
        n_2.h(mapper, "$tmp0");
        return (q_2) mapper.i(value);
    }

    public static final boolean downloadFileObservable$lambda$2(m_2 predicate, Object value) {
        n_2.h(predicate, "$tmp0");
        return (Boolean) predicate.i(value);
    }

    public final void downloadImageFilesByObjectIds(List<k_2<Boolean, String>> objectIds, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback) {
        n_2.h(callback, "callback");
        // A missing directory or an empty id list ends in success with an empty list, never an
        // error.
        if (path == null) {
            Logger2.warn(logger, "downloadImageFilesByObjectIds", "下载文件资源列表不存在");
            callback.onSuccess(c6.q_2.j());
        } else if (objectIds == null || objectIds.isEmpty()) {
            Logger2.warn(logger, "downloadImageFilesByObjectIds", "下载文件objectIds为空");
            callback.onSuccess(c6.q_2.j());
        } else {
            d5.n_2 observable = d5.n_2.w(objectIds);
            m_2 safetyChainDownloader = new SafetyChainDownloader(path, this, thumbnail);
            // Each id becomes a (link, local path) pair, with failures turned into an empty link;
            // all pairs are gathered into one list.
            u_2 pairsSingle = observable.s(value -> downloadImageFilesByObjectIds$lambda$3(safetyChainDownloader, value)).as();

            // 丢弃安全链获取失败的条目，其余按安全链批量下载
            final class DownloadPlanner extends o_2 implements m_2 {
                public DownloadPlanner() {
                    super(1);
                }

                public final y_2<? extends List<String>> i(List<k_2<String, String>> pairs) {
                    u_2 result;
                    n_2.h(pairs, "pairs");
                    List downloadUrls = new ArrayList<>();
                    List<String> localPaths = new ArrayList<>();
                    for (k_2<String, String> pair : pairs) {
                        String downloadUrl = pair.b();
                        String localPath = pair.c();
                        n_2.e(downloadUrl);
                        // An empty link means the safety-chain step failed; the link and its path
                        // are dropped together so indexes still line up.
                        if (downloadUrl.length() > 0) {
                            downloadUrls.add(downloadUrl);
                            n_2.e(localPath);
                            localPaths.add(localPath);
                        }
                    }
                    // If every link failed, the result is an empty list and no download is
                    // started.
                    if (downloadUrls.isEmpty()) {
                        Logger2.warn(FileDownloadRepository.logger, "downloadImageFilesByObjectIds", "所有安全链获取失败");
                        result = u_2.h(c6.q_2.j());
                        n_2.e(result);
                    } else {
                        result = FileDownloadRepository.this.downloadFilesByUrls(downloadUrls, localPaths);
                    }
                    return result;
                }

                @Override
                public Object i(Object o) {
                    return i((List) o);
                }
            }
            m_2 downloadPlanner = new DownloadPlanner();
            pairsSingle.f(value -> downloadImageFilesByObjectIds$lambda$4(downloadPlanner, value))
                    .d(BaseRepository.singleTransformer())
                    .b(new LoggingPathsObserver(callback));
        }
    }

    public static void downloadImageFilesByObjectIds$default(FileDownloadRepository repository, List objectIds, String path, boolean thumbnail, BaseRepoCallback callback, int mask, Object marker) {
        // Bit 4 of the mask marks thumbnail as not given, so it falls back to false.
        if ((mask & 4) != 0) {
            thumbnail = false;
        }
        repository.downloadImageFilesByObjectIds(objectIds, path, thumbnail, callback);
    }

    public static final q_2 downloadImageFilesByObjectIds$lambda$3(m_2 mapper, Object value) {
        n_2.h(mapper, "$tmp0");
        return (q_2) mapper.i(value);
    }

    public static final y_2 downloadImageFilesByObjectIds$lambda$4(m_2 mapper, Object value) {
        n_2.h(mapper, "$tmp0");
        return (y_2) mapper.i(value);
    }

    public final void downloadImageFilesWithUrls(List<p<Boolean, String, String>> fileDataList, String path, boolean thumbnail, BaseRepoCallback<List<String>> callback) {
        n_2.h(callback, "callback");
        if (path == null) {
            Logger2.warn(logger, "downloadImageFilesWithUrls", "下载文件资源列表不存在");
            callback.onSuccess(c6.q_2.j());
            return;
        }
        if (fileDataList == null || fileDataList.isEmpty()) {
            Logger2.warn(logger, "downloadImageFilesWithUrls", "下载文件objectIds为空");
            callback.onSuccess(c6.q_2.j());
        } else {
            List<String> downloadUrls = new ArrayList<>();
            List<String> localPaths = new ArrayList<>();
            for (p<Boolean, String, String> fileData : fileDataList) {
                String fileName = fileData.g();
                String url = fileData.f();
                boolean overwrite = fileData.e().booleanValue();
                if (url.length() > 0) {
                    // The resize parameter is joined with "&" if the URL already has a query, else
                    // with "?"; e.g. "a.jpg" becomes "a.jpg?x-oss-process=image/resize,l_800".
                    String requestUrl = thumbnail ? url + (y6.v_2.ai(url, "?", false, 2, null) ? "&" : "?") + "x-oss-process=image/resize,l_800" : url;
                    downloadUrls.add(requestUrl);
                }
                // The file name comes from the entry's name, or from the URL if there is none.
                String name = q2.e_2.af(fileName != null ? fileName : url);
                n_2.g(name, "getFileName(...)");
                File file = new File(path, name);
                String absolutePath = file.getAbsolutePath();
                // With overwrite set, the old file is removed first so the exists check below does
                // not skip the download.
                if (overwrite) {
                    q2.e_2.n(absolutePath);
                }
                n_2.e(absolutePath);
                // 链接为空的条目不参与下载，保持链接与本地路径一一对应
                if (url.length() > 0) {
                    localPaths.add(absolutePath);
                }
            }
            u_2<List<String>> downloadFilesByUrls = downloadFilesByUrls(downloadUrls, localPaths);
            // Errors are turned into an empty success and are not logged.
            downloadFilesByUrls.b(new SilentPathsObserver(callback));
        }
    }

    public static void downloadImageFilesWithUrls$default(FileDownloadRepository repository, List fileDataList, String path, boolean thumbnail, BaseRepoCallback callback, int mask, Object marker) {
        if ((mask & 4) != 0) {
            thumbnail = false;
        }
        repository.downloadImageFilesWithUrls(fileDataList, path, thumbnail, callback);
    }

    public static final String downloadFileObservable$lambda$16(String localPath, String downloadUrl, FileDownloadRepository repository) throws Exception {
        n_2.h(localPath, "$localPath");
        n_2.h(downloadUrl, "$downloadUrl");
        n_2.h(repository, "this$0");
        // An existing file is returned as is, so an earlier download is reused.
        if (!q2.e_2.ba(localPath)) {
            // The body is written to a ".tmp" file first and then renamed, so a partial write
            // never shows up under the final name.
            String tempPath = localPath + ".tmp";
            q2.e_2.n(tempPath);
            Request request = new Request.Builder().url(downloadUrl).get().build();
            // A blocking call; it runs wherever fromCallable is subscribed.
            Response response = repository.getHttpClient().newCall(request).execute();
            Throwable responseError = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    InputStream inputStream = body != null ? body.byteStream() : null;
                    if (inputStream != null) {
                        Throwable streamError = null;
                        try {
                            if (q2.e_2.bm(tempPath, inputStream)) {
                                // The rename target is the bare file name of the local path, not
                                // the full path.
                                if (q2.e_2.bh(tempPath, q2.e_2.af(localPath))) {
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
                            // Closes the stream, keeping any earlier error as the primary one.
                            c_2.b(inputStream, streamError);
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
                // The response is always closed, whether the download succeeded or failed.
                c_2.b(response, responseError);
            }
        } else {
            Logger2.debug(logger, "[OkHttp] 文件已存在，跳过下载: " + localPath);
        }
        return localPath;
    }

    public final u_2<String> createSafetyChainObservable(String objectId, boolean thumbnail) {
        // Emits exactly one link string; an empty string means the link could not be obtained.
        u_2<String> single = u_2.e(emitter -> downloadFileObservable$lambda$0(thumbnail, objectId, emitter));
        n_2.g(single, "create(...)");
        return single;
    }

    public final u_2<String> createDownloadObservable(String downloadUrl, String localPath) {
        // Deferred, so nothing is downloaded until the result is subscribed.
        u_2<String> single = u_2.g(() -> downloadFileObservable$lambda$16(localPath, downloadUrl, this));
        n_2.g(single, "fromCallable(...)");
        return single;
    }

    public static final u_2 safetyChainObservable(FileDownloadRepository repository, String objectId, boolean thumbnail) {
        return repository.createSafetyChainObservable(objectId, thumbnail);
    }

    public static final u_2 downloadObservable(FileDownloadRepository repository, String downloadUrl, String localPath) {
        return repository.createDownloadObservable(downloadUrl, localPath);
    }

    /**
     * 按下标将下载链接与本地路径配对下载，只返回下载成功的本地路径。
     */
    public final u_2<List<String>> downloadFilesByUrls(List<String> downloadUrls, List<String> localPaths) {
        n_2.h(downloadUrls, "downloadUrls");
        n_2.h(localPaths, "localPaths");
        // The lists are paired by index, so they must have the same length.
        if (downloadUrls.size() != localPaths.size()) {
            throw new IllegalArgumentException("[OkHttp] URL列表与本地路径列表长度必须一致");
        }
        // Zips links with paths; e.g. [u1,u2] with [p1,p2] gives (u1,p1),(u2,p2).
        d5.n_2 pairs = d5.n_2.w(c6.y_2.bj(downloadUrls, localPaths));

        // 下载单个文件，失败时以空字符串代替
        final class PairDownloader extends o_2 implements m_2 {
            public PairDownloader() {
                super(1);
            }

            public final q_2<? extends String> i(k_2<String, String> pair) {
                n_2.h(pair, "<name for destructuring parameter 0>");
                String downloadUrl = pair.b();
                String localPath = pair.c();
                // A failed download turns into "", so one failure does not stop the whole batch.
                return FileDownloadRepository.downloadObservable(FileDownloadRepository.this, downloadUrl, localPath).n().ag("");
            }

            @Override
            public Object i(Object o) {
                return i((k_2) o);
            }
        }
        m_2 pairDownloader = new PairDownloader();
        d5.n_2 downloads = pairs.s(value -> downloadFileObservable$lambda$1(pairDownloader, value));
        m_2 nonEmptyFilter = NonEmptyFilter.INSTANCE;
        // Removes the "" placeholders, so only paths that were written come back; order is not
        // guaranteed.
        u_2 single = downloads.r(value -> downloadFileObservable$lambda$2(nonEmptyFilter, value))
                .as()
                .d(BaseRepository.singleTransformer());
        n_2.g(single, "compose(...)");
        return single;
    }

    public final OkHttpClient getHttpClient() {
        return (OkHttpClient) this.httpClient$delegate.getValue();
    }

    @Override
    public void clear() {
    }

    public static final class Logger2 {
        public Logger2(h_2 marker) {
            this();
        }

        public Logger2() {
        }

        public final void logDebug(String... strings) {
            // Strings are joined with commas before logging.
            AppLogger.debug("CsspFileRepository2", c6.m_2.ae(strings, ",", null, null, 0, null, null, 62, null));
        }

        public final void logWarn(String... strings) {
            AppLogger.warn("CsspFileRepository2", c6.m_2.ae(strings, ",", null, null, 0, null, null, 62, null));
        }

        public static final void debug(Logger2 logger2, String... messages) {
            logger2.logDebug(messages);
        }

        public static final void warn(Logger2 logger2, String... messages) {
            logger2.logWarn(messages);
        }
    }
}
