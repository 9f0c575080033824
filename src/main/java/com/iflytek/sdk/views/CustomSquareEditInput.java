/*
 * An EditText for short codes that hides its own text and cursor and instead draws a row of
 * boxCount rounded boxes, one character per box. The constructor reads attributes, configures the
 * paints from them and restricts the input type and filters by code type. It then makes the native
 * text invisible and blocks long-press handling. While the view is attached, a text watcher
 * redraws on each change and passes the text to the completion listener once its length equals
 * boxCount. onMeasure and onDraw compute the same row width from boxWidth, boxSpacing and
 * boxCount.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.iflytek.ultraplot.R.styleable;

import app.storage.KeyboardUtils;

import app.util2.Consumer2;
import app.util2.ResUtils;

import text.CodeFormatter;
import text.RegexMatcher;

public final class CustomSquareEditInput extends AppCompatEditText {

    public int codeType;
    public int boxCount;
    public float boxWidth;
    public float boxHeight;
    public float boxSpacing;
    public float boxCornerRadius;
    public float boxStrokeWidth;
    public int boxStrokeColor;
    public int boxFilledColor;
    public int boxSelectedColor;
    public int textColor;
    public int textSize;
    public boolean maskText;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final CodeTextWatcher textWatcher = new CodeTextWatcher();
    public Consumer2<String> codeCompleteListener;

    public CustomSquareEditInput(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomSquareEditInput(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // These defaults apply when attributeSet is null; in that case boxWidth, boxHeight,
        // boxSpacing and textSize stay 0, so the view measures to its padding alone.
        this.boxCount = 4;
        this.boxStrokeColor = Color.GRAY;
        this.boxFilledColor = Color.WHITE;
        this.boxSelectedColor = Color.BLUE;
        this.textColor = Color.BLACK;
        readAttributes(attributeSet);

        // The paints copy the attribute values once here, and onDraw reads the paints rather than
        // the colour fields.
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.selectedPaint.setStyle(Paint.Style.STROKE);
        this.selectedPaint.setStrokeWidth(this.boxStrokeWidth);
        this.selectedPaint.setColor(this.boxSelectedColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.boxStrokeWidth);
        this.strokePaint.setColor(this.boxStrokeColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(this.boxFilledColor);

        // Code type 0 is numeric, 1 letters only, 2 letters and digits.
        setInputType(this.codeType == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        // Every code type caps the text at boxCount characters. Types 1 and 2 add a character
        // filter, and any other value gets only the length cap, with TYPE_CLASS_TEXT input.
        setFilters(this.codeType == 1 ? new InputFilter[]{new InputFilter.LengthFilter(this.boxCount), new InputFilter() {
            @Override
            public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                return filterLetters(charSequence, i, i2, spanned, i3, i4);
            }
        }} : this.codeType == 2 ? new InputFilter[]{new InputFilter.LengthFilter(this.boxCount), new InputFilter() {
            @Override
            public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                return filterAlphanumeric(charSequence, i, i2, spanned, i3, i4);
            }
        }} : new InputFilter[]{new InputFilter.LengthFilter(this.boxCount)});
        setTextIsSelectable(false);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                return consumeLongClick(view);
            }
        });
        // The real text is hidden; the boxes and characters are drawn in onDraw.
        setBackground(null);
        setIncludeFontPadding(false);
        setCursorVisible(false);
        setTextColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSingleLine(true);
    }

    public static final CharSequence filterLetters(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // A rejected insertion is replaced by an empty string, so it is dropped whole; pasting
        // "ab1" in letters mode inserts nothing. On deletion the source is empty, and returning ""
        // still lets the removal through.
        if (!new RegexMatcher("[a-zA-Z]+").matches(charSequence)) {
            return "";
        }
        return charSequence;
    }

    public static final CharSequence filterAlphanumeric(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        if (!new RegexMatcher("[a-zA-Z0-9]+").matches(charSequence)) {
            return "";
        }
        return charSequence;
    }

    /**
     * Returning true marks every long press as handled, so the text view's default long-press
     * handling does not run.
     */
    public static final boolean consumeLongClick(View view) {
        return true;
    }

    /**
     * Focus is requested before the keyboard is shown so that typed input reaches this field.
     */
    public static final void onBoxClicked(CustomSquareEditInput input, View view) {
        input.requestFocus();
        KeyboardUtils.showKeyboard(input);
    }

    private void readAttributes(AttributeSet attributeSet) {

        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, styleable.CustomSquareEditInput);
            this.codeType = obtainStyledAttributes.getInt(styleable.CustomSquareEditInput_csei_codeType, 0);
            this.boxCount = obtainStyledAttributes.getInt(styleable.CustomSquareEditInput_csei_boxCount, 4);
            this.boxWidth = obtainStyledAttributes.getDimension(styleable.CustomSquareEditInput_csei_boxWidth, ResUtils.dpToPx(60.0f) * 1.0f);
            this.boxHeight = obtainStyledAttributes.getDimension(styleable.CustomSquareEditInput_csei_boxHeight, ResUtils.dpToPx(60.0f) * 1.0f);
            this.boxSpacing = obtainStyledAttributes.getDimension(styleable.CustomSquareEditInput_csei_boxSpacing, ResUtils.dpToPx(16.0f) * 1.0f);
            this.boxCornerRadius = obtainStyledAttributes.getDimension(styleable.CustomSquareEditInput_csei_boxCornerRadius, ResUtils.dpToPx(8.0f) * 1.0f);
            this.boxStrokeWidth = obtainStyledAttributes.getDimension(styleable.CustomSquareEditInput_csei_boxStrokeWidth, ResUtils.dpToPx(2.0f) * 1.0f);
            this.textSize = obtainStyledAttributes.getDimensionPixelSize(styleable.CustomSquareEditInput_csei_textSize, ResUtils.dpToPx(16.0f));
            this.boxStrokeColor = obtainStyledAttributes.getColor(styleable.CustomSquareEditInput_csei_boxStrokeColor, Color.GRAY);
            this.boxFilledColor = obtainStyledAttributes.getColor(styleable.CustomSquareEditInput_csei_boxFilledColor, Color.WHITE);
            this.boxSelectedColor = obtainStyledAttributes.getColor(styleable.CustomSquareEditInput_csei_boxSelectedColor, Color.BLUE);
            this.textColor = obtainStyledAttributes.getColor(styleable.CustomSquareEditInput_csei_textColor, Color.BLACK);
            // When true, onDraw shows a bullet in place of each typed character.
            this.maskText = obtainStyledAttributes.getBoolean(styleable.CustomSquareEditInput_csei_hintText, false);
            obtainStyledAttributes.recycle();


        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The watcher is added on attach and removed on detach, so repeated attach cycles never
        // register it twice.
        addTextChangedListener(this.textWatcher);

        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBoxClicked(CustomSquareEditInput.this, view);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(this.textWatcher);

        // The click listener is cleared on detach, matching its registration in
        // onAttachedToWindow.
        setOnClickListener(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String textContent = String.valueOf(getText());
        float f = this.boxWidth;
        int i = this.boxCount;
        // Total row width: 4 boxes of 60 with spacing 16 gives 4*60 + 3*16 = 288.
        float f2 = (f * i) + (this.boxSpacing * (i - 1));
        int width = getWidth();

        // The row of boxes is centred horizontally inside the padding.
        float paddingRight = ((width - getPaddingLeft()) - getPaddingRight()) - f2;

        // With a 400 px width and padding 16 on each side, (400 - 32 - 288) / 2 = 40, so the row
        // starts at 56; a row wider than the space gives a negative offset and spills past both
        // paddings equally.
        float f3 = paddingRight / 2.0f;

        float paddingLeft = getPaddingLeft() + f3;


        int boxCount = this.boxCount;
        for (int i2 = 0; i2 < boxCount; i2++) {
            // Left edge of box i: each step moves one box width plus one spacing.
            float f4 = paddingLeft + (i2 * (this.boxWidth + this.boxSpacing));

            float f5 = this.boxStrokeWidth;
            float f6 = 2;
            float paddingTop = getPaddingTop() + (f5 / f6);
            float f7 = f4 + this.boxWidth;
            float paddingTop2 = getPaddingTop() + this.boxHeight;
            float f9 = this.boxStrokeWidth;
            // The box is inset by half the stroke on every side, so the stroke stays within the
            // boxWidth x boxHeight footprint.
            RectF rectF = new RectF(f4 + (f9 / f6), paddingTop, f7 - (f9 / f6), paddingTop2 - (f9 / f6));
            float f10 = this.boxCornerRadius;
            canvas.drawRoundRect(rectF, f10, f10, this.fillPaint);
 
            // The box for the next character to type is highlighted while focused.
            boolean z = i2 == textContent.length();
            Paint paint = z && hasFocus() ? this.selectedPaint : this.strokePaint;
            float f11 = this.boxCornerRadius;
            canvas.drawRoundRect(rectF, f11, f11, paint);
 
            if (i2 < textContent.length()) {
                String boxText;
                if (this.maskText) {
                    boxText = "•";
                } else {
                    boxText = String.valueOf(textContent.charAt(i2));
                }
                float fCenterX = rectF.centerX();

                float fCenterY = rectF.centerY();

                // Ascent is negative and descent positive, so shifting by minus half their sum
                // centres the glyphs; with ascent -30 and descent 8 the baseline sits 11 px below
                // centerY.
                float fDescent = this.textPaint.descent() + this.textPaint.ascent();

                canvas.drawText(boxText, fCenterX, fCenterY - (fDescent / f6), this.textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int i, int i2) {
        float f = this.boxWidth;
        int i3 = this.boxCount;


        // Uses the same row width as onDraw plus horizontal padding, and resolveSize then applies
        // the parent's constraints.
        int paddingRight = ((((int) ((f * i3) + (this.boxSpacing * (i3 - 1)))) + getPaddingLeft()) + getPaddingRight());
        int paddingBottom = ((int) this.boxHeight) + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(paddingRight, i), resolveSize(paddingBottom, i2));
    }

    public final void setOnCodeCompleteListener(Consumer2<String> consumer2) {
        this.codeCompleteListener = consumer2;
    }

    public final String getCode() {
        return String.valueOf(getText());
    }

    public final void setCode(String code) {
        // setText runs the text watcher while attached, so a code that ends up boxCount long also
        // triggers the completion listener.
        setText(CodeFormatter.fit(code, this.boxCount));
    }

    public final class CodeTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public CodeTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Fires on every change that leaves exactly boxCount characters, so replacing a
            // character in a full code fires it again.
            if (charSequence != null && charSequence.length() == CustomSquareEditInput.this.boxCount && CustomSquareEditInput.this.codeCompleteListener != null) {
                Consumer2 consumer2 = CustomSquareEditInput.this.codeCompleteListener;

                consumer2.accept(charSequence.toString());
            }
            // onDraw reads the text directly, so every change needs a redraw.
            CustomSquareEditInput.this.invalidate();
        }
    }
}
