/*
 * Exposes work operations to the UI: creating and updating cloud works, loading a detail, deleting
 * by type, and syncing locally cached snapshots to the cloud. Each request method builds a fresh
 * CustomLiveData, wraps it in one of this package's callback classes and hands it to the
 * WorkRepository or ImageRepository registered in registerRepositories. When getRepository returns
 * null, the LiveData is returned without ever receiving a value. Cache checks run off the main
 * thread, through runBackground or an RxJava Observable, and report back through FilePathUtil
 * callbacks.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import base.DisposableUtils;
import base.BaseViewModel;

import com.google.gson.JsonElement;
import com.iflytek.sdk.blankj.utils.FilePathUtil;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import app.repo.FileRepository;
import app.repo.ImageRepository;
import app.repo.LocalCacheRepo;
import app.repo.WorkRepository;
import app.res.StringIds;
import app.util2.DateUtils;
import app.util2.ResUtils;
import app.util2.SafeJson;

/**
 * 作品
 **/
public final class WorkViewModel extends BaseViewModel {

    @Override
    public String getTag() {
        return "WorkViewModel";
    }

    @Override
    public void registerRepositories() {
        // Registers the two repositories looked up by getRepository below; ImageRepository serves
        // only cancelWorks.
        this.registerRepo(new WorkRepository());
        this.registerRepo(new ImageRepository());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 云端作品创建
     */
    public final LiveData<Pair<String, String>> createWork(DtoReqWorkCreate workCreate,
            String localFid, FilePathUtil.Callback<Pair<String, String>> callback) {
        // A new LiveData is made per call, so each caller observes only its own request;
        // CreateWorkCallback also gets this view model so it can schedule the local save.
        CustomLiveData<Pair<String, String>> liveData = new CustomLiveData<>();
        WorkRepository repo = this.<WorkRepository>getRepository(WorkRepository.class);
        if (repo != null) {
            repo.createWork(workCreate, localFid,
                    new CreateWorkCallback(liveData, callback, localFid, this, workCreate));
        }
        return liveData;
    }

    /**
     * 获取作品详情
     */
    public final LiveData<Pair<DtoResWorkData, String>> fetchWorkDetail(String fid,
            boolean forceRefresh) {
        CustomLiveData<Pair<DtoResWorkData, String>> liveData = new CustomLiveData<>();
        WorkRepository repo = this.<WorkRepository>getRepository(WorkRepository.class);
        if (repo != null) {
            // forceRefresh is passed to the repository unchanged; WorkDetailCallback publishes
            // (detail, null) or (null, message).
            repo.getWorkDetail2(fid, forceRefresh, new WorkDetailCallback(liveData));
        }
        return liveData;
    }

    /**
     * Lets doFinally accept a null onComplete.
     */
    public static final void runIfNotNull(Runnable it) {
        if (it != null) {
            it.run();
        }
    }

    /**
     * Pushes one list into the sync stream; every call below passes an empty list, and
     * CacheListCallback ignores it.
     */
    public static final void emitListResult(io.reactivex.ObservableEmitter emitter, List list) {
        emitter.onNext(list);
    }

    /**
     * Completes the sync stream once the counter reaches the number of works. For example, with 3
     * works the third finished item passes 3 and triggers onComplete. If the counter never reaches
     * size, the stream stays open and the onComplete of syncCacheAndNotify never runs.
     */
    public static final void reportProgress(WorkViewModel viewModel, int size, io.reactivex.ObservableEmitter emitter,
            Integer it) {
        viewModel.log("getCacheDataListUpdateAndAddStatus",
                "workData process i: " + it + ", size: " + size);
        if (it != null && it == size) {
            emitter.onComplete();
        }
    }

    /**
     * Called when a create has finished. It forwards the (fid, message) pair to the caller's
     * observer, emits an empty list and counts the work as done with a pre-increment, so the first
     * finished work reports 1.
     */
    public static final void onCreateWorkDone(FilePathUtil.Callback callback,
            FilePathUtil.Callback onSuccess, Ref.IntRef index,
            FilePathUtil.Callback onSuccessIndex, Pair result) {
        if (callback != null) {
            callback.accept(result);
        }
        onSuccess.accept(CollectionsKt.emptyList());
        onSuccessIndex.accept(++index.element);
    }

    /**
     * Counts the same way as onCreateWorkDone, but drops the update result string and tells no
     * observer.
     */
    public static final void onUpdateWorkDone(FilePathUtil.Callback onSuccess, Ref.IntRef index,
            FilePathUtil.Callback onSuccessIndex, String result) {
        onSuccess.accept(CollectionsKt.emptyList());
        onSuccessIndex.accept(++index.element);
    }

    /**
     * 本地缓存快照与云端同步，异步
     */
    public final void syncCacheAndNotify(String localFid, Runnable onComplete,
            FilePathUtil.Callback<Pair<String, String>> successObserver) {
        // One holder is reused for every work in the loop; each call reads its current value at
        // the moment the call is made.
        Ref.ObjectRef<String> tempFid = new Ref.ObjectRef<>();
        WorkViewModel viewModel = this;
        // doFinally runs onComplete when the stream completes, fails or is disposed.
        io.reactivex.Observable.create(emitter -> syncCacheData(localFid, viewModel, tempFid, successObserver, emitter))
                .compose(DisposableUtils.io()).doFinally(() -> runIfNotNull(onComplete))
                .subscribe((io.reactivex.Observer) new CacheListCallback());
    }

    /**
     * 缓存数据中是否有正在更新的 objectId，回调 true 是，false 否
     */
    public final void queryCacheUpdate(String fid, String cacheData,
            FilePathUtil.Callback<Boolean> callback) {
        // Parsing runs on a background thread, and checkCacheUpdateSnapshot posts the answer back
        // with runOnMain.
        runBackground(() -> checkCacheUpdateSnapshot(cacheData, this, fid, callback));
    }

    /**
     * 是否有本地未同步到云端的数据，回调 true 是，false 否
     */
    public final void queryLocalUpload(String localFid, FilePathUtil.Callback<Boolean> callback) {
        // checkLocalUploadData emits one Boolean and then completes; CacheUpdateCallback turns it
        // into the callback value.
        io.reactivex.Observable.create(emitter -> checkLocalUploadData(localFid, this, emitter))
                .compose(DisposableUtils.io())
                .subscribe((io.reactivex.Observer) new CacheUpdateCallback(callback));
    }

    /**
     * 更新作品
     *
     * @param onSuccess 完成回调（可选）
     */
    public final LiveData<Pair<String, String>> updateWork(DtoReqWorkUpdate workUpload,
            FilePathUtil.Callback<String> onSuccess) {
        CustomLiveData<Pair<String, String>> liveData = new CustomLiveData<>();
        WorkRepository repo = this.<WorkRepository>getRepository(WorkRepository.class);
        if (repo != null) {
            // UpdateWorkCallback may chain a detail request through uploadWork using this same
            // repository and LiveData.
            repo.updateWork(workUpload, new UpdateWorkCallback(workUpload, this, repo,
                    liveData, onSuccess));
        }
        return liveData;
    }

    /** Saves the editor's state of a work (id, version) on the server, like updateWork without a callback. */
    public final LiveData<Pair<String, String>> saveDraft(DtoReqWorkUpdate workData) {
        // Only the callback is dropped; results still reach the returned LiveData.
        return updateWork(workData, null);
    }

    /**
     * 删除作品
     */
    public final void deleteWorks(List<String> list,
            CustomLiveData<Pair<Boolean, String>> liveData) {
        WorkRepository repo = this.<WorkRepository>getRepository(WorkRepository.class);
        if (repo != null) {
            // BoolMessageCallback may publish a null message on failure.
            repo.deleteWork2(list, new BoolMessageCallback(liveData));
        }
    }

    public final void removeWorks(List<String> list,
            CustomLiveData<Pair<Boolean, String>> liveData) {
        WorkRepository repo = this.<WorkRepository>getRepository(WorkRepository.class);
        if (repo != null) {
            // BoolDefaultCallback never publishes a null failure message, and a success gives
            // (true, null).
            repo.deleteGenerationHistory(list, new BoolDefaultCallback(liveData));
        }
    }

    public final void cancelWorks(List<String> list,
            CustomLiveData<Pair<Boolean, String>> liveData) {
        ImageRepository repo = this.<ImageRepository>getRepository(ImageRepository.class);
        if (repo != null) {
            // Uses ImageRepository rather than WorkRepository, with BoolResultCallback for the
            // result.
            repo.deleteAiMaterials(list, new BoolResultCallback(liveData));
        }
    }

    /**
     * 按类型删除
     */
    public final LiveData<Pair<Boolean, String>> deleteWorksByType(int type, List<String> list) {
        // The chosen method fills this LiveData. Type 0 goes to deleteWorks and 2 to removeWorks;
        // every other value, e.g. 1 or 5, goes to cancelWorks.
        CustomLiveData<Pair<Boolean, String>> liveData = new CustomLiveData<>();
        if (type == 0) {
            this.deleteWorks(list, liveData);
        } else if (type == 2) {
            this.removeWorks(list, liveData);
        } else {
            this.cancelWorks(list, liveData);
        }

        return liveData;
    }

    /**
     * Static entry points that let the callback classes reach log, runBackground and uploadWork of
     * a given view model.
     */
    public static final void logAll(WorkViewModel viewModel, Object... messages) {
        viewModel.log(messages);
    }

    public static final void runInBackground(WorkViewModel viewModel, Runnable runnable) {
        viewModel.runBackground(runnable);
    }

    public static final void uploadWorkWithCallback(WorkViewModel viewModel,
            WorkRepository repo, String fid, boolean force,
            Pair<String, String> pair, String errorMessage,
            CustomLiveData<Pair<String, String>> liveData,
            FilePathUtil.Callback<String> callback, Function0<Unit> action) {
        // Forwards all arguments unchanged, including the action that UpdateWorkCallback uses to
        // clear forceOverwrite.
        viewModel.uploadWork(repo, fid, force, pair, errorMessage, liveData, callback, action);
    }

    /**
     * 请求作品详情（可覆盖本地快照），完成后回调结果
     */
    public final void uploadWork(WorkRepository repo, String fid,
            boolean overrideLocal, Pair<String, String> pair, String errorMessage,
            CustomLiveData<Pair<String, String>> liveData,
            FilePathUtil.Callback<String> callback, Function0<Unit> action) {
        // The second argument is always false here. overrideLocal, the messages, the action and
        // the caller's LiveData and callback all travel to WorkUploadCallback.
        repo.getWorkDetailInternal(fid, false, overrideLocal,
                new WorkUploadCallback(action, liveData, pair, callback, errorMessage));
    }

    /**
     * Called from the background task of queryCacheUpdate. Any object id still marked as updating
     * in the snapshot makes the answer true: one such id gives true, none gives false.
     */
    public static final void checkCacheUpdateSnapshot(String cacheData, WorkViewModel viewModel,
            String fid, FilePathUtil.Callback callback) {
        // 检查缓存快照是否有更新,返回是否有更新结果
        List cacheUpdateObjectIds = WorkRepository.helper.parseUpdatingObjectIds(cacheData);
        viewModel.log("hasCacheUpdateSnapshot", "fid:" + fid,
                "hasCacheUpdate:" + !cacheUpdateObjectIds.isEmpty(),
                "cache update objectIds:" + cacheUpdateObjectIds);
        // The callback runs on the main thread, not on the background thread that did the parsing.
        viewModel.runOnMain(() -> notifyCacheUpdate(callback, cacheUpdateObjectIds));
    }

    public static final void notifyCacheUpdate(FilePathUtil.Callback callback,
            List cacheUpdateObjectIds) {
        if (callback != null) {
            callback.accept(!cacheUpdateObjectIds.isEmpty());
        }

    }

    /**
     * 检查本地是否有未上传数据
     */
    public static final void checkLocalUploadData(String localFid,
            WorkViewModel viewModel, io.reactivex.ObservableEmitter emitter) {
        // Gathers every object id referenced by the cached snapshots of this work, then walks the
        // cached object-id rows. Rows whose id no snapshot references are deleted, and the rest
        // count as pending data. Example: snapshots reference a and b, and rows exist for a and c;
        // c is deleted, a is kept and the answer is true.
        List<Pair<RoomCacheDataTb, RoomWorkDataTb>> workDataList = LocalCacheRepo.instance.queryCacheWithWork(localFid);
        List<String> snapshotObjectIds = new ArrayList<>();
        for (Pair<RoomCacheDataTb, RoomWorkDataTb> it : workDataList) {
            RoomCacheDataTb cacheTb = it.getFirst();
            CollectionsKt.addAll(snapshotObjectIds,
                    WorkRepository.helper.parseObjectIds(cacheTb != null ? cacheTb.cacheData : null));
        }

        // A set makes each membership test below a hash lookup and collapses ids repeated across
        // snapshots.
        Set<String> snapshotObjectIdSet = CollectionsKt.toSet(snapshotObjectIds);
        List<RoomCacheObjectIdDataTb> objectDataList = FileRepository.helper.queryCacheObjectIds(localFid);
        List<RoomCacheObjectIdDataTb> validObjectDataList = new ArrayList<>();
        for (RoomCacheObjectIdDataTb it : objectDataList) {
            String objectId = it.objectId;
            boolean contains = snapshotObjectIdSet.contains(objectId);
            if (!contains) {
                // 删除快照中不再引用的 objectId 缓存
                FileRepository.helper.deleteCacheByObjectId(objectId);
            }
            // 有效 objectId 缓存
            if (contains) {
                validObjectDataList.add(it);
            }
        }

        // Any cached snapshot row alone already makes the answer true, even when no object-id row
        // is valid.
        boolean hasUploadData = !workDataList.isEmpty() || !validObjectDataList.isEmpty();
        // objectSize is the row count before pruning, and snapshotObjectSize is the count after.
        viewModel.log("hasLocalUploadData", "fid:" + localFid,
                "workSize:" + workDataList.size(),
                "objectSize:" + objectDataList.size(),
                "snapshotObjectSize:" + validObjectDataList.size(),
                "snapshotObjectIds:" + snapshotObjectIdSet,
                "hasUploadData:" + hasUploadData);
        // hasUploadData 为true时，表示本地作品有没有上传的snap、update
        emitter.onNext(hasUploadData);
        emitter.onComplete();
    }

    /**
     * 逐个同步本地缓存快照：本地作品创建云端作品，云端作品更新快照
     */
    public static final void syncCacheData(String localFid,
            WorkViewModel viewModel, Ref.ObjectRef tempFid, FilePathUtil.Callback successObserver,
            io.reactivex.ObservableEmitter emitter) {
        // For each cached work: snapshots with object ids still updating are skipped, local works
        // get a cloud work created, and cloud works get their snapshot updated. Works whose upload
        // stamp is not expired are skipped. The fid list built next serves only the log line.
        List<Pair<RoomCacheDataTb, RoomWorkDataTb>> workDataList = LocalCacheRepo.instance.queryCacheWithWork(localFid);
        List<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(workDataList, 10));
        for (Pair<RoomCacheDataTb, RoomWorkDataTb> it : workDataList) {
            RoomCacheDataTb cacheTb = it.getFirst();
            list.add(cacheTb != null ? cacheTb.fid : null);
        }

        viewModel.log("getCacheDataListUpdateAndAddStatus", "list: " + list);
        FilePathUtil.Callback<List> onSuccess = result -> emitListResult(emitter, result);

        // Every path below must raise index exactly once, either directly or from the create or
        // update callback, or reportProgress never completes the stream.
        if (!workDataList.isEmpty()) {
            final int size = workDataList.size();

            FilePathUtil.Callback<Integer> onSuccessIndex =
                    progress -> reportProgress(viewModel, size, emitter, progress);

            // Shared by all works and raised both from the loop and from asynchronous callbacks,
            // so the order of completion does not matter, only the total.
            Ref.IntRef index = new Ref.IntRef();
            Iterator<Pair<RoomCacheDataTb, RoomWorkDataTb>> workDataIterator = workDataList.iterator();
            while (workDataIterator.hasNext()) {
                Pair<RoomCacheDataTb, RoomWorkDataTb> it = workDataIterator.next();
                RoomCacheDataTb cacheTb = it.getFirst();
                RoomWorkDataTb workTb = it.getSecond();
                viewModel.log("getCacheDataListUpdateAndAddStatus", "workTb: " + workTb);
                // The work row's fid, not the cache row's, decides below between creating and
                // updating.
                tempFid.element = workTb != null ? workTb.fid : null;
                String cacheData = cacheTb != null ? cacheTb.cacheData : null;

                // 检查快照是否有更新,返回快照更新objectIds结果
                WorkRepository.WorkDataHelper helper = WorkRepository.helper;
                List updatingObjectIds = helper.parseUpdatingObjectIds(cacheData);
                // A snapshot still waiting on object id updates is not synced this round, but it
                // still counts as done.
                if (!updatingObjectIds.isEmpty()) {
                    viewModel.log("getCacheDataListUpdateAndAddStatus",
                            "fid:" + tempFid.element,
                            "skip snapshot sync, cache update objectIds:" + updatingObjectIds);
                    onSuccessIndex.accept(++index.element);
                } else {
                    viewModel.log("getCacheDataListUpdateAndAddStatus",
                            "fid:" + tempFid.element, "snapshot objectIds ready");
                    // 快照数据
                    JsonElement snapshot = SafeJson.parseJsonElement(cacheData);

                    if (EditorPngActivity.companion.isLocalPath((String) tempFid.element)) {
                        // 本地作品：创建云端作品（上传时间以外的参数取默认值）
                        if (workTb != null && DateUtils.Companion.isExpired$default(
                                DateUtils.companion, workTb.uploadTime, null, 0L, 6, null)) {
                            // The stamp is written before the request, so the next sync tests
                            // isExpired against this new time; CreateWorkCallback overwrites it
                            // after a failed create.
                            helper.updateWorkDataUpload((String) tempFid.element,
                                    DateUtils.companion.getCurrentDateTime());
                            // The name comes from a string resource; the object id and the parsed
                            // snapshot come from the cached pair.
                            DtoReqWorkCreate createParam = new DtoReqWorkCreate();
                            createParam.setName(ResUtils.getString(StringIds.str_undefine_name));
                            createParam.setObjectId(workTb.objectId);
                            createParam.setSnapshot(snapshot);
                            createParam.setType(1);
                            // Passing the local fid lets CreateWorkCallback fall back to it if
                            // creation fails.
                            viewModel.createWork(createParam, (String) tempFid.element,
                                    result -> onCreateWorkDone(successObserver, onSuccess, index,
                                            onSuccessIndex, result));
                        } else {
                            onSuccessIndex.accept(++index.element);
                        }
                    } else {
                        // 云端作品：更新作品快照
                        DtoReqWorkUpdate updateParam = new DtoReqWorkUpdate();
                        updateParam.setSnapshot(snapshot);
                        updateParam.setFid((String) tempFid.element);
                        // Unlike the create branch, this branch writes no upload stamp before
                        // updating.
                        if (workTb != null && DateUtils.Companion.isExpired$default(
                                DateUtils.companion, workTb.uploadTime, null, 0L, 6, null)) {
                            // onUpdateWorkDone runs only when UpdateWorkCallback invokes its
                            // callback.
                            viewModel.updateWork(updateParam,
                                    s -> onUpdateWorkDone(onSuccess, index, onSuccessIndex, s));
                        } else {
                            onSuccessIndex.accept(++index.element);
                        }
                    }
                }
            }
        } else {
            // With no cached works, an empty list is emitted and the stream completes at once, so
            // onComplete still runs.
            onSuccess.accept(CollectionsKt.emptyList());
            emitter.onComplete();
        }

    }

    /** Default-argument bridge of syncCacheAndNotify: bits 1, 2 and 4 give null localFid, onComplete and observer. */
    public static void syncWorks$default(WorkViewModel viewModel, String localFid, Runnable onComplete,
            FilePathUtil.Callback<Pair<String, String>> successObserver, int mask, Object marker) {
        // The marker argument is ignored. For example, mask 6 keeps localFid and passes null for
        // both callbacks.
        viewModel.syncCacheAndNotify((mask & 1) != 0 ? null : localFid, (mask & 2) != 0 ? null : onComplete,
                (mask & 4) != 0 ? null : successObserver);
    }
}
