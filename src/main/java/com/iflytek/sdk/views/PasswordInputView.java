/*
 * Password field that hides typed text by drawing it in a transparent colour and painting a filled
 * dot over each character. Each text change recomputes letter spacing, redraws, and passes the
 * whole current text to an optional listener. In visible mode the text uses the dot colour,
 * spacing is zero and no dots are drawn. Attributes give the maximum length and the dot size,
 * spacing and colour. The text watcher is added at construction, re-added on attach and removed on
 * detach.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.util2.Consumer2;
import app.util2.ResUtils;

import logging.Logger2;

import com.iflytek.ultraplot.R.styleable;

public final class PasswordInputView extends AppCompatEditText {
    public static final Companion Companion = new Companion();
    // 保存TextWatcher引用
    public final TextWatcher textWatcher;
    // 保存回调引用
    @Nullable
    public Consumer2<String> passwordChangeListener;
    public float cachedWordSpace = 0f;
    /**
     * Half the view height, where the dot centres sit. It is recomputed only together with
     * cachedWordSpace.
     */
    public float cachedCenterY = 0f;
    /**
     * The default 12 is replaced by the pwdiv_maxLength attribute before any length filter is
     * installed.
     */
    public int maxLength = 12;
    /**
     * Holds pixels once the attributes are read; the 4f here applies only until then.
     */
    public float dotRadius = 4f;
    public float dotSpacing = 4f;
    public int dotColor = Color.BLACK;

    public boolean passwordVisible;
    @NonNull
    public final Paint dotPaint;

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PasswordInputView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // dotColor is still the black default at this point; readStyledAttributes sets the
        // configured colour.
        paint.setColor(dotColor);
        this.dotPaint = paint;
        // Has to run after dotPaint is assigned, because it sets the paint colour.
        readStyledAttributes(attributeSet, defStyleAttr);


        // 回调绑定逻辑
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLetterSpacing();
                // 删除或插入文本后，强制刷新绘制

                invalidate();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is reported to the listener as an empty string.
                String pwd = s != null ? s.toString() : "";
                Consumer2<String> listener = passwordChangeListener;
                if (listener != null) {
                    listener.accept(pwd);
                }
            }
        };

        setFilters(new InputFilter.LengthFilter[] {new InputFilter.LengthFilter(maxLength)});
        setBackground(null);
        // Registered once here. onAttachedToWindow removes it before adding it again, so it is
        // never registered twice.
        addTextChangedListener(textWatcher);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Starts masked: transparent text, the dots drawn in onDraw, and the cursor at the end.
        setPasswordVisible(false);

        applyMaxLengthFilter();
    }

    public final void readStyledAttributes(AttributeSet attrs, int defStyleAttr) {
        // The dp defaults below go through ResUtils.dpToPx, and every value read is in pixels.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, styleable.PasswordInputView, defStyleAttr, 0);
        try {
            maxLength = ta.getInteger(styleable.PasswordInputView_pwdiv_maxLength, 12);
            dotRadius = ta.getDimensionPixelSize(styleable.PasswordInputView_pwdiv_dotRadius, ResUtils.dpToPx(4f));
            dotSpacing = ta.getDimensionPixelSize(styleable.PasswordInputView_pwdiv_dotSpacing, ResUtils.dpToPx(4f));
            dotColor = ta.getColor(styleable.PasswordInputView_pwdiv_dotColor, Color.BLACK);
            dotPaint.setColor(dotColor);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            ta.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single registration after repeated attach calls.
        removeTextChangedListener(textWatcher);
        addTextChangedListener(textWatcher);
        updateLetterSpacing();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachListeners();
    }

    public final void detachListeners() {
        // After detach the watcher is removed and reports no changes until the view is attached again.
        removeTextChangedListener(textWatcher);
    }

    public final void updateLetterSpacing() {
        // Visible mode, null text and empty text reset spacing to 0. That also re-enables the
        // computation below for the next hidden text.
        if (passwordVisible || getText() == null || getText().length() == 0) {
            setLetterSpacing(0f);
            return;
        }
        // 仅在尚未设置字间距时计算
        if (getLetterSpacing() == 0f) {
            float textSize = getTextSize();
            float paintSpacing = dotPaint.getLetterSpacing() * textSize;
            float extra = dotSpacing + dotRadius - paintSpacing;
            // Letter spacing is in ems, so the pixel gap is divided by the text size. Example:
            // textSize 40, dotSpacing 8, dotRadius 8 and paint spacing 0 give extra 16, which
            // becomes 0.4 em.
            setLetterSpacing(extra > 0f ? extra / textSize : 0f);
        }
    }

    public final String getPassword() {
        return String.valueOf(getText());
    }

    public final void setOnPasswordChangeListener(Consumer2<String> listener2) {
        this.passwordChangeListener = listener2;
    }

    public final void setPasswordVisible(boolean visible) {
        this.passwordVisible = visible;
        setInputType(visible ? 145 : 129);
        // Hidden text is drawn transparent, so only the dots from onDraw are seen.
        setTextColor(visible ? dotColor : Color.TRANSPARENT);
        updateLetterSpacing();
        // Moves the cursor to the end after the input type changes.
        setSelection(length());
        invalidate();
    }
    public final void applyMaxLengthFilter() {
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLength);
        setFilters(new InputFilter.LengthFilter[] {filter});
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        CharSequence text = getText();
        if (text != null && text.length() != 0 && !this.passwordVisible) {
            if (this.cachedWordSpace == 0f) {
                cachedWordSpace = (getLayout().getLineWidth(0) / text.length()) / 2;
                cachedCenterY = getHeight() * 0.5f;

                Logger2.info("PasswordInputView", "cachedWordSpace: " + cachedWordSpace + " cachedCenterY: " + cachedCenterY);

            }

            // Draws one dot per character, centred at its leading edge plus half the average
            // character width.
            for (int i = 0; i < text.length(); i++) {
                Float x = getLayout().getPrimaryHorizontal(i) + cachedWordSpace;// Leading edge of the character plus half a character width


                canvas.drawCircle(
                        x,
                        this.cachedCenterY,
                        dotRadius,
                        dotPaint
                );

            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 大小改变时清除缓存，下次重新计算
        cachedWordSpace = 0f;
    }


    public static final class Companion {
        public Companion() {
        }

    }

}
