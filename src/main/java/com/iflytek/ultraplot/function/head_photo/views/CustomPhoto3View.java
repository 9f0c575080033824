/*
 * Builds a row of three equal square images from an inflated layout, sized from the screen width
 * and a shared margin. The constructor inflates the layout, caches the container and the three
 * image views, then calls layoutImages, so sizes are set before any data arrives. setImageDataList
 * passes up to three items to loadImage, which sets the image in list order. Sizes go through
 * setViewSize, which updates layout params with setViewWidth and setViewHeight and then requests a
 * layout pass.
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
public final class CustomPhoto3View extends ConstraintLayout {

    public static final class Companion {
    }

    public static final Companion Companion = new Companion();

    public final View.OnClickListener clickListener = CustomPhoto3View::onViewClicked;

    public android.widget.ImageView firstImage;
    public View containerView;
    public ImageView secondImage;

    public ImageView thirdImage;

    /**
     * 初始化组件
     */
    public CustomPhoto3View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化组件
     */
    public CustomPhoto3View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation attaches the children that the findViewById lookups below resolve, so it has
        // to come first.
        View.inflate(context, LayoutRes.layout_photo_3_view, this);
        this.containerView = findViewById(ViewIds.v_photo_3_1_2_3);
        this.firstImage = findViewById(ViewIds.iv_photo_3_1);
        this.secondImage = findViewById(ViewIds.iv_photo_3_2);
        this.thirdImage = findViewById(ViewIds.iv_photo_3_3);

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

        // Example with screenWidth 1080 and margin 30: 1080-90 is 990, divided by 3f and doubled
        // gives 660.0, the cast gives 660, and the integer halving gives 330 for each square.
        int imageWidth = (int) ((screenWidth - margin * 3) / 3f * 2) / 2;

        setViewSize(firstImage, imageWidth, imageWidth);
        setViewSize(secondImage, imageWidth, imageWidth);
        setViewSize(thirdImage, imageWidth, imageWidth);
    }

    private void loadImage(ImageDataItem data, ImageView imageView) {
        if (data == null || imageView == null) {
            return;
        }

        int drawableResId = data.imgRes;
        // A resource id of 0 skips the update, so the view keeps whatever image it had.
        if (drawableResId != 0) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(drawableResId);
        }
    }

    private void setViewHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Changes the params only on a differing value and never requests layout itself. Callers
        // rely on setViewSize for that.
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
     * Null skips a dimension. Any non-null argument leads to requestLayout, whether or not the
     * params actually changed.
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
        // Calls size() directly, so a null list is not accepted. Only the first three items are
        // used, and images without a matching item are left untouched.
        int count = imageDataList.size();

        if (count >= 1) {
            loadImage(imageDataList.get(0), firstImage);
        }

        if (count >= 2) {
            loadImage(imageDataList.get(1), secondImage);
        }

        if (count >= 3) {
            loadImage(imageDataList.get(2), thirdImage);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

    }


}
