/*
 * Feeds a RecyclerView with groups of images, one group per item, and picks the item view from its
 * position modulo 3. setData swaps in new groups and rebinds everything. onBindViewHolder lays out
 * the view's images and then gives it the whole group. Items here have no click handling.
 */
package app.prinotra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.head_photo.views.CustomPhoto4View;
import com.iflytek.ultraplot.function.head_photo.views.CustomPhoto5View;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片组 Adapter
 * <p>
 * 类型 0 使用 CustomPhoto4View，其余类型使用 CustomPhoto5View
 */
public final class PairPhotoAdapter extends RecyclerView.Adapter<PairPhotoViewHolder> {

    /**
     * setData copies only the outer list; the inner group lists are shared with the caller.
     */
    public final List<List<ImageDataItem>> groups = new ArrayList();

    public final void setData(List<? extends List<ImageDataItem>> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public PairPhotoViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = null;
        Context context = parent.getContext();
        // Example: positions 0, 3 and 6 get CustomPhoto4View, and every other position gets
        // CustomPhoto5View, two items out of every three.
        if (i == 0) {
            Intrinsics.checkNotNull(context);
            view = (new CustomPhoto4View(context, null, 0));

        } else {
            Intrinsics.checkNotNull(context);
            view = (new CustomPhoto5View(context, null, 0));
        }
        return new PairPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PairPhotoViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View itemView = holder.itemView;
        CustomPhoto4View baseLayout22 = itemView instanceof CustomPhoto4View ? (CustomPhoto4View)itemView: null;
        CustomPhoto5View baseLayout32 = itemView instanceof CustomPhoto5View ? (CustomPhoto5View)itemView: null;

        List<ImageDataItem> items = groups.get(i);

        // Matches the type split in onCreateViewHolder, so the cast for this type is the non-null
        // one and the other is skipped.
        if (getItemViewType(i) == 0) {
            if (baseLayout22 != null) {
                baseLayout22.layoutImages();
            }

            if (baseLayout22 != null) {
                baseLayout22.setImageDataList(items);
            }
        } else {
            if (baseLayout32 != null) {
                baseLayout32.layoutImages();
            }

            if (baseLayout32 != null) {
                baseLayout32.setImageDataList(items);
            }
        }

    }

    @Override
    public int getItemViewType(int i) {
        // Cycles 0, 1, 2; types 1 and 2 both use CustomPhoto5View but stay separate in the recycle
        // pool.
        return i % 3;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


}
