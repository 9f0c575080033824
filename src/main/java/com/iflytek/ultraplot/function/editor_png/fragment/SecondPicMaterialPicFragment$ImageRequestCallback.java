/*
 * Handles the result of an image request for one grid item. Results whose type differs from the
 * fragment's materialType are ignored. Otherwise the returned path is stored in the item, or the
 * item is marked failed; the path goes to the optional consumer and the item's position is
 * redrawn. When listSame holds more than one index, the path and fail flag are copied to those
 * positions and they are redrawn too; listSame is then cleared. loadMyWorkPic observes its request
 * LiveData with this callback.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

public final class SecondPicMaterialPicFragment$ImageRequestCallback extends Lambda implements Function1 {
    public final ImageDataItem item;
    public final SecondPicMaterialPicFragment fragment;
    public final Consumer<String> consumer;
    public final int position;

    public final void invoke(Pair<Integer, String> result) {
        Integer type = result != null ? (Integer)result.getFirst() : null;
        String resultUrl = result != null ? (String)result.getSecond() : null;
        // A result that carries no path falls back to the item's current imgUrl, or to "" when
        // that is null. An already loaded image is therefore kept rather than failed.
        if (resultUrl == null) {
            resultUrl = item.imgUrl != null ? item.imgUrl : "";
        }
        // Results for another material type are dropped, e.g. a result of type 1 that reaches a
        // type-0 fragment. A null result has a null type and also stops here.
        if (type == null || fragment.materialType != type) {
            return;
        }

        if (resultUrl.length() > 0) {
            item.imgUrl = resultUrl;
            item.setFail(false);
        } else {
            item.setFail(true);
        }

        // The consumer also receives an empty path, so callers must handle the failed case
        // themselves.
        if (consumer != null) {
            consumer.accept(resultUrl);
        }

        CustomTypeRecyclerView<ImageDataItem> picRecycler = SecondPicMaterialPicFragment.getPicRecyclerOf(fragment);
        if (picRecycler != null) {
            picRecycler.notifyItemChangedWhenIdle(position);
        }
        List listSame = item.getListSame();
        SecondPicMaterialPicFragment fragment = this.fragment;
        Object[] objs = new Object[]{"requestImageByObjectId", "position: " + position, "listSame: " + listSame};
        SecondPicMaterialPicFragment.logOf(fragment, objs);
        // 同步更新列表中使用同一素材的其他位置
        if (listSame != null && listSame.size() > 1) {
            SecondPicMaterialPicFragment fragment1 = this.fragment;
            ImageDataItem item1 = item;
            Iterator iterator = listSame.iterator();

            while (iterator.hasNext()) {
                int index = ((Number) iterator.next()).intValue();
                // The list is read again on each pass, so every index is checked against the
                // grid's current data.
                List picList = SecondPicMaterialPicFragment.getPicListOf(fragment1);
                if (picList.size() > index) {
                    ImageDataItem sameItem = (ImageDataItem)picList.get(index);
                    // The copy comes from item, which already holds the new path or fail flag set
                    // above.
                    sameItem.imgUrl = item1.imgUrl;
                    sameItem.setFail(item1.isFail());
                    CustomTypeRecyclerView picRecycler_2 = SecondPicMaterialPicFragment.getPicRecyclerOf(fragment1);
                    if (picRecycler_2 != null) {
                        picRecycler_2.notifyItemChangedWhenIdle(index);
                    }
                }
            }
        }
        // listSame is cleared after one result, so later results for this item do not touch the
        // other positions again.
        item.setListSame(null);

    }

    public SecondPicMaterialPicFragment$ImageRequestCallback(ImageDataItem item, SecondPicMaterialPicFragment fragment, Consumer<String> consumer, int position) {
        super(1);
        this.item = item;
        this.fragment = fragment;
        this.consumer = consumer;
        this.position = position;
    }
    @Override
    public Object invoke(Object p1) {
        // This is the generic Function1 entry; it casts the value and always returns Unit.
        this.invoke((Pair<Integer, String>) p1);
        return Unit.INSTANCE;
    }
}
