/*
 * Draws a horizontal stepped slider with nodeCount evenly spaced stops, where the thumb always
 * sits on the selected stop. Touch events map the finger's x position to the nearest stop index
 * with the same geometry onDraw uses to place the stops, then redraw and notify the listener when
 * the index changes. Height is forced from the thumb radius and optional track padding in
 * onMeasure, while width follows the parent's measure spec.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import kotlin.math.MathKt;

import kotlin.ranges.RangesKt;

import com.iflytek.ultraplot.R.styleable;

import app.util2.Consumer2;
import app.util2.ResUtils;

public final class DragSliderView extends View {

    public final Paint trackPaint;
    public final RectF trackRect;
    public final Paint linePaint;
    public final Paint normalLinePaint;
    public final Paint nodePaint;
    public final Paint thumbPaint;
    /**
     * Extra 12dp margin around the view inside which a touch-down still starts a drag.
     */
    public final float touchSlop;

    public int trackColor = Color.parseColor("#3A3A3A");
    public int lineColor = Color.WHITE;
    public int normalLineColor = Color.parseColor("#555555");
    public int normalNodeColor = Color.parseColor("#888888");
    public int selectedNodeColor = Color.WHITE;
    public int thumbColor = Color.WHITE;
    public float thumbRadius;
    public float nodeRadius;
    public float lineWidth;
    /**
     * A negative value means "use half the height", giving fully rounded track ends.
     */
    public float trackCornerRadius = -1f;
    /**
     * The number of stops must be at least 1: selectedIndex is clamped to 0..nodeCount-1, and with
     * nodeCount 0 Kotlin's coerceIn throws because the range is empty.
     */
    public int nodeCount = 4;
    public int selectedIndex;

    /**
     * A negative value means the horizontal inset equals thumbRadius and adds nothing to the
     * measured height.
     */
    public float trackPadding = -1f;

    public float borderWidth;
    public int borderColor;
    public final Paint borderPaint;

    public boolean equalSizedNodes = true;
    /**
     * Radius increase per stop when equalSizedNodes is false: with nodeRadius 4 and gap 2, four
     * stops get radii 4, 6, 8, 10.
     */
    public float nodeSizeGap;

    public Consumer2<Integer> onIndexChangeListener;

    public DragSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.normalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.normalLinePaint.setStyle(Paint.Style.STROKE);
        this.nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackRect = new RectF();
        this.touchSlop = ResUtils.dpToPx(12f);

        TypedArray a = context.obtainStyledAttributes(attrs, styleable.DragSliderView);
        this.trackColor = a.getColor(styleable.DragSliderView_dsv_trackColor, this.trackColor);
        this.lineColor = a.getColor(styleable.DragSliderView_dsv_lineColor, this.lineColor);
        this.normalLineColor = a.getColor(styleable.DragSliderView_dsv_normalLineColor, this.normalLineColor);
        this.normalNodeColor = a.getColor(styleable.DragSliderView_dsv_normalNodeColor, this.normalNodeColor);
        this.selectedNodeColor = a.getColor(styleable.DragSliderView_dsv_selectedNodeColor, this.selectedNodeColor);
        this.thumbColor = a.getColor(styleable.DragSliderView_dsv_thumbColor, this.thumbColor);
        this.trackCornerRadius = a.getDimension(styleable.DragSliderView_dsv_trackCornerRadius, -1f);
        this.thumbRadius = a.getDimension(styleable.DragSliderView_dsv_thumbRadius, ResUtils.dpToPx(14f));
        this.nodeRadius = a.getDimension(styleable.DragSliderView_dsv_nodeRadius, ResUtils.dpToPx(4f));
        this.nodeCount = a.getInt(styleable.DragSliderView_dsv_nodeCount, this.nodeCount);
        // Runs after nodeCount is read so the XML index is clamped against the XML stop count;
        // reordering these lines would clamp against the default of 4.
        this.setSelectedIndex(a.getInt(styleable.DragSliderView_dsv_selectedIndex, this.selectedIndex));
        this.lineWidth = a.getDimension(styleable.DragSliderView_dsv_lineWidth, ResUtils.dpToPx(2f));
        this.trackPadding = a.getDimension(styleable.DragSliderView_dsv_trackPadding, -1f);
        this.equalSizedNodes = a.getBoolean(styleable.DragSliderView_dsv_equalSizedNodes, true);
        this.nodeSizeGap = a.getDimension(styleable.DragSliderView_dsv_nodeSizeGap, ResUtils.dpToPx(2f));
        this.borderWidth = a.getDimension(styleable.DragSliderView_dsv_borderWidth, 0f);
        this.borderColor = a.getColor(styleable.DragSliderView_dsv_borderColor, Color.TRANSPARENT);
        a.recycle();
    }

    public boolean isTouchInside(float x, float y) {
        return x >= -touchSlop && x <= getWidth() + touchSlop
                && y >= -touchSlop && y <= getHeight() + touchSlop;
    }

    public void updateSelectionFromX(float x) {
        // Must match the geometry in onDraw: width 300, thumbRadius 14 and no padding give a
        // content range of 28..272, 244px wide.
        float left = trackPadding < 0 ? thumbRadius : trackPadding;
        float contentLeft = left + thumbRadius;
        float contentRight = getWidth() - left - thumbRadius;
        float contentWidth = contentRight - contentLeft;
        if (contentWidth <= 0 || nodeCount <= 1) return;
        float clampedX = RangesKt.coerceIn(x, contentLeft, contentRight);
        float progress = (clampedX - contentLeft) / contentWidth;
        // Continuing the example, x=150 gives progress 0.5, and 0.5*3 = 1.5 rounds to stop 2 with
        // four stops. Touches beyond the ends clamp to the first or last stop.
        int newIndex = RangesKt.coerceIn(MathKt.roundToInt(progress * (nodeCount - 1)), 0, nodeCount - 1);
        // The listener fires only on an actual change, so dragging within one stop's zone does not
        // repeat callbacks.
        if (newIndex != selectedIndex) {
            setSelectedIndex(newIndex);
            if (onIndexChangeListener != null) {
                onIndexChangeListener.accept(newIndex);
            }
        }
    }

    public float getProgress() {
        // Derived from the index, so it only takes stepped values such as 0, 1/3, 2/3 and 1 for
        // four stops.
        return nodeCount > 1 ? (float) selectedIndex / (nodeCount - 1) : 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = trackPadding < 0 ? thumbRadius : trackPadding;
        float right = getWidth() - left;
        float trackRadius = trackCornerRadius < 0 ? cy : trackCornerRadius;

        // Progress comes from selectedIndex, so the thumb snaps to stops instead of following the
        // finger continuously.
        float progress = nodeCount > 1 ? (float) selectedIndex / (nodeCount - 1) : 0;

        // 轨道（整体为一个圆角矩形背景）
        trackPaint.setColor(trackColor);
        // The background fills the whole view, including the padding area, as a single rounded
        // rectangle.
        trackRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint);

        // 轨道描边（可选）
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke rect is inset by half the stroke width so the border stays inside the
            // view bounds; it reuses the background's corner radius.
            float half = borderWidth / 2f;
            trackRect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(trackRect, trackRadius, trackRadius, borderPaint);
        }

        // 轨道内容
        float leftPositionX = left + thumbRadius;
        float rightPositionX = right - thumbRadius;
        float trackWidth = rightPositionX - leftPositionX;
        float currentX = leftPositionX + progress * trackWidth;

        normalLinePaint.setColor(normalLineColor);
        normalLinePaint.setStrokeWidth(lineWidth);
        // The unfilled segment from thumb to right end is drawn first, then the filled segment
        // from left end to thumb, so they meet at the thumb.
        canvas.drawLine(currentX, cy, rightPositionX, cy, normalLinePaint);

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        canvas.drawLine(leftPositionX, cy, currentX, cy, linePaint);

        if (nodeCount > 1) {
            for (int i = 0; i < nodeCount; i++) {
                float nodeX = leftPositionX + trackWidth * i / (nodeCount - 1);
                // Stops within one thumb radius of the thumb center are skipped because the thumb
                // would cover them; this always includes the selected stop itself.
                if (Math.abs(nodeX - currentX) > thumbRadius) {
                    // Only stops before the selected index use the selected color.
                    nodePaint.setColor(i < selectedIndex ? selectedNodeColor : normalNodeColor);
                    float radius = equalSizedNodes ? nodeRadius : nodeRadius + i * nodeSizeGap;
                    canvas.drawCircle(nodeX, cy, radius, nodePaint);
                }
            }
        }

        thumbPaint.setColor(thumbColor);
        canvas.drawCircle(currentX, cy, thumbRadius, thumbPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float left = trackPadding < 0 ? 0 : trackPadding;
        float right = trackPadding < 0 ? 0 : trackPadding;
        // Height is forced exact to the thumb diameter plus padding on both sides: thumbRadius
        // 14px and trackPadding 6px give 40px, while negative padding gives 28px. The fraction is
        // truncated by the int cast.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (thumbRadius * 2 + (left + right)), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isTouchInside(event.getX(), event.getY())) {
                    // Returning false on a down outside the expanded bounds means the rest of that
                    // gesture is not delivered to this view.
                    return false;
                }
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the gesture while the thumb is
                    // dragged; it is released again on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateSelectionFromX(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateSelectionFromX(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // The final position on up still updates the index, then performClick is called so
                // click listeners and accessibility see the tap.
                updateSelectionFromX(event.getX());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                performClick();
                return true;
            // Cancel releases the parent but leaves the last index set by the move events.
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public void setOnIndexChangeListener(@Nullable Consumer2<Integer> listener) {
        this.onIndexChangeListener = listener;
    }

    public void setProgress(float progress) {
        // Snaps to the nearest stop: 0.4 with four stops gives 1.2, which rounds to index 1. Like
        // setSelectedIndex, it does not call the index listener.
        setSelectedIndex(MathKt.roundToInt(RangesKt.coerceIn(progress, 0f, 1f) * (nodeCount - 1)));
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes are clamped rather than rejected, and the view redraws even if the
        // value is unchanged.
        this.selectedIndex = RangesKt.coerceIn(index, 0, nodeCount - 1);
        invalidate();
    }
}
