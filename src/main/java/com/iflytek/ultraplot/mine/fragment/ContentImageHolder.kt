/*
 * Binds one image cell in MineFragment's content grid. It picks a background and scale type from
 * the fragment's current tab, and shows the check mark only in manage mode. It loads the image
 * through ImageLoader with a signature built from the file. A click goes through a debounce, then
 * either toggles the item's selection in manage mode or hands the item to the fragment.
 */
package com.iflytek.ultraplot.mine.fragment

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.ui.BaseViewHolder
import com.bumptech.glide.Glide
import com.iflytek.sdk.blankj.utils.UtilsBridge
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import app.util.ImageLoader
import com.iflytek.ultraplot.R
import app.util2.DebouncedClickListener
import java.io.File

class ContentImageHolder(
    private val view: View,
    private val activity: FragmentActivity,
    private val fragment: MineFragment
) : BaseViewHolder<ImageDataItem>(view) {

    private val imageView: ImageView by lazy { findView(R.id.iv_mine_content_item) as ImageView }
    private val checkView: ImageView by lazy { findView(R.id.iv_mine_content_item_check) as ImageView }
    
    override fun recycle() {
        // Glide is only touched when UtilsBridge.isActivityAlive accepts the activity.
        if (UtilsBridge.isActivityAlive(activity)) {
            Glide.with(activity).clear(imageView)
        }
    }
    
    override fun bind(item: ImageDataItem, position: Int) {
        // 设置背景
        val bgResId = if (fragment.currentTabType == 1 && fragment.isMaterialTypeSelected) {
            R.drawable.shape_transparent
        } else {
            R.drawable.shape_gray4_radius_8
        }
        imageView.setBackgroundResource(bgResId)
        
        // 检查是否在管理模式
        val manageText = fragment.getManageText()
        // Manage mode is read from the selected state of the fragment's manage text view, and a
        // null view counts as not in manage mode.
        val isManageMode = manageText?.isSelected == true
        
        if (isManageMode) {
            fragment.showViewsStatic(checkView)
        } else {
            fragment.hideViewsStatic(checkView)
        }
        checkView.isSelected = item.selected
        
        // 加载图片
        val imgUrl = item.imgUrl
        // An empty path shows a placeholder instead of loading anything.
        if (imgUrl.isNotEmpty()) {
            // 设置缩放类型
            if (fragment.currentTabType == 0) {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            
            val file = File(imgUrl)
            // The signature joins modified time, size and position with no separator, so 1000, 20
            // and 3 give "1000203". A change to the file or to the position gives a new signature,
            // and a missing file gets none.
            val signature = if (file.exists()) {
                "" + file.lastModified() + file.length() + position
            } else {
                null
            }
            
            // Any earlier Glide request on this view is cleared before the new load, so a recycled
            // view does not finish the previous item's request.
            if (UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(imageView)
            }
            
            ImageLoader.loadImage(activity, imgUrl, imageView, signature)
        } else {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // A failed item shows the error icon; otherwise the loading icon shows and
            // openPreviewStatic is called with this item and position.
            if (item.isFail) {
                imageView.setImageResource(R.drawable.ic_load_image_error)
            } else {
                imageView.setImageResource(R.drawable.ic_loading_image)
                fragment.openPreviewStatic(item, position)
            }
        }
        
        // isManageMode is captured at bind time, so a click acts on the mode the cell was last
        // bound with.
        view.setOnClickListener { v ->
            onImageClick(isManageMode, item, fragment, position, v)
        }
    }
    
    companion object {
        private fun onImageClick(isManageMode: Boolean, item: ImageDataItem, fragment: MineFragment, position: Int, view: View) {
            // The selection logic runs through DebouncedClickListener with a 200 ms window under
            // this key.
            DebouncedClickListener.debounceClickOf(200L, "layout_mine_content_item_mine") {
            toggleSelection(isManageMode, item, fragment, position)
        }
        }
        
        private fun toggleSelection(isManageMode: Boolean, item: ImageDataItem, fragment: MineFragment, position: Int) {
            // In manage mode the selection flips, only this row is refreshed once the list is
            // idle, and the select-all state is recomputed. Outside manage mode the fragment
            // handles the click.
            if (isManageMode) {
                item.selected = !item.selected
                val contentRecycler = fragment.getContentRecycler()
                contentRecycler?.notifyItemChangedWhenIdle(position)
                fragment.refreshSelectAllStatic()
                return
            }
            fragment.onItemClickStatic(item, position)
        }
    }
}
