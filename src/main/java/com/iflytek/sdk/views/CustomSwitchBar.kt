/*
 * Draws an on/off switch as a rounded track with a circular thumb and keeps its state in checked.
 * Every public way to change state ends in updateChecked, which either jumps thumbX to the end for
 * the new state or animates it there over 300 ms; onSizeChanged recomputes that end once the width
 * is known. A tap toggles the state on finger up, and onDraw picks the track and thumb colors from
 * checked and places the thumb at thumbX.
 */
package com.iflytek.sdk.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import com.iflytek.ultraplot.R.styleable as Styleable
import app.util2.ResUtils
import kotlin.math.min

class CustomSwitchBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Colors and sizes are read once from styled attributes in init; no method in this class
     * changes them afterwards.
     */
    private var thumbColor: Int
    private var checkThumbColor: Int
    private var trackColor: Int
    private var checkedTrackColor: Int
    private var thumbRadius: Float
    private var thumbPadding: Float
    private var checked: Boolean = false
    private val trackPaint = Paint()

    /**
     * Horizontal center of the thumb in pixels; written by updateThumbPosition and by the
     * animator, read in onDraw.
     */
    private var thumbX: Float = 0f
    private var animator: ValueAnimator? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, Styleable.CustomSwitchBar)
        thumbColor = ta.getColor(Styleable.CustomSwitchBar_csb_thumbColor, Color.WHITE)
        checkThumbColor = ta.getColor(Styleable.CustomSwitchBar_csb_checkThumbColor, Color.WHITE)
        trackColor = ta.getColor(Styleable.CustomSwitchBar_csb_trackColor, Color.BLUE)
        checkedTrackColor = ta.getColor(Styleable.CustomSwitchBar_csb_checkedTrackColor, Color.BLUE)
        thumbRadius = ta.getDimension(Styleable.CustomSwitchBar_csb_thumbRadius, ResUtils.dpToPx(20f) * 1.0f)
        thumbPadding = ta.getDimension(Styleable.CustomSwitchBar_csb_thumbPadding, ResUtils.dpToPx(2f) * 1.0f)
        checked = ta.getBoolean(Styleable.CustomSwitchBar_csb_checked, false)
        ta.recycle()
        trackPaint.isAntiAlias = true
    }

    fun isChecked() = checked

    /// 切换状态，可选动画（供 API 调用）
    fun setCheckedAnimated(value: Boolean, animated: Boolean = true) {
        updateChecked(value, animated, true)
    }

    /// 内部统一更新状态
    private fun updateChecked(value: Boolean, animated: Boolean, notify: Boolean) {
        // Setting the current value again does nothing, so no animation restarts and no redraw is
        // requested.
        if (checked == value) return
        checked = value

        // Before the first layout width is 0, so the thumb is placed directly; onSizeChanged moves
        // it to the proper end once the size is known.
        if (animated && width > 0) {
            animateThumb()
        } else {
            updateThumbPosition()
            invalidate()
        }
    }

    /// 点击触发的切换
    fun toggle() {
        setCheckedAnimated(!checked, animated = true)
    }

    private fun updateThumbPosition() {
        // The thumb center sits one radius in from the left or right edge; for example width 80
        // and radius 20 give 60 when checked and 20 when not.
        thumbX = if (checked) width - thumbRadius else thumbRadius
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the running animation so it no longer writes thumbX or invalidates after the view
        // leaves the window.
        animator?.cancel()
        animator = null
    }

    /**
     * Starting from the current thumbX lets a reversal mid-animation continue from where the thumb
     * is, and cancelling the previous animator first keeps two of them from writing thumbX at
     * once.
     */
    private fun animateThumb() {
        val startX = thumbX
        val endX = if (checked) width - thumbRadius else thumbRadius
        animator?.cancel()
        animator = ValueAnimator.ofFloat(startX, endX).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addUpdateListener { onThumbAnimated(it) }
            start()
        }
    }

    private fun onThumbAnimated(valueAnimator: ValueAnimator) {
        thumbX = valueAnimator.animatedValue as Float
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 背景
        trackPaint.color = if (checked) checkedTrackColor else trackColor
        // The track is 2 × thumbRadius high and vertically centered; using thumbRadius as the
        // corner radius makes both ends semicircles.
        val trackRect = RectF(paddingLeft.toFloat(), (height - thumbRadius * 2) / 2, (width - paddingRight).toFloat(), (height + thumbRadius * 2) / 2)
        canvas.drawRoundRect(trackRect, thumbRadius, thumbRadius, trackPaint)

        // 小圆按钮
        trackPaint.color = if (checked) checkThumbColor else thumbColor
        // The thumb is thumbPadding smaller than the track's half height, for example 20 − 2 = 18,
        // which leaves a gap to the track edge.
        canvas.drawCircle(thumbX, height / 2f, thumbRadius - thumbPadding, trackPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The natural size is four radii wide and two high plus padding, for example 80 × 40 for
        // radius 20 and no padding; UNSPECIFIED keeps it, AT_MOST caps it and EXACTLY replaces it.
        var desiredWidth = (paddingLeft + paddingRight + thumbRadius * 4).toInt()
        var desiredHeight = (paddingTop + paddingBottom + thumbRadius * 2).toInt()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            MeasureSpec.AT_MOST -> desiredWidth = min(desiredWidth, widthSize)
            MeasureSpec.EXACTLY -> desiredWidth = widthSize
        }
        when (heightMode) {
            MeasureSpec.AT_MOST -> desiredHeight = min(desiredHeight, heightSize)
            MeasureSpec.EXACTLY -> desiredHeight = heightSize
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Places the thumb for the current state at the new width.
        updateThumbPosition()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            // Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                performClick()
                toggle()   // 点击 → 动画切换
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Runs the base click handling and always reports the click as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    // 外部接口
    fun setChecked(value: Boolean) {
        setCheckedAnimated(value, animated = true)
    }

    interface OnCheckedChangeListener {
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {}

    fun setChecked(value: Boolean, animated: Boolean) {
        setCheckedAnimated(value, animated)
    }

    companion object {
        /** Default-argument form as Java callers write it: bit 2 of mask means animated = true. */
        @JvmStatic
        fun setCheckedDefault(bar: CustomSwitchBar, value: Boolean, animated: Boolean, mask: Int, marker: Any?) {
            // Example: mask 2 with animated false still animates, while mask 0 passes animated
            // through unchanged.
            bar.setCheckedAnimated(value, if (mask and 2 != 0) true else animated)
        }
    }
}
