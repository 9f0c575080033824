/*
 * Carries editor undo and redo counts and optional JSON content, and reports which of the two
 * actions is available.
 */
package com.iflytek.ultraplot.core.constants.dto.other

import com.google.gson.JsonElement
import base.AbstractDto

data class EditorData(
    val undoCount :Int = 0,
    val redoCount:Int = 0,
    val content:JsonElement? = null):AbstractDto() {


    /**
     * A zero or negative count disables redo; undo follows the same rule.
     */
    fun isRedoEnable():Boolean{
        return redoCount > 0
    }

    fun isUndoEnable():Boolean{
        return undoCount > 0
    }

}
