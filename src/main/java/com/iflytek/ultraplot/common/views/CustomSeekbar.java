/*
 * A labelled seek bar whose value label always mirrors the bar's progress. One internal listener
 * is installed on the FloatSeekBar; it updates the label and then forwards every event to whatever
 * external listener is currently stored. On detach the bar's listener is removed and the external
 * one is parked, and on reattach both are restored. Range and name come from XML attributes.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutRes;
import app.res.StyleableRes;
import app.res.ViewIds;

import app.util2.ResUtils;

public final class CustomSeekbar extends ConstraintLayout {
   public FloatSeekBar seekBar;
   /**
    * External listener supplied by callers; only read through the internal listener.
    */
   public SeekBar.OnSeekBarChangeListener changeListener;
   private SeekBar.OnSeekBarChangeListener internalListener;
   /**
    * Holds the external listener while the view is detached so onAttachedToWindow can put it back.
    */
   private SeekBar.OnSeekBarChangeListener detachedListener;
   public TextView nameView;
   public TextView valueView;

   /**
    * Clearing the parked listener means one set while detached wins over the one saved at detach
    * time.
    */
   public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
      this.changeListener = listener;
      this.detachedListener = null;
   }

   /**
    * Sets the label directly as well, so it shows the value even while the bar's listener is
    * removed during detachment.
    */
   public final void setValue(int value) {
      TextView valueText = this.valueView;
      if (valueText != null) {
         valueText.setText(String.valueOf(value));
      }

      FloatSeekBar bar = this.seekBar;
      if (bar != null) {
         bar.setProgress(value);
      }

   }

   @Override
   public void onDetachedFromWindow() {
      // Detaching clears both the bar's listener and the external one; both are reinstalled on
      // reattach.
      super.onDetachedFromWindow();
      FloatSeekBar bar = this.seekBar;
      if (bar != null) {
         bar.setOnSeekBarChangeListener(null);
      }

      this.detachedListener = this.changeListener;
      this.changeListener = null;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Restores the parked listener only if none was set in the meantime; the parked slot is then
      // emptied either way.
      if (this.changeListener == null) {
         this.changeListener = this.detachedListener;
      }
      this.detachedListener = null;
      FloatSeekBar bar = this.seekBar;
      // internalListener is null only when the layout had no seek bar, so nothing is reinstalled
      // in that case.
      if (bar != null && this.internalListener != null) {
         bar.setOnSeekBarChangeListener(this.internalListener);
      }
   }

   public CustomSeekbar(Context context, AttributeSet attr, int attrDef) {
      super(context, attr, attrDef);
      LayoutInflater.from(context).inflate(LayoutRes.layout_custom_seekbar, this, true);
      this.seekBar = (FloatSeekBar) this.findViewById(ViewIds.pb_size);
      this.nameView = (TextView) this.findViewById(ViewIds.tv_size_name);
      this.valueView = (TextView) this.findViewById(ViewIds.tv_size_value);
      TextView valueText = this.valueView;
      if (valueText != null) {
         valueText.setText("0");
      }

      FloatSeekBar bar = this.seekBar;
      if (bar != null) {
         // The internal listener forwards to changeListener, so replacing the external listener
         // never removes the label update.
         this.internalListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // The label is updated before the external listener runs, so it already shows the
               // new progress when that listener reads it.
               TextView valueText = CustomSeekbar.this.valueView;
               if (valueText != null) {
                  valueText.setText(String.valueOf(progress));
               }

               SeekBar.OnSeekBarChangeListener listener = CustomSeekbar.this.changeListener;
               if (listener != null) {
                  listener.onProgressChanged(seekBar, progress, fromUser);
               }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
               SeekBar.OnSeekBarChangeListener listener = CustomSeekbar.this.changeListener;
               if (listener != null) {
                  listener.onStartTrackingTouch(seekBar);
               }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               SeekBar.OnSeekBarChangeListener listener = CustomSeekbar.this.changeListener;
               if (listener != null) {
                  listener.onStopTrackingTouch(seekBar);
               }

            }
         };
         bar.setOnSeekBarChangeListener(this.internalListener);
      }

      // Attributes are read after the internal listener is attached, so setMax and setMin below go
      // through a bar that already has it installed.
      TypedArray typedArray = context.obtainStyledAttributes(attr, StyleableRes.CustomSeekbar, attrDef, 0);
      int min = typedArray.getInteger(StyleableRes.CustomSeekbar_csb_min, 0);
      int max = typedArray.getInteger(StyleableRes.CustomSeekbar_csb_max, 100);
      // A name given as a string resource is resolved through ResUtils.getString3; a literal is
      // read directly, and a missing name becomes "".
      int nameRes = typedArray.getResourceId(StyleableRes.CustomSeekbar_csb_name, 0);
      String name;
      if (nameRes != 0) {
         name = ResUtils.getString3(nameRes);
      } else {
         name = typedArray.getString(StyleableRes.CustomSeekbar_csb_name);
         if (name == null) {
            name = "";
         }
      }

      typedArray.recycle();
      FloatSeekBar rangeBar = this.seekBar;
      if (rangeBar != null) {
         // Defaults are a range of 0 to 100 when csb_min and csb_max are absent.
         rangeBar.setMax(max);
         rangeBar.setMin(min);
      }

      TextView nameText = this.nameView;
      if (nameText != null) {
         nameText.setText(name);
      }

      // Forces full width and wrap-content height, replacing any layout params set before this
      // point.
      this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
   }

   public CustomSeekbar(Context context, AttributeSet attr) {
      this(context, attr, 0);
   }

}
