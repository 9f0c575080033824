/*
 * Image-style record for table_room_image_style_data that extends MultiTypeItem; every text field
 * starts empty, and selected is kept separate from isActive.
 */
package com.iflytek.ultraplot.core.database.tables;

import app.ui.MultiTypeItem;

public class RoomImageStyleDataTb extends MultiTypeItem {

    public static final String TABLE_NAME = "table_room_image_style_data";

    public String id = ""; // ID

    public String name = ""; // 名称
    public String description = ""; // 描述
    public String promptTemplate = ""; // 提示词
    public String thumbnailUrl = ""; // 缩略图

    public boolean isActive = false; // 是否启用

    public boolean selected = false;

}
