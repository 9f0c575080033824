/*
 * Carries a payment parameter string and an order trade number, both null by default.
 */
package com.iflytek.ultraplot.core.constants.dto.res

import base.AbstractDto

data class DtoResPayData(
        /**
         * 支付参数
         */
        var orderStr: String? = null,
        /**
        * 订单编号
         */
        var tradeNo: String? = null
) : AbstractDto()
