/*
 * Receives the work-detail response started by WorkRepository.fetchWorkDetail and forwards an
 * outcome to the outer emitter. A successful response sets done, chooses between the server
 * snapshot and the locally cached one, records the image object's cache timestamp, then emits and
 * completes. An unsuccessful response or a transport failure only records an error code and
 * message. When onFinished runs without done set, it emits the local work row plus cache row as a
 * success, or else an ApiException from the recorded error.
 */
package app.repo;

import account.AccountManager;
import base.DisposableUtils;
import app.network.ApiException;
import app.util2.JsonUtils;
import app.util2.SafeJson;

import com.google.gson.JsonElement;
import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.ObservableEmitter;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class WorkDetailCallback extends BaseAppUtils.SimpleObserver<BaseDto<DtoResWorkData>> {
    /**
     * Set only by a successful onValue, and checked first in onFinished so the local fallback
     * cannot emit after a real result.
     */
    public boolean done;
    /**
     * errorMessage and errorCode hold the last recorded failure; if none was recorded they stay
     * null and 0.
     */
    public String errorMessage;
    public int errorCode;
    public final ObservableEmitter<BaseDto<DtoResWorkData>> emitter;
    public final String fid;
    /**
     * When true, the server snapshot is always saved over the cache and the work is marked synced
     * (status 2).
     */
    public final boolean force;
    public final WorkRepository repo;
    public final boolean download;

    public WorkDetailCallback(
            ObservableEmitter<BaseDto<DtoResWorkData>> emitter,
            String fid,
            boolean force,
            WorkRepository repo,
            boolean download) {
        this.emitter = emitter;
        this.fid = fid;
        this.force = force;
        this.repo = repo;
        this.download = download;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        super.onSubscribe(d);
        // Linking the upstream disposable to the emitter means disposing the caller's subscription
        // also cancels the detail request.
        this.emitter.setDisposable(d);
    }

    @Override
    public void onFailed(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "e");
        // Network errors use code 65536. A server-side failure in onValue overwrites the code with
        // the server's own one.
        this.errorCode = 65536;
        this.errorMessage = th.getMessage();
    }

    @Override
    public void onFinished() {
        super.onFinished();
        if (this.done) return;
        // queryWorkDataByFid returns null on the main thread or for an empty fid, which rules out
        // the fallback.
        RoomWorkDataTb localWorkData = WorkRepository.WorkDataHelper.accessQueryWorkDataByFid(WorkRepository.helper, this.fid);
        final long currentUserId = AccountManager.Companion.getInstance().getUid();

        String cacheKey = currentUserId + "_" + this.fid;
        RoomCacheDataTb cacheData = LocalCacheRepo.helper.getCacheData(cacheKey);
        DtoResWorkData resWorkData;

        resWorkData = null;
        // The fallback needs both the work row and the uid_fid cache row. Metadata comes from the
        // row, snapshot text and version come from the cache, and download is set false.
        if (localWorkData != null && cacheData != null) {
            DtoResWorkData resWorkData2 = new DtoResWorkData(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    16383,
                    null
            );
            resWorkData2.setRealFid(localWorkData.fid);
            resWorkData2.setName(localWorkData.name);
            resWorkData2.setFid(localWorkData.fid);
            resWorkData2.setObjectId(localWorkData.objectId);
            resWorkData2.setCreateTime(localWorkData.createTime);
            resWorkData2.setModifyTime(localWorkData.modifyTime);
            resWorkData2.setSnapshot(SafeJson.parseJsonElement(cacheData.cacheData));
            resWorkData2.setV(cacheData.v);
            resWorkData2.setDownload(false);
            resWorkData = resWorkData2;
        }
        if (resWorkData != null) {
            DisposableUtils.emitNext(this.emitter, BaseDto.Companion.success(resWorkData));
            DisposableUtils.emitComplete(this.emitter);
        } else {
            // Without a usable fallback the recorded failure is emitted; if none was recorded, the
            // code is 0 and the message null.
            DisposableUtils.emitError(this.emitter, new ApiException(this.errorCode, this.errorMessage));
        }
    }

    @Override
    public void onValue(BaseDto<DtoResWorkData> baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "data");
        if (baseDto.isSuccess()) {
            this.done = true;
            DtoResWorkData dtoResWorkData = baseDto.data;

            String objectId = null;
            if (dtoResWorkData != null) {
                objectId = dtoResWorkData.getObjectId();
            }

            String modifyTime = null;
            if (dtoResWorkData != null) {
                modifyTime = dtoResWorkData.getModifyTime();
            }

            RoomWorkDataTb localRoomWorkTb = WorkRepository.WorkDataHelper.accessQueryWorkDataByFid(WorkRepository.helper, this.fid);
            String localFid = null;
            if (dtoResWorkData != null) {
                if (localRoomWorkTb != null) {
                    localFid = localRoomWorkTb.localFid;
                }
                dtoResWorkData.setLocalFid(localFid);
            }

            // A missing snapshot is stored as "{}" so the cache row always holds JSON text.
            JsonElement snapshot = dtoResWorkData != null ? dtoResWorkData.getSnapshot() : null;
            String snapJson = snapshot == null ? "{}" : JsonUtils.toJson2(snapshot);
            final long userId = AccountManager.Companion.getInstance().getUid();

            String cacheKey = userId + "_" + this.fid;
            RoomCacheDataTb cacheTb = LocalCacheRepo.helper.getCacheData(cacheKey);
            Integer v2 = null;
            // Unless forced, isPendingSync decides. A stored row with status other than 0 and 2,
            // and a cache version at least the server's (or a missing version), keeps the local
            // snapshot and version. Example: with status 1 and cache v=5, server v=5 keeps local,
            // while server v=6 saves the server snapshot.
            if (!this.force && WorkRepository.WorkDataHelper.accessIsPendingSync(WorkRepository.helper, localRoomWorkTb, cacheTb != null ? cacheTb.v : null, dtoResWorkData != null ? dtoResWorkData.getV() : null)) {
                // If the cached text yields no JSON, the server snapshot and version are emitted
                // unchanged; in either case nothing is saved in this branch.
                JsonElement parseJsonElement = SafeJson.parseJsonElement(cacheTb != null ? cacheTb.cacheData : null);
                if (parseJsonElement != null) {
                    if (dtoResWorkData != null) {
                        dtoResWorkData.setSnapshot(parseJsonElement);
                    }
                    if (dtoResWorkData != null) {
                        Integer version = null;
                        if (cacheTb != null) {
                            version = cacheTb.v;
                        }
                        dtoResWorkData.setV(version);
                    }
                }
                String fidForLog = this.fid;
                Integer syncStatus = null;
                if (localRoomWorkTb != null) {
                    syncStatus = localRoomWorkTb.syncStatus;
                }
                Integer cacheV = null;
                if (cacheTb != null) {
                    cacheV = cacheTb.v;
                }
                Integer serverV = null;
                if (dtoResWorkData != null) {
                    serverV = dtoResWorkData.getV();
                }
                Logger2.info("WorkRepository", "getWorkDetail use local snapshot, fid:" + fidForLog + ", syncStatus:" + syncStatus + ", localV:" + cacheV + ", serverV:" + serverV);
            } else {
                String fidForSave = this.fid;
                if (dtoResWorkData != null) {
                    v2 = dtoResWorkData.getV();
                }
                // A null server version is saved as 1; serverSaveRoomCacheData still keeps an
                // equal or newer local version unless force is set.
                int cacheVersion = v2 != null ? v2 : 1;
                WorkRepository.saveCacheData(this.repo, fidForSave, snapJson, cacheVersion, this.force);
                if (this.force) {
                    WorkRepository.helper.updateWorkDataSyncStatus(this.fid, 2);
                }
            }
            // An existing record whose cacheTimeStr equals modifyTime sets download false.
            // Otherwise the caller's download flag is passed on and a record with the new
            // modifyTime is written.
            RoomCacheObjectIdDataTb cacheObjectIdRecord = FileRepository.helper.findRoomCacheRecord(objectId);
            if (cacheObjectIdRecord != null && Intrinsics.areEqual(modifyTime, cacheObjectIdRecord.cacheTimeStr)) {
                if (dtoResWorkData != null) {
                    dtoResWorkData.setDownload(false);
                }
            } else {
                if (dtoResWorkData != null) {
                    dtoResWorkData.setDownload(this.download);
                }
                FileRepository.Helper.insertCacheRecordDefaults(FileRepository.helper, objectId, null, modifyTime, 2, null);
            }
            DisposableUtils.emitNext(this.emitter, BaseDto.Companion.success(dtoResWorkData));
            DisposableUtils.emitComplete(this.emitter);
        } else {
            // The error is only recorded here; onFinished decides between the local fallback and
            // an error.
            this.errorMessage = baseDto.getMessage();
            this.errorCode = baseDto.getCode();
        }
    }
}
