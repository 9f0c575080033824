/*
 * Builds a banner view holder for each inflated item view. invoke checks that the view is not null
 * and returns a BannerVideoHolder holding the view, the width reference, both scales and both
 * activities stored here. Every holder made by one factory gets the same IntRef, so a width
 * written by one holder is seen by all the others.
 */
package com.iflytek.ultraplot.main;

import android.view.View;

import com.iflytek.ultraplot.core.constants.pojo.CommonBanner;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.BaseViewHolder;

public final class BannerHolderFactory extends Lambda<BaseViewHolder<CommonBanner>> implements Function1<View, BaseViewHolder<CommonBanner>> {
    /**
     * Mutable width shared by reference with every holder this factory creates.
     */
    public final IntRef widthRef;
    public final float firstScale;
    public final float otherScale;
    public final MainActivity activity;
    public final MainActivity hostActivity;

    public BannerHolderFactory(IntRef widthRef, float firstScale, float otherScale, MainActivity activity, MainActivity hostActivity) {
        super(1);
        this.widthRef = widthRef;
        this.firstScale = firstScale;
        this.otherScale = otherScale;
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public final BaseViewHolder<CommonBanner> invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        return new BannerVideoHolder(v, this.widthRef, this.firstScale, this.otherScale, this.activity, this.hostActivity);
    }
}
