/*
 * Row holder for a work entry in table_room_work_data. It holds an integer id, the owning uid,
 * file, parent and local file ids, an object id, a name, type and fileType codes, three timestamps
 * stored as strings, and syncStatus.
 */
package com.iflytek.ultraplot.core.database.tables;

import base.AbstractDto;

public class RoomWorkDataTb extends AbstractDto {

    public static final String TABLE_NAME = "table_room_work_data";

    public int id = 0;

    public long uid = 0;
    public String fid;
    public String objectId;
    public String parentFid;
    public String name;
    public int type = 0;

    public String modifyTime;
    public String uploadTime;
    public String createTime;

    public int fileType = 0;
    public int syncStatus = 0;

    public String localFid;

    @Override
    public String toString() {
        // Prints only the upload time, sync status and file id.
        return "RoomWorkDataTb{" + "uploadTime=" + uploadTime + ", syncStatus=" + syncStatus + ", fid='" + fid + '\'' + '}';
    }

}
