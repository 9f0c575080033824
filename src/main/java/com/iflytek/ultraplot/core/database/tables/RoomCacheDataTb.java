/*
 * Plain field holder for a row of table_room_cache_data; id starts empty, uid and cacheStatus at
 * zero, and v at 1.
 */
package com.iflytek.ultraplot.core.database.tables;

import base.AbstractDto;

public class RoomCacheDataTb extends AbstractDto {

    public static final String TABLE_NAME = "table_room_cache_data";

    public String id = "";

    public String fid;
    public Long uid = 0L;
    public int cacheStatus = 0;
    public String cacheData;
    public int v = 1;

}
