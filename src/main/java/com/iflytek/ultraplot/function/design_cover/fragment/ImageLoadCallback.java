/*
 * Handles the result of one template's thumbnail load. It holds the item and the row position
 * captured when the load was requested, updates the item, then redraws that row.
 */
package com.iflytek.ultraplot.function.design_cover.fragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ImageLoadCallback extends Lambda<Unit> implements Function1<Pair<Integer, String>, Unit> {
    public final ImageDataItem $item;
    public final DesignCoverFragment fragment;
    public final int position;

    public ImageLoadCallback(ImageDataItem imageDataItem, DesignCoverFragment designCoverFragment, int i) {
        super(1);
        this.$item = imageDataItem;
        this.fragment = designCoverFragment;
        this.position = i;
    }

    @Override
    public Unit invoke(Pair<Integer, String> result) {
        String str;
        if (result != null) {
            str = result.getSecond();
        } else {
            str = null;
        }
        // The pair's second value is the local path. A null or empty path marks the item failed,
        // so the holder shows the error icon; any other path becomes imgUrl and clears an earlier
        // failure.
        if (str == null || str.length() == 0) {
            this.$item.setFail(true);
        } else {
            this.$item.imgUrl = str;
            this.$item.setFail(false);
        }
        CustomTypeRecyclerView templateList = DesignCoverFragment.getTemplateList(this.fragment);
        if (templateList != null) {
            templateList.notifyItemChangedWhenIdle(this.position);
        }
        return Unit.INSTANCE;
    }
}
