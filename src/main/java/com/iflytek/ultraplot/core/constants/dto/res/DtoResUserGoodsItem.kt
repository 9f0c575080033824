package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

/**
 * 用户商品项DTO
 */
data class DtoResUserGoodsItem @JvmOverloads constructor(
    /** 商品ID */
    var id: String? = null,
    /** 商品名称 */
    var name: String? = null,
    /** 商品分类 MEMBER=会员，POINTS=积分 */
    var category: String? = null,
    /** 原价 */
    var originalPrice: Int = 0,
    /** 销售价格 */
    var price: Int = 0,
    /** 商品描述 */
    var description: String? = null,
    /** 是否启用 */
    var enable: Boolean = false,
    /** 客户端标识 */
    var clients: String? = null,
    /** 商品标签 */
    var tags: String? = null,
    /** 限购数量 */
    var purchaseLimit: Int? = null,
    /** 排序值 */
    var sort: Int = 0,
    /** 更新时间戳 */
    var modifyTime: Long = 0,
    /** 创建时间戳 */
    var createTime: Long = 0,
    /** 是否已购买 */
    var purchased: Boolean = false,
    /** 时长 */
    var duration: Int? = null,
    /** 展示积分 */
    var displayPoints: Int? = null,
    /** 赠送积分 */
    var bonusPoints: Int? = null
) : AbstractDto() {
    /**
     * The category field is a plain nullable String, so these are the only two values named for
     * it; null or any other text matches neither, and comparing against them with string equality
     * is case-sensitive, so "member" is not MEMBER.
     */
    companion object {
        /** 会员分类 */
        const val CATEGORY_MEMBER = "MEMBER"
        /** 积分分类 */
        const val CATEGORY_POINTS = "POINTS"
    }
}
