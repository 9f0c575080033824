package com.iflytek.ultraplot.function.id_photo.fragment;

import b6.k_2;
import b6.u_2;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * Receives the download result for a single grid item.
 */
public final class ThumbnailLoadCallback extends o_2 implements m_2 {

    public final ImageDataItem item;

    public final IDPhotoPhotoFragment fragment;

    public final int position;

    public ThumbnailLoadCallback(
            ImageDataItem item,
            IDPhotoPhotoFragment fragment, int position) {

        super(1);
        this.item = item;
        this.fragment = fragment;
        this.position = position;
    }

    public final void onImageLoaded(k_2<Integer, String> result) {

        String url = result != null ? result.e() : null;

        // A null or empty path marks the item failed, so the next bind shows the error icon and
        // openEditor refuses it.
        if (url == null || url.length() == 0) {

            this.item.setFail(true);

        } else {

            this.item.imgUrl = url;
            // Clearing the flag lets a later successful download replace an earlier failure.
            this.item.setFail(false);
        }
        CustomTypeRecyclerView<ImageDataItem> listView = IDPhotoPhotoFragment.access$getContentRecyclerView(this.fragment);
        if (listView != null) {
            // Redraws only the position captured when the download started.
            listView.notifyItemChangedWhenIdle(this.position);
        }
    }

    @Override
    public Object i(Object result) {
        onImageLoaded((k_2<Integer, String>) result);
        return u_2.b;
    }
}
