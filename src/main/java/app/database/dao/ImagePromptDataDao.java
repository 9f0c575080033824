/*
 * Declares the replacing bulk write and the full list read for prompt rows, alongside the insert
 * and update methods inherited from BaseDao.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;

import java.util.List;

/**
 * Prompt templates of table_room_image_prompt_data.
 */
public interface ImagePromptDataDao extends BaseDao<RoomImagePromptDataTb> {

    // Rows with an id already stored are replaced.
    void insertAll(List<? extends RoomImagePromptDataTb> list);

    List<RoomImagePromptDataTb> getImagePromptDataList();
}
