/*
 * Layout manager for the results recycler; it only passes the activity to
 * WrapContentLinearLayoutManager.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class ResultLayoutManager extends WrapContentLinearLayoutManager {
    public ResultLayoutManager(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
