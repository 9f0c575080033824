package com.iflytek.ultraplot.mine.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class MineAboutFragment$initContent$layoutManager$1 extends WrapContentLinearLayoutManager {
    public MineAboutFragment$initContent$layoutManager$1(FragmentActivity activity) {
        // Orientation 1 makes this a vertical list; false keeps the normal item order, not
        // reversed.
        super(activity, 1, false);
    }
}
