/*
 * Declares synchronous insert, update, lookup and delete operations on RoomCacheDataTb rows, most
 * of them scoped by fid and uid, on top of BaseDao.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;

import java.util.List;

public interface RoomCacheDataDao extends BaseDao<RoomCacheDataTb>{

    // 不删除 fid 以 local_ 开头的本地记录
    void deleteNotInFidsForUid(String[] fids, long uid);



    RoomCacheDataTb findById(String id);



    void deleteByFidsForUid(List<String>fid,long uid);



    RoomCacheDataTb findByFidAndUid(String fid, long uid);
}
