/*
 * Handles the result of one image download for one grid item. It writes the path or a failure flag
 * into the item, passes the path to an optional consumer and redraws the cell, then copies the
 * same result to the duplicates listed in the item's listSame. The fragment's loadSignedImage
 * creates it as a LiveData observer. It reads the fragment's position, recycler view and item list
 * through the fragment's static accessors.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;

import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ImageRequestCallback extends Lambda implements Function1 {
    public final WaterMarkDataItem item;
    public final SecondSignedSignedFragment fragment;
    public final Consumer<String> resultConsumer;
    public final int index;

    public ImageRequestCallback(WaterMarkDataItem waterMarkDataItem, SecondSignedSignedFragment fragment,
            Consumer<String> consumer, int index) {
        super(1);
        this.item = waterMarkDataItem;
        this.fragment = fragment;
        this.resultConsumer = consumer;
        this.index = index;
    }

    public final void onImageRequestResult(Pair<Integer, String> result) {
        // The Pair holds the requesting tab's position first and the local path second; a null
        // path falls back to the item's current image URL, then to an empty string.
        Integer newPosition = result != null ? result.getFirst() : null;
        String path;
        if (result == null || (path = result.getSecond()) == null) {
            path = this.item.getImgUrl() != null ? this.item.getImgUrl() : "";
        }
        int position = SecondSignedSignedFragment.getPosition(this.fragment);
        // Results requested by another tab are ignored.
        if (newPosition == null || position != newPosition.intValue()) {
            return;
        }
        // An empty path marks the item failed, so the next bind shows the error image instead of
        // starting another download.
        if (path.length() > 0) {
            this.item.setImgUrl(path);
            this.item.setFail(false);
        } else {
            this.item.setFail(true);
        }
        Consumer<String> resultConsumer = this.resultConsumer;
        if (resultConsumer != null) {
            // The consumer also receives the empty path when the download fails.
            resultConsumer.accept(path);
        }
        CustomTypeRecyclerView<WaterMarkDataItem> recyclerView = SecondSignedSignedFragment
                .getRecyclerView(this.fragment);
        if (recyclerView != null) {
            recyclerView.notifyItemChangedWhenIdle(this.index);
        }
        final List listSame = this.item.getListSame();
        SecondSignedSignedFragment.logDebugOf(this.fragment, "requestImageByObjectId", "position: " + this.index,
                "listSame: " + listSame);
        // Results are copied only when listSame has more than one entry.
        if (listSame != null && listSame.size() > 1) {
            final SecondSignedSignedFragment secondSignedSignedFragment = this.fragment;
            final WaterMarkDataItem waterMarkDataItem = this.item;
            for (Object obj : listSame) {
                // Each listSame entry is shifted by one before it is used as an index into the
                // current list; for example, entry 3 updates item 4, and an index past the end is
                // skipped.
                int sameIndex = ((Number) obj).intValue() + 1;
                List currentItems = SecondSignedSignedFragment.getCurrentItems(secondSignedSignedFragment);
                if (currentItems.size() > sameIndex) {
                    WaterMarkDataItem sameItem = (WaterMarkDataItem) currentItems.get(sameIndex);
                    sameItem.setImgUrl(waterMarkDataItem.getImgUrl());
                    sameItem.setFail(waterMarkDataItem.isFail());
                    CustomTypeRecyclerView customTypeRecyclerView = SecondSignedSignedFragment
                            .getRecyclerView(secondSignedSignedFragment);
                    if (customTypeRecyclerView != null) {
                        customTypeRecyclerView.notifyItemChangedWhenIdle(sameIndex);
                    }
                }
            }
        }
        // Clearing listSame means a later result for this item no longer updates its duplicates.
        this.item.setListSame(null);
    }

    @Override
    public Object invoke(Object obj) {
        onImageRequestResult((Pair) obj);
        return Unit.INSTANCE;
    }
}
