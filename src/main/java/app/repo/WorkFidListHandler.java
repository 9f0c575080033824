package app.repo;

import b6.u_2;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkFid;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * On a successful fetch of all fids, prunes local cache and work data that is not in the returned
 * list. Null and empty fids are dropped first.
 */
public final class WorkFidListHandler extends o_2 implements m_2 {
    public static final WorkFidListHandler INSTANCE = new WorkFidListHandler();

    public WorkFidListHandler() {
        super(1);
    }

    public final void saveFidListToCache(BaseDto<List<DtoResWorkFid>> baseDto) {
        if (baseDto.isSuccess()) {
            List<DtoResWorkFid> fidList = baseDto.data;
            if (fidList == null) {
                fidList = c6.q_2.j();
            }

            List list = new ArrayList(c6.r_2.t(fidList, 10));
            for (DtoResWorkFid workFid : fidList) {
                list.add(workFid.getFid());
            }

            List tmps = new ArrayList();
            for (Object obj : (Iterable) list) {
                String str = (String) obj;
                if ((str == null || str.length() == 0 ? 1 : 0) == 0) {
                    tmps.add(obj);
                }
            }

            // An empty list is never passed on, so an empty server response does not wipe local
            // data.
            if (!((List<String>) tmps).isEmpty()) {
                LocalCacheRepo.helper.deleteNotInFidList((List<String>) tmps);
                WorkRepository.helper.deleteCacheDataByFids((List<String>) tmps);
            }
        }
    }

    @Override
    public Object i(Object obj) {
        saveFidListToCache((BaseDto) obj);
        return u_2.b;
    }

}
