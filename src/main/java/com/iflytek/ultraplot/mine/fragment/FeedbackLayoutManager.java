/*
 * Layout manager for the feedback picture row, built from the activity with orientation 0 and
 * reverse layout off.
 */
package com.iflytek.ultraplot.mine.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class FeedbackLayoutManager extends WrapContentLinearLayoutManager {
    public FeedbackLayoutManager(FragmentActivity activity) {
        super(activity, 0, false);
    }
}
