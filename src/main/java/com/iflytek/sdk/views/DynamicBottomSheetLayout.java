/*
 * Hosts one content view docked to the bottom edge and lets the user drag it between peekHeight
 * and maximumHeight, with short animations to settle, show and hide it. The sheet's position lives
 * entirely in the content view's FrameLayout params: its height, and a topMargin kept at container
 * height minus height so the bottom edge stays pinned. A gesture passes through
 * onInterceptTouchEvent, which records the press and asks shouldInterceptDrag whether a vertical
 * move belongs to the sheet or to a scrollable child. It then reaches onTouchEvent, which calls
 * dragSheet on each move and settleSheet on release; isExpanded, isDragging, downRawY and
 * contentTop carry state between these steps.
 */
package com.iflytek.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import logging.Logger2;

import app.util2.ResUtils;

public class DynamicBottomSheetLayout extends FrameLayout {
    /**
     * Both heights are in pixels; the dp setters convert, while setContentViewWithHeights takes
     * pixels as given.
     */
    public int peekHeight = ResUtils.dpToPx(100.0F); // 默认显示高度
    public int maximumHeight = ResUtils.dpToPx(300.0F); // 最大高度
    public View contentView;
    public boolean dragEnabled = true;
    public boolean isExpanded = false;
    /**
     * Screen Y of the last press that landed on the sheet; onInterceptTouchEvent treats 0 as no
     * press recorded.
     */
    public float downRawY;
    public float contentTop; // 按下时内容视图的top
    public boolean isDragging = false; // 拖动状态标志
    /**
     * Scaled system touch slop in pixels, the distance a move must exceed before the sheet starts
     * dragging.
     */
    public int touchSlop;

    public StateChangeListener stateChangeListener;

    /**
     * onStateChanged is called on every frame of an expand or collapse animation and once when
     * show starts; onHidden is called once, when hide's animation reaches the bottom.
     */
    public interface StateChangeListener {
        void onStateChanged(boolean isExpanded);
        void onHidden();
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public DynamicBottomSheetLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public DynamicBottomSheetLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    public static void log(Object...objects) {
        Logger2.log("DynamicBottomSheetLayout", Arrays.toString(objects));
    }

    /**
     * Reports whether child, or any view nested in it, can scroll further: a direction above 0
     * means toward the end of the content, otherwise back toward the start. Recursion stops at a
     * ScrollView or RecyclerView, and a plain View gives false.
     */
    public final boolean canChildScroll(@NonNull View child, int direction) {
        if (child instanceof ScrollView) {
            ScrollView sv = (ScrollView) child;
            // A ScrollView can move on while scrollY is below its child's height minus its own;
            // e.g. child 1000px, viewport 400px and scrollY 600 give 600 < 600, false.
            return direction > 0 ?
                    sv.getScrollY() < (sv.getChildAt(0).getHeight() - sv.getHeight()) :
                    sv.getScrollY() > 0;
        } else if (child instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) child;
            return rv.canScrollVertically(direction);
        } else if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (canChildScroll(vg.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Animates the height from its current value down to peekHeight over 100 ms; isExpanded flips
     * before the first frame, so the listener sees the new state on every frame.
     */
    public final void collapse() {
        final View view = contentView;
        if (view == null) {
            return;
        }
        isExpanded = false;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.height, peekHeight);
        animator.addUpdateListener(animation -> onCollapseAnimationUpdate(params, animation));

        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public final void onCollapseAnimationUpdate(FrameLayout.LayoutParams params, ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        params.height = height;
        // Keeps the bottom edge pinned: in a 1200px container a 300px height gives topMargin 900.
        params.topMargin = getHeight() - height;
        contentView.setLayoutParams(params);
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(isExpanded);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public final void expand() {
        final View view = contentView;
        if (view == null) {
            return;
        }
        isExpanded = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.height, maximumHeight);
        animator.addUpdateListener(animation -> onExpandAnimationUpdate(params, animation));

        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public final void onExpandAnimationUpdate(FrameLayout.LayoutParams params, ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        params.height = height;
        params.topMargin = getHeight() - height;
        contentView.setLayoutParams(params);
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(isExpanded);
        }
    }

    /**
     * Returns the deepest visible view under (x, y), with coordinates local to parent, checking
     * children from last to first so the one drawn on top wins; if no child contains the point,
     * parent itself is returned.
     */
    public final View findTargetChild(View parent, float x, float y) {
        if (!(parent instanceof ViewGroup)) {
            return parent;
        }

        ViewGroup viewGroup = (ViewGroup) parent;
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;

            // Child bounds are shifted by the parent's scroll, and the point is made local to the
            // child before recursing; e.g. point (50, 120) over a child whose top is 100 continues
            // as (50, 20).
            int left = child.getLeft() - viewGroup.getScrollX();
            int top = child.getTop() - viewGroup.getScrollY();
            if (x >= left && x <= left + child.getWidth() &&
                    y >= top && y <= top + child.getHeight()) {
                return findTargetChild(child, x - left, y - top);
            }
        }
        return parent;
    }

    /**
     * Screen coordinates are made local to contentView first, so contentView must be non-null. The
     * result is the first ScrollView or RecyclerView from the view under the point up to
     * contentView itself, or null.
     */
    public final View findScrollableView(float rawX, float rawY) {
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        float x = rawX - location[0];
        float y = rawY - location[1];

        View targetView = findTargetChild(contentView, x, y);
        if (targetView == null) {
            return null;
        }

        // Walk up the ancestors until we find a scrollable view or reach our contentView.
        while (targetView != null) {
            if (isScrollable(targetView)) {
                return targetView;
            }
            if (targetView == contentView) {
                break;
            }
            targetView = (View) targetView.getParent();
        }
        return null;
    }

    public final boolean isScrollable(View view) {
        return view instanceof ScrollView || view instanceof RecyclerView;
    }

    /**
     * The new top is the top at press plus the finger's travel, and the height is whatever lies
     * below it; e.g. container 1200, top at press 900, finger up 100px gives newTop 800 and
     * newHeight 400.
     */
    public final void dragSheet(MotionEvent event) {
        float deltaY = (event.getRawY() - downRawY);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        int newTop = (int) (contentTop + deltaY);
        int newHeight = getHeight() - newTop;

        // A cancel copy goes to the content on each move, so its children drop any pressed or
        // scrolling state while the sheet itself moves.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        contentView.dispatchTouchEvent(cancelEvent);
        cancelEvent.recycle();

        // Below peekHeight the sheet is clamped there, unless the finger has travelled more than
        // 20px down; then collapse animates it instead and this move changes no layout.
        if (newHeight < peekHeight) {
            newTop = getHeight() - peekHeight;
            if (deltaY > 20) {
                collapse();
                return;
            }
            newHeight = peekHeight;
        } else if (newHeight >= maximumHeight) {
            if (!isExpanded) {
                expand();
                isExpanded = true;
            }
            if (deltaY < 0) {
                isDragging = false;
                return;
            }
        }

        params.height = newHeight;
        params.topMargin = newTop;
        contentView.setLayoutParams(params);
    }

    /**
     * Travel over 10px decides by direction, up expanding and down collapsing; otherwise the
     * nearer height wins. E.g. peek 300px and max 900px give a midpoint of 600, so a 650px sheet
     * expands.
     */
    public final void settleSheet(MotionEvent event) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        float deltaY = event.getRawY() - downRawY;

        if (Math.abs(deltaY) > 10) {
            if (deltaY < 0) {
                expand();
            } else {
                collapse();
            }
        } else {
            if (params.height > (peekHeight + maximumHeight) / 2) {
                expand();
            } else {
                collapse();
            }
        }
    }

