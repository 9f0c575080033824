/*
 * Hosts a child view in a FrameLayout whose own height moves between a collapsed and an expanded
 * pixel height, either by vertical drags or by collapse(). Touch handling starts in
 * onInterceptTouchEvent and onTouchEvent, which follow one pointer and wait for a mostly vertical
 * move beyond the touch slop. They then ask canStartDrag whether a SwipeRefreshLayout or the
 * deepest scrollable child under the finger should get the gesture instead. While dragging, moves
 * resize the view through dragBy and setHeight. On release, settle picks a target from the snap
 * boundary or the fling velocity and animateToHeight moves there. Every path shares currentHeight,
 * which setHeight keeps within collapsedHeight..expandedHeight and writes into
 * layoutParams.height.
 */
package com.iflytek.ultraplot.common.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.iflytek.ultraplot.R
import kotlin.math.abs

/**
 * 抽屉容器，用于承载一个子 View，支持从折叠状态平滑展开到展开状态。
 *
 * <p>主要特性：
 * <ul>
 *   <li>支持 xml 属性配置：折叠高度、展开高度、初始高度、吸附阈值、结算时长</li>
 *   <li>展开区可直接点击（容器 clickable/focusable 为 true）</li>
 *   <li>支持手势拖动高度，也可以手动 collapse()</li>
 *   <li>默认优先让子 View 处理滑动；若子 View 无法继续向上或向下滚动，则继续尝试拖动本容器</li>
 *   <li>支持多点触控：抬起当前追踪的指针时，切换到另一个指针继续跟踪</li>
 *   <li>提供可关闭的手势拖动与子 View 内部滚动</li>
 * </ul>
 *
 * <p>布局中的推荐写法：
 *
 * ```xml
 * <com.iflytek.ultraplot.common.views.StretchHeightLayout
 *     android:id="@+id/stretchCard"
 *     android:layout_width="match_parent"
 *     android:layout_height="wrap_content"
 *     app:shl_collapsed_height="240dp"
 *     app:shl_expanded_height="480dp">
 *
 *     <!-- 子 View 建议是 RecyclerView/NestedScrollView/ScrollView -->
 *     <androidx.recyclerview.widget.RecyclerView
 *         android:id="@+id/listContainer"
 *         android:layout_width="match_parent"
 *         android:layout_height="match_parent"
 *         android:clipToPadding="false"/>
 *
 * </com.iflytek.ultraplot.common.views.StretchHeightLayout>
 * ```
 */
class StretchHeightLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    // ----------------------------------------------------------------------------------------
    // 这部分变量都是为了实现 View 的滑动逻辑而定义的，与 UI 基本无关，可暂时忽略

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Cap passed to computeCurrentVelocity, so fling speeds read in settle never exceed it.
     */
    private val maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity

    /**
     * Id of the pointer whose movement drives the drag; reset to invalid at the end of each
     * gesture.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    private var downX = 0f

    /**
     * Screen Y where the gesture (or the pointer switch) began; slop and direction are measured
     * from here.
     */
    private var initialRawY = 0f

    /**
     * Screen Y already turned into height change; each move applies only the part past this value.
     */
    private var lastRawY = 0f

    /**
     * Set once a vertical move passes the slop and canStartDrag agrees; settle does nothing while
     * it is false.
     */
    private var isDragging = false

    private var velocityTracker: VelocityTracker? = null

    /**
     * At most one height animation runs; animateToHeight cancels this before starting another, and
     * a new touch down cancels it too.
     */
    private var heightAnimator: ValueAnimator? = null

    // ----------------------------------------------------------------------------------------

    /** 折叠高度（像素） */
    var collapsedHeight: Int = 0
        private set

    /** 展开高度（像素） */
    var expandedHeight: Int = 0
        private set

    /** 当前高度（像素） */
    var currentHeight: Int = 0
        /**
         * Always kept within collapsedHeight..expandedHeight by setHeight and normalizeHeights.
         */
        private set

    /**
     * 吸附阈值（0~1，基于折叠→展开的进度）。
     * 0.3 表示拖到 30% 进度后释放就直接展开到 expandedHeight。
     */
    var snapFraction = 0.5f

    /**
     * 结算动画时长（毫秒），不小于 0，默认 120ms。
     */
    var settleDuration = 120L

    /**
     * 是否开启容器级拖动。
     * <p>关闭后容器不再处理拖动手势，仅作为普通 FrameLayout。
     */
    var enableDrag = true

    /**
     * 处于未完全展开状态时，是否允许子 View 自己消费手势。
     *
     * <p>默认开启，可保留原有“子 View 可滚动时优先滚动”的体验。
     * <p>关闭后，在展开到 [expandedHeight] 之前，所有纵向手势都会优先由当前容器抽屉拦截处理。
     */
    var enableChildScrollBeforeExpanded = true

    /**
     * Reads the xml attributes once. The defaults of 240dp and 480dp become pixels through dpToPx,
     * e.g. 480px and 960px at density 2.0.
     */
    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.StretchHeightLayout,
            defStyleAttr,
            0
        )
        collapsedHeight = a.getDimensionPixelSize(
            R.styleable.StretchHeightLayout_shl_collapsed_height,
            dpToPx(240f)
        )
        expandedHeight = a.getDimensionPixelSize(
            R.styleable.StretchHeightLayout_shl_expanded_height,
            dpToPx(480f)
        )
        // If no initial height is given, the view starts collapsed; normalizeHeights clamps it
        // below.
        currentHeight = a.getDimensionPixelSize(
            R.styleable.StretchHeightLayout_shl_initial_height,
            collapsedHeight
        )
        // Clamped so the snap boundary always lies between the two heights.
        snapFraction = a.getFloat(R.styleable.StretchHeightLayout_shl_snap_fraction, 0.5f)
            .coerceIn(0f, 1f)
        settleDuration = a.getInt(R.styleable.StretchHeightLayout_shl_settle_duration, 120)
            .toLong().coerceAtLeast(0L)
        enableChildScrollBeforeExpanded = a.getBoolean(
            R.styleable.StretchHeightLayout_shl_child_scroll_before_expanded_enabled,
            true
        )
        a.recycle()
        // Runs after all reads so that swapped or out-of-range xml values are repaired before any
        // layout.
        normalizeHeights()
        // Being clickable lets onTouchEvent's default handling claim touches that land on empty
        // parts of the container.
        isClickable = true
        isFocusable = true
        clipToPadding = false
    }

    override fun onAttachedToWindow() {
        // Deferred with post so that it runs after the attach pass. Calling setHeight with animate
        // false writes currentHeight into layoutParams.height or forces a layout.
        super.onAttachedToWindow()
        // 等待布局测量后，再确保高度生效
        post { setHeight(currentHeight, animate = false) }
    }

    /**
     * 收起到折叠高度 [collapsedHeight]
     */
    fun collapse(animate: Boolean = true) {
        animateToHeight(collapsedHeight, animate)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // While not fully expanded with child-first scrolling off, a child's request to block
        // interception is passed on as false, so this container and its ancestors still intercept
        // and can drag.
        if (disallowIntercept && !enableChildScrollBeforeExpanded && !isFullyExpanded()) {
            super.requestDisallowInterceptTouchEvent(false)
            return
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With dragging off or no child, this behaves as a plain FrameLayout.
        if (!enableDrag || childCount == 0) return super.onInterceptTouchEvent(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                downX = ev.x
                initialRawY = ev.rawY
                lastRawY = ev.rawY
                isDragging = false
                // A new touch stops any settle animation, so the finger takes over from the height
                // it is at now.
                heightAnimator?.cancel()
                getVelocityTracker().addMovement(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                // The tracked pointer is not in this event, so nothing is intercepted.
                if (pointerIndex < 0) return false

                val curX = ev.getX(pointerIndex)
                val curY = ev.getY(pointerIndex)
                val dx = curX - downX
                // Vertical distance uses raw screen Y, which does not shift as this view's own
                // height and position change during the drag.
                val dy = ev.rawY - initialRawY
                // With a slop of 8px, a move of dx=5 and dy=-20 passes: it is past the slop and
                // more vertical than horizontal, and canStartDrag then decides whether this
                // container takes the gesture.
                if (abs(dy) > touchSlop && abs(dy) > abs(dx) && canStartDrag(curX, curY, dy)) {
                    isDragging = true
                    lastRawY = ev.rawY
                    // Returning true takes the rest of the gesture from the child. lastRawY was
                    // reset just above, so the slop distance is not applied as a jump.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                resetDrag()
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Same bypass as in onInterceptTouchEvent.
        if (!enableDrag || childCount == 0) return super.onTouchEvent(event)

        // Every event of the gesture goes into the tracker that settle later reads for fling
        // speed.
        getVelocityTracker().addMovement(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                downX = event.x
                initialRawY = event.rawY
                lastRawY = event.rawY
                isDragging = false
                heightAnimator?.cancel()
                // Claims the gesture when no child consumed the down event, so later moves reach
                // this method.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex < 0) return false

                val curX = event.getX(pointerIndex)
                val curY = event.getY(pointerIndex)
                val dx = curX - downX
                val dy = event.rawY - initialRawY
                // Needed when the gesture reached here without interception, such as a touch on a
                // non-clickable area; an intercepted gesture arrives with isDragging already true.
                if (!isDragging && abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                    if (!canStartDrag(curX, curY, dy)) {
                        // Declines this move only; isDragging stays false, so the next move is
                        // checked again.
                        return false
                    }
                    isDragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }

                // Moves below the slop are still consumed so the gesture stays with this view.
                if (!isDragging) return true

                // Only the whole-pixel part is applied and added to lastRawY, so the fraction
                // carries over. For example, from lastRawY=100 to rawY=103.7, delta is 3 and
                // lastRawY becomes 103.
                val delta = (event.rawY - lastRawY).toInt()
                lastRawY += delta
                dragBy(delta.toFloat())
                return true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(event)
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Release allows velocity to choose the target.
                settle(fling = event.actionMasked == MotionEvent.ACTION_UP)
                resetDrag()
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture settles by position only, without fling.
                settle(false)
                resetDrag()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 判断当前是否已完全展开。
     */
    private fun isFullyExpanded(): Boolean {
        // Since currentHeight is clamped to expandedHeight, this is true exactly at the expanded
        // height.
        return currentHeight >= expandedHeight
    }

    /**
     * 真正开始容器拖动前，判断当前手势是否应该由子 View 先处理。
     */
    private fun canStartDrag(childTouchX: Float, childTouchY: Float, dy: Float): Boolean {
        // 未完全展开且不允许子 View 先滚动时，直接由容器拖动
        if (!enableChildScrollBeforeExpanded && !isFullyExpanded()) {
            return true
        }

        // 向下拖动时，先判断SwipeRefreshLayout
        if (dy > 0 && isBlockedBySwipeRefresh(childTouchX, childTouchY)) {
            return false
        }

        // 这个判断是选中 view 是否可滑动，有兴趣的话可以在 if 中打个断点，查看下选中 view 是何物
        val childScrollable = findScrollableTargetAt(childTouchX, childTouchY)
            ?: return true
        // If no scrollable view is under the finger, the container drags. Otherwise it drags only
        // once that view cannot scroll further in the gesture's direction: up needs the child at
        // its bottom, down needs it at its top.
        return when {
            // 向上拖动（展开抽屉），检测子 view 是否已经滑动到底，如果没到底，则让子 view 先处理
            dy < 0 -> !childScrollable.canScrollVertically(1)
            // 向下拖动（收起抽屉），检测子 view 是否已经滑动到顶，如果没到顶，则让子 view 先处理
            else -> !childScrollable.canScrollVertically(-1)
        }
    }

    /**
     * 如果触摸点命中了SwipeRefreshLayout，不拦截，让其正常处理到下拉刷新事件
     */
    private fun isBlockedBySwipeRefresh(childTouchX: Float, childTouchY: Float): Boolean {
        val swipeRefreshLayout = findSwipeRefreshLayoutAt(childTouchX, childTouchY) ?: return false
        // A pull-down belongs to an enabled refresh layout while it is refreshing or while its
        // content is already at the top.
        return swipeRefreshLayout.isEnabled && (swipeRefreshLayout.isRefreshing || !swipeRefreshLayout.canChildScrollUp())
    }

    /**
     * 递归命中当前触摸点，优先命中子View
     */
    private fun findSwipeRefreshLayoutAt(
        childTouchX: Float,
        childTouchY: Float
    ): SwipeRefreshLayout? {
        return findSwipeRefreshLayout(this, childTouchX, childTouchY)
    }

    /**
     * 递归查找位于当前触摸点的 SwipeRefreshLayout，优先命中更深层的子 View。
     */
    private fun findSwipeRefreshLayout(
        container: View,
        childTouchX: Float,
        childTouchY: Float,
    ): SwipeRefreshLayout? {
        if (container !is ViewGroup) return null

        // Adding the scroll offsets turns the touch into content coordinates, which is the space
        // that child bounds use.
        val targetX = childTouchX + container.scrollX
        val targetY = childTouchY + container.scrollY

        // Children are checked from last to first, so views drawn on top win where they overlap.
        for (index in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(index)
            if (child.visibility != View.VISIBLE) continue
            // Bounds are inclusive, so a touch exactly on a shared edge can match either child.
            if (targetX < child.left || targetX > child.right || targetY < child.top || targetY > child.bottom) {
                continue
            }

            // Recurses with the point moved into the child's own coordinates. The deepest match
            // found wins over this container.
            val nested = findSwipeRefreshLayout(child, targetX - child.left, targetY - child.top)
            if (nested != null) {
                return nested
            }
        }

        // Only reached when no child under the point holds one.
        return if (container is SwipeRefreshLayout) container else null
    }

    /**
     * 递归查找位于当前触摸点的最深可滚动子 View。
     */
    private fun findScrollableTargetAt(childTouchX: Float, childTouchY: Float): View? {
        return findScrollableTarget(this, childTouchX, childTouchY)
    }

    /**
     * 递归查找位于当前触摸点的最深可滚动子 View。
     *
     * @param container 当前查找的 View
     * @param childTouchX 触摸点相对当前 View 的 X 坐标
     * @param childTouchY 触摸点相对当前 View 的 Y 坐标
     */
    private fun findScrollableTarget(
        container: View,
        childTouchX: Float,
        childTouchY: Float,
    ): View? {
        // 非 ViewGroup 时，仅在可滚动时返回自身
        if (container !is ViewGroup) {
            // A leaf counts only if isScrollable accepts it.
            return if (isScrollable(container)) container else null
        }

        val targetX = childTouchX + container.scrollX
        val targetY = childTouchY + container.scrollY

        for (index in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(index)
            if (child.visibility != View.VISIBLE) continue
            if (targetX < child.left || targetX > child.right || targetY < child.top || targetY > child.bottom) {
                continue
            }

            val nested = findScrollableTarget(child, targetX - child.left, targetY - child.top)
            if (nested != null) {
                return nested
            }
        }

        // The layout itself is never returned, so a touch on nothing scrollable yields null and
        // canStartDrag allows the drag.
        return if (container === this || !isScrollable(container)) null else container
    }

    /**
     * 判断传入 view 是否具备纵向滚动特性
     */
    private fun isScrollable(view: View): Boolean {
        // Scroll containers count by type even when their content fits; they then report no scroll
        // in either direction, so canStartDrag lets the container drag. Other views count only
        // while they can actually scroll.
        return view is RecyclerView ||
                view is ScrollView ||
                view is NestedScrollView ||
                view.canScrollVertically(1) ||
                view.canScrollVertically(-1)
    }

    /**
     * 多点触控时，若抬起的是当前追踪的指针，切换到下一个可用指针。
     *
     * @param event 触摸事件
     */
    private fun onPointerUp(event: MotionEvent) {
        val liftedIndex = event.actionIndex
        // Lifting any pointer other than the tracked one changes nothing.
        if (event.getPointerId(liftedIndex) != activePointerId) return

        // 当前追踪的指针抬起，尝试改用另一个指针
        val newIndex = if (liftedIndex == 0) 1 else 0
        // Takes whichever of index 0 or 1 was not lifted. The baselines are reset so the switch
        // does not show up as a height jump.
        if (newIndex < event.pointerCount) {
            activePointerId = event.getPointerId(newIndex)
            downX = event.getX(newIndex)
            initialRawY = event.rawY
            lastRawY = event.rawY
        } else {
            activePointerId = MotionEvent.INVALID_POINTER_ID
        }
    }

    /**
     * 拖拽中，移动高度
     */
    private fun dragBy(dy: Float) {
        // Finger moving down (positive dy) shrinks the view. For example, 300px with dy=20 gives
        // 280, never below collapsedHeight.
        val newHeight = (currentHeight - dy).toInt()
            .coerceIn(collapsedHeight, expandedHeight)
        setHeight(newHeight, animate = true)
    }

    /**
     * 根据阈值与速度为结束动画选择折叠或展开。
     *
     * @param fling 是否启用速度判定
     */
    private fun settle(fling: Boolean) {
        // A tap or slop-only touch leaves the height where it is.
        if (!isDragging) return

        // With 240px collapsed, 480px expanded and snapFraction 0.5, the boundary is 360:
        // releasing at 360 or more expands, and releasing below it collapses.
        val target = if (currentHeight >= getSnapBoundary()) expandedHeight else collapsedHeight
        if (!fling) {
            animateToHeight(target, animate = true)
        } else {
            // Units of 1000 give pixels per second, capped at the system maximum fling speed.
            velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
            val yVel = velocityTracker?.getYVelocity(activePointerId) ?: 0f
            // Past 1200 pixels per second the direction wins over position. Negative speed
            // (upward) expands even from just above collapsed.
            if (abs(yVel) > 1200f) {
                // 快速上拉展开，快速下拉收起
                val fastTarget = if (yVel < 0) expandedHeight else collapsedHeight
                animateToHeight(fastTarget, animate = true)
            } else {
                animateToHeight(target, animate = true)
            }
        }
    }

    private fun getSnapBoundary(): Int {
        // The boundary is collapsed plus a fraction of the range, truncated to whole pixels.
        return collapsedHeight + ((expandedHeight - collapsedHeight) * snapFraction).toInt()
    }

    /**
     * Ends the gesture: the tracker is returned to the pool and the pointer is forgotten.
     */
    private fun resetDrag() {
        isDragging = false
        activePointerId = MotionEvent.INVALID_POINTER_ID
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Lazily obtains one tracker per gesture, since resetDrag releases it.
     */
    private fun getVelocityTracker(): VelocityTracker {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        return velocityTracker!!
    }

    /**
     * 立即或带动画地将高度设置到目标值，夹在折叠/展开之间。
     */
    private fun animateToHeight(targetHeight: Int, animate: Boolean) {
        // Clamping lets collapse() and settle pass any target safely.
        val clamped = targetHeight.coerceIn(collapsedHeight, expandedHeight)
        heightAnimator?.cancel()
        // Immediate or zero-length changes go straight to setHeight with animate false, which
        // forces a layout even if nothing changed.
        if (!animate || clamped == currentHeight) {
            setHeight(clamped, animate = false)
            return
        }
        // The old animator is cancelled before this assignment, so its end callback, which nulls
        // heightAnimator, cannot clear the new animator.
        heightAnimator = ValueAnimator.ofInt(currentHeight, clamped).apply {
            duration = settleDuration
            interpolator = DecelerateInterpolator()
            // Each frame goes through setHeight with animate true, so frames that repeat a height
            // are skipped.
            addUpdateListener { setHeight(it.animatedValue as Int, animate = true) }
            addListener(object : Animator.AnimatorListener {
                private var cancelled = false
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // Applies the exact target once more at the end, unless cancelled.
                    if (!cancelled) setHeight(clamped, animate = false)
                    heightAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancelled animator still gets onAnimationEnd; this flag stops it from
                    // jumping to a target that has been replaced.
                    cancelled = true
                }
                override fun onAnimationRepeat(animation: Animator) = Unit

            })
            start()
        }
    }

    /**
     * 实际设置高度的通用方法，高度夹在折叠/展开高度之间。
     *
     * @param height 最终要应用的目标高度（像素）
     * @param animate 是否处于动画状态（影响是否需 requestLayout）
     */
    private fun setHeight(height: Int, animate: Boolean) {
        val clamped = height.coerceIn(collapsedHeight, expandedHeight)
        // Animated or dragged updates that do not change the height return early. Non-animated
        // calls continue so they can force a layout.
        if (currentHeight == clamped && animate) return
        currentHeight = clamped

        val lp = layoutParams
        // Assigning layoutParams makes the parent lay this view out again at the new height.
        if (lp != null && lp.height != currentHeight) {
            lp.height = currentHeight
            layoutParams = lp
        } else if (!animate) {
            requestLayout()
        }
    }

    /**
     * Keeps collapsed at or below expanded. For example, 500 and 300 from xml become 300 and 500.
     * The current height is then clamped into that range.
     */
    private fun normalizeHeights() {
        if (expandedHeight < collapsedHeight) {
            val temp = expandedHeight
            expandedHeight = collapsedHeight
            collapsedHeight = temp
        }
        currentHeight = currentHeight.coerceIn(collapsedHeight, expandedHeight)
    }

    /**
     * 将 dp 转成像素
     */
    private fun dpToPx(dp: Float): Int = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
        .toInt()
}
