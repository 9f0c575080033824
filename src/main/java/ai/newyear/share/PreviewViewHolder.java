/*
 * Binds one preview page: the item image plus a watermark overlay placed at the image's drawn
 * top-left corner. A non-empty URL is loaded through the image loader. An empty URL shows a
 * placeholder and asks the fragment to fetch the full image, and the fetch result later rebinds
 * this page. Glide is cleared for the image on recycle and before each load, but only while the
 * activity is alive.
 */
package ai.newyear.share;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.holder.ItemHolder;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;

public final class PreviewViewHolder extends ItemHolder<ImageTabDataItem> {

  public final FragmentActivity activity;
  public final AiRecentPreviewFragment fragment;
  public final ImageView imageView;
  public final ImageView watermarkView;

  public PreviewViewHolder(View itemView, FragmentActivity activity, AiRecentPreviewFragment fragment) {
    super(itemView);
    this.activity = activity;
    this.fragment = fragment;
    View view = itemView.findViewById(ViewIds.iv_prev_src);
    this.imageView = (ImageView) view;
    View view2 = itemView.findViewById(ViewIds.iv_prev_wm);
    this.watermarkView = (ImageView) view2;
  }

  @Override
  public void onRecycled() {
    super.onRecycled();
    // Glide.with on a destroyed activity throws, so clearing is done only while the activity is
    // alive.
    if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
      Glide.with(activity).clear(imageView);
    }
  }

  @Override
  public void bind(ImageTabDataItem item, int position) {
    // 水印
    ImageView wmIv = watermarkView;
    // The watermark drawable follows the app language.
    if (App.Companion.isChinese()) {
      wmIv.setImageResource(DrawableIds.ic_ai_wm2);
    } else {
      wmIv.setImageResource(DrawableIds.ic_ai_wm_en);
    }
    String srcUrl = item.imgUrl;
    AiRecentPreviewFragment.logDebug(fragment, "url: " + srcUrl + ", position: " + position);
    if (srcUrl.length() > 0) {
      File file = new File(srcUrl);
      // The key changes whenever the local file changes. For example, lastModified 5000, length
      // 300 and position 2 give "50003002". A remote or missing file gets a null key.
      String cacheKey = file.exists() ? "" + file.lastModified() + file.length() + position : null;
      if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
        Glide.with(activity).clear(imageView);
      }
      ImageLoader.loadImage$default(fragment.getActivity(), srcUrl, imageView, 0,
          cacheKey, () -> {
            // The watermark is positioned after loading because the image matrix is final only
            // once the drawable is set.
            positionWatermark(this, fragment);
          }, 8, null);
    } else {
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // The fail flag is set by the fragment's thumbnail observer after a fetch returns no path.
      if (item.isFail()) {
        imageView.setImageResource(DrawableIds.ic_load_image_error);
      } else {
        imageView.setImageResource(DrawableIds.ic_loading_image);
        AiRecentPreviewFragment.loadThumbnailStatic(fragment, item, position);
      }
    }
  }

  /**
   * values[2] and values[5] are the matrix's x and y translation, which is where the scaled
   * image's left and top edges sit inside the view. The watermark is placed 12 px in from that
   * corner and made visible if it is hidden.
   */
  public static final void positionWatermark(PreviewViewHolder this$0, AiRecentPreviewFragment this$1) {
    if (this$0.imageView.getDrawable() != null) {
      Matrix matrix = this$0.imageView.getImageMatrix();
      float[] values = new float[9];
      matrix.getValues(values);
      float f = values[2];
      float f2 = values[5];
      this$0.watermarkView.setX((float) 12 + f);
      this$0.watermarkView.setY((float) 12 + f2);
      if (!AiRecentPreviewFragment.handleTouch(this$1, this$0.watermarkView)) {
        AiRecentPreviewFragment.showViews(this$1, this$0.watermarkView);
      }

    }
  }
}
