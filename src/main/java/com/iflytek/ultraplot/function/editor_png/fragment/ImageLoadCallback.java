/*
 * Receives the result of one item's image download and writes it back into that item. A non-empty
 * path from the Pair's second element replaces imgUrl and clears the failure flag, a null second
 * element falls back to the current imgUrl, and an empty result marks the item failed. The
 * optional consumer then gets the resolved path, and the row at position is redrawn.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.util.function.Consumer;

public final class ImageLoadCallback extends Lambda implements Function1 {

    public final ImageTabDataItem item;
    public final Consumer<String> consumer;
    public final SecondIpMergeFragment fragment;
    /**
     * Row index captured when the download was started; it is the row that gets redrawn.
     */
    public final int position;

    public ImageLoadCallback(final ImageTabDataItem item, final Consumer<String> consumer, final SecondIpMergeFragment fragment, final int position) {
        super(1);
        this.item = item;
        this.consumer = consumer;
        this.fragment = fragment;
        this.position = position;
    }

    public final void handleImageResult(final Pair<Integer, String> pair) {
        String imgUrl = pair != null ? (String) pair.getSecond() : null;
        String targetUrl = imgUrl == null ? item.imgUrl : imgUrl;
        // Example: a null pair for an item whose imgUrl is empty gives an empty targetUrl, so the
        // item is marked failed and its next bind shows the error icon.
        if (targetUrl.length() > 0) {
            item.imgUrl = targetUrl;
            item.setFail(false);
        } else {
            item.setFail(true);
        }

        // The consumer receives targetUrl even when it is empty.
        if (consumer != null) {
            consumer.accept(targetUrl);
        }

        CustomTypeRecyclerView recyclerView = SecondIpMergeFragment.getRecyclerView(fragment);
        if (recyclerView != null) {
            recyclerView.notifyItemChangedWhenIdle(position);
        }
    }

    /**
     * @param o 图片下载结果
     */
    @Override
    public Object invoke(Object o) {
        handleImageResult((Pair) o);
        return Unit.INSTANCE;
    }
}
