/*
 * Builds a ProcessItemHolder for each result-row view and passes it the activity and fragment, so
 * the holder can load images with Glide and send its retry, edit and preview clicks back to the
 * fragment.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import preview.ProcessItem;

public final class ProcessItemFactory extends Lambda<BaseViewHolder<ProcessItem>> implements Function1<View, BaseViewHolder<ProcessItem>> {
    public final FragmentActivity activity;
    public final AiGenImageFragment fragment;

    public ProcessItemFactory(FragmentActivity activity, AiGenImageFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<ProcessItem> invoke(View view) {
        return new ProcessItemHolder(view, this.activity, this.fragment);
    }
}
