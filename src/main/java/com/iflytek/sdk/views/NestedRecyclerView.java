/*
 * Decides, gesture by gesture, whether the enclosing parent may take touches from this list. On
 * ACTION_DOWN the list claims the gesture by telling its parent not to intercept. Once a move
 * passes the touch slop on either axis, the claim is kept only if the list is a
 * LinearLayoutManager list laid out along the dominant drag axis and can still scroll further in
 * the drag direction. Otherwise the parent is allowed to intercept. Up or cancel always releases
 * the claim. Each event is then passed on unchanged to RecyclerView.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;

public class NestedRecyclerView extends RecyclerView {

    /**
     * Holds the touch slop in pixels, resolved through NestedRecyclerView$TouchSlopProvider the
     * first time getTouchSlop runs and reused afterwards.
     */
    public final Lazy touchSlopLazy;
    /**
     * Set only on ACTION_DOWN, so move deltas are measured from where the gesture started, not
     * from the previous move.
     */
    public float lastTouchX;
    public float lastTouchY;

    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.touchSlopLazy = LazyKt.lazy(
                new NestedRecyclerView$TouchSlopProvider(context)
        );

    }

    private int getTouchSlop() {
        return ((Number) this.touchSlopLazy.getValue()).intValue();
    }

    // Keeps the gesture for this list while it can still scroll along the dominant drag direction.
    public final void handleMoveDelta(float dx, float dy) {
        float abs = Math.abs(dx);
        float abs2 = Math.abs(dy);
        // When |dx| equals |dy|, neither branch runs and the parent keeps whatever intercept state
        // it already had.
        if (abs > abs2) {

            if (isHorizontalLayout()) {
                // A finger moving right (dx > 0) reveals earlier content, so direction -1 is
                // checked. Example: dx=20, dy=5 on a horizontal list already at its first item
                // gives canScrollHorizontally(-1) false, and the parent may take the drag.
                requestParentDisallowIntercept(canScrollHorizontally(dx > 0.0f ? -1 : 1));

            } else {
                // The list does not scroll horizontally here, so horizontal drags are always
                // handed to the parent.
                requestParentDisallowIntercept(false);

            }
        } else if (abs2 > abs) {
            if (isVerticalLayout()) {
                // A finger moving down (dy > 0) reveals content above, so direction -1 is checked.
                // At the top edge the parent gets the drag.
                requestParentDisallowIntercept(canScrollVertically(dy > 0.0f ? -1 : 1));
            } else {
                requestParentDisallowIntercept(false);
            }

        }

    }

    /**
     * True only for a LinearLayoutManager, subclasses included, with orientation 0 (horizontal). A
     * null or other manager gives false.
     */
    public final boolean isHorizontalLayout() {
        LinearLayoutManager linearLayoutManager;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            linearLayoutManager = null;
        }

        return linearLayoutManager != null && linearLayoutManager.getOrientation() == 0;
    }

    /**
     * Same test as isHorizontalLayout, but for orientation 1 (vertical).
     */
    public final boolean isVerticalLayout() {
        LinearLayoutManager linearLayoutManager;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            linearLayoutManager = null;
        }

        return linearLayoutManager != null && linearLayoutManager.getOrientation() == 1;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent motionEvent) {

        // getAction keeps pointer-index bits, so multi-touch pointer events match no case and
        // leave the state as it is.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = motionEvent.getX();
                this.lastTouchY = motionEvent.getY();
                // The claim is made at once, so the parent cannot intercept the first moves before
                // the slop is reached.
                requestParentDisallowIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getX() - this.lastTouchX;
                float y = motionEvent.getY() - this.lastTouchY;
                // Below the slop on both axes nothing changes, and the claim made on down stays in
                // force.
                if (Math.abs(x) > getTouchSlop() || Math.abs(y) > getTouchSlop()) {
                    handleMoveDelta(x, y);

                }
                break;
            case MotionEvent.ACTION_UP:
                requestParentDisallowIntercept(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                requestParentDisallowIntercept(false);
                break;

        }

        // Interception only tells the parent what to do; every event still reaches RecyclerView's
        // own handling.
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Does nothing while the view has no parent, for example before it is attached.
     */
    public final void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }

    }

}