    /**
     * Slides the sheet out by animating topMargin from its current value to the container height;
     * height and isExpanded stay as they were.
     */
    public void hide() {
        View view = contentView;
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        int start = params.topMargin;
        int end = getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> onHideAnimationUpdate(params, animation));

        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public final void initTouchSlop(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    public boolean isContentVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * Child 0 from XML becomes contentView at peek height; its topMargin is set later by onLayout,
     * once this layout has a size.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            params.height = peekHeight;
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (contentView == null || getVisibility() != View.VISIBLE || !dragEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                // Check if the touch is within the content view's area
                if (event.getY() >= contentView.getTop()) {
                    // Both values are kept only for a press at or below the sheet's top; a press
                    // above it leaves the earlier values in place.
                    contentTop = contentView.getTop();
                    downRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downRawY == 0) return false;
                float deltaY = event.getRawY() - downRawY;
                // Interception happens only once the sheet owns the move and the travel exceeds
                // touchSlop; from then on the rest of the gesture goes to onTouchEvent and the
                // children receive a cancel.
                if (shouldInterceptDrag(event, deltaY)) {
                    if (Math.abs(deltaY) > touchSlop) {
                        isDragging = true;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Gives a move to the sheet at once whenever content scrolling is not in play; only with a
     * scrollable view under the finger and the sheet resting at exactly one of its two heights
     * does the content's scroll range decide.
     */
    public final boolean shouldInterceptDrag(MotionEvent event, float deltaY) {
        if (contentView == null || !dragEnabled) return false;

        float rawX = event.getRawX();
        float rawY = event.getRawY();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        int currentHeight = params.height;

        boolean isAttemptingToExpand = deltaY < 0;
        boolean isAttemptingToCollapse = deltaY > 0;

        // If we are already dragging, the drag is locked in.
        if (isDragging) {
            return true;
        }

        View scrollableChild = findScrollableView(rawX, rawY);
        log("scrollableView:" + scrollableChild);

        if (scrollableChild == null) {
            return true; // No scrollable view detected.
        }
        if (currentHeight != maximumHeight && currentHeight != peekHeight) {
            return true; // Sheet is mid-animation or in a state where any touch should drag.
        }
        boolean canScrollUp = canChildScroll(contentView, 1);
        boolean canScrollDown = canChildScroll(contentView, -1);
        log("defaultHeight:" + peekHeight, "maximumHeight:" + maximumHeight, "touchSlop:" + touchSlop, "isAttemptingToExpand:" + isAttemptingToExpand, "isAttemptingToCollapse:" + isAttemptingToCollapse, "currentHeight:" + currentHeight, "isExpanded:" + isExpanded,
                "canScrollUp:" + canScrollUp, "canScrollDown:" + canScrollDown);
        // These checks cover the whole content view, not just the view under the finger. In either
        // state the sheet takes an upward move when the content cannot scroll toward its end, and
        // a downward move when it cannot scroll back toward its start; e.g. at peek with a list
        // already at its top, a downward move goes to the sheet.
        if (!isExpanded) {
            if (isAttemptingToExpand && !canScrollUp) {
                return true;
            }
            if (isAttemptingToCollapse && !canScrollDown) {
                return true;
            }
        } else {
            if (isAttemptingToCollapse && !canScrollDown) {
                return true;
            }
            if (isAttemptingToExpand && !canScrollUp) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the frame whose value equals the container height, as the last frame of hide's animation
     * does, both this layout and the content become GONE and onHidden runs.
     */
    public final void onHideAnimationUpdate(FrameLayout.LayoutParams params, ValueAnimator animation) {
        int margin = (int) animation.getAnimatedValue();
        params.topMargin = margin;
        contentView.setLayoutParams(params);
        if (margin == getHeight()) {
            setVisibility(GONE);
            contentView.setVisibility(GONE);
            if (stateChangeListener != null) {
                stateChangeListener.onHidden();
            }
        }
    }

    /**
     * When false, onInterceptTouchEvent and onTouchEvent decline every event, so the sheet cannot
     * be dragged.
     */
    public void setEnableDrag(boolean enable) {
        dragEnabled = enable;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On a size change, topMargin is recomputed from the current height so the sheet stays on
        // the bottom edge; e.g. a 300px sheet in a 1200px layout gets topMargin 900.
        if (contentView != null && changed) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            int defaultTop = getHeight() - params.height;
            params.topMargin = defaultTop;
            contentView.setLayoutParams(params);
        }
    }

    /**
     * Converts dp to pixels; the sheet is resized at once only while expanded, otherwise the value
     * applies on the next expand.
     */
    public void setMaximumHeight(int dp) {
        maximumHeight = ResUtils.dpToPx(dp);
        if (contentView != null && isExpanded) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            params.height = maximumHeight;
            params.topMargin = getHeight() - maximumHeight;
            contentView.setLayoutParams(params);
        }
    }

    public void setPeekHeight(int dp) {
        peekHeight = ResUtils.dpToPx(dp);
        if (!isExpanded && contentView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            params.height = peekHeight;
            params.topMargin = getHeight() - peekHeight;
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null || !dragEnabled) return false;
        if (!isDragging) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return event.getY() >= contentView.getTop();
            }
            // Before a drag starts, other events and moves within touchSlop are consumed and do
            // nothing; a release here leaves the sheet where it is without settling.
            if (event.getAction() != MotionEvent.ACTION_MOVE
                    || Math.abs(event.getRawY() - downRawY) <= touchSlop) {
                return true;
            }
            isDragging = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragSheet(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleSheet(event);
                isDragging = false;
                return true;
        }
        return false;
    }

    public void setContentView(View view) {
        // The default heights, 100dp and 300dp.
        setContentViewWithHeights(view, ResUtils.dpToPx(100.0F), ResUtils.dpToPx(300.0F));
    }

    public void setContentView(@LayoutRes int resId) {
        setContentView(View.inflate(getContext(), resId, null));
    }

    /**
     * Heights here are in pixels. Any earlier content view is removed first, and the new one fills
     * the width at peek height; before the first layout, onLayout sets its topMargin.
     */
    public void setContentViewWithHeights(View view, int peekHeight, int maxHeight) {
        if (contentView != null) {
            removeView(contentView);
        }
        this.peekHeight = peekHeight;
        this.maximumHeight = maxHeight;
        this.contentView = view;
        // make a new layout params:
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, peekHeight);
        view.setLayoutParams(layoutParams);
        addView(view);
        if (getHeight() > 0) {
            // Set initial position
            layoutParams.topMargin = getHeight() - peekHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the sheet at the peek position by animating only topMargin, from the bottom edge up by
     * peekHeight; the listener gets the current isExpanded once, as the animation starts.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(getHeight(), getHeight() - peekHeight);
        animator.addUpdateListener(animation -> onShowAnimationUpdate(params, animation));

        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(isExpanded);
        }
    }

    public final void onShowAnimationUpdate(FrameLayout.LayoutParams params, ValueAnimator animation) {
        int margin = (int) animation.getAnimatedValue();
        params.topMargin = margin;
        contentView.setLayoutParams(params);
    }
}
