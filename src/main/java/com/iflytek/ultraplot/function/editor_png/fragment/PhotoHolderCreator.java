/*
 * Factory function registered as the photo grid's default holder creator. Each call wraps the
 * inflated item view in a PhotoItemHolder tied to the given activity and fragment.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import photo.data.PhotoDataItem;

import app.ui.BaseViewHolder;

public final class PhotoHolderCreator extends Lambda<BaseViewHolder<PhotoDataItem>>
        implements Function1<View, BaseViewHolder<PhotoDataItem>> {
    public final FragmentActivity activity;

    public final SecondPicPhotoPhotoFragment fragment;

    /**
     * The 1 passed to super is the function's arity: one View argument.
     */
    public PhotoHolderCreator(FragmentActivity activity, SecondPicPhotoPhotoFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<PhotoDataItem> invoke(View view) {
        return new PhotoItemHolder(view, this.activity, this.fragment);
    }

}
