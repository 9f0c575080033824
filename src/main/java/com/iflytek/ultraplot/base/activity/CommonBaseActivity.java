package com.iflytek.ultraplot.base.activity;

import app.viewmodel.EditorViewModel;

public abstract class CommonBaseActivity extends BaseActivity {

    /**
     * Set from outside through setEditorViewModel; it stays null until then.
     */
    public EditorViewModel editorViewModel;

    public final void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }
}
