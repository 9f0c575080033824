/*
 * Grid layout manager that stamps one fixed width and height onto each child's layout params,
 * giving equal square cells at the column count it is constructed with.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SquareGridLayoutManager extends GridLayoutManager {
  public final int size;

  // Forces every item to the same square size.
  @Override
  public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
    if (layoutParams != null) {
      layoutParams.width = size;
    }
    if (layoutParams != null) {
      layoutParams.height = size;
    }
    // Always accepting means the adjusted params are kept rather than regenerated.
    return true;
  }

  public SquareGridLayoutManager(FragmentActivity fragmentActivity, int count, int size) {
    super(fragmentActivity, count);
    this.size = size;
  }
}
