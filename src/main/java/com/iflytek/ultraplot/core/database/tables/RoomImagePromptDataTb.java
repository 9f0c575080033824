/*
 * Row holder for table_room_image_prompt_data; tags stays null until assigned, isActive defaults
 * to false, and usageCount and sortOrder start at zero.
 */
package com.iflytek.ultraplot.core.database.tables;

import java.util.List;

import base.AbstractDto;

/**
 * 图片提示词数据表
 */
public class RoomImagePromptDataTb extends AbstractDto {

    public static final String TABLE_NAME = "table_room_image_prompt_data";

    public String id = "";

    public String compositionType; // 画面合成类型
    public String title;
    public String content;

    public List<String> tags; // 标签列表
    public int usageCount; // 使用次数

    public boolean isActive = false;
    public int sortOrder; // 排序优先级
}
