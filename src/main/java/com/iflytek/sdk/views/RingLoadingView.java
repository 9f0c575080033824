/*
 * Loading spinner that draws a full ring stroked with a sweep gradient and rotated about the view
 * centre by rotationAngle. The view is its own Runnable: each run adds rotationStep to the angle,
 * invalidates and reposts itself 15 ms later. startAnimation and stopAnimation check the running
 * flag, so at most one repost chain exists. Animation starts on attach when autoStart is set (the
 * attribute defaults to true) and stops on detach.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.ultraplot.R.styleable;

import app.util2.ResUtils;

public class RingLoadingView extends View implements Runnable {

    /**
     * Default gradient colours, used when the start or end colour attribute is absent.
     */
    public final int gradientStartColor = Color.argb(0xFF, 0xB4, 0xB4, 0xB4);
    public final int gradientEndColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);

    public boolean running = false; // 动画运行状态

    public boolean autoStart; // 自动开始动画


    /**
     * Angle in degrees passed to canvas.rotate; it starts at 1.
     */
    public int rotationAngle = 1; // 当前旋转角度
    public int viewWidth;  // 控件宽度
    public int viewHeight; // 控件高度
    public float radius;  // 圆环半径
    /**
     * Stroke width of the ring in pixels.
     */
    public float circleWidth;
    public int[] gradientColors;
    /**
     * Degrees added per 15 ms frame; the attribute default is 30.
     */
    public int rotationStep; // 每帧旋转步长
    public Paint ringPaint;
    public RectF rectf;

    public RingLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //分别得到宽度和高度的测量大小
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        //关联当前测量值
        setMeasuredDimension(width, height);

    }

    //根据某个方向的测量规则,得到测量大小
    public final int measureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // 100 px is used for UNSPECIFIED and as the cap for AT_MOST. Example: AT_MOST 300 gives
        // 100, AT_MOST 60 gives 60.
        int size = 100;

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
            case MeasureSpec.AT_MOST:
                //取2种中最小一种,要根据实际视图进行处理
                size = Math.min(size, specSize);
                break;
        }
        return size;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // X轴（viewWidth / 2）和Y轴（viewHeight / 2）的位置并将画布关联到圆的中心点
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // 旋转圆环，rotationAngle初始值为1，在run中逐帧递增
        canvas.rotate(rotationAngle, 0, 0);
        //rectf只需要赋值一次
        if (rectf == null) {
            float radius = this.radius;
            rectf = new RectF(-radius, -radius, radius, radius);
        }
        //画圆弧，true的话为扇形
        canvas.drawArc(rectf, 0f, 360f, false, ringPaint);


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startAnimation();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

    }


    public final void initPaint(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // 圆环的渐变色颜色数组、渐变色开始颜色和结束颜色,默认灰到白
        this.readAttributes(context, attributeSet, defStyleAttr);
        this.ringPaint = new Paint();
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(circleWidth);
        this.ringPaint.setAntiAlias(true);
        // The gradient is centred at the origin, which onDraw's translate moves to the view
        // centre. A null positions array spreads the two colours evenly around the circle.
        this.ringPaint.setShader(new SweepGradient(0.0F, 0.0F, this.gradientColors, (float[]) null));

    }

    /**
     * The radius attribute is an integer in dp, converted with ResUtils.dpToPx (default 11 dp).
     * The ring width defaults to 2 dp.
     */
    public final void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, styleable.RingLoadingView, defStyleAttr, 0);
        // Falls back to the gray and white field defaults.
        int gradientStartColor = a.getColor(styleable.RingLoadingView_rlv_start_color, this.gradientStartColor);
        int gradientEndColor = a.getColor(styleable.RingLoadingView_rlv_end_color, this.gradientEndColor);
        this.gradientColors = new int[]{gradientStartColor, gradientEndColor};

        //获取圆环的宽度
        circleWidth = a.getDimensionPixelSize(styleable.RingLoadingView_rlv_ring_width, ResUtils.dpToPx(2));
        // 获取是否自动开始属性
        autoStart = a.getBoolean(styleable.RingLoadingView_rlv_auto_start, true);
        // 获取每帧旋转步长属性
        rotationStep = a.getInt(styleable.RingLoadingView_rlv_path_length, 30);

        // 获取自定义半径大小
        radius = ResUtils.dpToPx(a.getInt(styleable.RingLoadingView_rlv_radius, 11));

        a.recycle();


    }

    /**
     * With step 30 the angle runs 1, 31, …, 331, 361 and then drops to 1, which draws the same
     * orientation as 361.
     */
    @Override
    public void run() {

        // 角度旋转
        if (rotationAngle >= 360) {
            rotationAngle -= 360;
        } else {

            rotationAngle += rotationStep;
        }
        invalidate();
        // Reposts itself, so the chain continues until stopAnimation removes the callback.
        postDelayed(this, 15L); // 延时15ms多次调用

    }

    public void startAnimation() {
        // The guard stops a second repost chain from running alongside the first, which would
        // speed up the spin.
        if (running) {
            return;
        }

        running = true;
        postDelayed(this, 15L);
    }


    public void stopAnimation() {
        if (!running) {
            return;
        }
        running = false;
        // Removes the pending post of this Runnable, which ends the chain.
        removeCallbacks(this);
    }

}
