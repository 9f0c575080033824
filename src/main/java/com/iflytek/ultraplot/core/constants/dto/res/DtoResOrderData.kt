/*
 * Carries one order's trade number, goods id and status code; every field is nullable and defaults
 * to null.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResOrderData(
        /**
         * 订单编号
         */
        var tradeNo: String? = null,
        /**
         * 商品ID
         */
        var goodsId: String? = null,
        /**
         * 订单状态
         */
        var status: Int? = null
): AbstractDto()
