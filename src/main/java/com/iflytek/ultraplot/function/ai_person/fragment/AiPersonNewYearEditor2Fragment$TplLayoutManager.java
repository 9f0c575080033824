/*
 * Horizontal, non-reversed wrap-content linear layout manager for the fragment's content list;
 * orientation 0 means horizontal.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class AiPersonNewYearEditor2Fragment$TplLayoutManager extends WrapContentLinearLayoutManager {
    public AiPersonNewYearEditor2Fragment$TplLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
