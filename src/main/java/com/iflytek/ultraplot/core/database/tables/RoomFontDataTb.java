/*
 * Font record for table_room_font_data that also extends MultiTypeItem. Alongside the font fields
 * it carries UI state: selected, isLoading and downloadStatus. The four helper methods read and
 * set downloadStatus.
 */
package com.iflytek.ultraplot.core.database.tables;

import app.ui.MultiTypeItem;

public class RoomFontDataTb extends MultiTypeItem {

    public static final String TABLE_NAME = "table_room_font_data";

    public String id = "";
    public String idFont = "";
    public String fontFamily = "";
    public String name = "";
    public String fontUrl = "";
    public int category = 0;
    public int type = -1;
    public String thumbnailUrl = "";
    public int status = 0;
    public String description = "";
    public String categoryName = "";  // 分类显示名称
    public String typeName = "";  // 类型显示名称
    public long createTime = 0L;
    public long updateTime = 0L;

    public boolean selected = false;
    public boolean isLoading = false;

    // 0成功  1失败
    public int downloadStatus = -1;

    /**
     * downloadStatus starts at -1, which means neither failed nor succeeded, so both checks return
     * false until one of the setters runs.
     */
    public boolean isDownloadFailed() {
        return downloadStatus == 1;
    }

    public boolean isDownloadSuccess() {
        return downloadStatus == 0;
    }

    public void setDownloadFailed() {
        downloadStatus = 1;
    }

    public void setDownloadSuccess() {
        downloadStatus = 0;
    }

}
