/*
 * Declares operations on RoomCacheObjectIdDataTb rows: the inserts and update from BaseDao, plus
 * deletes and lookups by fid, uid and oid that return one row or a list.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;

import java.util.List;

public interface RoomCacheObjectIdDataDao extends BaseDao<RoomCacheObjectIdDataTb> {

    void deleteByFidsArrayForUid(String[] fids,long uid);



    void deleteByFid(String fid);

    void deleteByFidUidAndId(String fid,Long uid,String oid);


    RoomCacheObjectIdDataTb findOneByFidAndUid(String fid,Long uid);
    List<RoomCacheObjectIdDataTb> findAllByUid(Long uid);

    List<RoomCacheObjectIdDataTb> findListByFidAndUid(String fid, Long uid);
}
