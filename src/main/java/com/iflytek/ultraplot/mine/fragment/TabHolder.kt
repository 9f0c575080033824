/*
 * Binds one tab in MineFragment's tab strip. Selection drives the text, background and divider
 * state, and side images appear next to the selected tab depending on whether it is first, last or
 * in the middle. Clicking a tab leaves manage mode and passes the tab's position to
 * applyTopMarginStatic.
 */
package com.iflytek.ultraplot.mine.fragment

import android.view.View
import android.widget.ImageView
import app.ui.BaseViewHolder
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import com.iflytek.ultraplot.R

class TabHolder(
    private val view: View,
    private val fragment: MineFragment,
    private val tabCount: Int
) : BaseViewHolder<TabDataItem>(view) {

    private val leftImage: ImageView by lazy { findView(R.id.iv_mine_tab_left) as ImageView }
    private val rightImage: ImageView by lazy { findView(R.id.iv_mine_tab_right) as ImageView }
    private val tabText: CustomWeightTextView by lazy { findView(R.id.tv_mine_tab_text) as CustomWeightTextView }
    private val splitLine: View by lazy { findView(R.id.v_line_split) }
    private val splitBackground: View by lazy { findView(R.id.v_line_split_bg) }
    
    override fun bind(item: TabDataItem, position: Int) {
        val isSelected = item.selected
        splitBackground.isSelected = isSelected
        tabText.isSelected = isSelected
        
        // 设置文本
        if (item.nameRes != 0) {
            // A nonzero nameRes takes priority as a string resource over the plain name field.
            tabText.setText(item.nameRes)
        } else {
            tabText.text = item.name
        }
        
        // 设置选中状态
        if (isSelected) {
            // With tabCount 3, selected position 0 shows only the right image, position 2 only the
            // left, and position 1 both. A single tab at position 0 takes the first branch.
            fragment.hideViewsStatic(splitLine)
            when {
                position == 0 -> fragment.showViewsStatic(rightImage)
                position == tabCount - 1 -> fragment.showViewsStatic(leftImage)
                else -> fragment.showViewsStatic(leftImage, rightImage)
            }
        } else {
            // Unselected tabs show the divider and hide both side images, undoing any earlier
            // selected binding of this recycled view.
            fragment.showViewsStatic(splitLine)
            fragment.hideViewsStatic(leftImage, rightImage)
        }
        
        view.setOnClickListener { v ->
            onTabClick(fragment, position, v)
        }
    }
    
    companion object {
        private fun onTabClick(fragment: MineFragment, position: Int, view: View) {
            // Manage mode is turned off before the tab change is applied.
            fragment.setManageModeStatic(false)
            fragment.applyTopMarginStatic(position)
        }
    }
}
