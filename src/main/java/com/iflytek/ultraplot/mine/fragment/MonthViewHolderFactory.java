/*
 * One shared factory with no state, registered by the fragment for header items (type 1001); each
 * call wraps an inflated header view in a new MonthViewHolder. The 1 given to Lambda is its arity.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;

public final class MonthViewHolderFactory extends Lambda<BaseViewHolder<MultiTypeItem>> implements Function1<View, BaseViewHolder<MultiTypeItem>> {
public static final MonthViewHolderFactory INSTANCE = new MonthViewHolderFactory();

public MonthViewHolderFactory() {
    super(1);
}

@Override 
    public final BaseViewHolder<MultiTypeItem> invoke(View view) {
        return new MonthViewHolder(view);
    }
}
