/*
 * Shows a text label and an optional icon side by side or stacked, configured entirely from XML
 * attributes in the constructor. The image position attribute picks the orientation, which of two
 * inflated layouts is used and on which side of the text the spacing padding goes. The tv and iv
 * children found after inflation are kept in public fields, and every later setter, plus enabled
 * and selected state, is forwarded to them.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.res.ViewIds;
import app.res.LayoutRes;
import com.iflytek.ultraplot.R.styleable;

import app.util2.ResUtils;

/**
 * 自定义 图文文本框
 * 支持 图标位置、图标内边距、文字内容、文字大小、文字颜色设置
 * 支持 设定左右图文间距/上下图文间距
 */
public final class CustomTextImageView extends LinearLayout {

    public TextView textView;
    public ImageView imageView;
    /**
     * Raw ctiv_image_position value, default 0: 0 and 2 use the text-image layout, 3 uses the
     * image-text layout, and 1 or any other value falls to the vertical image-text case.
     */
    public int imagePosition;

    public CustomTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int textSize;
        boolean isHorizontal;
        boolean useTextImageLayout;

        ColorStateList textColors = null;
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.CustomTextImageView, defStyleAttr, 0);
        // Text size is read in pixels with a 12dp default, so it is later applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        textSize = a.getDimensionPixelSize(styleable.CustomTextImageView_ctiv_text_size, ResUtils.dpToPx(12f));
        try {
            // A color state list is preferred so pressed, selected or disabled text colors work;
            // any failure leaves it null and the plain color below is used instead.
            textColors = a.getColorStateList(styleable.CustomTextImageView_ctiv_text_color);
        } catch (Exception ignored) {
        }
        // Transparent doubles as the "not set" marker, so an explicitly transparent text color is
        // never applied and the layout's own color stays.
        int defaultTextColor = a.getColor(styleable.CustomTextImageView_ctiv_text_color, Color.TRANSPARENT);

        int textId = a.getResourceId(styleable.CustomTextImageView_ctiv_text, 0);
        // A string resource id wins over a literal string; a missing attribute ends up as the
        // empty string rather than null.
        String text = textId != 0 ? context.getString(textId) : a.getString(styleable.CustomTextImageView_ctiv_text);
        if (text == null) text = "";
        imagePosition = a.getInt(styleable.CustomTextImageView_ctiv_image_position, 0);
        int imageId = a.getResourceId(styleable.CustomTextImageView_ctiv_image, 0);
        float space = a.getDimension(styleable.CustomTextImageView_ctiv_space, 0f);
        float imagePadding = a.getDimension(styleable.CustomTextImageView_ctiv_image_padding, 0f);
        // All attributes are copied into locals first because the TypedArray cannot be read after
        // recycle.
        a.recycle();

        // 图标位置决定排列方向以及使用的布局
        switch (imagePosition) {
            case 0:
                isHorizontal = false;
                useTextImageLayout = true;
                break;
            case 2:
                isHorizontal = true;
                useTextImageLayout = true;
                break;
            case 3:
                isHorizontal = true;
                useTextImageLayout = false;
                break;
            default:
                isHorizontal = false;
                useTextImageLayout = false;
        }

        setOrientation(isHorizontal ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);

        // Children are inflated straight into this LinearLayout, so orientation and centering set
        // above apply to them directly.
        inflate(context, useTextImageLayout ? LayoutRes.layout_text_image_view : LayoutRes.layout_image_text_view, this);
        textView = findViewById(ViewIds.tv);
        imageView = findViewById(ViewIds.iv);

        if (imagePadding > 0 && imageView != null) {
            // Dimensions are truncated, not rounded, when cast: a padding of 10.7px becomes 10px
            // on every side.
            int padding = (int) imagePadding;
            imageView.setPadding(padding, padding, padding, padding);
        }
        // Without an image attribute the icon is GONE, so it takes no space and the text is
        // centered alone.
        if (imageId == 0) {
            if (imageView != null) imageView.setVisibility(View.GONE);
        } else {
            if (imageView != null) imageView.setImageResource(imageId);
            if (imageView != null) imageView.setVisibility(View.VISIBLE);
        }

        if (textView != null) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textColors != null) {
            if (textView != null) textView.setTextColor(textColors);
        } else {
            if (defaultTextColor != Color.TRANSPARENT) if (textView != null) textView.setTextColor(defaultTextColor);
        }
        if (textView != null) textView.setText(text);
        // The spacing is applied as text padding on the side facing the icon, e.g. position 2 with
        // space 8px gives the text 8px of left padding; any other position value adds no spacing.
        switch (imagePosition) {
            case 0:
                if (textView != null) textView.setPadding(0, (int) space, 0, 0);
                break;
            case 1:
                if (textView != null) textView.setPadding(0, 0, 0, (int) space);
                break;
            case 2:
                if (textView != null) textView.setPadding((int) space, 0, 0, 0);
                break;
            case 3:
                if (textView != null) textView.setPadding(0, 0, (int) space, 0);
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled and selected are pushed to both children so their own state-list drawables and
        // colors react to this container's state.
        super.setEnabled(enabled);
        if (textView != null) textView.setEnabled(enabled);
        if (imageView != null) imageView.setEnabled(enabled);
    }

    public void setText(@StringRes int stringResId) {
        if (textView != null) textView.setText(stringResId);
    }


    public void setText(String text) {
        if (textView != null) textView.setText(text);
    }


    /**
     * A null drawable hides the icon instead of clearing it, so the text re-centers.
     */
    public void setImageDrawable(@Nullable Drawable res) {
        if (res == null) {
            if (imageView != null) imageView.setVisibility(View.GONE);
        } else {
            if (imageView != null) imageView.setImageDrawable(res);
            if (imageView != null) imageView.setVisibility(View.VISIBLE);
        }
    }


    public void setImageResource(@DrawableRes int res) {
        // Always makes the icon visible, even if it was hidden because no image attribute was
        // given.
        if (imageView != null) imageView.setImageResource(res);
        if (imageView != null) imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (textView != null) textView.setSelected(selected);
        if (imageView != null) imageView.setSelected(selected);
    }
}
