/*
 * Supplies two kinds of local data. fetchHighlightTabs builds a fixed, ordered list of
 * highlight-style tabs in memory and hands it to a BaseRepoCallback through an RxJava Observable
 * whose emission runs on the scheduler from ioThread(). The static CacheDataHelper, reachable as
 * Companion, helper or instance, wraps the Room cache and work DAOs: it reads single cache rows,
 * pairs cache rows with work rows for the signed-in user, saves rows and deletes rows by fid
 * lists. Every helper method that touches a DAO first checks ThreadUtil.isMainThread; on the main
 * thread it only logs and returns null, an empty list or nothing, so callers must run it on a
 * worker thread.
 */
package app.repo;

import app.res.DrawableIds;
import app.res.StringIds;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import account.AccountManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.database.dao.BaseDao;
import app.database.dao.RoomCacheDataDao;
import app.database.dao.RoomWorkDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger2;

import app.storage.ThreadUtil;

import app.room.RoomUtils;

import base.DisposableUtils;

import kotlin.TuplesKt;

/**
 * Holds no instance fields; fetchHighlightTabs is the only instance method, and all cache access
 * goes through the static CacheDataHelper.
 */
public final class LocalCacheRepo extends DisposableUtils {


    /**
     * Builds 27 tabs in a fixed order and delivers them once. The list is filled on the calling
     * thread. Observable.create then wraps emitSuccess, and subscribeOn(ioThread()) moves that
     * emission onto the scheduler, where the observer from observerOf(baseRepoCallback) receives
     * one success BaseDto followed by completion. No observeOn is applied, so the observer's
     * methods run on that scheduler thread. Nothing is read from a database or network; every call
     * builds a fresh copy of the same constant list.
     */
    public void fetchHighlightTabs(
            final BaseRepoCallback<BaseDto<List<ImageTabDataItem>>> baseRepoCallback
    ) {
        // Raw ArrayList, declared final because the Observable lambda captures it; it is passed to
        // emitSuccess's List<ImageTabDataItem> through an unchecked conversion and is not changed
        // after the last add.
        final ArrayList list = new ArrayList();
        // The first two tabs carry a string resource id as the fourth argument and null where the
        // numbered tabs pass a style list. They are the entries built from ic_highlight_clear /
        // str_highlight_clear_style and ic_highlight_ai / str_highlight_ai_highlight, and they
        // come before all numbered tabs.
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_clear, 0, StringIds.str_highlight_clear_style, null,
                        null, false, false, false, false,
                        null, null, false, 0, null,
                        null, null, false, 0, 0, null,
                        false, 4194293, null
                )
        );
        // Same shape as the entry above, differing only in icon and string id, so the two sit side
        // by side at the head of the list.
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_ai, 0,
                        StringIds.str_highlight_ai_highlight, null, null,
                        false, false, false, false,
                        null, null, false, 0, null,
                        null, null, false, 0, 0,
                        null, false, 4194293, null
                )
        );
        // Numbered style tabs pass 0 as the string id and a four-string list instead: a kind
        // ("circle", "background", "line" or "char"), a two-letter code, a hex color string and a
        // numeric string. Codes restart at "aa" in each kind group, so a code alone is not unique
        // across the list; "aa" appears under circle, background, line and char. Only the kind and
        // code together tell two tabs apart.
        list.add(
                new ImageTabDataItem(
                        null,
                        DrawableIds.ic_highlight_1,
                        0, 0, null,
                        CollectionsKt.listOf(
                                "circle",
                                "aa",
                                "#D9BC2B",
                                "30"
                        ),
                        false, false, false,
                        false, null, null,
                        false, 0, null, null,
                        null, false, 0, 0,
                        null, false, 4194269, null
                )
        );
        // The circle group runs ic_highlight_1 to 5 with codes "aa" to "ae", and all five use the
        // numeric string "30".
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_2, 0, 0, null,
                        CollectionsKt.listOf(
                                "circle", "ab", "#D92B48",
                                "30"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_3, 0, 0, null,
                        CollectionsKt.listOf(
                                "circle", "ac", "#D92B9F",
                                "30"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_4, 0, 0, null,
                        CollectionsKt.listOf(
                                "circle", "ad", "#65D92B",
                                "30"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        // Last of the five circle tabs; the next kind switches the numeric string to "40".
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_5, 0, 0, null,
                        CollectionsKt.listOf(
                                "circle", "ae", "#2BD9D9",
                                "30"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        // The background group runs seven tabs, ic_highlight_6 to 12, with codes "aa" to "ag", all
        // using "40".
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_6, 0, 0, null,
                        CollectionsKt.listOf(
                                "background", "aa", "#D9BC2B",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        // The color "#2BD9D9" here also appears under circle, line "ad" and line "af", so colors
        // are not unique keys either.
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_7, 0, 0, null,
                        CollectionsKt.listOf(
                                "background", "ab", "#2BD9D9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_8, 0, 0, null,
                        CollectionsKt.listOf(
                                "background", "ac", "#2B82D9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_9, 0, 0, null,
                        CollectionsKt.listOf(
                                "background", "ad", "#9F2BD9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_10, 0, 0, null,
                        CollectionsKt.listOf(
                                "background", "ae", "#2BD99F",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_11, 0, 0, null,
                        CollectionsKt.listOf(
                                "background", "af", "#652BD9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_12, 0, 0, null,
                        CollectionsKt.listOf(
                                "background", "ag", "#D92B2B",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        // The line group runs eight tabs, ic_highlight_13 to 20, with codes "aa" to "ah".
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_13, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "aa", "#D9D92B",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_14, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "ab", "#D92B9F",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_15, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "ac", "#2BBCD9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_16, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "ad", "#2BD9D9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_17, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "ae", "#9F2BD9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_18, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "af", "#2BD9D9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        // This is the only tab whose numeric string is "20" rather than "30" or "40".
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_19, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "ag", "#2BD965",
                                "20"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_20, 0, 0, null,
                        CollectionsKt.listOf(
                                "line", "ah", "#BC2BD9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        // The char group is the final five tabs, ic_highlight_21 to 25, with codes "aa" to "ae".
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_21, 0, 0, null,
                        CollectionsKt.listOf(
                                "char", "aa", "#D92B82",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_22, 0, 0, null,
                        CollectionsKt.listOf(
                                "char", "ab", "#2BD99F",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_23, 0, 0, null,
                        CollectionsKt.listOf(
                                "char", "ac", "#D92B2B",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_24, 0, 0, null,
                        CollectionsKt.listOf(
                                "char", "ad", "#D92B9F",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        // Last entry. The finished list of 27 (2 plain tabs, then 5 circle, 7 background, 8 line
        // and 5 char) goes unchanged into the Observable below, in insertion order.
        list.add(
                new ImageTabDataItem(
                        null, DrawableIds.ic_highlight_25, 0, 0, null,
                        CollectionsKt.listOf(
                                "char", "ae", "#2BBCD9",
                                "40"
                        ), false, false, false, false,
                        null, null, false,
                        0, null, null,
                        null, false, 0, 0,
                        null, false,
                        4194269, null
                )
        );
        (
                Observable.<BaseDto<List<ImageTabDataItem>>>create(
                        emitter -> LocalCacheRepo.emitSuccess(list, emitter)
                )
        )
                .
                subscribeOn(
                        LocalCacheRepo.ioThread()
                ).
                subscribe(
                        LocalCacheRepo.observerOf(baseRepoCallback)
                );
    }


    /**
     * Shared CacheDataHelper created through the marker constructor with null, which just calls
     * the no-arg one. helper and instance below point to this same object, so all three names
     * reach one helper with no fields.
     */
    public static final CacheDataHelper Companion = new CacheDataHelper(
            null
    );

    /**
     * Emits exactly one item, BaseDto.Companion.success(list), then completes. It runs inside
     * Observable.create, so it runs again on each subscription, on the subscribeOn scheduler.
     */
    public static final void emitSuccess(
            List<ImageTabDataItem> list,
            ObservableEmitter<BaseDto<List<ImageTabDataItem>>> emitter
    ) {
        LocalCacheRepo.onNext(
                emitter, BaseDto.Companion.success(
                        list
                )
        );
        // Completion right after the single onNext tells the subscriber no more tabs follow;
        // without it the stream would stay open.
        LocalCacheRepo.onComplete(emitter);
    }


    /** The same helper under the names other classes use. */
    public static final CacheDataHelper helper = Companion;
    /**
     * Same reference as Companion and helper, so comparing any two with == gives true.
     */
    public static final CacheDataHelper instance = Companion;

    /**
     * Database helper whose methods call the Room DAOs directly and return their results on the
     * calling thread. It holds no fields, so one shared instance serves all callers.
     */
    public static final class CacheDataHelper {
        public CacheDataHelper() {
        }

        // Other names of the helpers below, as their callers write them.
        public final RoomCacheDataTb getCacheData(String id) {
            // Delegates with the same main-thread rule, so this name also returns null on the main
            // thread.
            return getCacheDataTb(id);
        }

        public final List<Pair<RoomCacheDataTb, RoomWorkDataTb>> queryCacheWithWork(String fid) {
            // A null or empty fid lists every work row for the user; a non-empty fid returns at
            // most one pair. See getCacheDataList.
            return getCacheDataList(fid);
        }

        public final void deleteByFidList(List<String> fids) {
            // Pass-through to deleteCacheDataByFidList, whose DAO call is deleteByFidsForUid.
            deleteCacheDataByFidList(fids);
        }

        public final void deleteNotInFidList(List<String> fids) {
            // This name leads to deleteCacheDataByFidArray, whose DAO call is
            // deleteNotInFidsForUid, not deleteByFidsForUid. A null or empty list does nothing
            // here.
            deleteCacheDataByFidArray(fids);
        }

        public /* synthetic */CacheDataHelper(
                DefaultConstructorMarker defaultConstructorMarker
        ) {
            // Delegates to the no-arg constructor; the marker argument is ignored and may be null,
            // as Companion passes it.
            this();
        }

        /**
         * Looks up one cache row by passing the argument to findById as is. Unlike
         * getCacheDataList, no uid is added here, so the caller must supply the whole key.
         */
        public final RoomCacheDataTb getCacheDataTb(
                String str
        ) {
            // Main-thread guard: logs under the tag "EditorRepository" and returns null. A null
            // result can therefore mean either no matching row or a call from the main thread.
            if (ThreadUtil.isMainThread()) {
                Logger2.info(
                        "EditorRepository", "getCacheDataTb:请在子线程执行"
                );
                return null;
            }
            RoomCacheDataDao cacheDao = RoomUtils.getCacheDao();
            return cacheDao.findById(
                    str
            );
        }

        /**
         * Returns (cache row, work row) pairs for the signed-in user. With a non-empty fid it
         * returns at most one pair, and only when that fid's work row passes isSyncPending. With a
         * null or empty fid it returns one pair per row from getAllByState, without the
         * isSyncPending check. DAO results go into the pairs without null checks, so the cache
         * half is whatever the lookup returned.
         */
        public final List<Pair<RoomCacheDataTb, RoomWorkDataTb>> getCacheDataList(
                String str
        ) {

            if (ThreadUtil.isMainThread()) {
                Logger2.info(
                        "EditorRepository",
                        "getCacheDataListUpdateAndAddStatus:请在子线程执行"
                );
                // Returns an empty list, not null. Every path here returns a list, so callers can
                // iterate the result without a null check.
                return CollectionsKt.emptyList();
            } else {
                RoomCacheDataDao cacheDao = RoomUtils.getCacheDao();
                RoomWorkDao workDao = RoomUtils.getWorkDao();
                // uid is read once per call, so both lookups and every key built in the loop use
                // the same value.
                long uid = AccountManager.Companion.getInstance().getUid();
                List result = null;
                RoomCacheDataTb cacheData;
                RoomWorkDataTb workData;
                // Both null and "" take the all-rows branch. With fid "abc" and uid 42, the cache
                // lookup is findByFidAndUid("abc", 42) and the work lookup is
                // getByFidAndVersion("abc", 42).
                if (str != null && str.length() != 0) {
                    cacheData = cacheDao.findByFidAndUid(str, uid);
                    workData = workDao.getByFidAndVersion(str, uid);
                    // Single-fid case: the pair is returned only when the work row is pending.
                    // Otherwise the result is empty, even if a cache row exists.
                    if (isSyncPending(workData)) {
                        result = CollectionsKt.listOf(TuplesKt.to(cacheData, workData));
                    } else {
                        result = CollectionsKt.emptyList();
                    }
                } else {
                    Iterable workDataList = workDao.getAllByState(uid);
                    // Capacity hint: the size of workDataList when it is a Collection, else 10.
                    Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(workDataList, 10));

                    // The cache key is "<uid>_<fid>"
                    for (RoomWorkDataTb workDataTb : (Iterable<RoomWorkDataTb>) workDataList) {
                        // One findById per work row. For uid 42 and fid "abc" the key is "42_abc".
                        // Each work row yields a pair, whatever findById returns for it.
                        RoomCacheDataTb cacheDataTb = cacheDao.findById(
                                workDataTb.uid + "_" + workDataTb.fid
                        );
                        destination.add(
                                TuplesKt.to(
                                        cacheDataTb, workDataTb
                                )
                        );
                    }

                    // Cast back from the raw Collection; the pairs keep the order of workDataList.
                    result = (List) destination;
                }

                return result;
            }
        }


        /**
         * True only for a non-null row whose syncStatus is neither 0 nor 2. A status of 1 or 3
         * gives true; 0, 2 or a null row gives false.
         */
        public final boolean isSyncPending(
                RoomWorkDataTb workData
        ) {
            return workData != null && workData.syncStatus != 0 && workData.syncStatus != 2;
        }

        public final void saveRoomCacheDataTb(
                RoomCacheDataTb roomCacheDataTb
        ) {
            // On the main thread the row is not saved and only a log line records it. A null row
            // is skipped without logging, and the void return gives the caller no signal in either
            // case.
            if (ThreadUtil.isMainThread()) {
                Logger2.info(
                        "EditorRepository",
                        "saveRoomCacheDataTb:请在子线程执行"
                );
            } else if (roomCacheDataTb != null) {
                BaseDao baseDao = RoomUtils.getCacheDao();
                // The id returned by insertAndReturnId is dropped, so callers cannot learn the new
                // row id here.
                baseDao.insertAndReturnId(
                        roomCacheDataTb
                );
            }
        }

        /**
         * Passes fids as an array, with the current uid, to deleteNotInFidsForUid. A null or empty
         * list does nothing, so an empty list never reaches the DAO.
         */
        public final void deleteCacheDataByFidArray(
                List<String> fids
        ) {
            if (ThreadUtil.isMainThread()) {
                Logger2.info(
                        "EditorRepository",
                        "deleteCacheDataByFidList:请在子线程执行"
                );
            } else if (fids != null && !fids.isEmpty()) {
                long uid = AccountManager.Companion.getInstance().getUid();
                // toArray(new String[0]) lets the list size the array itself, e.g. three fids give
                // a three-element array.
                RoomUtils.getCacheDao().deleteNotInFidsForUid(
                        fids.toArray(
                                new String[0]
                        ), uid
                );
            }
        }

        /**
         * Passes the List as is, with the current uid, to deleteByFidsForUid. It follows the same
         * main-thread and null/empty rules as deleteCacheDataByFidArray.
         */
        public final void deleteCacheDataByFidList(
                List<String> fids) {

            if (ThreadUtil.isMainThread()) {
                Logger2.info(
                        "EditorRepository",
                        "deleteCacheDataByFidList:请在子线程执行"
                );
            } else if (fids != null && !fids.isEmpty()) {
                long uid = AccountManager.Companion.getInstance().getUid();
                RoomUtils.getCacheDao().deleteByFidsForUid(fids, uid);
            }
        }
    }


}
