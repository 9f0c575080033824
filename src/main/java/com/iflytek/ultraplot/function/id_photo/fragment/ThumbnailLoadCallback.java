/*
 * Stores the result of one thumbnail request in its grid item and then redraws that item's cell.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import kotlin.Pair;
import kotlin.Unit;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ThumbnailLoadCallback extends Lambda implements Function1 {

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

    public final void onImageLoaded(Pair<Integer, String> result) {

        // Only the pair's second value, the resolved path, is used; a null pair or an empty path
        // marks the item failed, so the cell shows the error icon.
        String url = result != null ? result.getSecond() : null;

        if (url == null || url.length() == 0) {

            this.item.setFail(true);

        } else {

            this.item.imgUrl = url;
            this.item.setFail(false);
        }
        CustomTypeRecyclerView<ImageDataItem> listView = IDPhotoPhotoFragment.access$getContentRecyclerView(this.fragment);
        if (listView != null) {
            // Redraws the position captured when the request was made; the item object itself has
            // already been updated in place.
            listView.notifyItemChangedWhenIdle(this.position);
        }
    }

    @Override
    public Object invoke(Object result) {
        onImageLoaded((Pair<Integer, String>) result);
        return Unit.INSTANCE;
    }
}
