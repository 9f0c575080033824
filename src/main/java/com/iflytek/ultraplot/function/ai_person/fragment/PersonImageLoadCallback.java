/*
 * Runs as the callback of an avatar image load for AiPersonListFragment. It turns the (type, path)
 * pair into the item's state and asks the grid to rebind.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Receives the (type, path) result of an avatar image load for the grid of AiPersonListFragment.
 * A non-empty path becomes the item's imgUrl; an empty one marks the item failed. The grid is then
 * rebound so the tile shows the image or the error drawable.
 */
public final class PersonImageLoadCallback extends Lambda implements Function1 {
    public final ImageTabDataItem item;
    public final AiPersonListFragment fragment;

    public PersonImageLoadCallback(ImageTabDataItem item, AiPersonListFragment fragment) {
        // The arity is 1 because invoke takes the single pair argument.
        super(1);
        this.item = item;
        this.fragment = fragment;
    }

    public final void onImageLoaded(Pair<Integer, String> pair) {
        String it = pair != null ? pair.getSecond() : null;
        // A null result keeps the item's current path.
        String url = it != null ? it : item.imgUrl;
        // An empty path, for example when the load produced nothing and the item had no earlier
        // path, marks the item failed instead of storing an empty URL.
        if (url.length() > 0) {
            item.imgUrl = url;
            item.setFail(false);
        } else {
            item.setFail(true);
        }
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = fragment.recyclerView;
        if (recyclerView != null) {
            // The redraw waits until the list is idle, so a result that arrives during a scroll
            // does not rebind mid-layout.
            recyclerView.notifyDataChangedWhenIdle();
        }
    }

    @Override
    public Object invoke(Object obj) {
        // Unwraps the generic Function1 call. The result is always Unit.
        onImageLoaded((Pair) obj);
        return Unit.INSTANCE;
    }
}
