/*
 * Loads font lists and font type tags, using a local copy less than a minute old and otherwise
 * asking the server. Each fetch either emits the cached data directly or runs a chain. First comes
 * the server call, then a mapper that turns a failed response into an error, then an error
 * fallback that answers from local storage and sets a per-request flag. Last is a save step that
 * stores fresh server data and records the sync time unless that flag is set. Sync times live in
 * static fields shared by every instance, and database reads go through FontLocalSource, which
 * returns nothing on the main thread.
 */
package app.repo;

import api.service.FontApi;

import app.database.dao.FontDataDao;
import app.res.StringIds;
import app.room.RoomUtils;
import app.util.ApiHelper;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SpUtils;

import base.DisposableUtils;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResFontType;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class FontRepository extends DisposableUtils {
    public static final FontLocalSource Companion = new FontLocalSource(null);

    /**
     * Last successful store time per font type, in milliseconds, kept in memory only; a type with
     * no entry counts as never synced.
     */
    public static final Map<Integer, Long> typeSyncTimes = new LinkedHashMap<>();
    /**
     * Zero until the first tag save, so the first tag fetch is always treated as stale.
     */
    public static long lastTagSyncTime;

    /**
     * With forceRefresh true it always goes to the server; otherwise a type stored less than a
     * minute ago is answered from the database without a request.
     */
    public final void fetchFontList(final int type, boolean forceRefresh, BaseRepoCallback<BaseDto<List<RoomFontDataTb>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (!forceRefresh && !isTypeStale(type)) {
            Observable.create((emitter) -> {
                FontRepository.loadLocalFonts(type, emitter);
            }).compose(DisposableUtils.schedulerTransformer()).subscribe((io.reactivex.Observer) DisposableUtils.callbackObserver(callback));
            return;
        }

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("type", type);
        // Shared by the fallback and the save step; when true it tells the save step the data came
        // from the database, not the server.
        BooleanRef fallbackUsed = new BooleanRef();
        Observable<BaseDto<List<RoomFontDataTb>>> source = DisposableUtils.<FontApi>createApi(FontApi.class)
                .getFontList(ApiHelper.factory.fromMap(requestParams));
        Function1<BaseDto<List<RoomFontDataTb>>, ObservableSource<? extends BaseDto<List<RoomFontDataTb>>>> mapper = FontTypeMapper.mapperInstance;
        // A response that is not a success becomes an error here, so it reaches the fallback below
        // in the same way as a network failure.
        Observable<BaseDto<List<RoomFontDataTb>>> validated = source.flatMap(o1 -> FontRepository.flatMapSuccess(mapper, o1));
        Function1<Throwable, BaseDto<List<RoomFontDataTb>>> fallback = new FontListFallback(fallbackUsed, type);
        // A server failure or network error reaches the callback as a success carrying the locally
        // stored rows rather than as an error.
        Observable<BaseDto<List<RoomFontDataTb>>> withFallback = validated.onErrorReturn(o1 -> FontRepository.mapToDto(fallback, o1));
        final class TypeSyncConsumer extends Lambda implements Function1 {
            public TypeSyncConsumer() {
                super(1);
            }

            /**
             * Runs on each emitted result before the callback sees it; a result that is not a
             * success is ignored.
             */
            public final void accept(BaseDto<List<RoomFontDataTb>> useCaseResponse) {
                if (useCaseResponse.isSuccess()) {
                    List<RoomFontDataTb> data = useCaseResponse.data;
                    // Runs before the empty check for server data, so ids are rewritten even when
                    // nothing is stored; fallback rows already carry the rewritten ids.
                    if (!fallbackUsed.element) {
                        fillFontIdsInPlace(data);
                    }
                    if (data == null || data.isEmpty() || fallbackUsed.element) {
                        return;
                    }
                    // Replaces the stored rows for this type with the server list; the sync time
                    // is recorded only after this write, so a write that throws leaves the type
                    // stale.
                    RoomUtils.getFontDao().replaceByKey(type, data);
                    markTypeSynced(type);
                }
            }

            @Override
            public Object invoke(Object o) {
                accept((BaseDto) o);
                return Unit.INSTANCE;
            }
        }
        Function1<BaseDto<List<RoomFontDataTb>>, Unit> consumer = new TypeSyncConsumer();
        // doOnNext makes storing a side effect, so the callback gets the same result whether or
        // not it was saved.
        withFallback.doOnNext(o1 -> FontRepository.consumeResult(consumer, o1)).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    /**
     * Same flow as fetchFontList but for the type tags; the cache is a JSON string kept through
     * SpUtils, and a server failure is told apart from a network error.
     */
    public final void fetchFontTagList(boolean forceTypeKeyRefresh, BaseRepoCallback<BaseDto<List<DtoResFontType>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (!forceTypeKeyRefresh && !isTagStale()) {
            Observable.create((emitter) -> {
                FontRepository.loadFontTypesTask(FontRepository.this, emitter);
            }).compose(DisposableUtils.schedulerTransformer()).subscribe((io.reactivex.Observer) DisposableUtils.callbackObserver(callback));
            return;
        }
        BooleanRef fallbackUsed = new BooleanRef();
        // Set only by FontTagMapper when the server answers with a failure; a thrown network error
        // leaves it false, and the fallback uses it to choose between the cached tags and the
        // built-in defaults.
        BooleanRef tagFailed = new BooleanRef();
        Observable<BaseDto<List<DtoResFontType>>> source = DisposableUtils.<FontApi>createApi(FontApi.class).getFontTagList();
        Function1<BaseDto<List<DtoResFontType>>, ObservableSource<? extends BaseDto<List<DtoResFontType>>>> mapper = new FontTagMapper(tagFailed);
        Observable<BaseDto<List<DtoResFontType>>> validated = source.flatMap(it -> FontRepository.flatMapTagSuccess(mapper, it));
        Function1<Throwable, BaseDto<List<DtoResFontType>>> fallback = new FontTagFallback(fallbackUsed, FontRepository.this, tagFailed);
        Observable<BaseDto<List<DtoResFontType>>> withFallback = validated.onErrorReturn(it -> FontRepository.mapTagDto(fallback, it));
        Function1<BaseDto<List<DtoResFontType>>, Unit> consumer = new FontTypeSaver(fallbackUsed, FontRepository.this);
        withFallback.doOnNext(data -> FontRepository.consumeTagResult(consumer, data)).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    /**
     * Returns the cached tags only when the stored JSON is non-empty and no reload is asked for;
     * otherwise, including when nothing has been stored yet, it returns the four built-in types 0
     * to 3 with localized names. Nothing is written here.
     */
    public final List<DtoResFontType> getFontTypes(boolean shouldReloadFontTagList) {
        String cachedTypeKeyJson = SpUtils.getDefault().getString("sp_key_font_types");
        if (cachedTypeKeyJson != null && cachedTypeKeyJson.length() != 0 && !shouldReloadFontTagList) {
            Type typeToken = new FontTypeListToken().getType();
            return (List) JsonUtils.fromJson2(cachedTypeKeyJson, typeToken);
        }
        return CollectionsKt.listOf(
                new DtoResFontType(0, ResUtils.getString3(StringIds.str_font_suggestion)),
                new DtoResFontType(1, ResUtils.getString3(StringIds.str_font_base)),
                new DtoResFontType(2, ResUtils.getString3(StringIds.str_font_write)),
                new DtoResFontType(3, ResUtils.getString3(StringIds.str_font_create))
        );
    }

    public final void markTypeSynced(int type) {
        typeSyncTimes.put(Integer.valueOf(type), System.currentTimeMillis());
    }

    public final void markTagSynced() {
        lastTagSyncTime = System.currentTimeMillis();
    }

    public final void fillFontIdsInPlace(List<RoomFontDataTb> records) {

        // A null list is treated as empty, so nothing is changed.
        for (RoomFontDataTb record : (records != null) ? records : CollectionsKt.<RoomFontDataTb>emptyList()) {
            String idFont = record.fontFamily;
            // idFont keeps its old value when fontFamily is null or empty.
            if (idFont != null && idFont.length() != 0) {
                record.idFont = idFont;
            }
            // Prefixes the id with the type, e.g. type 2 and id 15 give 2_15; a second pass would
            // give 2_2_15, so each list may go through here only once.
            record.id = record.type + "_" + record.id;
        }
    }

    // Cached data counts as stale one minute after the last sync
    public final boolean isTypeStale(int type) {
        // With no entry the last sync counts as 0, far in the past, so the type is stale. Example:
        // stored at time T, the type is fresh up to T + 59999 ms and stale from T + 60000.
        long lastSyncTime = typeSyncTimes.get(Integer.valueOf(type)) != null ? typeSyncTimes.get(Integer.valueOf(type)) : 0L;
        return System.currentTimeMillis() - lastSyncTime >= 60000L;
    }

    public final boolean isTagStale() {
        return System.currentTimeMillis() - lastTagSyncTime >= 60000L;
    }

    /**
     * Body of the cached branch: emits one success holding the stored rows, which is an empty list
     * when called on the main thread, then completes.
     */
    public static final void loadLocalFonts(int type, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        List data = FontLocalSource.queryFontList(Companion, type);
        emitter.onNext(BaseDto.Companion.success(data));
        emitter.onComplete();
    }

    /**
     * This and the five similar helpers below only invoke the given function and cast its result
     * so it fits the Rx operator that calls them.
     */
    public static final ObservableSource flatMapSuccess(Function1 fn, Object o) {
        Intrinsics.checkNotNullParameter(fn, "$tmp0");
        return (ObservableSource) fn.invoke(o);
    }

    public static final BaseDto mapToDto(Function1 fn, Object o) {
        Intrinsics.checkNotNullParameter(fn, "$tmp0");
        return (BaseDto) fn.invoke(o);
    }

    public static final void consumeResult(Function1 fn, Object o) {
        Intrinsics.checkNotNullParameter(fn, "$tmp0");
        fn.invoke(o);
    }

    /**
     * Cached branch of fetchFontTagList: emits the stored tags, or the built-in defaults when none
     * are stored, then completes.
     */
    public static final void loadFontTypesTask(FontRepository _this, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(_this, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");
        List result = _this.getFontTypes(false);
        emitter.onNext(BaseDto.Companion.success(result));
        emitter.onComplete();
    }

    public static final ObservableSource flatMapTagSuccess(Function1 fn, Object o) {
        Intrinsics.checkNotNullParameter(fn, "$tmp0");
        return (ObservableSource) fn.invoke(o);
    }

    public static final BaseDto mapTagDto(Function1 fn, Object o) {
        Intrinsics.checkNotNullParameter(fn, "$tmp0");
        return (BaseDto) fn.invoke(o);
    }

    public static final void consumeTagResult(Function1 fn, Object o) {
        Intrinsics.checkNotNullParameter(fn, "$tmp0");
        fn.invoke(o);
    }

    public static final class FontLocalSource {
        public FontLocalSource(DefaultConstructorMarker marker) {
            this();
        }

        public FontLocalSource() {
        }

        public static final List queryFontList(FontLocalSource _this, int type) {
            return _this.queryFontsByType(type);
        }

        /**
         * Returns null without querying when called on the main thread, so callers must run it on
         * a worker thread and cannot read null as "not found" alone.
         */
        public final RoomFontDataTb getFontByIdFont(String idFont) {
            Intrinsics.checkNotNullParameter(idFont, "idFont");
            if (app.storage.ThreadUtil.isMainThread()) {
                logging.Logger2.i("FontRepository", "getFontDataByIdFont:\u8bf7\u5728\u5b50\u7ebf\u7a0b\u6267\u884c");
                return null;
            }
            FontDataDao daoFont = RoomUtils.getFontDao();
            Intrinsics.checkNotNullExpressionValue(daoFont, "tableRoomFontDataDao(...)");
            return daoFont.findByName(idFont);
        }

        /**
         * Returns an empty list both on the main thread and when the DAO gives null, so an empty
         * result does not prove the table has no rows for the type.
         */
        public final List<RoomFontDataTb> queryFontsByType(int type) {
            if (app.storage.ThreadUtil.isMainThread()) {
                logging.Logger2.i("FontRepository", "getFontDataList:\u8bf7\u5728\u5b50\u7ebf\u7a0b\u6267\u884c");
                return CollectionsKt.emptyList();
            }
            FontDataDao daoFont = RoomUtils.getFontDao();
            Intrinsics.checkNotNullExpressionValue(daoFont, "tableRoomFontDataDao(...)");
            List dataList = daoFont.findAllByKey(type);
            return (List<RoomFontDataTb>) ((dataList != null) ? dataList : CollectionsKt.emptyList());
        }
    }
}
