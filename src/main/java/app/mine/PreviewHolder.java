/*
 * Binds one ImageDataItem into a preview page of MinePicPreviewFragment. When imgUrl is set the
 * image is loaded into srcImage, tagged by file name and position, and for isWM2 items a watermark
 * is placed afterwards if the view still carries that tag. An empty imgUrl shows an error or
 * loading placeholder, and in the loading case the fragment is asked to fetch the image, whose
 * result rebinds the page.
 */
package app.mine;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.holder.ItemHolder;
import kotlin.jvm.internal.Intrinsics;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.storage.FileUtils;
import app.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

public final class PreviewHolder extends ItemHolder<ImageDataItem> {
    public final MinePicPreviewFragment fragment;
    public final FragmentActivity activity;
    public final int padding;
    public final ImageView srcImage;
    public final ImageView wmImage;

    public PreviewHolder(View itemView, MinePicPreviewFragment fragment, FragmentActivity activity, int padding) {
        super(itemView);
        this.fragment = fragment;
        this.activity = activity;
        this.padding = padding;
        View v1 = itemView.findViewById(ViewIds.iv_prev_src);
        this.srcImage = (ImageView) v1;
        View v2 = itemView.findViewById(ViewIds.iv_prev_wm);
        this.wmImage = (ImageView) v2;
    }

    /**
     * Called when ImageLoader finishes; the watermark work is posted through the fragment for
     * isWM2 items only.
     */
    public static final void onImageLoaded(ImageDataItem item, MinePicPreviewFragment fragment, PreviewHolder holder, String tag) {
        if (item.isWM2()) {
            MinePicPreviewFragment.runOnUi(fragment, () -> applyWatermarkIfCurrent(holder, tag, fragment, item));
        }
    }

    // the holder may have been rebound meanwhile; only the image still tagged with this tag gets the watermark
    public static final void applyWatermarkIfCurrent(PreviewHolder holder, String tag, MinePicPreviewFragment fragment, ImageDataItem item) {
        if (Intrinsics.areEqual(holder.srcImage.getTag(), tag)) {
            MinePicPreviewFragment.applyWatermarkView(fragment, holder.srcImage, holder.wmImage, item);
        }
    }

    @Override
    public void clearImage() {
        super.clearImage();
        Fragment frag = this.fragment;
        // Glide is cleared only while the fragment is attached and the activity is alive, since
        // Glide.with rejects a destroyed activity.
        if (frag.getActivity() != null && com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(this.srcImage);
        }
    }

    @Override
    public void bind(final ImageDataItem item, final int position) {
        // The watermark is hidden on every bind so a reused page does not keep the previous item's
        // one; it reappears only through onImageLoaded or updateCover.
        MinePicPreviewFragment.hideViewsOf(fragment, this.wmImage);
        // use appropriate wm image depending on language
        ImageView wmView = this.wmImage;
        if (App.Companion.isChinese()) {
            wmView.setImageResource(DrawableIds.ic_ai_wm2);
        } else {
            wmView.setImageResource(DrawableIds.ic_ai_wm_en);
        }

        String filePath = item.imgUrl;
        if (filePath.length() > 0) {
            String fName = FileUtils.getFileName(filePath);
            String stamp = null;
            File f = new File(filePath);
            if (f.exists()) {
                // stamp joins modification time, byte size and position as text, e.g. 5000, 2048
                // and 3 give "500020483"; it stays null when no file exists at imgUrl.
                stamp = "" + f.lastModified() + f.length() + position;
            }
            ImageView srcImg = this.srcImage;
            if (this.fragment.getActivity() != null && com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(this.activity)) {
                Glide.with(this.activity).clear(srcImg);
            }
            // The tag, e.g. "a.png3" for a.png at position 3, identifies this load so a late
            // callback for a rebound holder is dropped.
            final String tagStr = fName + position;
            srcImg.setTag(tagStr);
            ImageView iv = this.srcImage;
            int p = this.padding;
            // Sticker material gets padding on all sides; other items fill the page.
            if (MinePicPreviewFragment.isLocalMaterial(this.fragment)) {
                iv.setPadding(p, p, p, p);
            } else {
                iv.setPadding(0, 0, 0, 0);
            }

            ImageLoader.loadImage(this.fragment.getActivity(), filePath, this.srcImage, stamp, () -> onImageLoaded(item, fragment, this, tagStr));
        } else {
            this.srcImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A failed load stays on the error image; otherwise the loading image shows while the
            // fragment loads the full image and rebinds this position.
            if (item.isFail()) {
                this.srcImage.setImageResource(DrawableIds.ic_load_image_error);
            } else {
                this.srcImage.setImageResource(DrawableIds.ic_loading_image);
                MinePicPreviewFragment.loadPreviewImageOf(fragment, item, position);
            }
        }
    }
}
