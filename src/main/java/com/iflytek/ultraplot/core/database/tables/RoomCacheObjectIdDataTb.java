/*
 * Plain field holder for a row of table_room_cache_object_id_data. A row links a file id to its
 * object, public and source object ids, along with length, owning uid, status, cache time as text
 * and number, storage role and file path.
 */
package com.iflytek.ultraplot.core.database.tables;

import base.AbstractDto;

public class RoomCacheObjectIdDataTb extends AbstractDto {

    public static final String TABLE_NAME = "table_room_cache_object_id_data";

    public int id = 0;
    public String uploadTime;
    public String fid;
    public String objectId;
    public String publicObjectId;
    public String sourceObjectId;
    public Long length = 0L;
    public Long uid = 0L;

    public int status = 0;

    public String cacheTimeStr;
    public Long cacheTimeLong;

    public String storageRole;

    public String filePath;

    @Override
    public String toString() {
        // Prints only the upload time, file id, the three object ids and status, with status
        // wrapped in quotes.
        return "RoomCacheObjectIdDataTb{" + "uploadTime=" + uploadTime + ", fid='" + fid + '\'' + ", objectId='" + objectId + '\'' + ", publicObjectId='" + publicObjectId + '\'' + ", sourceObjectId='" + sourceObjectId + '\'' + ", status='" + status + '\'' + '}';
    }
}
