/*
 * Draws a single line of text on a plain View, with a simulated font weight, a color that can
 * follow view state, and an optional scrolling marquee. The constructor reads size, color, weight,
 * a character cap and text from attributes, then maps the weight onto the paint's stroke.
 * onMeasure sizes the view from the text plus padding. onDraw either centres an ellipsized copy
 * or, when the marquee is on and the text overflows, draws it shifted by marqueeOffset. A
 * self-reposting Runnable advances that offset about every 16 ms and is removed by stopMarquee,
 * which also runs on detach.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.util2.ResUtils;

import com.iflytek.ultraplot.R.styleable;

public final class CustomWeightTextView extends View {

    /**
     * When non-null, this list decides the drawn color and textColor serves only as its fallback
     * for states the list does not cover.
     */
    public ColorStateList textColorStateList;
    public int textColor;
    public String text = "";

    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A positive value caps how many characters onMeasure counts. -1 or 0 counts the whole text,
     * and drawing still uses the full text.
     */
    public int maxCount = -1;

    public boolean marqueeEnabled = false;
    public boolean marqueeRunning = false;
    public float marqueeSpeed = 2f;
    public float marqueeOffset = 0f;
    /**
     * Width of the whole text, set by onDraw. The loop wraps once the offset passes this width
     * plus a 50 px gap.
     */
    public float marqueeTextWidth = 0f;

    public Runnable marqueeRunnable = null;

    public final int defaultColor = Color.parseColor("#1B253A");

    public CustomWeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs nothing is read, so text stays empty and textColor keeps 0 until a
        // setter runs.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.CustomWeightTextView);

            float textSize = typedArray.getDimension(styleable.CustomWeightTextView_cwtv_text_size,
                    ResUtils.toPx(12.0f));
            // Any exception here leaves the list null, so the plain color read below still runs.
            try {
                textColorStateList = typedArray.getColorStateList(
                        styleable.CustomWeightTextView_cwtv_text_color);
            } catch (Exception ignored) {
            }

            //颜色状态列表获取不出来时再单独获取颜色
            if (textColorStateList == null) {
                textColor = typedArray.getColor(styleable.CustomWeightTextView_cwtv_text_color, defaultColor);
            }

            textPaint.setTextSize(textSize);

            int weight = typedArray.getInt(styleable.CustomWeightTextView_cwtv_text_weight, 400);

            maxCount = typedArray.getInt(styleable.CustomWeightTextView_cwtv_text_maxcount, -1);

            // A literal string in the attribute has no resource id, so it returns -1 and is read
            // with getString.
            int textResId = typedArray.getResourceId(styleable.CustomWeightTextView_cwtv_text, -1);
            if (textResId != -1) {
                text = context.getString(textResId);
            } else {
                String t = typedArray.getString(styleable.CustomWeightTextView_cwtv_text);
                text = t != null ? t : "";
            }


            typedArray.recycle();

            setTypeface(weight);
        }
    }

    /**
     * Weight is faked through the stroke. 500 adds a 1 px outline and 700 a 2 px outline around
     * filled glyphs, and any other value, 400 included, draws plain fill.
     */
    private void setTypeface(int weight) {
        switch (weight) {
            case 500:
                textPaint.setStrokeWidth(1);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            case 700:
                textPaint.setStrokeWidth(2);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            default:
                textPaint.setStrokeWidth(0);
                textPaint.setStyle(Paint.Style.FILL);
                break;
        }
    }

    public void setWeight(int weight) {
        setTypeface(weight);
        // Re-measures and redraws so the new stroke shows.
        requestLayout();
        invalidate();
    }

    public final void startMarquee() {
        marqueeRunning = true;
        if (marqueeRunnable == null) {
            marqueeRunnable = new Runnable() {
                @Override
                public void run() {
                    // At 2 px per 16 ms post, the text moves about 125 px per second.
                    marqueeOffset += marqueeSpeed;
                    if (marqueeOffset > marqueeTextWidth + 50) {
                        marqueeOffset = 0;
                    }
                    invalidate();
                    // The Runnable reposts itself, so the loop only ends through removeCallbacks.
                    postDelayed(this, 16);
                }
            };
        }

        if (marqueeRunnable != null) {
            // Removing before posting keeps a single pending loop, even when onDraw or a caller
            // starts the marquee again.
            removeCallbacks(marqueeRunnable);
            post(marqueeRunnable);
        }
    }

    public final void stopMarquee() {
        marqueeRunning = false;
        marqueeOffset = 0;
        if (marqueeRunnable != null) {
            removeCallbacks(marqueeRunnable);
        }
    }

    public void setMarqueeEnabled(boolean enabled) {
        if (marqueeEnabled == enabled) return;
        marqueeEnabled = enabled;
        // Enabling only redraws, and onDraw then starts the loop if the text overflows.
        if (!enabled) stopMarquee();
        invalidate();
    }

    public void setMarqueeSpeed(float speed) {
        marqueeSpeed = speed;
    }

    public int getTextColorInt() {
        return textColor;
    }

    public void setTextColorInt(int color) {
        textColor = color;
        invalidate();
    }

    /** Text size in pixels (as the cwtv_text_size attribute). */
    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setTextColorStateList(ColorStateList colors) {
        textColorStateList = colors;
        invalidate();
    }

    public void setTextColorRes(int colorRes) {
        textColor = getContext().getColor(colorRes);
        invalidate();
    }

    public void setText(String newText) {
        if (newText == null) return;
        // A null or unchanged text returns early, which skips the layout pass.
        if (TextUtils.equals(text, newText)) return;
        text = newText;
        requestLayout();
        invalidate();
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopMarquee();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int[] state = getDrawableState();
        // For example, a list with a pressed color returns it while the view is pressed; other
        // states fall back to textColor.
        int drawColor = textColorStateList != null ? textColorStateList.getColorForState(
                state, textColor) : textColor;
        textPaint.setColor(drawColor);

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The ellipsized form is used only when not scrolling. textWidth measures the full text to
        // decide whether it overflows.
        String ellipsizedText = TextUtils.ellipsize(text, textPaint, availableWidth, TextUtils.TruncateAt.END).toString();
        float textWidth = textPaint.measureText(text);

        boolean shouldMarquee = marqueeEnabled && textWidth > availableWidth;

        if (shouldMarquee) {
            marqueeTextWidth = textWidth;
            if (!marqueeRunning) startMarquee();

            // Scrolling starts at the left padding, while the static branch below centres across
            // the whole width.
            int startX = getPaddingLeft();
            float x = startX - marqueeOffset;
            float fm_fontOffset = textPaint.getFontMetrics().bottom;
            float fmOffset = fm_fontOffset - textPaint.getFontMetrics().top;
            // Puts the baseline so the font box is centred. With height 40, top -10 and bottom 3,
            // fmOffset is 13 and y is 23.5, so the box runs from 13.5 to 26.5 around the centre at
            // 20.
            float y = (getHeight() + fmOffset) / 2 - fm_fontOffset;
            canvas.drawText(text, x, y, textPaint);

            // 绘制第二份文字衔接
            if (marqueeTextWidth - marqueeOffset < availableWidth) {
                // The second copy trails the first by the text width plus 50 px. When the offset
                // wraps to 0, the first copy lands where the second copy stood.
                canvas.drawText(text, x + marqueeTextWidth + 50, y, textPaint);
            }
        } else {
            // Fitting text, or a disabled marquee, resets the scroll so it restarts from 0 once
            // the text overflows again.
            marqueeRunning = false;
            marqueeOffset = 0;
            float fadingTextWidth = textPaint.measureText(ellipsizedText);
            float fm_fontOffset = textPaint.getFontMetrics().bottom;
            float fmOffset = fm_fontOffset - textPaint.getFontMetrics().top;
            float x = (getWidth() - fadingTextWidth) / 2;
            float y = (getHeight() + fmOffset) / 2 - fm_fontOffset;
            canvas.drawText(ellipsizedText, x, y, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int minHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For example, "Hello World" with maxCount 5 measures only "Hello".
        String fullText = maxCount > 0 ? text.substring(0, Math.min(text.length(), maxCount)) : text;
        float textWidth = textPaint.measureText(fullText);
        float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

        int calculatedBaseW = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int calculatedBaseH = (int) textHeight + getPaddingTop() + getPaddingBottom();

        // AT_MOST clips the text width to the offered size, EXACTLY takes the offered size as is,
        // and UNSPECIFIED keeps the natural width.
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                calculatedBaseW = Math.min(calculatedBaseW, minWidthSize);
                break;
            case MeasureSpec.EXACTLY:
                calculatedBaseW = minWidthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                calculatedBaseH = Math.min(calculatedBaseH, minHeightSize);
                break;
            case MeasureSpec.EXACTLY:
                calculatedBaseH = minHeightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        setMeasuredDimension(calculatedBaseW, calculatedBaseH);
    }
}
