/*
 * Binds one selected text area row, showing a 1-based number and its text, and passes a tap on the
 * text to the fragment's onItemTextClick with the row's 0-based position.
 */
package com.iflytek.ultraplot.function.editor_png.fragment

import android.view.View
import android.widget.TextView
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import app.ui.BaseViewHolder
import app.res.ViewIds
import app.util2.DebouncedClickListener

class TextItemViewHolder(
    view: View,
    private val fragment: SecondTextModifyFragment2
) : BaseViewHolder<TabDataItem>(view) {
    private val numberText: TextView = itemView.findViewById(ViewIds.tv_text_num)
    private val contentText: TextView = itemView.findViewById(ViewIds.tv_text_click_content)

    override fun bind(data: TabDataItem, position: Int) {
        val selected = data.selected
        numberText.text = (position + 1).toString()
        contentText.text = data.name
        contentText.setOnClickListener {
            // Throttled per tag, using the default interval
            DebouncedClickListener.runThrottled("layout_text_area_item") {
                // The data and position are captured at bind time, and each rebind replaces this
                // listener.
                fragment.onItemTextClick(data, position)
            }
        }

    }
}
