/*
 * Lays tabs out in a horizontal row where every tab gets an equal share of the width and a fixed
 * height.
 */
package com.iflytek.ultraplot.mine.fragment

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager

class TabLayoutManager(
    activity: FragmentActivity,
    private val columns: Int,
    private val itemHeight: Int
) : WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
    
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // With width 1080, no padding and 4 columns, each tab is 270 wide; height is always
        // itemHeight, and the method always returns true.
        val itemWidth = (width - paddingStart - paddingEnd) / columns
        lp?.width = itemWidth
        lp?.height = itemHeight
        return true
    }
    
}
