package com.iflytek.ultraplot.function.id_photo.fragment;

import b6.u_2;

import c6.q_2;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.idphoto.preview.IdPhotoFragment;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;

public final class ImageListCallback extends o_2 implements m_2 {

    public final IDPhotoPhotoFragment fragment;

    public ImageListCallback(IDPhotoPhotoFragment fragment) {

        super(1);
        this.fragment = fragment;
    }

    /**
     * Hides the refresh indicator first, so it stops even when the list is null.
     */
    public final void onImagesLoaded(List<ImageDataItem> list) {

        IDPhotoPhotoFragment.access$postRefreshing(this.fragment, false);
        CustomTypeRecyclerView<ImageDataItem> listView = IDPhotoPhotoFragment.access$getContentRecyclerView(this.fragment);
        if (listView != null) {
            // A null list becomes an empty grid, so the previous tab's items are cleared.
            listView.setDataList(list == null ? q_2.j() : list);
        }
        // A null list means loading failed; the parent fragment is told.
        if (list == null) {
            IdPhotoFragment parent = IDPhotoPhotoFragment.access$getParentListenerOrNull(this.fragment);
            if (parent != null) {
                parent.onLoadFailed();
            }
        }
    }

    @Override
    public Object i(Object list) {
        onImagesLoaded((List<ImageDataItem>) list);
        return u_2.b;
    }
}
