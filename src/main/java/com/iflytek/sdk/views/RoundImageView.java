/*
 * Image view that fills a rounded rectangle with a background colour, then draws the image clipped
 * to that same rounded shape. The corner radius and background colour come from attributes,
 * defaulting to 16 px and fully transparent. Both constructors read the attributes and switch the
 * view to a software layer.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.iflytek.ultraplot.R.styleable;

public class RoundImageView extends AppCompatImageView {

    /**
     * 0x10 is 16, in pixels, the same default used when the attribute is absent.
     */
    public float cornerRadius = 0x10;
    public int backgroundColor = 0x00000000;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);

    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);


    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // 获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, styleable.RoundImageView);
        cornerRadius = ta.getDimension(styleable.RoundImageView_riv_cornerRadius, 0x10);
        backgroundColor = ta.getColor(styleable.RoundImageView_riv_backgroundColor, 0x00000000);
        ta.recycle();

        // 使用软件层绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 使用 Path 进行绘制
        Path path = new Path();
        // Covers the full view bounds, padding included.
        android.graphics.RectF rectF = new android.graphics.RectF(0, 0, getWidth(), getHeight());
        // The same radius is used for x and y, giving circular corners.
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);

        // 设置画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With the transparent default, the background fill draws nothing visible.
        paint.setColor(backgroundColor);

        // 绘制圆角背景
        canvas.drawPath(path, paint);

        // 裁剪画布以展示图片部分
        canvas.save();
        // Pixels outside the rounded path are not drawn, so the image corners are cut away.
        canvas.clipPath(path);

        // 调用父类的 onDraw 方法绘制图片
        super.onDraw(canvas);


    }

}
