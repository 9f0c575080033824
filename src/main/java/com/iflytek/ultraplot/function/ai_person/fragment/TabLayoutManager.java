/*
 * Layout manager for the tab list with the same fixed constructor arguments as
 * ContentLayoutManager, so callers pass only the activity.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class TabLayoutManager extends WrapContentLinearLayoutManager {
    public TabLayoutManager(FragmentActivity fragmentActivity) {
        super(fragmentActivity, 0, false);
    }
}
