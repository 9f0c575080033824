/*
 * Wraps the scaled touch-slop lookup as a zero-argument Kotlin function. NestedRecyclerView hands
 * it to a lazy holder, so ViewConfiguration is queried only on first use.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily supplies the system touch slop for the given context.
public final class NestedRecyclerView$TouchSlopProvider extends Lambda<Integer> implements Function0<Integer> {
    public final Context context;

    public NestedRecyclerView$TouchSlopProvider(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final Integer invoke() {
        // Gives the slop in pixels for this context's display density.
        return ViewConfiguration.get(this.context).getScaledTouchSlop();

    }

}
