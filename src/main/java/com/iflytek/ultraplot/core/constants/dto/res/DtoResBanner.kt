/*
 * Models a banner record and converts it to a CommonBanner. toCommonBanner copies id, tag, action
 * and closeAble, maps a null interval to 0, and for a non-null URL sets the URL, plus a local file
 * path when one resolves under the storage root.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import com.iflytek.ultraplot.core.constants.pojo.CommonBanner

import app.util.FileHelper

import base.AbstractDto

import app.storage.FileUtils

data class DtoResBanner(
    var id: String? = null,
    var noticeName: String? = null,
    var action: String? = null,//点击触发事件
    var tag: Long? = null,
    var type: Long? = null,
    var priorityLevel: Long? = null,
    var intervalTime: Long? = null,
    var text: String? = null,
    var bannerUrl: String? = null,
    var closeAble: Boolean? = null,
    var bannerType: Int? = null
) : AbstractDto() {

    companion object {

        /** 1-占位图片 */
        const val TYPE_IMAGE = 1

        /** 2-占位gif */
        const val TYPE_GIF = 2

        const val TYPE_VIDEO = 2


        /**
         * 2001-h5占位图由H5提供数据
         */
        const val TAG_H5 = 2001L


        /** 2002-原生数据组装banner数据 */
        const val TAG_NATIVE = 2002L

    }


    fun toCommonBanner(): CommonBanner {
        // Read once before building, and may be null when no root directory is returned.
        val rootPath = FileUtils.getRootDir()?.absolutePath
        return CommonBanner().also {
            it.id = id
            it.tag = tag
            it.action = action
            // A missing interval becomes 0L, so CommonBanner never gets null here.
            it.intervalTime = intervalTime ?: 0L
            bannerUrl?.let { url ->
                // 本地缓存文件路径，存在时才设置
                FileHelper.resolveFilePath(FileHelper.getImageRelativePath(url), rootPath)
                    ?.let { filePath ->
                        it.filePath = filePath
                    }
                // Set whether or not a cached path was found; a null URL leaves both fields unset.
                it.bannerUrl = url
            }
            it.closeAble = closeAble
        }

    }

}
