/*
 * Builds a StyleViewHolder for each row view the recycler supplies, passing along the activity
 * used for image loading and the fragment that receives selection taps. AiGenFragment.initStyle
 * registers it as the default holder factory.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 风格列表项的ViewHolder工厂。
 */
public final class StyleViewHolderFactory extends Lambda<BaseViewHolder<RoomImageStyleDataTb>>
        implements Function1<View, BaseViewHolder<RoomImageStyleDataTb>> {

    /**
     * 加载图片所用的 Activity
     */
    private final FragmentActivity activity;

    /**
     * 接收选中回调的 Fragment
     */
    private final AiGenFragment fragment;

    public StyleViewHolderFactory(FragmentActivity activity, AiGenFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<RoomImageStyleDataTb> invoke(View holderView) {
        // The row view must be non-null; a null view fails this check.
        Intrinsics.checkNotNullParameter(holderView, "v");
        return new StyleViewHolder(holderView, activity, fragment);
    }
}
