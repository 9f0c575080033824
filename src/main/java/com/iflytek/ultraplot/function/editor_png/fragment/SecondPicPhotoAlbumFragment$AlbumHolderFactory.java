/*
 * Turns each inflated album item view into a SecondPicPhotoAlbumFragment$AlbumViewHolder. It is
 * registered once with the album recycler, so every holder it creates shares the same item height,
 * activity and owning fragment.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;

import app.ui.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import photo.data.AlbumDataItem;

public final class SecondPicPhotoAlbumFragment$AlbumHolderFactory extends Lambda<BaseViewHolder<AlbumDataItem>>
        implements Function1<View, BaseViewHolder<AlbumDataItem>> {
    public final int itemHeight;
    public final FragmentActivity activity;
    public final SecondPicPhotoAlbumFragment fragment;

    public SecondPicPhotoAlbumFragment$AlbumHolderFactory(int itemHeight, FragmentActivity activity, SecondPicPhotoAlbumFragment fragment) {
        // Arity 1: the function takes the item view as its single argument.
        super(1);
        this.itemHeight = itemHeight;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<AlbumDataItem> invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        return new SecondPicPhotoAlbumFragment$AlbumViewHolder(
                v, this.itemHeight, this.activity, this.fragment
        );
    }
}
