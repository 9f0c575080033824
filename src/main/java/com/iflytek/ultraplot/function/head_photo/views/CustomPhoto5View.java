/*
 * Shows two images, each drawn twice, across four equal squares sized from the screen width and a
 * shared margin, with the second copy of each drawn half transparent. The constructor inflates the
 * layout, caches the four image views, then calls layoutImages, so sizes are set before data
 * arrives. setImageDataList sends the first list item to the first and second views and the second
 * item to the third and fourth, each through loadImagePair. setViewSize writes layout params
 * through setViewWidth and setViewHeight and then requests a layout pass.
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
public final class CustomPhoto5View extends ConstraintLayout {

    public static final class Companion {
    }

    public static final Companion Companion = new Companion();

    public final View.OnClickListener clickListener = CustomPhoto5View::onViewClicked;

    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;
    public ImageView fourthImage;

    /**
     * 初始化组件
     */
    public CustomPhoto5View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化组件
     */
    public CustomPhoto5View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The four findViewById lookups below depend on the children this inflation attaches.
        View.inflate(context, LayoutRes.layout_photo_5_view, this);

        this.firstImage = findViewById(ViewIds.iv_photo_5_1);
        this.secondImage = findViewById(ViewIds.iv_photo_5_2);
        this.thirdImage = findViewById(ViewIds.iv_photo_5_3);
        this.fourthImage = findViewById(ViewIds.iv_photo_5_4);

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

        // 四张图片平分去掉间隔后的宽度
        int imageWidth = (int) ((screenWidth - margin * 2 - margin / 2) / 4f);

        setViewSize(firstImage, imageWidth, imageWidth);
        setViewSize(secondImage, imageWidth, imageWidth);

        setViewSize(thirdImage, imageWidth, imageWidth);
        setViewSize(fourthImage, imageWidth, imageWidth);
    }

    /**
     * 加载一个ImageDataItem到两个ImageView（第二个半透明）
     */
    private void loadImagePair(ImageDataItem data, ImageView imageView1, ImageView imageView2) {
        // When any argument is null, both views are left untouched.
        if (data == null || imageView1 == null || imageView2 == null) {
            return;
        }

        int drawableResId = data.imgRes;
        // A resource id of 0 skips both views, including the alpha change on imageView2.
        if (drawableResId != 0) {
            // 第一张图片
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setImageResource(drawableResId);

            // 第二张图片（半透明）
            imageView2.setAlpha(0.5f);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView2.setImageResource(drawableResId);
        }
    }

    private void setViewHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Updates the params only on a differing value and does not request layout. setViewSize
        // does that afterwards.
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
     * Null skips a dimension. requestLayout runs when either argument is non-null, even if nothing
     * changed.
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
        // size() is called directly, so the list must be non-null. Items past the second are
        // ignored. With one item, the third and fourth views keep what they showed before.
        int count = imageDataList.size();

        if (count >= 1) {
            // UI布局：第一张图片和第二张图片显示第一张图，第二张半透明
            loadImagePair(imageDataList.get(0),
                    firstImage, secondImage);
        }

        if (count >= 2) {
            // UI布局：第三张图片和第四张图片显示第二张图，第四张半透明
            loadImagePair(imageDataList.get(1),
                    thirdImage, fourthImage);

        }

    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

    }


}
