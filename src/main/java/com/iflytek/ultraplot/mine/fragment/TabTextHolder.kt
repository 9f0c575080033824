/*
 * Binds one text tab with a check icon, where selection changes text weight and icon state. A
 * click leaves manage mode and applies the tab's position through the fragment.
 */
package com.iflytek.ultraplot.mine.fragment

import android.view.View
import android.widget.ImageView
import app.ui.BaseViewHolder
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import com.iflytek.ultraplot.R

class TabTextHolder(
    private val view: View,
    private val fragment: MineFragment
) : BaseViewHolder<TabDataItem>(view) {

    private val textView: CustomWeightTextView by lazy { findView(R.id.tv_mine_tab_text) as CustomWeightTextView }
    private val checkIcon: ImageView by lazy { findView(R.id.iv_mine_tab_check) as ImageView }
    
    override fun bind(item: TabDataItem, position: Int) {
        val isSelected = item.selected
        textView.isSelected = isSelected
        // A selected tab uses weight 500 and an unselected one 400, so the emphasis follows the
        // selected flag on every bind.
        textView.setWeight(if (isSelected) 500 else 400)
        checkIcon.isSelected = isSelected

        // A nonzero nameRes takes priority as a string resource over the plain name field.
        if (item.nameRes != 0) {
            textView.setText(item.nameRes)
        } else {
            textView.text = item.name
        }
        
        view.setOnClickListener { v ->
            onTabClick(fragment, position, v)
        }
    }
    
    companion object {
        private fun onTabClick(fragment: MineFragment, position: Int, view: View) {
            // Manage mode is turned off before applyTopMarginStatic receives the clicked position.
            fragment.setManageModeStatic(false)
            fragment.applyTopMarginStatic(position)
        }
    }
}
