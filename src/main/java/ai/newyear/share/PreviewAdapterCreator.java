/*
 * Page factory registered with the pager adapter for layout_pre_pic_item. Each inflated page view
 * becomes a PreviewViewHolder that holds the activity and the preview fragment.
 */
package ai.newyear.share;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.holder.ItemHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PreviewAdapterCreator extends Lambda<ItemHolder<ImageTabDataItem>> implements Function1<View, ItemHolder<ImageTabDataItem>> {

  public final FragmentActivity activity;
  public final AiRecentPreviewFragment fragment;

  public PreviewAdapterCreator(FragmentActivity activity, AiRecentPreviewFragment fragment) {
    super(1);
    this.activity = activity;
    this.fragment = fragment;
  }

  @Override
  public final ItemHolder<ImageTabDataItem> invoke(View v) {
    return new PreviewViewHolder(v, activity, fragment);
  }
}
