/*
 * Builds a group of three square images from an inflated layout: one large square and two small
 * ones, sized from the screen width and a shared margin. The constructor inflates the layout,
 * caches the child views, then calls layoutImages, so sizes are fixed before any data arrives.
 * setImageDataList hands up to three items to loadImage in list order, and the first item goes to
 * the large square. Sizing goes through setViewSize, which writes layout params through
 * setViewWidth and setViewHeight and then requests one layout pass.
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
public final class CustomPhoto1View extends ConstraintLayout {

    public static final class Companion {
    }

    public static final Companion Companion = new Companion();

    /**
     * Built once per instance. setViewClick attaches it directly, and setDebounceViewClick
     * attaches a wrapped copy of it.
     */
    public final View.OnClickListener clickListener = CustomPhoto1View::onViewClicked;

    public android.widget.ImageView firstImage;
    public android.view.View firstView;
    public ImageView secondImage;
    public View secondThirdView;

    public ImageView thirdImage;

    /**
     * 初始化组件
     */
    public CustomPhoto1View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化组件
     */
    public CustomPhoto1View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before the findViewById calls below, because those lookups find the children
        // that this call attaches to the view.
        View.inflate(context, LayoutRes.layout_photo_1_view, this);
        this.firstView = findViewById(ViewIds.v_photo_1_1);
        this.firstImage = findViewById(ViewIds.iv_photo_1_1);

        this.secondThirdView = findViewById(ViewIds.v_photo_1_2_3);
        this.secondImage = findViewById(ViewIds.iv_photo_1_2);
        this.thirdImage = findViewById(ViewIds.iv_photo_1_3);

        // Sizes depend only on the screen width and the margin, so one call here sets them for the
        // life of the view.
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

        // Example with screenWidth 1080 and margin 30: 1080-90 is 990, divided by 3f gives 330.0,
        // times 2 gives 660.0, the cast gives 660, and the integer halving gives 330.
        int imageWidth = (int) ((screenWidth - margin * 3) / 3f * 2) / 2;
        // Same numbers: 330*2 + 30/2 = 675, so the large square spans two small ones plus half a
        // margin. margin/2 is integer division, so an odd margin drops its remainder.
        int singleImageHeight = imageWidth * 2 + margin / 2;

        setViewSize(firstImage, singleImageHeight, singleImageHeight);
        setViewSize(secondImage, imageWidth, imageWidth);
        setViewSize(thirdImage, imageWidth, imageWidth);
    }

    public final void loadImage(ImageDataItem data, ImageView imageView) {
        if (data == null || imageView == null) {
            return;
        }

        int drawableResId = data.imgRes;
        // A resource id of 0 leaves the view's current image and scale type as they were.
        if (drawableResId != 0) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(drawableResId);
        }
    }

    public final void setViewHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Writes only when the value differs and does not request layout itself. setViewSize makes
        // that request afterwards.
        if (lp != null && lp.height != height) {
            lp.height = height;
        }
    }

    public final void setViewWidth(View view, int width) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.width != width) {
            lp.width = width;
        }
    }

    /**
     * Width and height are boxed so that either one can be skipped with null. requestLayout runs
     * whenever at least one of them is non-null, even if the params already held those values.
     */
    public final void setViewSize(View view, Integer width, Integer height) {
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
        // imageDataList must be non-null because size() is called on it directly. Items past the
        // third are ignored, and with fewer items the remaining images keep what they showed
        // before.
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
