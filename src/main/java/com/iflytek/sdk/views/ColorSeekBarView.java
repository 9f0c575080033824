/*
 * A horizontal hue picker maps a 0–255 progress value linearly onto hues 0–360 at full saturation
 * and brightness. onTouchEvent turns the finger's x into progress, setProgress clamps it and
 * redraws, and onDraw paints a rainbow bar plus a circle filled with getColor at the matching
 * spot. Drawing and touch use the same horizontal inset, so the ends of the bar match the
 * indicator's reachable range.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.ultraplot.R.styleable;

import app.util2.ResUtils;

/**
 * ColorSeekBarView是一个自定义View，实现了色相（Hue）选择功能。
 * 它允许用户通过拖动滑块来选择颜色，并实时更新颜色显示。
 * <p>
 * 该控件继承自View，重写了onDraw、onMeasure和onTouchEvent方法，
 * 以实现自定义的绘制和交互逻辑。
 * <p>
 * 属性包括：
 * - strokePaint：用于绘制滑块的外边框
 * - gradientPaint：用于绘制颜色渐变背景
 * - progress：当前滑块的位置，范围为0-255
 * - indicatorRadius：滑块的半径
 * - barHeight：颜色条的高度
 * <p>
 * 该控件的使用方法：
 * 1. 在布局文件中添加ColorSeekBarView组件
 * 2. 通过getColor获取当前选中的颜色
 */
public final class ColorSeekBarView extends View {
    /**
     * White 6 px ring drawn around the indicator.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0; // 0-255

    private float indicatorRadius;
    private float barHeight;

    public ColorSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(6f);
        this.strokePaint.setColor(-1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.ColorSeekBarView);
        // Defaults are an 8 dp radius and a 4 dp bar height when the layout gives none.
        indicatorRadius = typedArray.getDimension(styleable.ColorSeekBarView_csb_indicatorRadius, ResUtils.dpToPx(8F));
        barHeight = typedArray.getDimension(styleable.ColorSeekBarView_csb_barHeight, ResUtils.dpToPx(4F));
        typedArray.recycle();
    }

    public ColorSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public final int getColor() {
        // Example: progress 85 gives hue 120; progress 255 gives hue 360, the same red as 0.
        float hue = (progress * 360f) / 255f;
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }

    private final void setProgress(int value) {
        // Clamping keeps progress in 0–255 whatever is passed, and invalidate schedules onDraw.
        progress = kotlin.ranges.RangesKt.coerceIn(value, 0, 255);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the radius plus half the stroke keeps the indicator ring inside the view at
        // both ends.
        float left = 0f + indicatorRadius + strokePaint.getStrokeWidth() / 2f;
        float right = getWidth() - left;
        float top = getHeight() / 2f - barHeight / 2f;
        float bottom = getHeight() / 2f + barHeight / 2f;
        float width = right - left;
        // 361 stops for hues 0 through 360, spread evenly across the bar.
        int[] colors = new int[361];
        for (int i = 0; i < 361; i++) {
            colors[i] = Color.HSVToColor(new float[]{(float) i, 1f, 1f});
        }
        LinearGradient linearGradient = new LinearGradient(left, top, right, top, colors, (float[]) null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), barHeight / 2f, barHeight / 2f, gradientPaint);

        // 绘制滑块
        float position = left + width * progress / 255f;
        float cy = getHeight() / 2f;
        // Clearing the shader makes the indicator a solid fill of the current color rather than
        // the rainbow.
        gradientPaint.setShader(null);
        gradientPaint.setColor(getColor());
        canvas.drawCircle(position, cy, indicatorRadius, gradientPaint);
        // 绘制圆圈边框
        canvas.drawCircle(position, cy, indicatorRadius, strokePaint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the larger of the bar and the ring's full size, with defaults 16 dp plus 12
        // px, and it is passed as EXACTLY whatever height spec the parent gave.
        int computedHeight = (int) kotlin.ranges.RangesKt.coerceAtLeast(barHeight, indicatorRadius * 2 + (strokePaint.getStrokeWidth() * 2));
        int heightSpec = MeasureSpec.makeMeasureSpec(computedHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only down and move change progress; other actions get the default handling.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }

        float left = 0f + indicatorRadius + strokePaint.getStrokeWidth() / 2f;
        float right = getWidth() - left;
        float x = event.getX();
        float clamped = kotlin.ranges.RangesKt.coerceIn(x, left, right);
        // Example: with left 20 and right 275, a finger at 147.5 gives ratio 0.5 and, after
        // truncation, progress 127. A finger beyond either end clamps to 0 or 255.
        float ratio = (clamped - left) / (right - left);
        int newProgress = (int) (ratio * 255);
        setProgress(newProgress);
        // Returning true claims the gesture so later move events keep arriving.
        return true;
    }
}
