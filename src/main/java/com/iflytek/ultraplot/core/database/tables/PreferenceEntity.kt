package com.iflytek.ultraplot.core.database.tables

/**
 * updatedAt is stamped at construction unless passed explicitly.
 */
data class PreferenceEntity(
    val key: String,
    val value: String,  // 序列化后的值
    val type: String,   // 值的类型：string, int, boolean, etc.
    val updatedAt: Long = System.currentTimeMillis()
)
