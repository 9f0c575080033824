package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import preview.AvatarCache;

/**
 * Builds a process-item holder that shares the fragment's activity and the fragment.
 */
public final class ProcessItemFactory extends Lambda<BaseViewHolder<AvatarCache>> implements Function1<View, BaseViewHolder<AvatarCache>> {
    public final FragmentActivity activity;
    public final AiGenImageFragment fragment;

    public ProcessItemFactory(FragmentActivity activity, AiGenImageFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<AvatarCache> invoke(View view) {
        return new ProcessItemHolder(view, this.activity, this.fragment);
    }
}
