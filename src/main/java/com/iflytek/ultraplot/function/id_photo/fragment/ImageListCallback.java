/*
 * Receives the photo list for the selected tab, stops the refresh spinner and shows the list in
 * the grid, telling the parent fragment when loading failed.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.idphoto.preview.IdPhotoFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ImageListCallback extends Lambda implements Function1 {

    public final IDPhotoPhotoFragment fragment;

    public ImageListCallback(IDPhotoPhotoFragment fragment) {

        super(1);
        this.fragment = fragment;
    }

    public final void onImagesLoaded(List<ImageDataItem> list) {

        // The spinner is cleared on both success and failure.
        IDPhotoPhotoFragment.access$postRefreshing(this.fragment, false);
        CustomTypeRecyclerView<ImageDataItem> listView = IDPhotoPhotoFragment.access$getContentRecyclerView(this.fragment);
        if (listView != null) {
            // A null list clears the grid to empty rather than leaving the previous category's
            // photos.
            listView.setDataList(list == null ? CollectionsKt.emptyList() : list);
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
    public Object invoke(Object list) {
        // LiveDataObserverWrapper calls this with the raw value; the cast assumes the LiveData
        // carries a list of ImageDataItem.
        onImagesLoaded((List<ImageDataItem>) list);
        return Unit.INSTANCE;
    }
}
