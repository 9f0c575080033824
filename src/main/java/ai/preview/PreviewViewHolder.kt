/*
 * Binds one preview page. An image path is handed to ImageLoader, and when loading completes a
 * watermark badge is placed over the top-left corner of the drawn image. An empty path shows an
 * error or loading placeholder depending on isFail. Earlier Glide loads on the image view are
 * cleared on both bind and recycle, but only while the fragment has an activity that is still
 * alive.
 */
package ai.preview

import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.res.DrawableIds
import app.res.ViewIds
import app.util.ImageLoader
import com.bumptech.glide.Glide
import com.iflytek.sdk.blankj.utils.UtilsBridge
import com.iflytek.ultraplot.App
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import logging.Logger2
import app.ui.BaseViewHolder
import java.io.File

class PreviewViewHolder(view: View, private val fragment: AiGenPicPreviewFragment,
    private val activity: FragmentActivity): BaseViewHolder<ImageDataItem>(view) {

    private val previewImage: ImageView = view.findViewById(ViewIds.iv_prev_src)
    private val watermarkImage: ImageView = view.findViewById(ViewIds.iv_prev_wm)

    /**
     * The matrix translation is where the scaled image starts inside the view. For example, an
     * image centered with a 40px top gap gives MTRANS_Y 40, so the badge goes to y 52.
     */
    private fun adjustWatermarkPosition() {
        val drawable: Drawable? = previewImage.getDrawable()
        Logger2.logi("getImageSizeAndImageView", "drawable: $drawable")
        if (drawable == null) {
            return
        }
        var matrix = previewImage.getImageMatrix()
        val values = FloatArray(9)
        matrix.getValues(values)
        val x = values[Matrix.MTRANS_X]
        val y = values[Matrix.MTRANS_Y]
        watermarkImage.x = x + 12.0f
        watermarkImage.y = y + 12.0f
        if (!fragment.isViewVisible(watermarkImage)) {
            fragment.showViews(watermarkImage)
        }
    }

    override fun recycle() {
        super.recycle()
        if (fragment.activity != null) {
            if (UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(previewImage)
            }
        }
    }

    override fun bind(data: ImageDataItem, position: Int) {
        // Picks the watermark graphic by App.isChinese().
        watermarkImage.setImageResource(if (App.isChinese()) DrawableIds.ic_ai_wm2 else DrawableIds.ic_ai_wm_en)
        val imgUrl = data.imgUrl
        if (imgUrl.isNotEmpty()) {
            val file = File(imgUrl)
            // The values are joined as strings: lastModified 1000, length 2048 and position 1 give
            // "100020481". A rewritten file or a new position therefore yields a new tag. The tag
            // is null when the path is not an existing file.
            val tag = if (file.exists()) file.lastModified().toString() + file.length() + position else null
            if (fragment.activity != null) {
                if (UtilsBridge.isActivityAlive(activity)) {
                    Glide.with(activity).clear(previewImage)
                }
            }
            // The callback places the watermark once the image has loaded, when the drawable and
            // matrix are set.
            ImageLoader.loadImage(fragment.activity, imgUrl, previewImage, tag) { adjustWatermarkPosition() }
        } else {
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER)
            if (data.isFail) {
                previewImage.setImageResource(DrawableIds.ic_load_image_error)
            } else {
                previewImage.setImageResource(DrawableIds.ic_loading_image)
            }
        }
    }

}
