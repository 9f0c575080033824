/*
 * Describes one preset: id, name, description, type code and type name, preview and sticker image
 * URLs, and sticker size.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * Only hasCharacter is non-null; it defaults to false, so a preset built without it counts as
 * having no character. All other fields default to null.
 */
data class DtoResPersonErPresetData(
        /**
         * IP 预设 id
         */
        var id: String? = null,

        /**
        *  IP描述
         */
        var description: String? = null,
        /**
         * IP名字
         */
        var name: String? = null,
        /**
         * ip标签
         */
        var type: Int? = null,
        /**
         * 预览图url
         */
        var previewImageUrl: String? = null,
        /**
         * 贴纸url
         */
        var stickerImageUrl: String? = null,
        /**
         * 类型名称
         */
        var typeName: String? = null,
        /**
         * 是否包含人物
         */
        var hasCharacter: Boolean = false,
        /**
         * 贴纸宽度
         */
        var width: Int? = null,
        /**
         * 贴纸高度
         */
        var height: Int? = null,
): AbstractDto()
