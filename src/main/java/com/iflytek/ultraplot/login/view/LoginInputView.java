/*
 * Builds a labelled input from one inflated layout, with its behaviour fixed by liv_type at
 * construction: a number or email keyboard, and whether the code button shows. A text watcher
 * keeps the clear button visible only while there is text. Clearing goes through setText, so the
 * watcher hides the button again. The code button runs whatever listener is set at tap time, and
 * setDownCount drives its count-down from any thread. getText trims, and both validators read that
 * trimmed text.
 */
package com.iflytek.ultraplot.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import app.res.StyleableRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

/**
 * Login input (layout_login_input_view): an edit box (ed_input), a clear button (iv_edit_clear)
 * and, for code inputs, a "get code" button (tv_code) that shows the count-down while a code is
 * on its way. Attributes: liv_hint_tip (hint), liv_max_length, liv_type (0 phone, 1 phone code,
 * 2 email, 3 email code).
 */
public final class LoginInputView extends FrameLayout {
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_CODE = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_EMAIL_CODE = 3;

    /**
     * Whole-string match: a string of 10 or 12 digits, or one that starts with another digit,
     * fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private final int type;
    private EditText editText;
    private View clearView;
    private TextView codeView;
    private Runnable codeListener;

    public LoginInputView(Context context) {
        this(context, null);
    }

    public LoginInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.LoginInputView, defStyleAttr, 0);
        CharSequence hint = a.getText(StyleableRes.LoginInputView_liv_hint_tip);
        // 0 when the attribute is absent, which adds no length filter below.
        int maxLength = a.getInt(StyleableRes.LoginInputView_liv_max_length, 0);
        // Read once here and final, so the input kind cannot change after construction.
        type = a.getInt(StyleableRes.LoginInputView_liv_type, TYPE_PHONE);
        // Every attribute is read before this line; the array may not be used after recycle.
        a.recycle();
        LayoutInflater.from(context).inflate(LayoutRes.layout_login_input_view, this, true);
        editText = findViewById(ViewIds.ed_input);
        clearView = findViewById(ViewIds.iv_edit_clear);
        codeView = findViewById(ViewIds.tv_code);
        if (editText != null) {
            editText.setHint(hint);
            if (maxLength > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            switch (type) {
                case TYPE_PHONE:
                case TYPE_CODE:
                case TYPE_EMAIL_CODE:
                    // Phone and both code kinds get a number keyboard; email, and any other
                    // liv_type value, get an email text keyboard.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                default:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
            }
            editText.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    if (clearView != null) {
                        clearView.setVisibility(s == null || s.length() == 0 ? GONE : VISIBLE);
                    }
                }
            });
        }
        if (clearView != null) {
            // Hidden at start because the box begins empty and the watcher reacts only to changes.
            clearView.setVisibility(GONE);
            // setText("") triggers afterTextChanged, which hides this button again.
            clearView.setOnClickListener(v -> setText(""));
        }
        if (codeView != null) {
            boolean isCode = type == TYPE_CODE || type == TYPE_EMAIL_CODE;
            // Only the code kinds show the button at first; setCodeListener can still show it for
            // any kind.
            codeView.setVisibility(isCode ? VISIBLE : GONE);
            codeView.setText(StringIds.str_get_code);
            codeView.setOnClickListener(v -> {
                // The field is read at tap time, so a listener set after construction still takes
                // effect, and with none set a tap does nothing.
                if (codeListener != null) codeListener.run();
            });
        }
    }

    /** Tap on "get code". */
    public void setCodeListener(Runnable listener) {
        this.codeListener = listener;
        if (codeView != null) {
            codeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Seconds left before a new code may be asked for: above 0 the button shows them and is off,
     * 0 or less brings "get code" back. May be called from any thread.
     */
    public void setDownCount(int count) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posted to the view's queue, the call runs again on the main thread and then passes
            // this check.
            post(() -> setDownCount(count));
            return;
        }
        if (codeView == null) {
            return;
        }
        if (count > 0) {
            // For example, 59 shows "59s" with the button off, so taps cannot ask for a code again
            // until 0 is reached.
            codeView.setText(count + "s");
            codeView.setEnabled(false);
        } else {
            codeView.setText(StringIds.str_get_code);
            codeView.setEnabled(true);
        }
    }

    /** Trimmed text of the box, "" when empty. */
    public String getText() {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
            // Moves the cursor to the end of the new text; an empty text puts it at 0.
            editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
        }
    }

    /** 11 digits starting with 1 (a mainland mobile number). */
    public boolean isPhoneValid() {
        return PHONE.matcher(getText()).matches();
    }

    public boolean isEmailValid() {
        String text = getText();
        return !text.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
