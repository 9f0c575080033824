/*
 * Inflates layout_select_and_input_view and binds its title, required mark, option group, input
 * box and clear button, each used only if the layout has it. Option taps go through select and
 * text edits through onInput; each clears the other source and then calls notifyParam, which hands
 * getSelectText to the param listener. The settingText flag marks text changes the view makes
 * itself, so onInput does not treat them as typing.
 */
package com.iflytek.ultraplot.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.StyleableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.Consumer2;

/**
 * Form field that offers a row of options (layout_select_and_input_item each) and an input box.
 * Picking an option clears the box; typing in the box drops the picked option. getSelectText is
 * the picked option, else the typed text, else null. Every change goes to the param listener.
 * Attributes: saiv_title, saiv_star (required mark), saiv_select_list (string array of options),
 * saiv_check (the first option starts picked).
 */
public final class SelectAndInputView extends LinearLayout {
    private TextView titleView;
    private View starView;
    private ViewGroup optionGroup;
    private EditText inputView;
    private View clearView;
    /**
     * Read once in the constructor; setOptions uses it to pick the first option when no index is
     * given.
     */
    private final boolean checkFirst;
    private String[] options = new String[0];
    /**
     * -1 means none. Child i of optionGroup shows option i, so the same index drives the rows'
     * selected state.
     */
    private int selectedIndex = -1;
    private String inputText;
    private Consumer2<String> paramListener;
    /**
     * True only while select empties the box.
     */
    private boolean settingText;

    public SelectAndInputView(Context context) {
        this(context, null);
    }

    public SelectAndInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectAndInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.SelectAndInputView, defStyleAttr, 0);
        checkFirst = a.getBoolean(StyleableRes.SelectAndInputView_saiv_check, false);
        boolean star = a.getBoolean(StyleableRes.SelectAndInputView_saiv_star, false);
        CharSequence title = a.getText(StyleableRes.SelectAndInputView_saiv_title);
        CharSequence[] list = a.getTextArray(StyleableRes.SelectAndInputView_saiv_select_list);
        a.recycle();
        LayoutInflater.from(context).inflate(LayoutRes.layout_select_and_input_view, this, true);
        titleView = findViewById(ViewIds.tv_select_input_title);
        starView = findViewById(ViewIds.tv_select_input_star);
        optionGroup = findViewById(ViewIds.clvg_select_input);
        inputView = findViewById(ViewIds.ed_select_input_input);
        clearView = findViewById(ViewIds.iv_select_input_clear);
        if (titleView != null) {
            titleView.setText(title == null ? "" : title);
        }
        if (starView != null) {
            starView.setVisibility(star ? VISIBLE : GONE);
        }
        if (inputView != null) {
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every text change, whether typed or set in code, goes through onInput.
                    onInput(s == null ? null : s.toString());
                }
            });
        }
        if (clearView != null) {
            clearView.setVisibility(GONE);
            // Emptying the box runs onInput with empty text: the button hides and the listener
            // gets the picked option or null, while the selection is left as it was.
            clearView.setOnClickListener(v -> {
                if (inputView != null) inputView.setText("");
            });
        }
        if (list != null) {
            String[] strings = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                strings[i] = String.valueOf(list[i]);
            }
            // This runs before any param listener can be set, so its notifyParam reports nothing;
            // only the initial picked state is applied.
            setOptions(strings, -1);
        }
    }

    public void setOnParamListener(Consumer2<String> listener) {
        this.paramListener = listener;
    }

    /**
     * Replaces the options; selected is the index picked at once, -1 for none (or the first one
     * when saiv_check is set).
     */
    public void setOptions(String[] options, int selected) {
        // A null array becomes an empty option list.
        this.options = options == null ? new String[0] : options;
        if (selected < 0 && checkFirst && this.options.length > 0) {
            selected = 0;
        }
        // An index past the end becomes -1; for example, 5 with 3 options. Other negative indexes
        // are kept as given, but getSelectText treats them as none.
        selectedIndex = selected < this.options.length ? selected : -1;
        if (optionGroup != null) {
            // Rows are rebuilt on every call so a row's index always equals its option's index.
            optionGroup.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < this.options.length; i++) {
                View item = inflater.inflate(LayoutRes.layout_select_and_input_item, optionGroup, false);
                // The label goes into the row itself if the row is a TextView, otherwise into the
                // first TextView found depth-first.
                TextView text = item instanceof TextView ? (TextView) item : findText(item);
                if (text != null) {
                    text.setText(this.options[i]);
                }
                final int index = i;
                item.setOnClickListener(v -> select(index));
                optionGroup.addView(item);
            }
        }
        refreshSelection();
        // Typed text is not cleared here; when both exist, getSelectText returns the picked
        // option.
        notifyParam();
    }

    /** Kotlin default-argument form: bit 1 of mask = selected not given (-1). */
    public static void setOptions$default(SelectAndInputView view, String[] options, int selected, int mask, Object marker) {
        view.setOptions(options, (mask & 2) != 0 ? -1 : selected);
    }

    /** Picked option, else typed text, else null. */
    public String getSelectText() {
        // The bounds check also covers negative indexes other than -1 left by setOptions.
        if (selectedIndex >= 0 && selectedIndex < options.length) {
            return options[selectedIndex];
        }
        return inputText == null || inputText.isEmpty() ? null : inputText;
    }

    private void select(int index) {
        selectedIndex = index;
        // Only a non-empty box is cleared. settingText makes the resulting onInput skip its
        // selection and listener steps, and inputText is reset here instead, so the listener fires
        // once, below.
        if (inputView != null && inputView.getText() != null && inputView.getText().length() > 0) {
            settingText = true;
            inputView.setText("");
            settingText = false;
            inputText = null;
        }
        refreshSelection();
        notifyParam();
    }

    private void onInput(String text) {
        if (clearView != null) {
            // Visibility is updated even for the view's own clearing, so picking an option hides
            // the clear button.
            clearView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        }
        if (settingText) {
            return;
        }
        inputText = text;
        // Empty text keeps any picked option; non-empty text drops it, so typed text takes over.
        if (text != null && !text.isEmpty()) {
            selectedIndex = -1;
            refreshSelection();
        }
        notifyParam();
    }

    private void refreshSelection() {
        if (optionGroup == null) {
            return;
        }
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            optionGroup.getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    private void notifyParam() {
        if (paramListener != null) {
            paramListener.accept(getSelectText());
        }
    }

    /**
     * Searches depth-first and returns the first TextView found, or null if there is none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
