/*
 * Declares font-row queries by int key and by fontNameB64. replaceByKey deletes all rows for the
 * key, then inserts tbs only when the list is non-null and non-empty.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

import java.util.List;

public interface FontDataDao extends BaseDao<RoomFontDataTb> {
    int deleteByKey(int key);

    List<RoomFontDataTb> findAllByKey(int key);

    RoomFontDataTb findByName(String fontNameB64);

    default void replaceByKey(int key, List<RoomFontDataTb> tbs) {
        deleteByKey(key);
        if (tbs != null && !tbs.isEmpty()) {
            insertAndReturnIdsList(tbs);
        }
    }
}
