/*
 * A horizontal row with a left image, left text, right text and right image, inflated from a
 * layout into this view. The constructor reads sizes, colors, texts, images and paddings from XML
 * attributes, then fills the child views. The public setters change the same children later,
 * looking them up by id on each call. Empty text hides its TextView, and an image id of 0 hides
 * its ImageView. Every touch is intercepted, so the children never receive one and the row handles
 * it as a whole.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ViewIds;
import app.res.LayoutRes;
import com.iflytek.ultraplot.R.styleable;

import app.util2.ResUtils;

/**
 * 自定义左右两侧图标与文字的条目组件，
 * 支持动态设置左侧与右侧图标及文本。
 */
public final class CustomItemTextImageView extends LinearLayout {
    public static final Companion Companion = new Companion();
    /**
     * Left padding given to the left text only when a left image is shown.
     */
    private float leftStartPadding;
    /**
     * End padding given to the right text only when a right image is shown.
     */
    private float rightEndPadding;

    public CustomItemTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.CustomItemTextImageView, defStyleAttr, 0);

        // The left size defaults to 12 dp, and the right size and color fall back to the left
        // ones.
        int leftTextSize = typedArray.getDimensionPixelSize(
                styleable.CustomItemTextImageView_citiv_left_tv_size,
                ResUtils.dpToPx(12f)
        );

        int rightTextSize = typedArray.getDimensionPixelSize(
                styleable.CustomItemTextImageView_citiv_right_tv_size,
                leftTextSize
        );

        // 0 means no color was given, so that text keeps the layout's color.
        int leftTextColor = typedArray.getColor(styleable.CustomItemTextImageView_citiv_left_tv_color, 0);
        int rightTextColor = typedArray.getColor(styleable.CustomItemTextImageView_citiv_right_tv_color, leftTextColor);

        int leftTextResId = typedArray.getResourceId(styleable.CustomItemTextImageView_citiv_left_tv, 0);
        int rightTextResId = typedArray.getResourceId(styleable.CustomItemTextImageView_citiv_right_tv, 0);

        CharSequence leftText;
        // A string resource wins; otherwise the literal attribute is read, and a missing one
        // becomes empty, which hides the text below.
        if (leftTextResId != 0) {
            CharSequence string = context.getString(leftTextResId);
            leftText = string;
        } else {
            CharSequence string2 = typedArray.getString(styleable.CustomItemTextImageView_citiv_left_tv);
            if (string2 == null) {
                string2 = "";
            }
            leftText = string2;
        }

        CharSequence rightText;
        if (rightTextResId != 0) {
            CharSequence string = context.getString(rightTextResId);
            rightText = string;
        } else {
            CharSequence string2 = typedArray.getString(styleable.CustomItemTextImageView_citiv_right_tv);
            if (string2 == null) {
                string2 = "";
            }
            rightText = string2;
        }

        int leftImageResId = typedArray.getResourceId(styleable.CustomItemTextImageView_citiv_left_iv, 0);
        int rightImageResId = typedArray.getResourceId(styleable.CustomItemTextImageView_citiv_right_iv, 0);

        this.leftStartPadding = typedArray.getDimension(
                styleable.CustomItemTextImageView_citiv_left_tv_start_padding,
                0.0F
        );

        this.rightEndPadding = typedArray.getDimension(
                styleable.CustomItemTextImageView_citiv_right_tv_end_padding,
                0.0F
        );
        typedArray.recycle();

        // Inflating into this attaches the layout's children here, so the findViewById calls below
        // find them.
        inflate(context, LayoutRes.layout_item_text_imgage_view, this);
        View view1 = findViewById(ViewIds.tv_left);
        TextView tvLeft = (TextView) view1;
        View view2 = findViewById(ViewIds.tv_right);
        TextView tvRight = (TextView) view2;
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (leftTextColor != 0) {
            tvLeft.setTextColor(leftTextColor);
        }
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) leftTextSize);
        // Empty text is set to GONE so it takes no space in the row.
        if (leftText.length() > 0) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftText);
        } else {
            tvLeft.setVisibility(View.GONE);
        }

        if (rightTextColor != 0) {
            tvRight.setTextColor(rightTextColor);
        }
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) rightTextSize);
        if (rightText.length() > 0) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
        } else {
            tvRight.setVisibility(View.GONE);
        }

        // Images are set last because they also set paddings on the text views configured above.
        setLeftImage(leftImageResId);
        setRightImage(rightImageResId);
    }

    public CustomItemTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置右侧文本
     */
    public void setRightText(int textResId) {
        String string = getContext().getString(textResId);
        // A limit of 0 means the text is never truncated.
        setRightTextWithLimit(string, 0);
    }

    /**
     * 设置左侧文本
     */
    public void setLeftText(int textResId) {
        String string = getContext().getString(textResId);
        setLeftText(string);
    }

    /**
     * 设置左侧图片
     */
    public void setLeftImage(int imageResId) {
        View view1 = findViewById(ViewIds.iv_left);
        ImageView ivLeft = (ImageView) view1;
        View view2 = findViewById(ViewIds.tv_left);
        TextView tvLeft = (TextView) view2;
        float leftStartPadding = this.leftStartPadding;

        // With no image, only the image is hidden; the left text keeps whatever padding it had.
        if (imageResId == 0) {
            ivLeft.setVisibility(View.GONE);
            return;
        }
        ivLeft.setImageResource(imageResId);
        ivLeft.setVisibility(View.VISIBLE);
        // Padding is truncated to whole pixels, so 12.7 px becomes 12.
        tvLeft.setPadding((int) leftStartPadding, 0, 0, 0);
    }

    /**
     * 设置右侧文本，支持超出部分自动截取
     */
    public void setRightTextWithLimit(String text, int maxLength) {
        // Empty text is ignored, leaving the previous text and visibility untouched.
        if (text.length() == 0) return;
        View view = findViewById(ViewIds.tv_right);
        TextView tvRight = (TextView) view;
        // Example: "abcdefgh" with limit 5 shows "abcde..."; a limit of 0 or below shows the full
        // text.
        if (maxLength > 0 && text.length() > maxLength) {
            String substring = text.substring(0, maxLength);
            String truncatedText = substring + "...";
            tvRight.setText(truncatedText);
        } else {
            tvRight.setText(text);
        }
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧图片
     */
    public void setRightImage(int imageResId) {
        View view1 = findViewById(ViewIds.iv_right);
        ImageView ivRight = (ImageView) view1;
        View view2 = findViewById(ViewIds.tv_right);
        TextView tvRight = (TextView) view2;
        float endPadding = rightEndPadding;

        if (imageResId == 0) {
            ivRight.setVisibility(View.GONE);
            // Without a right image, the end padding drops to 0 so the text reaches the edge.
            endPadding = 0.0F;
        } else {
            ivRight.setImageResource(imageResId);
            ivRight.setVisibility(View.VISIBLE);
        }
        tvRight.setPadding(0, 0, (int) endPadding, 0);
    }

    /**
     * 设置右侧文本，支持超出部分自动截取
     */
    public static void setRightTextWithLimitDefault(CustomItemTextImageView view, String text, int maxLength, int mask, Object marker) {
        // Bit 2 of mask forces the limit to 0, so the text is shown in full whatever maxLength was
        // passed.
        if ((mask & 2) != 0) {
            maxLength = 0;
        }
        view.setRightTextWithLimit(text, maxLength);
    }

    /**
     * 设置左侧文本
     */
    public void setLeftText(String text) {
        // As in the right-side setter, empty text changes nothing.
        if (text.length() == 0) return;
        View view = findViewById(ViewIds.tv_left);
        TextView tvLeft = (TextView) view;
        tvLeft.setText(text);
        tvLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 是否拦截事件，设置为 true 表示自己拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true for every event sends the whole gesture to this view's own onTouchEvent.
        return true;
    }

    /**
     * 设置左侧图片可见性
     */
    public void setVisibleLeftImage(boolean isVisible) {
        View view = findViewById(ViewIds.iv_left);
        ImageView ivLeft = (ImageView) view;
        // Only the image changes; text paddings set by setLeftImage stay as they were.
        ivLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右侧图片可见性
     */
    public void setVisibleRightImage(boolean isVisible) {
        View view = findViewById(ViewIds.iv_right);
        ImageView ivRight = (ImageView) view;
        ivRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
