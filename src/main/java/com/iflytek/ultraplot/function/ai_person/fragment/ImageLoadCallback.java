/*
 * Runs when an item's image lookup finishes, taking a Pair whose second element is a URL. It
 * records the outcome on the item and reloads the image only if the item is on the fragment's
 * current page. It then forwards the URL to an optional Consumer and asks the fragment's adapter
 * to refresh that position once the pager is idle.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ui.viewpager.PagerAdapter;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.util.function.Consumer;

public final class ImageLoadCallback extends Lambda implements Function1 {
    public final ImageTabDataItem item;
    public final AiPersonList2Fragment fragment;
    public final int position;
    public final Consumer<String> callback;

    public ImageLoadCallback(ImageTabDataItem item, AiPersonList2Fragment fragment, int position, Consumer<String> callback) {
        super(1);
        this.item = item;
        this.fragment = fragment;
        this.position = position;
        this.callback = callback;
    }

    public final void onImageLoaded(Pair<Integer, String> pair) {
        String it = pair != null ? pair.getSecond() : null;
        // A null pair or a null second element falls back to the item's existing imgUrl. If that
        // is empty too, the item is marked failed, and the Consumer still receives the empty
        // string.
        String url = (it != null ? it : item.imgUrl);
        if (url.length() > 0) {
            item.imgUrl = url;
            item.setFail(false);
            if (AiPersonList2Fragment.getCurrentPosition(fragment) == position) {
                AiPersonList2Fragment.runLoadItemImage(fragment, item);
            }
        } else {
            item.setFail(true);
        }
        Consumer<String> consumer = callback;
        if (consumer != null) {
            consumer.accept(url);
        }
        PagerAdapter adapter = AiPersonList2Fragment.getAdapter(fragment);
        if (adapter != null) {
            adapter.notifyItemChangedWhenIdle(position, AiPersonList2Fragment.getPager(fragment));
        }
    }

    @Override
    public Object invoke(Object obj) {
        onImageLoaded((Pair) obj);
        return Unit.INSTANCE;
    }
}
