/*
 * Creates a SignedItemHolder for each inflated material-cell view and gives every holder the
 * activity and fragment that this factory holds. The fragment registers it as the grid's default
 * holder, used for every item except the camera cell.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;

import app.ui.BaseViewHolder;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SignedItemHolderFactory extends Lambda<BaseViewHolder<WaterMarkDataItem>> implements Function1<View, BaseViewHolder<WaterMarkDataItem>> {
    public final FragmentActivity activity;
    public final SecondSignedSignedFragment fragment;

    public SignedItemHolderFactory(FragmentActivity fragmentActivity, SecondSignedSignedFragment fragment2) {
        // Arity 1 matches the single View parameter of invoke.
        super(1);
        this.activity = fragmentActivity;
        this.fragment = fragment2;
    }

    @Override
    public final BaseViewHolder<WaterMarkDataItem> invoke(View view) {
        return new SignedItemHolder(view, this.activity, this.fragment);
    }
}
