/*
 * Draws a FrameLayout-based container with a soft shadow band around its content, a solid or
 * linear-gradient rounded background and an optional stroke border, then lays its children out
 * inside the area those bands leave free. Styled attributes fill the per-side shadow widths,
 * visibility flags, colors and radius once at construction; a few setters change some of them
 * later and request a redraw or relayout. Each frame dispatchDraw paints in a fixed order: shadow
 * strips and corner rings into the outer bands, the background over the content rect, then the
 * border, and only then the children, all under the clip the background step leaves on the canvas.
 * onMeasure and onLayout subtract the same per-side shadow widths and border width so that
 * children sit inside the painted rectangle. The path and rect fields are scratch objects shared
 * by the drawing helpers, each of which resets them before use.
 */
package com.iflytek.sdk.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import com.iflytek.ultraplot.R.styleable as Styleable
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class CustomShadowViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Fill paint shared by every edge and corner shadow; its shader is replaced before each shape
     * is drawn.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    
    /**
     * Background paint: it carries either a linear-gradient shader or, with a null shader, the
     * plain color set by createBackgroundShader.
     */
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stroke paint for the border; drawBorder copies borderWidth and borderColor into it each time
     * it runs.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val path = Path()
    private val rect = RectF()
    
    /**
     * Per-side band widths in pixels reserved outside the content for shadow; each one counts only
     * while the matching show flag is true.
     */
    private var shadowTopWidth = 0f
    private var shadowRightWidth = 0f
    private var shadowBottomWidth = 0f
    private var shadowLeftWidth = 0f
    private var shadowDx = 0f
    private var shadowDy = 0f
    
    /**
     * ARGB ints where 0 means unset: shadows are skipped when both shadow colors are 0, and the
     * background gradient is used whenever either gradient color is nonzero.
     */
    private var shadowStartColor = 0
    private var shadowEndColor = 0
    private var backgroundColor = 0
    private var gradientStartColor = 0
    private var gradientEndColor = 0
    /**
     * Gradient direction in degrees; 0 runs left to right and, because screen y grows downward, 90
     * runs top to bottom.
     */
    private var gradientAngle = 0
    private var borderColor = 0

    /**
     * Stroke width of the border; it also insets the background rect by half on each side and is
     * subtracted from the child area in measure and layout.
     */
    private var borderWidth = 0f
    
    /**
     * Fallback for the four per-side widths when their own attributes are absent; setShadowWidth
     * overwrites all four with one value.
     */
    private var shadowWidth = 10f
    private var showLeft = true
    private var showRight = true
    private var showBottom = true
    private var showTop = true
    /**
     * Radius in pixels of the background and border corners, and the inner radius of each corner
     * shadow ring.
     */
    private var cornerRadius = 8f

    init {
        // Clears the skip-draw flag that a ViewGroup carries by default.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        
        // Without an AttributeSet every field keeps the defaults above, so both shadow colors stay
        // 0 and drawShadows returns at once.
        attrs?.let {
            readAttributes(it)
        }
    }

    /**
     * Integer band widths used by measure and layout: a hidden side reserves nothing, and the
     * float width is truncated, so 10.7 becomes 10.
     */
    private val leftShadow: Int get() = if (showLeft) shadowLeftWidth.toInt() else 0
    private val rightShadow: Int get() = if (showRight) shadowRightWidth.toInt() else 0
    private val topShadow: Int get() = if (showTop) shadowTopWidth.toInt() else 0
    private val bottomShadow: Int get() = if (showBottom) shadowBottomWidth.toInt() else 0

    /**
     * Shadows go first so the background can cover their inner edges, and the clip that
     * drawBackground sets stays on the canvas for the border and for the children drawn by
     * super.dispatchDraw.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        drawShadows(canvas, width, height)
        drawBackground(canvas, width, height)
        drawBorder(canvas, width, height)
        super.dispatchDraw(canvas)
    }

    /**
     * Runs a gradient line through the view center along gradientAngle, reaching half the diagonal
     * each way, so the line spans the whole view at any angle. Example: 200×100 at 0° gives a
     * half-diagonal of about 111.8 and center (100, 50), so start (-11.8, 50) and end (211.8, 50).
     * The array holds startX, startY, endX and endY in that order.
     */
    private fun gradientEndpoints(width: Float, height: Float): FloatArray {
        val radians = Math.toRadians(gradientAngle.toDouble())
        val dx = cos(radians)
        val dy = sin(radians)

        val diagonal = hypot(width.toDouble(), height.toDouble()) / 2.0
        val centerX = width / 2.0
        val centerY = height / 2.0

        val startX = centerX - diagonal * dx
        val startY = centerY - diagonal * dy
        val endX = centerX + diagonal * dx
        val endY = centerY + diagonal * dy

        return floatArrayOf(
            startX.toFloat(),
            startY.toFloat(),
            endX.toFloat(),
            endY.toFloat()
        )
    }

    /**
     * Picks the fill: a gradient when either gradient color is set, else the plain
     * backgroundColor, else nothing. Because readAttributes defaults both gradient colors to
     * backgroundColor and setBackgroundColor writes all three, a lone background color usually
     * becomes a two-stop gradient of one color; the plain branch is reached only when both
     * gradient colors are 0 and backgroundColor is not.
     */
    private fun createBackgroundShader(width: Float, height: Float): Shader? {
        return when {
            gradientStartColor != 0 || gradientEndColor != 0 -> {
                // Destructures the four floats in the order gradientEndpoints returns them.
                val (sx, sy, ex, ey) = gradientEndpoints(width, height)
                LinearGradient(
                    sx, sy,
                    ex, ey,
                    gradientStartColor,
                    gradientEndColor,
                    Shader.TileMode.CLAMP
                )
            }
            backgroundColor != 0 -> {
                // A solid fill goes through the paint color with no shader; when every color is 0
                // no background is drawn.
                gradientPaint.color = backgroundColor
                null
            }
            else -> null
        }
    }

    /**
     * The content rect is the view inset by each visible band plus half the border width, so a
     * border stroke centered on the same rect ends exactly at the band edge. Example: width 300,
     * left and right bands 10 and border 2 give left 11 and right 289.
     */
    private fun drawBackground(canvas: Canvas, width: Float, height: Float) {
        val startX = if (showLeft) shadowLeftWidth else 0f
        val endX = if (showRight) shadowRightWidth else 0f
        val startY = if (showTop) shadowTopWidth else 0f
        val endY = if (showBottom) shadowBottomWidth else 0f
        
        rect.set(
            startX + borderWidth / 2,
            startY + borderWidth / 2,
            width - endX - borderWidth / 2,
            height - endY - borderWidth / 2
        )

        val shader = createBackgroundShader(width, height)
        gradientPaint.shader = shader
        // A null shader together with backgroundColor 0 leaves nothing to paint, but the clip
        // below is still applied.
        if (shader != null || backgroundColor != 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, gradientPaint)
        }

        // 内容不能逾越背景前提下，其子组件在背景上层
        canvas.clipRect(
            rect.left - borderWidth / 2,
            rect.top - borderWidth / 2,
            rect.right + borderWidth / 2,
            rect.bottom + borderWidth / 2
        )
    }

    /**
     * Strokes the same rect that drawBackground fills; a stroke is centered on its path, so with
     * the half-width inset its outer edge meets the shadow bands. Widths of 0 or below draw
     * nothing.
     */
    private fun drawBorder(canvas: Canvas, width: Float, height: Float) {
        if (borderWidth <= 0) return

        val startX = if (showLeft) shadowLeftWidth else 0f
        val endX = if (showRight) shadowRightWidth else 0f
        val startY = if (showTop) shadowTopWidth else 0f
        val endY = if (showBottom) shadowBottomWidth else 0f

        borderPaint.strokeWidth = borderWidth
        borderPaint.color = borderColor

        rect.set(
            startX + borderWidth / 2,
            startY + borderWidth / 2,
            width - endX - borderWidth / 2,
            height - endY - borderWidth / 2
        )

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint)
    }

    /**
     * Paints each visible band of positive width as a strip shortened by cornerRadius at both
     * ends, then fills the corners with ring segments. In every strip the gradient runs from
     * shadowStartColor at the content edge to shadowEndColor at the view edge.
     */
    private fun drawShadows(canvas: Canvas, width: Float, height: Float) {
        if (shadowStartColor == 0 && shadowEndColor == 0) return

        val startX = if (showLeft) shadowLeftWidth else 0f
        val endX = if (showRight) shadowRightWidth else 0f
        val startY = if (showTop) shadowTopWidth else 0f
        val endY = if (showBottom) shadowBottomWidth else 0f

        val contentRight = width - endX
        val contentBottom = height - endY

        // 绘制上边缘阴影
        if (showTop && startY > 0) {
            drawEdgeShadow(
                canvas,
                startX + cornerRadius, 0f,
                contentRight - cornerRadius, startY,
                0f, startY, 0f, 0f
            )
        }

        // 绘制下边缘阴影
        if (showBottom && endY > 0) {
            drawEdgeShadow(
                canvas,
                startX + cornerRadius, contentBottom,
                contentRight - cornerRadius, height,
                0f, contentBottom, 0f, height
            )
        }

        // 绘制左边缘阴影
        if (showLeft && startX > 0) {
            drawEdgeShadow(
                canvas,
                0f, startY + cornerRadius,
                startX, contentBottom - cornerRadius,
                startX, 0f, 0f, 0f
            )
        }

        // 绘制右边缘阴影
        if (showRight && endX > 0) {
            drawEdgeShadow(
                canvas,
                contentRight, startY + cornerRadius,
                width, contentBottom - cornerRadius,
                contentRight, 0f, width, 0f
            )
        }

        // 绘制四个角的阴影
        drawCornerShadows(canvas, width, height, startX, endX, startY, endY)
    }

    /**
     * Fills the given rectangle with a linear gradient between the two given points. CLAMP holds
     * the end colors beyond that line, so for the axis-aligned lines used above only the
     * coordinate across the band changes the result.
     */
    private fun drawEdgeShadow(
        canvas: Canvas,
        left: Float, top: Float, right: Float, bottom: Float,
        startX: Float, startY: Float, endX: Float, endY: Float
    ) {
        path.reset()
        rect.set(left, top, right, bottom)
        path.addRect(rect, Path.Direction.CW)

        val shader = LinearGradient(
            startX, startY, endX, endY,
            shadowStartColor, shadowEndColor,
            Shader.TileMode.CLAMP
        )
        shadowPaint.shader = shader
        canvas.drawPath(path, shadowPaint)
    }

    /**
     * Each ring is centered on the center of the rounded content corner's arc, and its thickness
     * is the larger of the two adjacent band widths. A ring is drawn when both adjacent sides are
     * shown and at least one of them has positive width. Start angles run clockwise from 3
     * o'clock: 180 for top-left, 270 for top-right, 0 for bottom-right and 90 for bottom-left.
     */
    private fun drawCornerShadows(
        canvas: Canvas,
        width: Float, height: Float,
        startX: Float, endX: Float, startY: Float, endY: Float
    ) {
        val contentRight = width - endX
        val contentBottom = height - endY

        // 左上角
        if (showTop && showLeft && (startY > 0 || startX > 0)) {
            // Example: a top band of 6, a left band of 10 and radius 8 give a 10-pixel ring
            // centered at (18, 14), whose outer edge reaches y = -4, above the view's top edge.
            val shadowSize = max(startY, startX)
            drawCornerShadow(
                canvas,
                startX + cornerRadius,
                startY + cornerRadius,
                cornerRadius,
                shadowSize,
                180f
            )
        }

        // 右上角
        if (showTop && showRight && (startY > 0 || endX > 0)) {
            val shadowSize = max(startY, endX)
            drawCornerShadow(
                canvas,
                contentRight - cornerRadius,
                startY + cornerRadius,
                cornerRadius,
                shadowSize,
                270f
            )
        }

        // 右下角
        if (showBottom && showRight && (endY > 0 || endX > 0)) {
            val shadowSize = max(endY, endX)
            drawCornerShadow(
                canvas,
                contentRight - cornerRadius,
                contentBottom - cornerRadius,
                cornerRadius,
                shadowSize,
                0f
            )
        }

        // 左下角
        if (showBottom && showLeft && (endY > 0 || startX > 0)) {
            val shadowSize = max(endY, startX)
            drawCornerShadow(
                canvas,
                startX + cornerRadius,
                contentBottom - cornerRadius,
                cornerRadius,
                shadowSize,
                90f
            )
        }
    }

    /**
     * Builds a quarter ring: the outer arc sweeps 90° clockwise from startAngle, arcTo joins it by
     * a straight line to the inner arc and sweeps that back 90°, and close joins the ends. With a
     * radius of 0 the path is only the outer arc closed by its chord.
     */
    private fun drawCornerShadow(
        canvas: Canvas,
        cx: Float, cy: Float,
        radius: Float,
        shadowSize: Float,
        startAngle: Float
    ) {
        if (shadowSize <= 0) return

        val innerRadius = radius
        val outerRadius = radius + shadowSize

        path.reset()
        // 外圆弧
        rect.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius)
        path.addArc(rect, startAngle, 90f)
        
        // 内圆弧
        if (innerRadius > 0) {
            val innerRect = RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius)
            path.arcTo(innerRect, startAngle + 90f, -90f)
        }
        path.close()

        // The stops put the start color at the inner radius and the end color at the outer one.
        // Example: radius 8 and size 10 give outer radius 18 and a first stop of 8/18 ≈ 0.44, so
        // the fade covers exactly the ring.
        val gradient = RadialGradient(
            cx, cy, outerRadius,
            intArrayOf(shadowStartColor, shadowEndColor),
            floatArrayOf(if (innerRadius > 0) innerRadius / outerRadius else 0f, 1f),
            Shader.TileMode.CLAMP
        )
        shadowPaint.shader = gradient
        canvas.drawPath(path, shadowPaint)
    }

    /**
     * Also writes the color to both gradient ends, so createBackgroundShader takes its gradient
     * branch for any nonzero color; passing 0 clears all three and the background is no longer
     * drawn.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        gradientStartColor = color
        gradientEndColor = color
        invalidate()
    }

    /**
     * Only a redraw is requested because neither measure nor layout reads cornerRadius.
     */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    /**
     * Sets all four bands to one width; requestLayout is needed because measure and layout
     * subtract the bands, and invalidate repaints them.
     */
    fun setShadowWidth(width: Float) {
        shadowWidth = width
        shadowTopWidth = width
        shadowRightWidth = width
        shadowBottomWidth = width
        shadowLeftWidth = width
        requestLayout()
        invalidate()
    }

    /**
     * Children are measured against this view's size minus the visible bands and twice the border,
     * keeping the parent's mode; for example EXACTLY 300 with bands of 10 and 10 and border 2
     * gives children EXACTLY 276. When the mode is not EXACTLY, this view wraps its widest and
     * tallest child plus bands, border and padding; AT_MOST caps that at the offered size, while
     * UNSPECIFIED keeps the sum uncapped.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val borderWidth2 = (borderWidth * 2).toInt()

        val childWidth = measuredWidth - leftShadow - rightShadow - borderWidth2
        val childWidthSpec = MeasureSpec.makeMeasureSpec(max(0, childWidth), MeasureSpec.getMode(widthMeasureSpec))
        val childHeight = measuredHeight - topShadow - bottomShadow - borderWidth2
        val childHeightSpec = MeasureSpec.makeMeasureSpec(max(0, childHeight), MeasureSpec.getMode(heightMeasureSpec))
        measureChildren(childWidthSpec, childHeightSpec)

        val resultWidth = if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth
        } else {
            var maxWidth = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                maxWidth = max(maxWidth, child.measuredWidth)
            }
            leftShadow + rightShadow + borderWidth2 + maxWidth + paddingLeft + paddingRight
        }

        val resultHeight = if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight
        } else {
            var maxHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                maxHeight = max(maxHeight, child.measuredHeight)
            }
            topShadow + bottomShadow + borderWidth2 + maxHeight + paddingTop + paddingBottom
        }

        setMeasuredDimension(
            if (widthMode == MeasureSpec.AT_MOST) min(resultWidth, measuredWidth) else resultWidth,
            if (heightMode == MeasureSpec.AT_MOST) min(resultHeight, measuredHeight) else resultHeight
        )
    }
    /**
     * The child box is the view inset by band, padding and one border width on each side. Example:
     * width 300, a left band of 10, no padding and border 2 give childLeft 12 and childRight 288;
     * a 100-wide child is centered at 12 + (276 − 100) / 2 = 100. A child at least as large as the
     * box starts at the box corner plus its margin, and GONE children are not positioned.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val offsetX2 = (borderWidth).toInt()
        val offsetY2 = (borderWidth).toInt()
        val childLeft = leftShadow + paddingLeft + offsetX2
        val childTop = topShadow + paddingTop + offsetY2
        val childRight = right - left - rightShadow - paddingRight - offsetX2
        val childBottom = bottom - top - bottomShadow - paddingBottom - offsetY2

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                val lp = child.layoutParams as FrameLayout.LayoutParams

                val cw = child.measuredWidth
                val ch = child.measuredHeight

                var cl = childLeft + lp.leftMargin
                var ct = childTop + lp.topMargin

                // 子组件比可用区域小时居中，忽略对应方向的外边距
                if (cw < childRight - childLeft) {
                    cl = childLeft + ((childRight - childLeft - cw) / 2)
                }
                if (ch < childBottom - childTop) {
                    ct = childTop + ((childBottom - childTop - ch) / 2)
                }
                child.layout(cl, ct, cl + cw, ct + ch)
            }
        }
    }

    /**
     * Color defaults of 0 leave shadows and background off, and the gradient colors fall back to
     * backgroundColor. recycle runs in finally, so the typed array is released even if a read
     * throws.
     */
    private fun readAttributes(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, Styleable.CustomShadowViewGroup).apply {
            try {
                // Read first because the four per-side reads below use it as their default, which
                // itself starts at the 10-pixel initial value.
                shadowWidth = getDimension(Styleable.CustomShadowViewGroup_csvg_shadowWidth, shadowWidth)
                shadowTopWidth = getDimension(Styleable.CustomShadowViewGroup_csvg_shadowTopWidth, shadowWidth)
                shadowRightWidth = getDimension(Styleable.CustomShadowViewGroup_csvg_shadowRightWidth, shadowWidth)
                shadowBottomWidth = getDimension(Styleable.CustomShadowViewGroup_csvg_shadowBottomWidth, shadowWidth)
                shadowLeftWidth = getDimension(Styleable.CustomShadowViewGroup_csvg_shadowLeftWidth, shadowWidth)
                shadowDx = getDimension(Styleable.CustomShadowViewGroup_csvg_shadowDx, 0f)
                shadowDy = getDimension(Styleable.CustomShadowViewGroup_csvg_shadowDy, 0f)
                
                showLeft = getBoolean(Styleable.CustomShadowViewGroup_csvg_showLeft, true)
                showRight = getBoolean(Styleable.CustomShadowViewGroup_csvg_showRight, true)
                showBottom = getBoolean(Styleable.CustomShadowViewGroup_csvg_showBottom, true)
                showTop = getBoolean(Styleable.CustomShadowViewGroup_csvg_showTop, true)

                shadowStartColor = getColor(Styleable.CustomShadowViewGroup_csvg_shadowStartColor, Color.TRANSPARENT)
                shadowEndColor = getColor(Styleable.CustomShadowViewGroup_csvg_shadowEndColor, Color.TRANSPARENT)
                backgroundColor = getColor(Styleable.CustomShadowViewGroup_csvg_backgroundColor, 0)

                gradientStartColor = getColor(Styleable.CustomShadowViewGroup_csvg_gradientStartColor, backgroundColor)
                gradientEndColor = getColor(Styleable.CustomShadowViewGroup_csvg_gradientEndColor, backgroundColor)
                gradientAngle = getInt(Styleable.CustomShadowViewGroup_csvg_gradientAngle, 0)

                borderWidth = getDimension(Styleable.CustomShadowViewGroup_csvg_borderWidth, 0f)
                borderColor = getColor(Styleable.CustomShadowViewGroup_csvg_borderColor, Color.TRANSPARENT)

                cornerRadius = getDimension(Styleable.CustomShadowViewGroup_csvg_cornerRadius, cornerRadius)
            } finally {
                recycle()
            }
        }
    }
}
