package com.iflytek.ultraplot.core.constants.dto.req

/** Kotlin form of DtoReqImageGenKt.isObjectOrNull: true for OBJECT and for no type. */
fun DtoReqImageEraseGen.EraseType?.isObjectOrNull(): Boolean = DtoReqImageGenKt.isObjectOrNull(this)
