package ai.newyear.share;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.holder.ItemHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * Factory that builds a PreviewViewHolder for each inflated page layout.
 */
public final class PreviewAdapterCreator extends o_2<ItemHolder<ImageTabDataItem>> implements m_2<View, ItemHolder<ImageTabDataItem>> {

  public final FragmentActivity activity;
  public final AiRecentPreviewFragment fragment;

  public PreviewAdapterCreator(FragmentActivity activity, AiRecentPreviewFragment fragment) {
    super(1);
    this.activity = activity;
    this.fragment = fragment;
  }

  @Override
  public final ItemHolder<ImageTabDataItem> i(View v) {
    // Each holder keeps a reference to the activity and the fragment.
    return new PreviewViewHolder(v, activity, fragment);
  }
}
