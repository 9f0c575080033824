package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

/**
 * A horizontal, non-reversed list that uses the wrap-content measuring of its base class.
 */
public final class ContentLayoutManager extends WrapContentLinearLayoutManager {

    public ContentLayoutManager(FragmentActivity activity) {
        super(activity, RecyclerView.HORIZONTAL, false);
    }
}
