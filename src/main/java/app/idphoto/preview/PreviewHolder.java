/*
 * Binds one item to a pager page. It sizes the image from the fragment's shared width and height,
 * picks the watermark drawable by locale, loads the image through ImageLoader, and then places the
 * watermark at the top-left of the drawn image. With no URL it shows a failure or loading
 * placeholder, and in the loading case it asks the fragment for the URL. Recycling clears the
 * Glide request on the image view.
 */
package app.idphoto.preview;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Ref.IntRef;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.ui.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

/**
 * 预览页的图片 ViewHolder
 */

public final class PreviewHolder extends BaseViewHolder<ImageDataItem> {

    public final IdPhotoMinePreviewFragment fragment;
    public final FragmentActivity activity;
    public final int padding;
    /**
     * Same IntRef objects as setupPager and every other holder, so a size recomputed by one page
     * is seen by all.
     */
    public final IntRef widthRef;
    public final IntRef heightRef;
    public final float ratio;
    public final ImageView sourceImageView;
    public final ImageView watermarkImageView;

    public PreviewHolder(final View itemView, final IdPhotoMinePreviewFragment fragment, final FragmentActivity activity,
                         final int padding, final IntRef widthRef, final IntRef heightRef, final float ratio) {
        super(itemView);
        this.fragment = fragment;
        this.activity = activity;
        this.padding = padding;
        this.widthRef = widthRef;
        this.heightRef = heightRef;
        this.ratio = ratio;

        View findViewById = itemView.findViewById(ViewIds.iv_prev_src);
        this.sourceImageView = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(ViewIds.iv_prev_wm);
        this.watermarkImageView = (ImageView) findViewById2;
    }

    @Override
    public void bind(ImageDataItem data, int position) {
        // Width is recomputed on each bind, but the shared refs change only when it differs from
        // the stored value. Example: a 1600 px screen is capped to 1440, and with 48 px padding
        // the width becomes 1344 and the height 1792.
        int screenWidth = UtilsBridge.getScreenWidth();
        if (screenWidth > 1440) {
            screenWidth = 1440;
        }
        int width = screenWidth - padding * 2;
        if (widthRef.element != width) {
            int previewWidth = width;
            widthRef.element = previewWidth;
            heightRef.element = (int) (previewWidth / ratio);
        }
        fragment.layoutPreviewImage(sourceImageView, widthRef.element, heightRef.element);

        ImageView watermarkView = watermarkImageView;
        // The Chinese-locale watermark uses ic_ai_wm2; all other locales use ic_ai_wm_en.
        boolean isZh = App.Companion.isChineseLocale();
        if (isZh) {
            watermarkView.setImageResource(DrawableIds.ic_ai_wm2);
        } else {
            watermarkView.setImageResource(DrawableIds.ic_ai_wm_en);
        }

        String source = data.imgUrl;
        if (source.length() > 0) {
            File file = new File(source);
            // For an existing local file the tag joins lastModified, length and position as text,
            // for example 1000, 2048 and 3 give "100020483", so a changed file gives a new tag; a
            // path with no file gives null.
            String pictureTag = file.exists() ? ("" + file.lastModified() + file.length()) + position : null;
            if (fragment.getActivity() != null && UtilsBridge.isActivityAlive(activity)) {
                // Cancels any earlier Glide request on this view before the new load, and only
                // while the activity is alive.
                Glide.with(activity).clear(sourceImageView);
            }
            ImageLoader.loadImage(fragment.getActivity(), source,
                    sourceImageView,
                    pictureTag,
                    () -> {
                        if (sourceImageView.getDrawable() != null) {
                            // 水印放在图片显示区域左上角偏移 16 处
                            Matrix matrix = sourceImageView.getImageMatrix();
                            float[] matrixArray = new float[9];
                            matrix.getValues(matrixArray);
                            // Matrix value indexes 2 and 5 are the X and Y translations, that is,
                            // where the scaled image starts inside the view.
                            float currentLeft = matrixArray[2];
                            float currentTop = matrixArray[5];
                            watermarkImageView.setX(currentLeft + 16);
                            watermarkImageView.setY(currentTop + 16);
                            watermarkImageView.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            // No URL yet: show a placeholder centred in the view.
            sourceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (data.isFail()) {
                // 去服务端获取地址失败
                sourceImageView.setImageResource(DrawableIds.ic_load_image_error);
            } else {
                sourceImageView.setImageResource(DrawableIds.ic_loading_image);

                // 通过 objectId 去服务器获取图片地址
                fragment.requestImageUrl(data, position);
            }
        }
    }

    /**
     * 清除图片加载，释放资源
     */
    @Override
    public void onRecycled() {
        super.onRecycled();
        // Clears the Glide request so the image is released when the page is recycled, as long as
        // the activity is still alive.
        if (fragment.getActivity() != null && UtilsBridge.isActivityAlive(activity)) {
            Glide.with(activity).clear(sourceImageView);
        }
    }

}
