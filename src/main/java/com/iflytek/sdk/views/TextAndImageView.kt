/*
 * Builds a compound label from one ImageView and one single-line TextView inside a LinearLayout,
 * configured once in init from the tiv_* XML attributes. The image position attribute decides both
 * the orientation and the order of the two children, and the spacing becomes a margin on whichever
 * child comes second. The normal and selected image ids and text colors are kept in fields, so
 * setSelected and the four setters can switch between the two states. Each setter changes the
 * visible child only when the view is already in the matching state.
 */
package com.iflytek.sdk.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.ResUtils
import com.iflytek.ultraplot.R.styleable as Styleable

class TextAndImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Drawable resource ids, where 0 means none. setSelected skips a 0 id, so the image already
     * shown stays in place.
     */
    private var normalImage = 0
    private var selectedImage = 0
    /**
     * Text colors for the two states. The default -0x1 is the ARGB int 0xFFFFFFFF, which is opaque
     * white, used when the attribute is absent.
     */
    private var normalTextColor: Int = -0x1
    private var selectedTextColor: Int = -0x1
    private val imageView: ImageView
    private val textView: TextView

    init {
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.TextAndImageView)
        normalImage = typedArray.getResourceId(Styleable.TextAndImageView_tiv_normalImage, 0)
        selectedImage = typedArray.getResourceId(Styleable.TextAndImageView_tiv_selectedImage, 0)
        val imagePadding =
            typedArray.getDimensionPixelSize(Styleable.TextAndImageView_tiv_imagePadding, 0)
        val spacing = typedArray.getDimensionPixelSize(
            Styleable.TextAndImageView_tiv_spacing,
            ResUtils.dpToPx(4.0f)
        )
        val textSize = typedArray.getDimension(
            Styleable.TextAndImageView_tiv_textSize,
            ResUtils.dpToPx(12.0f).toFloat()
        )
        val text = typedArray.getString(Styleable.TextAndImageView_tiv_text) ?: ""
        val imagePosition = typedArray.getInt(Styleable.TextAndImageView_tiv_imagePosition, 0)
        normalTextColor = typedArray.getColor(Styleable.TextAndImageView_tiv_normalTextColor, -0x1)
        selectedTextColor =
            typedArray.getColor(Styleable.TextAndImageView_tiv_selectedTextColor, -0x1)
        typedArray.recycle()
        // Positions 2 and 3 place the children side by side. Position 0, position 1 and any other
        // value stack them vertically.
        this.orientation =
            if (imagePosition == POSITION_LEFT || imagePosition == POSITION_RIGHT) HORIZONTAL else VERTICAL
        this.gravity = Gravity.CENTER
        this.imageView = ImageView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            if (imagePadding > 0) setPadding(
                imagePadding,
                imagePadding,
                imagePadding,
                imagePadding
            )
            scaleType = ImageView.ScaleType.CENTER
            this@TextAndImageView.gravity = Gravity.CENTER
            if (normalImage != 0) {
                setImageResource(normalImage)
            }
        }

        this.textView = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // getDimension already returned pixels, so the unit is PX to keep the size from being
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setText(text)
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 1
            setSingleLine(true)
            setTextColor(normalTextColor)
        }
        // Worked cases: 1 (bottom) adds the text, then the image with a top margin. 3 (right) adds
        // the text, then the image with a left margin. 0 and 2 put the image first. An unknown
        // value such as 5 also lands here, giving a vertical layout with a left margin on the
        // image.
        if (imagePosition != POSITION_TOP && imagePosition != POSITION_LEFT) {
            this.addView(this.textView)
            this.addView(this.imageView)

            // The cast holds because addView kept the LinearLayout.LayoutParams created above.
            val imageViewLayoutParams = this.imageView.layoutParams as LayoutParams
            if (imagePosition == POSITION_BOTTOM) {
                imageViewLayoutParams.topMargin = spacing
            } else {
                imageViewLayoutParams.leftMargin = spacing
            }
            // Assigning the params back makes the view request a new layout that includes the
            // margin.
            this.imageView.layoutParams = imageViewLayoutParams
        } else {
            this.addView(this.imageView)
            this.addView(this.textView)
            val textViewLayoutParams = this.textView.layoutParams as LayoutParams
            if (imagePosition == POSITION_TOP) {
                textViewLayoutParams.topMargin = spacing
            } else {
                textViewLayoutParams.leftMargin = spacing
            }
            this.textView.layoutParams = textViewLayoutParams
        }
    }

    fun setText(text: String?) {
        this.textView.text = text
    }

    fun setText(resId: Int) {
        this.textView.setText(resId)
    }

    fun setNormalImage(resId: Int) {
        normalImage = resId
        if (!isSelected) {
            this.imageView.setImageResource(resId)
        }
    }

    fun setNormalTextColor(color: Int) {
        normalTextColor = color
        if (!isSelected) {
            this.textView.setTextColor(color)
        }
    }

    /**
     * Chooses the stored image and color for the new state. A 0 image id leaves the previous image
     * showing, while the text color is applied every time.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val currentImage = if (selected) selectedImage else normalImage
        val currentTextColor = if (selected) selectedTextColor else normalTextColor
        if (currentImage != 0) {
            this.imageView.setImageResource(currentImage)
        }
        this.textView.setTextColor(currentTextColor)
    }

    /**
     * Stores the id and shows it at once only if the view is already selected; otherwise it waits
     * for setSelected(true).
     */
    fun setSelectedImage(resId: Int) {
        selectedImage = resId
        if (isSelected) {
            this.imageView.setImageResource(resId)
        }
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        if (isSelected) {
            this.textView.setTextColor(color)
        }
    }

    companion object {
        // top、bottom、left、right 对应 imagePosition 的值依次为0、1、2、3，可以按照需求添加
        const val POSITION_TOP: Int = 0
        const val POSITION_BOTTOM: Int = 1
        const val POSITION_LEFT: Int = 2
        const val POSITION_RIGHT: Int = 3
    }
}
