/*
 * Finds the check-mark view inside a template cell; ItemViewHolder wraps this in Kotlin lazy so
 * the lookup runs once per holder.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.res.ViewIds;

public final class CheckViewLookup extends Lambda<View>
implements Function0<View> {
    public final View view;

    public CheckViewLookup(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final View invoke() {
        return this.view.findViewById(ViewIds.v_er_person_check);
    }
}
