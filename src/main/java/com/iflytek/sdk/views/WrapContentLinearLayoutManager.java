/*
 * LinearLayoutManager that changes layout in two ways only: onLayoutChildren wraps the normal
 * layout so an IndexOutOfBoundsException is swallowed, and predictive item animations are turned
 * off.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives a data set changed without a matching notify: the
 * "Inconsistency detected" IndexOutOfBoundsException from a layout pass is caught and the pass is
 * skipped; the next layout shows the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Every IndexOutOfBoundsException thrown during the layout is caught here, whatever
            // its message.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter changed without notify; skip this pass
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView skips the pre-layout step and plays simple add and remove
        // animations instead of predictive ones.
        return false;
    }
}
