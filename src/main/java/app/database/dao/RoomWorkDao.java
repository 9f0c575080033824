/*
 * Declares the work-row queries, each scoped to a uid. It also builds one composite write from
 * them: upsertForFid looks a row up through getByFidAndVersion and then goes to update or insert.
 * Implementations supply every query.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;

import java.util.List;

/**
 * Data access for table_room_work_data; WorkDataDao implements it.
 */
public interface RoomWorkDao {

    void deleteByIdsForFid(List<String> ids, long uid);

    long insert(RoomWorkDataTb data);

    int update(RoomWorkDataTb data);

    /**
     * One row per fid and uid: an existing row keeps its id and takes the new values, otherwise
     * the data is inserted. WorkDataDao runs this inside a transaction.
     */
    default void upsertForFid(RoomWorkDataTb data, long uid) {
        RoomWorkDataTb old = getByFidAndVersion(data.fid, uid);
        // uid is set before either write, so the row written always carries the caller's uid,
        // whatever data held before.
        data.uid = uid;
        if (old != null) {
            // Copying the found row's id points update at that row. For example, an old row with
            // id 7 makes data become row 7.
            data.id = old.id;
            update(data);
        } else {
            insert(data);
        }
    }

    List<RoomWorkDataTb> getAllByState(long uid);

    void updateNameAndPath(String fid, String name, long uid);

    List<RoomWorkDataTb> getAllByVersion(long uid);

    RoomWorkDataTb getByFidAndVersion(String fid, long uid);

    void deleteByIds(List<String> ids, long uid);

    void updatePathAndMd5(String fid, String path, long uid);

    void updateStatus(String fid, int status, long uid);
}
