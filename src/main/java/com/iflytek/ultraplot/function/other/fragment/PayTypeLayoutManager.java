/*
 * A linear layout manager for the payment-type list, fixed to vertical and not reversed.
 */
package com.iflytek.ultraplot.function.other.fragment;

import android.content.Context;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class PayTypeLayoutManager extends WrapContentLinearLayoutManager {
    public PayTypeLayoutManager(Context context) {
        super(context, 1, false);
    }
}
