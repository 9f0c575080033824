/*
 * A vertical, non-reversed wrap-content layout manager for the settings list.
 */
package com.iflytek.ultraplot.mine.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class SettingLayoutManager extends WrapContentLinearLayoutManager {
    public SettingLayoutManager(FragmentActivity ac) {
        super(ac, 1, false);
    }
}
