/*
 * Handles user-account requests. Each public method builds a call through service(...) or
 * HttpEngine, may add map, flatMap or doOnNext steps, applies ioScheduler() and subscribes the
 * caller's BaseRepoCallback through observerOf. User-info responses are cached by cacheUserInfo,
 * which updates AppContainer at once and hands the database write to a single-thread executor.
 * That write runs under dbLock and is retried when SQLite reports the database locked. The static
 * zeroUidWritten flag is set after a uid-0 record is stored and then blocks further uid-0 caching.
 */
package app.repo;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.SystemClock;

import kotlin.TuplesKt;
import kotlin.Unit;

import base.DisposableUtils;

import kotlin.collections.MapsKt;
import kotlin.collections.MapsKt;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResBannerDetail;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResInviteCode;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserDownloadUsageData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserMigrateData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResVersionStatus;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.util2.JsonUtils;

import app.state.AppContainer;

import io.reactivex.ObservableEmitter;

import app.database.dao.RoomUserDao;

import app.network.ApiException;

import app.storage.FileUtils;

import app.http.HttpEngine;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.room.RoomUtils;

import service.UserApi;
import api.service.UserCommonApi;

import app.util.ApiHelper;

public final class UserRepository extends DisposableUtils {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        /**
         * Runs SaveUserInfo through withUserInfoDao on the calling thread, with log lines labelled
         * by uid. cacheUserInfo calls it from the dbWriter thread.
         */
        public static final void saveUserInfo(final RoomUserInfoTb userInfo) {
            UserRepository.Companion.withUserInfoDao("saveUserInfoTb uid=" + userInfo.uid, new SaveUserInfo(userInfo));
        }

        // Runs the action on the user info dao, retrying up to 3 times while the database is locked.
        public final void withUserInfoDao(String str, Function1<? super RoomUserDao, Unit> function1) {
            // Every withUserInfoDao call holds dbLock for its whole run, the 150 ms sleeps
            // included, so dao actions from this path never overlap.
            synchronized (UserRepository.getDbLock()) {
                // Attempts 0 and 1 sleep 150 ms after a lock error and try again, and attempt 2
                // logs and gives up, so the action runs at most three times.
                for (int i = 0; i < 3; i++) {
                    try {
                        RoomUserDao configDao = RoomUtils.getUserDao();
                        Intrinsics.checkNotNullExpressionValue(configDao, "tableRoomUserInfoDao(...)");
                        // Returning here ends the loop after the first success, so a later attempt
                        // never repeats a write that went through.
                        function1.invoke(configDao);
                        return;
                    } catch (SQLiteDatabaseLockedException e) {
                        Logger2.error("UserRepository", str + " database locked, retry=" + (i + 1), e);
                        if (i >= 2) {
                            return;
                        } else {
                            SystemClock.sleep(150L);
                        }
                    } catch (Exception e2) {
                        Logger2.error("UserRepository", str + " failed", e2);
                        return;
                    }
                }
                Unit unit = Unit.INSTANCE;
            }
        }

