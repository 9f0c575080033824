/*
 * Binds one history image into a grid cell. The thumbnail view is found once, lazily, and is
 * loaded only while the host activity is alive, after any earlier Glide request on it is cleared.
 * A click on the cell asks the owning fragment to open the preview for that item and position.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.util.ImageLoader;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import app.ui.BaseViewHolder;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

public final class HistoryItemHolder extends BaseViewHolder<ImageDataItem> {
  public final View view;
  /**
   * Resolved on the first getThumbnail call through SourceImageGetter, then reused for every later
   * bind.
   */
  public final Lazy thumbnail$delegate;
  public final FragmentActivity activity;

  public final MergeHistoryGenFragment fragment;
  public HistoryItemHolder(View view, FragmentActivity activity,
                           MergeHistoryGenFragment fragment) {
    super(view);
    this.view = view;
    this.activity = activity;
    this.fragment = fragment;
    thumbnail$delegate = LazyKt.lazy(new SourceImageGetter(view));
  }

  public final ImageView getThumbnail() {
    Object value = thumbnail$delegate.getValue();
    Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
    return (ImageView) value;
  }

  @Override
  public void clearImage() {
    if (UtilsBridge.isActivityAlive(activity)) {
      Glide.with(activity).clear(getThumbnail());
    }
  }

  @Override
  public void bind(ImageDataItem imageDataItem, int position) {
    Intrinsics.checkNotNullParameter(imageDataItem, "item");
    String imgUrl = imageDataItem.imgUrl;
    // An empty path skips loading entirely, yet the click listener below is still installed.
    if (imgUrl.length() > 0) {
      File file = new File(imgUrl);
      String str = null;
      if (file.exists()) {
        long lastModified = file.lastModified();
        // Concatenates modification time and size, e.g. 1700 and 52 give "170052"; stays null when
        // the file does not exist.
        str = "" + lastModified + file.length();
      }
      if (UtilsBridge.isActivityAlive(activity)) {
        Glide.with(activity).clear(getThumbnail());
        ImageLoader.loadImage(activity, imgUrl, getThumbnail(), str, null, 16, null);
      }
    }
    view.setOnClickListener(v -> {
      MergeHistoryGenFragment.showPreview(fragment, imageDataItem, position);
    });
  }
}
