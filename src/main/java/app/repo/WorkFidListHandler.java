/*
 * Handles the response of WorkApi.getWorkMiniAll in WorkRepository.fetchWorkFidList via doOnNext,
 * using the server's full fid list to clean local storage. A successful response is reduced to its
 * non-empty fids. Those fids go to LocalCacheRepo.deleteNotInFidList and to deleteCacheDataByFids.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkFid;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class WorkFidListHandler extends Lambda implements Function1 {
    /**
     * The handler holds no state, so one shared instance serves every fetch.
     */
    public static final WorkFidListHandler INSTANCE = new WorkFidListHandler();

    public WorkFidListHandler() {
        super(1);
    }

    public final void saveFidListToCache(BaseDto<List<DtoResWorkFid>> baseDto) {
        if (baseDto.isSuccess()) {
            List<DtoResWorkFid> fidList = baseDto.data;
            if (fidList == null) {
                fidList = kotlin.collections.CollectionsKt.emptyList();
            }

            List list = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(fidList, 10));
            for (DtoResWorkFid workFid : fidList) {
                list.add(workFid.getFid());
            }

            List tmps = new ArrayList();
            for (Object obj : (Iterable) list) {
                String str = (String) obj;
                // Keeps only non-null, non-empty fids; for example ["a", null, ""] becomes ["a"].
                if ((str == null || str.length() == 0 ? 1 : 0) == 0) {
                    tmps.add(obj);
                }
            }

            // An empty result, including one from a null data list, deletes nothing.
            if (!((List<String>) tmps).isEmpty()) {
                LocalCacheRepo.helper.deleteNotInFidList((List<String>) tmps);
                WorkRepository.helper.deleteCacheDataByFids((List<String>) tmps);
            }
        }
    }

    @Override
    public Object invoke(Object obj) {
        saveFidListToCache((BaseDto) obj);
        return Unit.INSTANCE;
    }

}
