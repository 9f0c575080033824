/*
 * Lays items out in a grid of square cells by forcing each cell's height to the width of one
 * column.
 */
package com.iflytek.ultraplot.mine.fragment

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SquareGridLayoutManager(
    activity: FragmentActivity,
    private val spanCount: Int
) : GridLayoutManager(activity, spanCount) {
    
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // Height is the usable width split by span count; with width 1080, no padding and 3 spans,
        // each cell is 360 tall. The method always returns true.
        val itemSize = (width - paddingStart - paddingEnd) / spanCount
        lp?.height = itemSize
        return true
    }
    
}
