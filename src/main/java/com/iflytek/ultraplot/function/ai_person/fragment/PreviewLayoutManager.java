package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

import kotlin.jvm.internal.Ref.FloatRef;

import utils.UiUtils;

/**
 * Horizontal layout manager that gives every item a fixed width
 * and a height taken from the width and height ratio in the holder.
 */
public final class PreviewLayoutManager extends WrapContentLinearLayoutManager {

  private final FloatRef ratioHolder;

  public PreviewLayoutManager(FragmentActivity activity, FloatRef ratio) {
    // Orientation 0 is horizontal and the layout is not reversed.
    super(activity, (int)0, (boolean)false);
    ratioHolder = ratio;
  }

  /**
   * Overwrites the size on every check and always accepts. For example, width 300 with ratio 0.75
   * gives height 400.
   */
  @Override
  public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
    int itemWidth = UiUtils.Companion.getItemWidth();

    if (params != null) {
      params.width = itemWidth;
    }
    if (params != null) {
      params.height = (int) (itemWidth / ratioHolder.element);
    }
    return true;
  }
}
