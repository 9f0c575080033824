/*
 * Draws a 300-degree arc with a sweep-gradient stroke and turns it a little each frame while the
 * view is visible. The constructor reads the styled attributes, onMeasure asks for room for the
 * ring plus its stroke, and onDraw both draws the ring and schedules the next frame.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import app.res.StyleableRes;

/**
 * Spinning progress ring drawn with a sweep from progressColorStart to progressColorEnd.
 * Attributes: progressSize (ring diameter), progressWidth (stroke), rotationSpeed (degrees per
 * frame).
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int colorStart;
    private int colorEnd;
    private float size;
    private float strokeWidth;
    private float rotationSpeed;
    /**
     * Current rotation in degrees, kept within 0 to 360.
     */
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.LoadingView, defStyleAttr, 0);
        // By default the sweep runs from a fully transparent color to the opaque version of the
        // same color, so the arc fades in along its length.
        colorStart = a.getColor(StyleableRes.LoadingView_progressColorStart, 0x00FF7A2E);
        colorEnd = a.getColor(StyleableRes.LoadingView_progressColorEnd, 0xFFFF7A2E);
        size = a.getDimension(StyleableRes.LoadingView_progressSize, 32 * density);
        strokeWidth = a.getDimension(StyleableRes.LoadingView_progressWidth, 3 * density);
        rotationSpeed = a.getFloat(StyleableRes.LoadingView_rotationSpeed, 6f);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameter plus one stroke width, so the half of the stroke outside the ring fits on both
        // sides; at density 2 the defaults give 64 + 6 = 70 px.
        int s = (int) (size + strokeWidth);
        setMeasuredDimension(resolveSize(s, widthMeasureSpec), resolveSize(s, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius shrinks when the view is smaller than requested: at density 2 in a 50 px
        // view, r = min(64, 44) / 2 = 22.
        float r = Math.min(size, Math.min(getWidth(), getHeight()) - strokeWidth) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(new SweepGradient(cx, cy, colorStart, colorEnd));
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawArc(oval, 0f, 300f, false, paint);
        canvas.restore();
        // Each frame advances angle by rotationSpeed and posts the next frame. Once the view is
        // not visible no frame is posted, so the spin stops until something redraws the view.
        if (getVisibility() == VISIBLE) {
            angle = (angle + rotationSpeed) % 360f;
            postInvalidateOnAnimation();
        }
    }
}
