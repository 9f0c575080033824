/*
 * Finds a template cell's lock icon for ItemViewHolder's lazy field, so the id lookup runs on
 * first use only.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.res.ViewIds;

public final class LockIconLookup extends Lambda<ImageView>
implements Function0<ImageView> {
    public final View view;

    public LockIconLookup(View view) {
        super(0);
        this.view = view;
    }

    /**
     * The cast throws ClassCastException if this id's view is not an ImageView.
     */
    @Override
    public final ImageView invoke() {
        return (ImageView)this.view.findViewById(ViewIds.iv_person_lock);
    }
}
