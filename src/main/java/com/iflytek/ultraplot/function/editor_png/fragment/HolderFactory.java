/*
 * Builds a HistoryItemHolder for each inflated item view and hands every holder the same activity
 * and fragment, so items can load images and open previews. The history list registers it as its
 * default holder factory.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.BaseViewHolder;

public final class HolderFactory extends Lambda<BaseViewHolder<ImageDataItem>> implements Function1<View, BaseViewHolder<ImageDataItem>> {
  public final FragmentActivity activity;
  public final MergeHistoryGenFragment fragment;

  @Override

  public final BaseViewHolder<ImageDataItem> invoke(View v) {
    Intrinsics.checkNotNullParameter(v, "v");
    return new HistoryItemHolder(v, activity, fragment);
  }
  public HolderFactory(FragmentActivity fragmentActivity, MergeHistoryGenFragment fragment) {
    super(1);
    this.activity = fragmentActivity;
    this.fragment = fragment;
  }
}
