/*
 * Pairs a flag for whether highlighting applies with optional highlight data.
 */
package com.iflytek.ultraplot.core.constants.pojo

data class TextHighlightItem @JvmOverloads constructor(var hasHighlight: Boolean = false,
                             var data: TextDataHighlight? = null)