        /**
         * Null input is ignored. For example, uid 42 is always cached, while uid 0 is cached only
         * until a uid-0 record has been written, because SaveUserInfo then sets zeroUidWritten.
         */
        public final void cacheUserInfo(RoomUserInfoTb userInfo) {
            if (userInfo == null) {
                return;
            }
            if (userInfo.uid != 0 || !UserRepository.isZeroUidWritten()) {
                // The in-memory copy is updated right away on the caller's thread. The database
                // write runs later on the single dbWriter thread, in the order the writes were
                // submitted.
                AppContainer.Companion.getInstance().updateUserInfo(userInfo);
                UserRepository.getDbWriter().execute(() -> saveUserInfo(userInfo));
            }
        }
    }

    /**
     * One worker thread named user-info-db-writer, so queued saveUserInfo tasks run one at a time
     * in the order they were submitted.
     */
    public static final ExecutorService dbWriter = Executors.newSingleThreadExecutor(UserRepository::newDbWriterThread);
    public static final Object dbLock = new Object();

    public static final Thread newDbWriterThread(Runnable r) {
        return new Thread(r, "user-info-db-writer");
    }

    /**
     * Once true, cacheUserInfo drops records with uid 0. SaveUserInfo sets it through
     * setZeroUidWritten.
     */
    public static boolean zeroUidWritten = false;

    public static final Companion Companion = new Companion(null);

    public static final boolean isZeroUidWritten() {
        return zeroUidWritten;
    }

    public static final ExecutorService getDbWriter() {
        return dbWriter;
    }

    public static final Object getDbLock() {
        return dbLock;
    }

    public static final void setZeroUidWritten(boolean written) {
        zeroUidWritten = written;
    }

    /**
     * Caching runs in doOnNext before the callback, so for a successful response AppContainer
     * already holds the new user when the callback is invoked.
     */
    public final void fetchUserInfo(final BaseRepoCallback<BaseDto<RoomUserInfoTb>> callback) {
        final UserInfoCacheWriter userInfoCacheWriter = UserInfoCacheWriter.INSTANCE;
        service(UserApi.class).getUserInfo()
                .doOnNext(baseDto -> userInfoCacheWriter.invoke(baseDto))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * VersionStatusStoreSaver writes any store config to SpUtils before the response reaches the
     * callback. The raw Observer cast matches observerOf to the subscribe signature.
     */
    public final void fetchVersionStatus(final BaseRepoCallback<BaseDto<DtoResVersionStatus>> callback) {
        final VersionStatusStoreSaver versionStatusStoreSaver = VersionStatusStoreSaver.INSTANCE;
        HttpEngine.requestBaseDto(UrlBSConstant.URL_USER_VERSION_CHECK, DtoResVersionStatus.class)
                .doOnNext(baseDto -> versionStatusStoreSaver.invoke(baseDto))
                .compose(ioScheduler())
                .subscribe((io.reactivex.Observer) observerOf(callback));
    }

    /**
     * For example, uid 0 requests the bare banner URL, and uid 7 appends ?uid=7.
     */
    public final void fetchBannerDetail(long uid, final BaseRepoCallback<BaseDto<DtoResBannerDetail>> callback) {
        String sb = UrlBSConstant.URL_USER_BANNER_BAR;
        if (uid != 0) {
            sb = sb + "?uid=" + uid;
        }
        Intrinsics.checkNotNull(sb);
        HttpEngine.requestBaseDto(sb, DtoResBannerDetail.class)
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    public final void fetchSplash(final BaseRepoCallback<BaseDto<DtoResSplashData>> callback) {
        service(UserCommonApi.class).adConfigDisplay()
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * There are two layers of defaults: map replaces an unsuccessful BaseDto and onErrorReturn
     * replaces a stream error. Both server-side failures and transport errors therefore reach the
     * callback as a successful, empty DtoResActivityCurrent.
     */
    public final void fetchActivityCurrent(final BaseRepoCallback<BaseDto<DtoResActivityCurrent>> callback) {
        io.reactivex.Observable<BaseDto<DtoResActivityCurrent>> requestBaseDto = HttpEngine.requestBaseDto(UrlBSConstant.URL_USER_ACTIVITY_CURRENT, DtoResActivityCurrent.class);
        final ActivityCurrentOrDefault activityCurrentOrDefault = ActivityCurrentOrDefault.INSTANCE;
        io.reactivex.Observable<BaseDto<DtoResActivityCurrent>> map = requestBaseDto.map(t -> activityCurrentOrDefault.invoke(t));
        final ActivityCurrentFallback activityCurrentFallback = ActivityCurrentFallback.INSTANCE;
        map.onErrorReturn(t -> activityCurrentFallback.invoke(t))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * The same pattern for a boolean result: an unsuccessful response or any stream error becomes
     * a successful BaseDto holding false.
     */
    public final void fetchSpringFestivalButtonVisible(final BaseRepoCallback<BaseDto<Boolean>> callback) {
        io.reactivex.Observable<BaseDto<Boolean>> requestBaseDto = HttpEngine.requestBaseDto(
                UrlBSConstant.URL_IP_SPRING_FESTIVAL_BUTTON_VISIBLE, boolean.class);
        final SpringFestivalVisibleOrDefault springFestivalVisibleOrDefault = SpringFestivalVisibleOrDefault.INSTANCE;
        io.reactivex.Observable<BaseDto<Boolean>> map = requestBaseDto.map(t -> springFestivalVisibleOrDefault.invoke(t));
        final SpringFestivalFallback springFestivalFallback = SpringFestivalFallback.INSTANCE;
        map.onErrorReturn(t -> springFestivalFallback.invoke(t))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * The body is a single nickname entry. On success, flatMap swaps the update response for a
     * fresh, cached getUserInfo result. On failure, the stream errors with an ApiException.
     */
    public final void updateNickName2(String str, final BaseRepoCallback<BaseDto<RoomUserInfoTb>> callback) {
        Intrinsics.checkNotNullParameter(str, "nickName");
        Map<String, Object> of = MapsKt.mapOf(TuplesKt.to("nickname", str));
        final NicknameUpdateMapper nicknameUpdateMapper = NicknameUpdateMapper.INSTANCE;
        service(UserApi.class).updateNickName(ApiHelper.Companion.getBody(of))
                .flatMap(t -> nicknameUpdateMapper.invoke(t))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    public final void fetchDownloadQuota(String str, final BaseRepoCallback<BaseDto<DtoResUserDownloadUsageData>> callback) {
        Intrinsics.checkNotNullParameter(str, "type");
        service(UserCommonApi.class).downloadQuotaCount(str)
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    public final void incrementDownloadQuota(int i, String str, BaseRepoCallback<BaseDto<JsonElement>> baseRepoCallback) {
        service(UserCommonApi.class).downloadQuotaIncr(str, i)
                .compose(ioScheduler())
                .subscribe(observerOf(baseRepoCallback));
    }

    /**
     * Optional fields are left out instead of sent empty: contactInformation only when str2 is
     * non-empty, and objectIds only when list has entries. For example, content "hi", tel "" and
     * an empty list send just the content entry.
     */
    public final void submitFeedback(String str, String str2, List<String> list, BaseRepoCallback<BaseDto<JsonElement>> baseRepoCallback) {
        Intrinsics.checkNotNullParameter(str, "content");
        Intrinsics.checkNotNullParameter(str2, "tel");
        Intrinsics.checkNotNullParameter(list, "list");
        Map<String, Object> of = MapsKt.mutableMapOf(TuplesKt.to("content", str));
        if (str2.length() > 0) {
            of.put("contactInformation", str2);
        }
        if (!list.isEmpty()) {
            of.put("objectIds", list);
        }
        service(UserApi.class).feedbackSubmit(ApiHelper.Companion.getBody(of))
                .compose(ioScheduler())
                .subscribe(observerOf(baseRepoCallback));
    }

    /**
     * Instead of the UserApi service, this wraps fetchUserInfoRaw in Observable.create, so the
     * supplied token is used for the headers. Each successful result is then cached through
     * UserInfoCacheUpdater.
     */
    public final void fetchUserInfoWithToken(String str, final BaseRepoCallback<BaseDto<RoomUserInfoTb>> callback) {
        io.reactivex.Observable<BaseDto<RoomUserInfoTb>> observable = io.reactivex.Observable.create(emitter -> fetchUserInfoRaw(str, emitter));
        final UserInfoCacheUpdater userInfoCacheUpdater = UserInfoCacheUpdater.INSTANCE;
        observable.doOnNext(baseDto -> userInfoCacheUpdater.invoke(baseDto))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * The body carries mobile, code and a fixed from value.
     */
    public final void destroyAccount2(String str, String str2, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(str, "mobile");
        Intrinsics.checkNotNullParameter(str2, "code");
        Map<String, Object> of = MapsKt.mapOf(
                TuplesKt.to("mobile", str),
                TuplesKt.to("code", str2),
                TuplesKt.to("from", "SAMPLEAPP_ANDROID")
        );
        service(UserApi.class).destroyAccount(ApiHelper.Companion.getBody(of))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * The same as destroyAccount2, except that email takes the place of mobile.
     */
    public final void destroyEmailAccount2(String str, String str2, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(str, "email");
        Intrinsics.checkNotNullParameter(str2, "code");
        Map<String, Object> of = MapsKt.mapOf(
                TuplesKt.to("email", str),
                TuplesKt.to("code", str2),
                TuplesKt.to("from", "SAMPLEAPP_ANDROID")
        );
        service(UserApi.class).destroyEmailAccount(ApiHelper.Companion.getBody(of))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    public final void checkInviteCode2(
            String str,
            BaseRepoCallback<BaseDto<DtoResInviteCode>> baseRepoCallback
    ) {
        Intrinsics.checkNotNullParameter(str, "activityId");
        service(UserApi.class)
                .checkInviteCode(str)
                .compose(ioScheduler())
                .subscribe(observerOf(baseRepoCallback));
    }

    /**
     * Both fields are required, and the body holds exactly noticeId and cmd.
     */
    public final void submitBannerOption(String noticeId, String cmd, BaseRepoCallback<BaseDto<JsonElement>> baseRepoCallback) {
        Intrinsics.checkNotNullParameter(noticeId, "noticeId");
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Map<String, Object> of = MapsKt.mutableMapOf(
                TuplesKt.to("noticeId", noticeId),
                TuplesKt.to("cmd", cmd)
        );
        service(UserApi.class)
                .bannerOption(ApiHelper.Companion.getBody(of))
                .compose(ioScheduler())
                .subscribe(observerOf(baseRepoCallback));
    }

    public final void generateInviteCode(String str, BaseRepoCallback<BaseDto<DtoResInviteCode>> baseRepoCallback) {
        Intrinsics.checkNotNullParameter(str, "activityId");
        service(UserApi.class)
                .genInviteCode(str)
                .compose(ioScheduler())
                .subscribe(observerOf(baseRepoCallback));
    }

    /**
     * The media type follows the exact extension string from FileUtils.getNameExt: jpeg gives
     * image/jpeg, png gives image/png, and jpg or anything else, including upper-case PNG, keeps
     * image/jpg.
     */
    public final void uploadHeadPhoto(File file, BaseRepoCallback<BaseDto<RoomUserInfoTb>> callback) {
        Intrinsics.checkNotNullParameter(file, "targetFile");
        String name = file.getName();
        String nameExt = FileUtils.getNameExt(name);
        Intrinsics.checkNotNullExpressionValue(nameExt, "getNameExt(...)");
        String mediaType = "image/jpg";
        switch (nameExt) {
            case "jpeg":
                mediaType = "image/jpeg";
                break;
            case "jpg":
                break;
            case "png":
                mediaType = "image/png";
                break;
        }
        RequestBody create = RequestBody.Companion.create(MediaType.Companion.parse(mediaType), file);
        // A multipart form with one part named file that carries the original file name.
        MultipartBody build = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", name, create).build();
        io.reactivex.Observable<BaseDto<JsonElement>> updateHeadPhoto = service(UserApi.class).updateHeadPhoto(build);
        final HeadPhotoUpdateMapper headPhotoUpdateMapper = HeadPhotoUpdateMapper.INSTANCE;
        // flatMap replaces the upload response with a cached user-info refresh, or with an
        // ApiException when the upload was unsuccessful.
        updateHeadPhoto.flatMap(t -> headPhotoUpdateMapper.invoke(t))
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * Sends a GET for the user-info URL on the no-token client, with headers from ApiHelper built
     * from the given token. Only a decoded BaseDto that passes isSuccess() goes to emitNext and
     * emitComplete. Every other path ends in emitError with an ApiException whose code is the HTTP
     * status. An IOException thrown by execute() leaves this method, and Observable.create
     * delivers it as an error.
     */
    public static final void fetchUserInfoRaw(String token, ObservableEmitter emitter) throws IOException {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        Request.Builder headers = new Request.Builder().headers(ApiHelper.Companion.headers(token));
        String str = UrlBSConstant.URL_USER_INFO;
        Intrinsics.checkNotNullExpressionValue(str, "URL_USER_INFO");
        Request.Builder requestBuilder = headers.url(str).get();

        // execute() blocks the current thread until the response arrives.
        final Response execute = HttpEngine.getNoTokenClient().newCall(requestBuilder.build()).execute();
        boolean didEmit = false;
        String errorMessage;
        if (execute.isSuccessful()) {
            ResponseBody body = execute.body();
            String bodyText = body != null ? body.string() : null;
            errorMessage = "";
            // For example, HTTP 200 with an empty or missing body leaves errorMessage empty and
            // reports ApiException(200, "").
            if (bodyText != null && bodyText.length() != 0) {
                BaseDto<RoomUserInfoTb> decoded = (BaseDto<RoomUserInfoTb>) JsonUtils.fromJson2(
                        bodyText, new UserInfoDtoType().getType());
                if (decoded != null && decoded.isSuccess()) {
                    emitNext(emitter, decoded);
                    emitComplete(emitter);
                    didEmit = true;
                } else if (decoded != null && decoded.getMessage() != null) {
                    errorMessage = decoded.getMessage();
                }
            }
        } else {
            // For a non-2xx response, the HTTP reason phrase becomes the message, paired with the
            // status code.
            errorMessage = execute.message();
        }

        if (!didEmit) {
            emitError(emitter, new ApiException(execute.code(), errorMessage));
        }
    }

    public final void fetchMigrationData(BaseRepoCallback<BaseDto<DtoResUserMigrateData>> baseRepoCallback) {
        service(UserCommonApi.class).migrationShow()
                .compose(ioScheduler())
                .subscribe(observerOf(baseRepoCallback));
    }

    public final void checkPointsSign(BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        service(UserApi.class).pointsSignCheck()
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    public final void signPointsDaily(BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        service(UserApi.class).pointsSignDaily()
                .compose(ioScheduler())
                .subscribe(observerOf(callback));
    }

    /**
     * templateId is always sent, and objectIds only when list is non-empty, as in submitFeedback.
     */
    public final void submitPrintSticker(String str, List<String> list, BaseRepoCallback<BaseDto<JsonElement>> baseRepoCallback) {
        Intrinsics.checkNotNullParameter(str, "templateId");
        Intrinsics.checkNotNullParameter(list, "list");
        Map<String, Object> of = MapsKt.mutableMapOf(TuplesKt.to("templateId", str));
        if (!list.isEmpty()) {
            of.put("objectIds", list);
        }
        service(UserApi.class).printStickerIp(ApiHelper.Companion.getBody(of))
                .compose(ioScheduler())
                .subscribe(observerOf(baseRepoCallback));
    }
}
