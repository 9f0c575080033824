/*
 * Supplies the lazy thumbnail lookup for an item holder: on first request it finds the image view
 * by id inside the item view it was given.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import app.res.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class SourceImageGetter extends Lambda<ImageView> implements Function0<ImageView> {
  public final View view;
  public SourceImageGetter(View mView) {
    super(0);
    this.view = mView;
  }

  @Override

  public final ImageView invoke() {
    return (ImageView) view.findViewById(ViewIds.iv_merge_history_src);
  }
}
