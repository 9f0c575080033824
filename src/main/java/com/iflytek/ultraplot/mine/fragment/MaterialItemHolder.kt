/*
 * Binds one material history entry: the label mirrors the item's selected state and name. A
 * debounced click hands the item and position to the fragment's selectHistoryStatic.
 */
package com.iflytek.ultraplot.mine.fragment

import android.view.View
import app.ui.BaseViewHolder
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import com.iflytek.ultraplot.R
import app.util2.DebouncedClickListener

class MaterialItemHolder(
    private val view: View,
    private val fragment: MineFragment
) : BaseViewHolder<TabDataItem>(view) {

    private val textView: CustomWeightTextView by lazy { findView(R.id.tv_mine_material_text) as CustomWeightTextView }
    
    override fun bind(item: TabDataItem, position: Int) {
        textView.isSelected = item.selected
        
        // A nonzero nameRes takes priority as a string resource; zero falls back to the plain name
        // field.
        if (item.nameRes != 0) {
            textView.setText(item.nameRes)
        } else {
            textView.text = item.name
        }
        
        view.setOnClickListener { v ->
            onItemClick(fragment, item, position, v)
        }
    }
    
    companion object {
        private fun onItemClick(fragment: MineFragment, item: TabDataItem, position: Int, view: View) {
            // The 200 ms debounce uses its own key, separate from the key in MaterialTextHolder.
            DebouncedClickListener.debounceClickOf(200L, "layout_mine_material_item2") {
            selectItem(fragment, item, position)
        }
        }
        
        private fun selectItem(fragment: MineFragment, item: TabDataItem, position: Int) {
            fragment.selectHistoryStatic(item, position)
        }
    }
}
