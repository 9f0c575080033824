/*
 * Creates a ContentImageHolder for each item view, passing along the activity and MineFragment the
 * factory holds, so an adapter can use it as a view-to-holder function.
 */
package com.iflytek.ultraplot.mine.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ui.BaseViewHolder
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem

class ContentImageHolderFactory(
    private val activity: FragmentActivity,
    private val fragment: MineFragment
) : Function1<View, BaseViewHolder<ImageDataItem>> {
    override fun invoke(view: View): BaseViewHolder<ImageDataItem> {
        return ContentImageHolder(view, activity, fragment)
    }
}
