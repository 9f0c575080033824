/*
 * Declares the replacing bulk write and the full list read for image style rows, next to BaseDao's
 * single-row insert and update.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;

import java.util.List;

/**
 * Image styles of table_room_image_style_data.
 */
public interface ImageStyleDataDao extends BaseDao<RoomImageStyleDataTb> {

    // Rows with an id already stored are replaced.
    void insertAll(List<? extends RoomImageStyleDataTb> list);

    List<RoomImageStyleDataTb> getImageStyleDataList();
}
