/*
 * Creates a CameraItemHolder for each inflated camera-cell view and gives every holder the same
 * activity and fragment that this factory holds. The fragment registers it for view type 1.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;

import app.ui.BaseViewHolder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CameraItemHolderFactory extends Lambda<BaseViewHolder<WaterMarkDataItem>> implements Function1<View, BaseViewHolder<WaterMarkDataItem>> {
    public final FragmentActivity activity;
    public final SecondSignedSignedFragment fragment;

    public CameraItemHolderFactory(FragmentActivity fragmentActivity, SecondSignedSignedFragment fragment2) {
        // Arity 1 matches the single View parameter of invoke.
        super(1);
        this.activity = fragmentActivity;
        this.fragment = fragment2;
    }

    @Override
    public final BaseViewHolder<WaterMarkDataItem> invoke(View view) {
        return new CameraItemHolder(view, this.activity, this.fragment);
    }
}
