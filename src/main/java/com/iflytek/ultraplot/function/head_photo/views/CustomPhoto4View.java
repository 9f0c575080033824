/*
 * Shows one image twice side by side in two equal squares sized from the screen width and a shared
 * margin, with the second copy drawn half transparent. The constructor inflates the layout, caches
 * both image views, then calls layoutImages, so sizes are set before data arrives.
 * setImageDataList passes only the first list item to loadImagePair, which fills both views with
 * the same drawable. setViewSize writes layout params through setViewWidth and setViewHeight and
 * then requests layout.
 */
package com.iflytek.ultraplot.function.head_photo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.List;

/**
 * 自定义组合视图
 *
 */
public final class CustomPhoto4View extends ConstraintLayout {

    public static final class Companion {
    }

    public static final Companion Companion = new Companion();

    public final View.OnClickListener clickListener = CustomPhoto4View::onViewClicked;

    public ImageView firstImage;
    public ImageView secondImage;

    /**
     * 初始化组件
     */
    public CustomPhoto4View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化组件
     */
    public CustomPhoto4View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before the findViewById calls, which look up children added by this
        // call.
        View.inflate(context, LayoutRes.layout_photo_4_view, this);

        this.firstImage = findViewById(ViewIds.iv_photo_4_1);
        this.secondImage = findViewById(ViewIds.iv_photo_4_2);

        layoutImages();
    }

    private static final void onViewClicked(View view) {
        int id = view.getId();
    }


    /**
     * 为可点击的View设置防抖
     */
    private void setDebounceViewClick(View... vs) {
        for (View v : vs) {
            if (v != null) {
                v.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * 为可点击的View设置点击
     */
    private void setViewClick(View... vs) {
        for (View v : vs) {
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }
    }



    public final void layoutImages() {
        int screenWidth = UtilsBridge.getScreenWidth();
        int margin = Dimens.INSTANCE.getMargin();

        // 计算单个图片的宽度（2个图片 + 2个间隔）
        int imageWidth = (int) ((screenWidth - margin * 2) / 2f);

        setViewSize(firstImage, imageWidth, imageWidth);
        setViewSize(secondImage, imageWidth, imageWidth);
    }

    /**
     * 加载图片对到第一张和第二张ImageView
     */
    public final void loadImagePair(ImageDataItem data, ImageView firstImageView, ImageView secondImageView) {
        // When any argument is null, neither view changes.
        if (data == null || firstImageView == null || secondImageView == null) {
            return;
        }

        int drawableResId = data.imgRes;
        // A resource id of 0 leaves both views, and the second view's alpha, as they were.
        if (drawableResId != 0) {
            // 第一张图片
            firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            firstImageView.setImageResource(drawableResId);

            // 第二张图片
            secondImageView.setAlpha(0.5f);
            secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            secondImageView.setImageResource(drawableResId);
        }
    }

    private void setViewHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Skips the write when the height already matches and does not request layout. setViewSize
        // handles that.
        if (lp != null && lp.height != height) {
            lp.height = height;
        }
    }

    private void setViewWidth(View view, int width) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.width != width) {
            lp.width = width;
        }
    }

    /**
     * Either dimension can be skipped with null. requestLayout follows any non-null argument, even
     * when the params were already equal.
     */
    private void setViewSize(View view, Integer width, Integer height) {
        boolean changed = false;
        if (width != null) {
            setViewWidth(view, width);
            changed = true;
        }
        if (height != null) {
            setViewHeight(view, height);
            changed = true;
        }
        if (changed && view != null) {
            view.requestLayout();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setImageDataList(List<ImageDataItem> imageDataList) {
        // The list must be non-null. Only the first item is read, so any later items have no
        // effect, and an empty list leaves both views unchanged.
        int count = imageDataList.size();

        if (count >= 1) {
            // UI布局：第一张图片和第二张图片显示同一张图片，第二张半透明
            loadImagePair(imageDataList.get(0),
                    firstImage,
                    secondImage);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

    }


}
