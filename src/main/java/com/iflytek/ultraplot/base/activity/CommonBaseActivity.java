package com.iflytek.ultraplot.base.activity;

import app.viewmodel.EditorViewModel;

public abstract class CommonBaseActivity extends BaseActivity {

    /**
     * Set from outside through setBinding; it stays null until then.
     */
    public EditorViewModel binding;

    public final void setBinding(EditorViewModel binding) {
        this.binding = binding;
    }
}
