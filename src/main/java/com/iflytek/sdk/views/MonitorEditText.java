/*
 * Reports every text change to a TextChangeListener and, separately, the changes that lengthened
 * the text without coming from setText. The watcher is attached only while the view is in a
 * window, so changes made while detached are not reported.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger2;

public class MonitorEditText extends ScrollEditText {

    /**
     * Set during every setText call so that the change it makes is reported only through
     * onTextChanged2, not as added user input.
     */
    public boolean programmaticChange = false;
    public TextChangeListener textChangeListener;

    public MonitorEditText(
            @NonNull Context context,
            @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        programmaticChange = true;
        super.setText(text, type);
        programmaticChange = false;
    }

    public final TextWatcher textWatcher = new TextWatcher() {

        // Length before the current edit, recorded by beforeTextChanged for comparison in
        // onTextChanged.
        public int previousLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int currentLength = s.length();

            if (textChangeListener != null) {
                textChangeListener.onTextChanged2(s);
                // The flag is cleared here when a listener is set, and by setText once its own
                // change has been delivered.
                if (programmaticChange) {
                    programmaticChange = false;
                } else if (currentLength > previousLength) {
                    Logger2.log("MonitorEditText", "用户新增字符: " + s.toString().substring(start, start + count) + ", s:" + s);
                    textChangeListener.onTextAdded(s);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed on detach, so a reattached view holds one watcher rather than several.
        addTextChangedListener(textWatcher); // 添加监听器
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(textWatcher); // 移除监听器
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /**
     * onTextAdded is the one abstract method, so a lambda can implement the listener, and
     * onTextChanged2 then does nothing.
     */
    public interface TextChangeListener {

        default void onTextChanged2(CharSequence charSequence) {
        }

        public void onTextAdded(CharSequence newText);
    }
}
