/*
 * Finds the source view of a template cell, which ItemViewHolder resizes to the red cell height in
 * the red scene.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.res.ViewIds;

public final class SrcViewLookup extends Lambda<View>
implements Function0<View> {
    public final View view;

    public SrcViewLookup(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final View invoke() {
        return this.view.findViewById(ViewIds.v_my_person_new_year_src);
    }
}
