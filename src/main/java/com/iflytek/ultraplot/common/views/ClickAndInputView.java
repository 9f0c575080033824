/*
 * A labelled text-input row that can carry a required-star marker, a clear button, a tip line and
 * an optional action button that swaps to a loading GIF while it is busy. The constructor reads
 * XML attributes, inflates the layout and sets the starting visibility; afterwards a text watcher,
 * added only while the view is attached, keeps the text field and the clear buttons in step with
 * the input and notifies paramListener. Pressing the action button shows the loading state and
 * hands the current text to paramClickListener, and the loading state stays until a caller calls
 * setClickVisible(true).
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StyleableRes;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.MonitorEditText;

import app.util2.Consumer2;
import app.util2.DebouncedClickListener;
import app.util2.EditTextUtils;

public final class ClickAndInputView extends LinearLayout {

   public static final Companion Companion = new Companion();

   public View clearView2;
   public View clickPlaceView;
   public MonitorEditText inputView;
   public View inputBackgroundView;
   public TextView clearView;
   public View starView;
   public View tipView;
   public View loadingView;
   public View clickView;
   public TextView titleView;
   public Consumer2<String> paramListener;
   public Consumer2<String> paramClickListener;
   /**
    * Latest input from the text watcher: null when the field is empty, so callers wanting a
    * non-null value use getEditText.
    */
   public String text;
   public boolean clickEnabled;
   public ImageView loadingGifView;
   public boolean clearEnabled;
   /**
    * One listener instance shared by every clickable child; onViewClick tells them apart by view
    * id.
    */
   public final OnClickListener clickListener = (v) -> {
      onViewClick(v);
   };

   public final OnFocusChangeListener focusListener = (v, hasFocus) -> {
      onFocusChange(v, hasFocus);
   };
   public final TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
         // A null Editable counts as empty, so the clear buttons hide and the stored text becomes
         // null in both cases.
         boolean isEmpty = s == null || s.length() == 0;
         setViewVisible(!isEmpty, clearView);
         // clearView2 follows the input only when the caiv_clear_2 attribute is set; otherwise its
         // visibility is left as the layout defines it.
         if (clearEnabled) {
            setViewVisible(!isEmpty, clearView2);
         }

         String value;
         if (isEmpty) {
            value = null;
         } else {
            value = s.toString();
         }

         text = value;
         // Copied to a local so a listener replaced during the callback is not read twice.
         Consumer2<String> listener = paramListener;
         if (listener != null) {
            listener.accept(value);
         }

      }
   };


   /**
    * Swaps the rounded background between the focused and unfocused drawables; the unfocused one
    * is also what the constructor applies first.
    */
   private void onFocusChange(View v, boolean hasFocus) {
      View background;
      if (hasFocus) {
         background = this.inputBackgroundView;
         if (background != null) {
            background.setBackgroundResource(DrawableIds.shape_gray_orange_radius_8);
         }
      } else {
         background = this.inputBackgroundView;
         if (background != null) {
            background.setBackgroundResource(DrawableIds.shape_gray_gray3_radius_8);
         }
      }

   }

   public ClickAndInputView(Context context, AttributeSet attr, int attrDef) {
      super(context, attr, attrDef);
      // The TypedArray is fully read and recycled before the layout is inflated, so every
      // attribute value is held in locals until the child views exist.
      TypedArray typedArray = context.obtainStyledAttributes(attr, StyleableRes.ClickAndInputView, attrDef, 0);
      boolean showStar = typedArray.getBoolean(StyleableRes.ClickAndInputView_caiv_star, false);
      // A resource reference such as @string/x yields an id and is resolved through the context; a
      // literal string yields -1 and is read directly, and an absent attribute falls back to "".
      int resId = typedArray.getResourceId(StyleableRes.ClickAndInputView_caiv_title, -1);
      String title;
      if (resId == -1) {
         title = typedArray.getString(StyleableRes.ClickAndInputView_caiv_title);
         if (title == null) {
            title = "";
         }
      } else {
         title = context.getString(resId);
      }

      resId = typedArray.getResourceId(StyleableRes.ClickAndInputView_caiv_hint, -1);
      String hint;
      if (resId == -1) {
         hint = typedArray.getString(StyleableRes.ClickAndInputView_caiv_hint);
         if (hint == null) {
            hint = "";
         }
      } else {
         hint = context.getString(resId);
      }

      this.clickEnabled = typedArray.getBoolean(StyleableRes.ClickAndInputView_caiv_click, false);
      boolean singleLine = typedArray.getBoolean(StyleableRes.ClickAndInputView_caiv_single_line, false);
      this.clearEnabled = typedArray.getBoolean(StyleableRes.ClickAndInputView_caiv_clear_2, false);
      // Defaults: at most 15 characters and 2 lines when the attributes are not set.
      int maxLength = typedArray.getInteger(StyleableRes.ClickAndInputView_caiv_text_length, 15);
      int maxLines = typedArray.getInteger(StyleableRes.ClickAndInputView_caiv_max_line, 2);
      typedArray.recycle();
      inflate(context, LayoutRes.layout_click_and_input_view, this);
      inputBackgroundView = findViewById(ViewIds.cl_click_input_text);
      View background = inputBackgroundView;
      if (background != null) {
         background.setBackgroundResource(DrawableIds.shape_gray_gray3_radius_8);
      }

      inputView = (MonitorEditText) this.findViewById(ViewIds.ed_click_input_input);
      MonitorEditText input = this.inputView;
      if (input != null) {
         input.setOnTextChangeListener((s) -> {
            onTextChange(s);
         });
         input.setOnFocusChangeListener(this.focusListener);
         // Single-line mode takes precedence, so caiv_max_line is ignored when caiv_single_line is
         // true.
         if (singleLine) {
            input.setSingleLine(true);
         } else {
            input.setMaxLines(maxLines);
         }

         EditTextUtils.setMaxLength(input, maxLength);
         input.setHint(hint);
      }

      this.clearView = (TextView) this.findViewById(ViewIds.iv_click_input_clear);
      this.clearView2 = this.findViewById(ViewIds.iv_click_input_clear2);
      // With the second clear button enabled, the first one's text is made fully transparent
      // (colour int 0), although it still becomes visible and clickable when there is input.
      if (this.clearEnabled) {
         TextView clear = this.clearView;
         if (clear != null) {
            clear.setTextColor(0);
         }
      }

      this.starView = this.findViewById(ViewIds.tv_click_input_star);
      this.tipView = this.findViewById(ViewIds.tv_click_input_tip);
      this.loadingView = this.findViewById(ViewIds.v_click_input_loading_gif);
      this.loadingGifView = (ImageView) this.findViewById(ViewIds.iv_click_input_loading_gif);
      this.clickView = this.findViewById(ViewIds.tv_click_input_click);
      this.clickPlaceView = this.findViewById(ViewIds.tv_click_input_click_place);
      // The clear button and the tip start hidden; the action button and its placeholder are shown
      // only when caiv_click is set.
      this.setViewVisible(showStar, this.starView);
      this.setViewVisible(false, this.clearView);
      this.setViewVisible(false, this.tipView);
      this.setViewVisible(this.clickEnabled, this.clickView);
      this.setViewVisible(this.clickEnabled, this.clickPlaceView);
      this.titleView = (TextView) this.findViewById(ViewIds.tv_click_input_title);
      TextView titleText = this.titleView;
      if (titleText != null) {
         titleText.setText(title);
      }

      // Sets the idle state: when clicks are enabled this shows the action button, hides the
      // loading view and stops any GIF.
      this.setClickVisible(true);
      // Only the clear and action buttons get click handling, each wrapped by
      // DebouncedClickListener around the shared clickListener.
      this.setDebounceViewClick(this.clearView, this.clickView);
      this.setBackgroundResource(ColorRes.black);
      this.setOrientation(VERTICAL);
   }

   /**
    * Any edit reported by the MonitorEditText hides the tip line.
    */
   private final void onTextChange(CharSequence s) {
      this.setTipVisible(false);
   }

   /**
    * Returns "" rather than null when the field is empty.
    */
   public final String getEditText() {
      String value = this.text;
      if (value == null) {
         value = "";
      }

      return value;
   }

   /**
    * Starts the animated loading GIF through Glide, or cancels the Glide request and blanks the
    * image; does nothing if the layout has no GIF view.
    */
   public final void setLoading(boolean loading) {
      ImageView gifView = this.loadingGifView;
      if (gifView != null) {
         if (loading) {
            Glide.with(this).asGif().load(DrawableIds.anim_loading).into(gifView);
         } else {
            Glide.with(this).clear(gifView);
            gifView.setImageDrawable(null);
         }
      }
   }

   public final void setViewVisible(boolean visible, View view) {
      if (view != null) {
         view.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
   }

   /**
    * Clearing sets the field to "", which, while attached, runs the watcher so the clear buttons
    * hide and paramListener receives null. The action button switches to the loading state before
    * paramClickListener receives the text, which may be null.
    */
   private final void onViewClick(View v) {
      int id = v.getId();
      if (id == ViewIds.iv_click_input_clear) {
         MonitorEditText input = this.inputView;
         if (input != null) {
            input.setText("");
         }
      } else if (id == ViewIds.tv_click_input_click) {
         this.setClickVisible(false);
         Consumer2<String> listener = this.paramClickListener;
         if (listener != null) {
            listener.accept(this.text);
         }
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

   /**
    * The watcher is added here and removed on detach, so text changes made while detached never
    * reach paramListener. The GIF is restarted if the loading view was left visible, because
    * detaching clears it.
    */
   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      MonitorEditText input = this.inputView;
      if (input != null) {
         input.addTextChangedListener(this.textWatcher);
      }

      View loading = this.loadingView;
      if (this.clickEnabled && loading != null && loading.getVisibility() == View.VISIBLE) {
         this.setLoading(true);
      }

   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Stops the GIF so Glide does not keep loading into a view that is off screen.
      this.setLoading(false);
      MonitorEditText input = this.inputView;
      if (input != null) {
         input.removeTextChangedListener(this.textWatcher);
      }

      input = this.inputView;
      if (input != null) {
         input.setOnFocusChangeListener(null);
      }

   }

   public final void setTipVisible(boolean visible) {
      this.setViewVisible(visible, this.tipView);
   }

   /**
    * Has no effect unless caiv_click was set. The action button and the loading view are always
    * opposites: true shows the button and stops the GIF, false shows the loading view and starts
    * it.
    */
   public final void setClickVisible(boolean visible) {
      if (this.clickEnabled) {
         this.setViewVisible(visible, this.clickView);
         this.setViewVisible(!visible, this.loadingView);
         this.setLoading(!visible);
      }
   }

   /**
    * Goes through the EditText, so, while attached, the watcher updates text and notifies
    * paramListener.
    */
   public final void setEditText(String text) {
      MonitorEditText input = this.inputView;
      if (input != null) {
         input.setText(text);
      }

   }

   /**
    * Applies the same EditTextUtils limit the constructor sets from caiv_text_length.
    */
   public final void setMaxLength(int maxLength) {
      EditTextUtils.setMaxLength(inputView, maxLength);
   }

   public final void setOnParamClickListener(Consumer2<String> paramClickListener) {
      this.paramClickListener = paramClickListener;
   }

   public final void setOnParamListener(Consumer2<String> paramListener) {
      this.paramListener = paramListener;
   }

   public ClickAndInputView(Context context, AttributeSet attr) {
      this(context, attr, 0);
   }


   public static final class Companion {
      public Companion() {
      }
   }
}
