/*
 * A tab item made of an icon, a text label, a label background and two divider lines that all
 * follow the tab's selected state. Calling setSelected on the tab pushes that state to the icon
 * and label, gives the label background the opposite state, and shows exactly one of the top or
 * bottom divider. The constructor reads the label text, its colour and size, the background and
 * icon resources and the initial selection from XML attributes, then applies them after inflating.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutRes;
import app.res.StyleableRes;
import app.res.ViewIds;

import com.iflytek.sdk.views.CustomWeightTextView;

import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

public final class CustomTabSelectView extends ConstraintLayout {
   public static final Companion Companion = new Companion();
   public View splitTopView;
   public View splitBottomView;
   public View nameBgView;
   public ImageView iconView;
   public CustomWeightTextView nameTextView;
   /**
    * Initial selection from ctsv_select_bo, applied once at the end of construction.
    */
   public boolean selectedDefault;
   /**
    * Shared click listener; it only branches on view id and does not use the instance.
    */
   public final OnClickListener clickListener = CustomTabSelectView::onViewClick;

   private static final void onViewClick(View it) {
      switch (it.getId()) {
      }

   }

   private final void setDebounceViewClick(View... views) {
      for (View view : views) {
         if (view != null) {
            view.setOnClickListener(DebouncedClickListener.companion.wrap(this.clickListener));
         }
      }

   }

   private final void setViewClick(View... views) {
      for (View view : views) {
         if (view != null) {
            view.setOnClickListener(this.clickListener);
         }
      }

   }

   public final void setViewVisible(boolean visible, View view) {
      if (view != null) {
         view.setVisibility(visible ? View.VISIBLE : View.GONE);
      }

   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
   }

   /**
    * The label background gets the inverse state, so a selector drawable on it shows its selected
    * look while the tab is unselected. Selected tabs show the bottom divider and hide the top one;
    * unselected tabs do the reverse.
    */
   @Override
   public void setSelected(boolean selected) {
      super.setSelected(selected);
      ImageView icon = this.iconView;
      if (icon != null) {
         icon.setSelected(selected);
      }

      View nameBg = this.nameBgView;
      if (nameBg != null) {
         nameBg.setSelected(!selected);
      }

      View nameText = this.nameTextView;
      if (nameText != null) {
         nameText.setSelected(selected);
      }

      if (selected) {
         this.setViewVisible(false, this.splitTopView);
         this.setViewVisible(true, this.splitBottomView);
      } else {
         this.setViewVisible(true, this.splitTopView);
         this.setViewVisible(false, this.splitBottomView);
      }
   }

   public CustomTabSelectView(Context context, AttributeSet attr, int attrDef) {
      super(context, attr, attrDef);
      TypedArray typedArray = context.obtainStyledAttributes(attr, StyleableRes.CustomTabSelectView, attrDef, 0);

      this.selectedDefault = typedArray.getBoolean(StyleableRes.CustomTabSelectView_ctsv_select_bo, false);
      // -1 marks an absent resource attribute; each such value is applied after inflation only
      // when it is not -1.
      int mainBgRes = typedArray.getResourceId(StyleableRes.CustomTabSelectView_ctsv_select_main_bg, -1);
      int itemBgRes = typedArray.getResourceId(StyleableRes.CustomTabSelectView_ctsv_select_item_bg, -1);
      int imageRes = typedArray.getResourceId(StyleableRes.CustomTabSelectView_ctsv_select_img, -1);
      // Same resolution as the other text attributes: resource id through the context, else a
      // literal, else "".
      int textRes = typedArray.getResourceId(StyleableRes.CustomTabSelectView_ctsv_text, -1);
      String text;
      if (textRes == -1) {
         text = typedArray.getString(StyleableRes.CustomTabSelectView_ctsv_text);
         if (text == null) {
            text = "";
         }
      } else {
         text = context.getString(textRes);
      }

      ColorStateList color = null;

      // A colour state list is tried first so a selector can make the label colour follow
      // selection.
      try {
         color = typedArray.getColorStateList(StyleableRes.CustomTabSelectView_ctsv_text_color);
      } catch (Exception ignored) {
         // the attribute may hold a plain color, read below
      }

      // The plain colour is read only when no state list was obtained; -1 is the fallback colour
      // int used when the attribute is missing.
      int textColor = color == null ? typedArray.getColor(StyleableRes.CustomTabSelectView_ctsv_text_color, -1) : -1;
      // getDimension returns pixels; without the attribute the size is 12 dp converted by
      // ResUtils.dpToPx.
      float textSize = typedArray.getDimension(StyleableRes.CustomTabSelectView_ctsv_text_size, ResUtils.dpToPx(12.0F));
      typedArray.recycle();
      View.inflate(context, LayoutRes.layout_select_tab_view, this);
      this.iconView = (ImageView) this.findViewById(ViewIds.iv_tab_select);
      this.splitTopView = this.findViewById(ViewIds.v_tab_split_top);
      this.splitBottomView = this.findViewById(ViewIds.v_tab_split_bottom);
      this.nameBgView = this.findViewById(ViewIds.v_tab_name);
      CustomWeightTextView nameView = (CustomWeightTextView) this.findViewById(ViewIds.tv_tab_name);
      this.nameTextView = nameView;
      if (nameView != null) {
         nameView.setTextSize(textSize);
         nameView.setText(text);
         // Exactly one of the two colour setters is used, so a state list is never overwritten by
         // the plain colour.
         if (color != null) {
            nameView.setTextColorStateList(color);
         } else {
            nameView.setTextColorInt(textColor);
         }
      }

      // Runs after every child is found so the initial selection reaches the icon, label, label
      // background and dividers.
      this.setSelected(this.selectedDefault);
      // The root background is replaced only when ctsv_select_main_bg was supplied, otherwise the
      // inherited background stays.
      if (mainBgRes != -1) {
         this.setBackgroundResource(mainBgRes);
      }

      if (itemBgRes != -1) {
         View nameBg = this.nameBgView;
         if (nameBg != null) {
            nameBg.setBackgroundResource(itemBgRes);
         }
      }

      if (imageRes != -1) {
         ImageView icon = this.iconView;
         if (icon != null) {
            icon.setImageResource(imageRes);
         }
      }

   }

   public CustomTabSelectView(Context context, AttributeSet attr) {
      this(context, attr, 0);
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
