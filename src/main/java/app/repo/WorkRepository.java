/*
 * Works are created, updated, fetched and deleted through the work API here, and server responses
 * are mirrored into per-user Room tables. Each request method builds an RxJava chain whose
 * side-effect steps are separate function objects (mappers, success and error handlers) reached
 * through small static bridges. It then applies compose(applySchedulers) and subscribes an
 * observer made from the caller's callback. Database access goes through WorkDataHelper, whose
 * query, update, delete and insert methods return early on the main thread and whose writes are
 * serialized by runDbTask on dbLock. Rows and cache keys are scoped by the current account's uid,
 * read at call time.
 */
package app.repo;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.SystemClock;

import account.AccountManager;
import app.api.WorkApi;
import base.DisposableUtils;
import app.room.RoomUtils;
import app.database.dao.RoomWorkDao;
import app.util.ApiHelper;
import app.storage.ThreadUtil;
import app.util2.JsonUtils;
import app.util2.SafeJson;

import kotlin.Unit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial2;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag2;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkFid;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import logging.Logger2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class WorkRepository extends DisposableUtils {

    /**
     * Monitor held by runDbTask for its whole retry loop, so writes made through it do not run at
     * the same time within this process; reads do not take it.
     */
    public static final Object dbLock = new Object();

    /**
     * Shared WorkDataHelper that the handler classes and this class reach as
     * WorkRepository.helper.
     */
    public final static WorkDataHelper helper = new WorkDataHelper();


    /**
     * Holds the database and snapshot-parsing operations on work rows. The query, update, delete
     * and insert methods log a warning and return early (null, an empty list or no write) on the
     * main thread, so callers must be on a background thread for anything to happen.
     */
    public static final class WorkDataHelper {

        /**
         * Static forms of queryWorkDataByFid and isPendingSync that take the helper as the first
         * argument.
         */
        public static final RoomWorkDataTb accessQueryWorkDataByFid(WorkDataHelper workDataHelper, String fid) {
            return workDataHelper.queryWorkDataByFid(fid);
        }

        public static final boolean accessIsPendingSync(WorkDataHelper workDataHelper, RoomWorkDataTb workData, Integer localVer, Integer serverVer) {
            return workDataHelper.isPendingSync(workData, localVer, serverVer);
        }

        // Mask bit 2 falls back to syncStatus -1, bit 4 to a null localFid
        public static void insertWorkDataDefault(WorkDataHelper workDataHelper, DtoResWorkData workData, int syncStatus, String localFid, int mask, Object marker) {
            // Example: WorkListSuccessHandler passes mask 6, so both fall back and insertWorkData
            // keeps the stored status and local fid. Mask 2 from the create handler replaces only
            // syncStatus with -1.
            workDataHelper.insertWorkData(workData, (mask & 2) != 0 ? -1 : syncStatus, (mask & 4) != 0 ? null : localFid);
        }

        public final void updateCacheDataUpdateTime(final String fid, final String time) {
            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "updateCacheDataUpdateTimeByFid:" + "请在子线程执行");
                return;
            }

            // A null or empty fid is ignored; the uid is taken at call time and built into the
            // action before it runs under the lock.
            if (fid == null || fid.length() == 0) return;

            final long uid = AccountManager.Companion.getInstance().getUid();
            runDbTask(
                    "updateCacheDataUpdateTimeByFid fid=" + fid,
                    new UpdateCacheTimeAction(fid, time, uid)
            );
        }

        public final void deleteCacheDataByFids(List<String> fids) {
            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "deleteCacheDataByFidList:" + "请在子线程执行");
                return;
            }


            // Null or empty lists make no DAO call; the label only appears in runDbTask's log
            // lines.
            if (fids == null || fids.isEmpty()) return;
            long uid = AccountManager.Companion.getInstance().getUid();
            String label = "deleteDataByNotFidList uid=" + uid;
            runDbTask(label, new DeleteNotFidListAction(fids, uid));
        }

        public final void deleteWorkDataByFids(List<String> fids) {
            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "deleteCacheDataByFidList:" + "请在子线程执行");
                return;
            }
            // Same guards as deleteCacheDataByFids, but the action calls deleteByIds instead of
            // deleteByIdsForFid.
            if (fids == null || fids.isEmpty()) return;
            long uid = AccountManager.Companion.getInstance().getUid();
            String label = "deleteWorkDataByFidList uid=" + uid;
            runDbTask(label, new DeleteWorkByFidListAction(fids, uid));
        }


        /**
         * Used by insertWorkData to skip writes that change nothing; a difference only in a field
         * not compared here does not cause a write. uid, type and syncStatus are compared by
         * value, the other fields with null-safe equality.
         */
        public final boolean isWorkDataChanged(RoomWorkDataTb o, RoomWorkDataTb n) {
            return !Intrinsics.areEqual(o.fid, n.fid) ||
                    !Intrinsics.areEqual(o.localFid, n.localFid) ||
                    o.uid != n.uid ||
                    !Intrinsics.areEqual(o.name, n.name) ||
                    !Intrinsics.areEqual(o.parentFid, n.parentFid) ||
                    o.type != n.type ||
                    !Intrinsics.areEqual(o.objectId, n.objectId) ||
                    !Intrinsics.areEqual(o.createTime, n.createTime)||
                    !Intrinsics.areEqual(o.modifyTime, n.modifyTime)||
                    !Intrinsics.areEqual(o.uploadTime, n.uploadTime)||
                    o.syncStatus !=n.syncStatus;
        }


        /**
         * The time string is stored as given; the update flow writes the current time before
         * sending and an empty string when the request ends or fails.
         */
        public final void updateWorkDataUpload(final String fid, String time) {
            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "updateWorkDataUploadByFid:" + "请在子线程执行");
                return;
            }

            if (fid == null || fid.length() == 0) return;

            final long uid = AccountManager.Companion.getInstance().getUid();
            runDbTask(
                    "updateWorkDataUploadByFid fid=" + fid,
                    new UpdateUploadTimeAction(fid, time, uid)
            );
        }

        /**
         * Values written by the work flows are 1 when an update starts and 2 after a successful
         * update or a forced detail fetch.
         */
        public final void updateWorkDataSyncStatus(final String fid, final int syncStatus) {
            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "updateWorkDataSyncStatusByFid:" + "请在子线程执行");
                return;
            }

            if (fid == null || fid.length() == 0) return;

            final long uid = AccountManager.Companion.getInstance().getUid();
            runDbTask(
                    "updateWorkDataSyncStatusByFid fid=" + fid,
                    new UpdateSyncStatusAction(fid, syncStatus, uid)
            );
        }


        /**
         * Merges a server work record with the stored row for the same fid and uid, then writes it
         * only if a compared field changed.
         */
        public final void insertWorkData( DtoResWorkData workData, int syncStatus, String localFid) {
            Intrinsics.checkNotNullParameter(workData, "work");
            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "insertWorkDataTb:" + "请在子线程执行");
                return;
            }

            final long uid = AccountManager.Companion.getInstance().getUid();
            final RoomWorkDataTb local = queryWorkDataByFid(workData.getFid());

            final RoomWorkDataTb data = new RoomWorkDataTb();
            data.fid = workData.getFid();

            // An explicit non-empty localFid wins. Otherwise the stored one is kept, so list
            // refreshes that pass null do not lose the local fid set on creation.
            if (localFid != null && localFid.length() != 0) {
                data.localFid = localFid;
            } else if (local != null) {
                data.localFid = local.localFid;
            }

            // -1 means keep the stored status; with no stored row the status field is left as the
            // new object has it.
            if (syncStatus != -1) {
                data.syncStatus = syncStatus;
            } else if (local != null) {
                data.syncStatus = local.syncStatus;
            }

            // uploadTime is only ever copied from the stored row, never taken from the server
            // record.
            if (local != null) {
                data.uploadTime = local.uploadTime;
            }

            data.uid = uid;
            data.name = workData.getName();
            data.parentFid = workData.getParentFid();
            Integer type = workData.getType();
            // A null server type is stored as 1.
            data.type = type != null ? type.intValue() : 1;
            data.objectId = workData.getObjectId();
            data.createTime = workData.getCreateTime();
            data.modifyTime = workData.getModifyTime();
            // With no stored row the write always happens; with one, an unchanged merge is logged
            // and skipped.
            if (local != null && !isWorkDataChanged(local, data)) {
                Logger2.info("WorkRepository", "insertWorkDataTb skip unchanged, fid:" + workData.getFid()
                        + ", syncStatus:" + data.syncStatus);
                return;
            }
            saveWorkDataTb(data);
        }

        /**
         * True only for a stored row whose status is neither 0 nor 2, and then when either version
         * is null or the local version is at least the server's. Example: status 1 with local 5
         * and server 4 gives true; local 3 and server 4 gives false; status 2 gives false whatever
         * the versions.
         */
        public final boolean isPendingSync(RoomWorkDataTb workData, Integer localVer, Integer serverVer) {
            if (workData == null) return false;
            if (workData.syncStatus == 0 || workData.syncStatus == 2) return false;
            if (localVer == null || serverVer == null) return true;
            return localVer >= serverVer;
        }

        public final void saveWorkDataTb(final RoomWorkDataTb workData) {
            // A null row is ignored even before the thread check.
            if (workData == null) return;
            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "insertWorkDataTb:" + "请在子线程执行");
                return;
            }

            final long uid = AccountManager.Companion.getInstance().getUid();

            runDbTask(
                    "insertWorkDataTb fid=" + workData.fid,
                    new InsertWorkDataAction(workData, uid)
            );
        }

        /**
         * Runs one DAO action under dbLock with up to three attempts. Only
         * SQLiteDatabaseLockedException is retried: attempts 1 and 2 are each followed by a 150 ms
         * sleep, so a fully locked database costs about 300 ms before the action is dropped. The
         * lock stays held while sleeping, so other writers wait too. Any other exception is logged
         * and the action is dropped at once, and callers get no result in any case.
         */
        public final void runDbTask(String label, Function1<? super RoomWorkDao, Unit> func) {
            synchronized (getDbLock()) {
                for (int i = 0; i < 3; i++) {
                    try {
                        // 写入/删除
                        RoomWorkDao dao = RoomUtils.getWorkDao();
                        // A null DAO fails this check with an exception that the generic catch
                        // logs, without retrying.
                        Intrinsics.checkNotNull(dao);
                        func.invoke(dao);
                        return;
                    } catch (SQLiteDatabaseLockedException e) {
                        Logger2.error("WorkRepository", label + " database locked, retry=" + (i + 1), e);
                        if (i < 2) SystemClock.sleep(150);
                    } catch (Exception e) {
                        Logger2.error("WorkRepository", label + " failed", e);
                        return;
                    }
                }
            }
        }



        /**
         * 从发送列表里面提取
         *
         * @param element 更新的参数
         * @return 正在上传的objectId
         */
        public final List<String> filterUpdatingObjectIds(JsonElement element) {
            // Keeps, in snapshot order, the image object ids whose FileRepository cache record has
            // status 2; ids with no record are left out. One record lookup is made per id.
            List<String> objectIds = extractObjectIds(element);
            if (objectIds.isEmpty()) return kotlin.collections.CollectionsKt.emptyList();
            List<String> result = new ArrayList<>();
            for (String objectId : objectIds) {
                RoomCacheObjectIdDataTb tb = FileRepository.helper.findRoomCacheRecord(objectId);
                if (tb != null && tb.status == 2) {
                    result.add(objectId);
                }
            }
            return result;
        }

        public final List<String> parseUpdatingObjectIds(String json) {
            // Null or empty JSON returns an empty list without parsing.
            if (json == null || json.length() == 0) return kotlin.collections.CollectionsKt.emptyList();
            return filterUpdatingObjectIds(SafeJson.parseJsonElement(json));
        }


        /**
         * Like parseUpdatingObjectIds, but returns every image object id without the cache-status
         * filter.
         */
        public final List<String> parseObjectIds(String json) {
            if (json == null || json.length() == 0) return kotlin.collections.CollectionsKt.emptyList();
            return extractObjectIds(SafeJson.parseJsonElement(json));
        }


        /**
         * Walks the root "objects" array and collects the ids of image objects at any depth,
         * deduplicated in first-seen order. Example: objects [{type:"Image", id:"a"},
         * {type:"group", objects:[{watermarkType:"image", objectId:"b"}]}] gives ["a", "b"]. A
         * root that is not a JSON object, or that has no "objects" array, gives an empty list.
         */
        public final List<String> extractObjectIds(JsonElement element) {
            LinkedHashSet<String> result = new LinkedHashSet<>();
            try {
                JsonElement safeElement = element;
                JsonObject rootObject = safeElement instanceof JsonObject ? (JsonObject) safeElement : null;
                if (rootObject == null) return kotlin.collections.CollectionsKt.emptyList();

                com.google.gson.JsonArray objectsArray = rootObject.getAsJsonArray("objects");
                if (objectsArray == null) return kotlin.collections.CollectionsKt.emptyList();
                for (JsonElement objectElement : objectsArray) {
                    JsonElement safeObjectElement = objectElement;
                    JsonObject objectJson = safeObjectElement instanceof JsonObject ? (JsonObject) safeObjectElement : null;
                    helper.collectImageObjectId(objectJson, result);
                }
            } catch (Exception unused) {
                return kotlin.collections.CollectionsKt.emptyList();
            }
            return kotlin.collections.CollectionsKt.toList(result);
        }

        /**
         * Nested "objects" are visited before the object itself, so a group's children come before
         * the group in the result. Non-object entries arrive here as null and are skipped.
         */
        public final void collectImageObjectId(JsonObject objectJson, Set<String> result) {
            if (objectJson == null) return;

            collectImageObjectIds(objectJson, "objects", result);
            // Re-serializing lets SafeJson read the fields as strings; type and watermarkType are
            // compared lower-cased, so "IMAGE" matches.
            String json = objectJson.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            String type = SafeJson.getStringOrNull(json, "type");
            type = type != null ? type.toLowerCase(Locale.ROOT) : null;
            String watermarkType = SafeJson.getStringOrNull(json, "watermarkType");

            String watermarkType2 =
                    watermarkType != null ?
                            watermarkType.toLowerCase(Locale.ROOT) : null;



            if (!Intrinsics.areEqual(type, "image") && !Intrinsics.areEqual(watermarkType2, "image")) return;
            String id = SafeJson.getStringOrNull(json, "id");
            if (id == null) id = "";

            String objectId = SafeJson.getStringOrNull(json, "objectId");
            if ( objectId == null) objectId = "";
            // A non-empty objectId wins over id; when both are empty nothing is added.
            String objectId1 = objectId.length() == 0 ? id :objectId;
            if (objectId1.length() > 0) result.add(objectId1);
        }

        /**
         * A missing array is ignored; each entry goes back through collectImageObjectId, which
         * makes the walk recursive.
         */
        public final void collectImageObjectIds(JsonObject objectJson, String arrayKey, Set<String> result) {
            com.google.gson.JsonArray objectsArray = objectJson.getAsJsonArray(arrayKey);
            if (objectsArray == null) return;
            for (JsonElement childElement : objectsArray) {
                JsonElement safeChildElement = childElement;
                JsonObject childObject = safeChildElement instanceof JsonObject ? (JsonObject) safeChildElement : null;
                helper.collectImageObjectId(childObject, result);
            }
        }

        /**
         * Returns null on the main thread or for an empty fid, so callers cannot tell those cases
         * from a missing row. The read does not take dbLock.
         */
        public final RoomWorkDataTb queryWorkDataByFid(String fid) {

            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "getWorkDataByFid:" + "请在子线程执行");
                return null;
            }

            if (fid == null || fid.length() == 0) return null;
            long uid = AccountManager.Companion.getInstance().getUid();
            return RoomUtils.getWorkDao().getByFidAndVersion(
                    fid,
                    uid
            );
        }

        /**
         * Reads all rows of the current account through getWorkDataListByUid2, which returns an
         * empty list on the main thread.
         */
        public final List<RoomWorkDataTb> getAllWorkData() {
            long uid = AccountManager.Companion.getInstance().getUid();
            return getWorkDataListByUid2(uid);
        }

        public final List<RoomWorkDataTb> getWorkDataListByUid2(long uid) {

            if (ThreadUtil.isMainThread()) {
                Logger2.warn("WorkRepository", "getWorkDataListByUid:" + "请在子线程执行");
                return kotlin.collections.CollectionsKt.emptyList();
            }

            List<RoomWorkDataTb> list = RoomUtils.getWorkDao().getAllByVersion(uid);
            Intrinsics.checkNotNullExpressionValue(list, "getWorkDataListByUid(...)");
            return list;
        }

    }







    public static final Object getDbLock() {
        return dbLock;
    }

    /**
     * Builds the create pipeline. A one-item trigger is mapped by CreateWorkMapper into either the
     * create request or an error, and CreateWorkSuccessHandler stores a response in doOnNext
     * before the callback's observer receives it. On the error paths the handler does not run, so
     * nothing local is deleted or copied.
     */
    public final void createWork(final DtoReqWorkCreate workCreate, final String localFid, final BaseRepoCallback<BaseDto<DtoResWorkData>> callback) {
        Intrinsics.checkNotNullParameter(workCreate, "workCreate");
        Intrinsics.checkNotNullParameter(callback, "callback");


        io.reactivex.Observable observable = io.reactivex.Observable.just("");
        Function1 createWorkMapper = new CreateWorkMapper(workCreate, localFid);
        io.reactivex.Observable mapped = observable.flatMap(it -> mapCreateResult(createWorkMapper, it));
        Function1 createWorkSuccessHandler = new CreateWorkSuccessHandler(localFid);
        mapped.doOnNext(it -> runCreateWork(createWorkSuccessHandler, it))
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    /**
     * The id list is serialized to a JSON array body; no local rows are touched here or in
     * deleteWork2.
     */
    public final void deleteGenerationHistory(List<String> list, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(callback, "callback");
        createService(WorkApi.class)
                .deleteGenHisotry(ApiHelper.factory.createJsonBody(JsonUtils.toJson2(list)))
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    public final void deleteWork2(List<String> list, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(callback, "callback");
        createService(WorkApi.class)
                .deleteWork(ApiHelper.factory.createJsonBody(JsonUtils.toJson2(list)))
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    public final void getGenerationHistoryList( String tag, int pageNum, int pageSize, BaseRepoCallback<BaseDto<BasePojo1<DtoResMaterial2>>> callback) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        createService(WorkApi.class)
                .generationHistoryList(tag, pageNum, pageSize)
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    public final void getGenerationHistoryTags(BaseRepoCallback<BaseDto<List<DtoResTag2>>> callback) {
        createService(WorkApi.class)
                .generationHistoryTags()
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    /**
     * Regular detail fetch: it is not forced, so a pending local snapshot can take precedence over
     * the server one.
     */
    public final void getWorkDetail2(String fid, boolean download, BaseRepoCallback<BaseDto<DtoResWorkData>> callback) {
        Intrinsics.checkNotNullParameter(fid, "fid");
        Intrinsics.checkNotNullParameter(callback, "callback");
        getWorkDetailInternal(fid, download, false, callback);
    }

    public final void getWorkDetailInternal(final String fid, final boolean download, final boolean forceFullSync, BaseRepoCallback<BaseDto<DtoResWorkData>> callback) {
        Intrinsics.checkNotNullParameter(fid, "fid");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Observable.create defers the request until subscription; fetchWorkDetail then subscribes
        // the inner request with a WorkDetailCallback that completes this emitter.
        io.reactivex.Observable observable = io.reactivex.Observable.create(emitter -> fetchWorkDetail(fid, forceFullSync, this, download, emitter));
        observable.compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    public final void getWorkDataList(final int pageNum, final int pageSize, final int type, BaseRepoCallback<BaseDto<DtoResWorkDataList>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // After a page is stored, the whole fid list is fetched again with no callback, which
        // drives WorkFidListHandler's cleanup.
        fetchWorkList(pageNum, pageSize, type, callback, new Runnable() {
            @Override
            public void run() {
                refreshWorkFidList(WorkRepository.this);
            }
        });
    }

    /**
     * Builds the update pipeline. UpdateWorkMapper marks the work as syncing and sends the
     * request, and its success handler marks the work synced. The upload time is cleared by
     * doOnError on failure and by doFinally on completion, error or disposal.
     */
    public final void updateWork(DtoReqWorkUpdate workUpdate, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(workUpdate, "workUpload");
        Intrinsics.checkNotNullParameter(callback, "callback");
        String fid = workUpdate.getFid();
        // The same workUpdate object goes both into the stream and into the mapper, which reads
        // and modifies its own reference.
        io.reactivex.Observable observable = io.reactivex.Observable.just(workUpdate);
        Function1 updateWorkMapper = new UpdateWorkMapper(fid, workUpdate);
        io.reactivex.Observable n = observable.flatMap(it -> mapUpdateResult(updateWorkMapper, it))
                .doFinally(() -> clearWorkUploadTime(fid));
        Function1 updateWorkErrorHandler = new UpdateWorkErrorHandler(fid);
        n.doOnError(it -> runUpdateWork(updateWorkErrorHandler, it))
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    public static final void refreshWorkFidList(WorkRepository callback) {
        Intrinsics.checkNotNullParameter(callback, "this$0");
        // Mask 1 sets the callback to null, so the fid list is fetched only for its side effects.
        fetchWorkFidListDefault(callback, null, 1, null);
    }

    // Mask bit 1 drops the callback
    public static void fetchWorkFidListDefault(WorkRepository workRepository, BaseRepoCallback callback, int mask, Object marker) {
        workRepository.fetchWorkFidList((mask & 1) != 0 ? null : callback);
    }

    /**
     * WorkFidListHandler runs in doOnNext on the response before the observer made from the
     * callback sees it.
     */
    public final void fetchWorkFidList(
            final BaseRepoCallback<BaseDto<List<DtoResWorkFid>>> callback) {
        io.reactivex.Observable workMiniAll = createService(WorkApi.class).getWorkMiniAll();
        Function1 workFidListHandler = WorkFidListHandler.INSTANCE;
        workMiniAll.doOnNext(it -> runFidListFetch(workFidListHandler, it))
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    // Mask bit 0x10 drops the completion runnable
    public static void fetchWorkListDefault(WorkRepository workRepository, int pageNum, int pageSize, int type,
            BaseRepoCallback callback, Runnable onDone, int mask, Object marker) {
        // For example, mask 0x10 passes a null onDone, so WorkListSuccessHandler skips its
        // completion step.
        workRepository.fetchWorkList(pageNum, pageSize, type, callback, (mask & 0x10) != 0 ? null : onDone);
    }

    public final void fetchWorkList(
            int pageNum,
            int pageSize,
            int type,
            final BaseRepoCallback<BaseDto<DtoResWorkDataList>> callback,
            final Runnable onDone) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        // WorkListSuccessHandler stores each item and sets its download flag in doOnNext, so the
        // callback receives the list with those flags already set.
        io.reactivex.Observable workList = createService(WorkApi.class)
                .getWorkList(pageNum, pageSize, type);
        Function1 workListSuccessHandler = new WorkListSuccessHandler(onDone);
        workList.doOnNext(it -> runWorkListFetch(workListSuccessHandler, it))
                .compose(DisposableUtils.applySchedulers()).subscribe(DisposableUtils.createObserver(callback));
    }

    /**
     * Writes the snapshot JSON into the uid_fid cache row. A missing row is always created; an
     * existing row is replaced only when forceSave is set or its version is lower than v. Example:
     * local v=3 and server v=3 keeps the local row; server v=4 overwrites it; a forced save with
     * server v=2 also overwrites it.
     */
    public final void serverSaveRoomCacheData(String fid, String cacheData, int v, boolean forceSave) {
        long uid = AccountManager.Companion.getInstance().getUid();
        String cacheKey = uid + "_" + fid;
        LocalCacheRepo.CacheDataHelper cacheHelper = LocalCacheRepo.helper;
        RoomCacheDataTb tb = cacheHelper.getCacheData(cacheKey);
        boolean shouldSave = true;
        if (tb != null && (forceSave || tb.v < v)) {
            tb.cacheData = cacheData;
            tb.v = v;
        } else if (tb == null) {
            tb = new RoomCacheDataTb();
            tb.id = cacheKey;
            tb.cacheData = cacheData;
            tb.v = v;
            tb.fid = fid;
            tb.uid = uid;
        } else {
            shouldSave = false;
        }
        // Logged on every call; shouldSave tells whether a write follows, and localV already shows
        // the new value when the row was replaced.
        Logger2.info("WorkRepository",
                "serverSaveRoomCacheDataTb skip, fid:" + fid + ", localV:" + tb.v + ", serverV:" + v + ", forceSave:"
                + forceSave + ", shouldSave:" + shouldSave);
        if (shouldSave) {
            cacheHelper.saveRoomCacheDataTb(tb);
        }
    }

    /**
     * Used by updateWork's doFinally; an empty string clears the upload time.
     */
    public static final void clearWorkUploadTime(String callback) {
        helper.updateWorkDataUpload(callback, "");
    }

    /**
     * This bridge and the other static bridges below invoke a handler for a lambda; the two map
     * bridges cast its result to the ObservableSource that flatMap expects.
     */
    public static final void runCreateWork(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }

    public static final ObservableSource mapCreateResult(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (ObservableSource) function1.invoke(obj);
    }

    /**
     * Subscribes the detail request directly, outside applySchedulers; the WorkDetailCallback
     * passes results, or its local fallback, to the outer emitter.
     */
    public static final void fetchWorkDetail(
            String fid,
            boolean forceFullSync,
            WorkRepository repo,
            boolean download,
            ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(fid, "$fid");
        Intrinsics.checkNotNullParameter(repo, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "emitter");

        createService(WorkApi.class)
                .getWorkDetail(fid)
                .subscribe(
                        new WorkDetailCallback(emitter, fid, forceFullSync, repo, download));
    }

    public static final void runFidListFetch(Function1 function1, Object obj) {
        function1.invoke(obj);
    }

    public static final void runWorkListFetch(Function1 function1, Object obj) {
        function1.invoke(obj);
    }

    public static final ObservableSource mapUpdateResult(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (ObservableSource) function1.invoke(obj);
    }

    public static final void runUpdateWork(Function1 function1, Object obj) {
        function1.invoke(obj);
    }

    /**
     * Forwards to serverSaveRoomCacheData in order: the second parameter is the fid, the third the
     * snapshot JSON, the fourth the version and the fifth the force flag.
     */
    public static final void saveCacheData(WorkRepository workRepository, String cacheContent, String cacheData, int resultCode, boolean forceFullSync) {
        workRepository.serverSaveRoomCacheData(cacheContent, cacheData, resultCode, forceFullSync);
    }



}
