/*
 * Feeds a RecyclerView with groups of images, one group per item, and picks the photo view for
 * each item from its position modulo 4. setData replaces the groups and forces a full rebind.
 * onCreateViewHolder builds the view for a type; onBindViewHolder casts it back, lays out its
 * images and hands it the group. Taps on an item go through dispatchItemClick to
 * onItemClickListener.
 */
package app.prinotra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import app.util2.Consumer2;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.head_photo.views.CustomPhoto1View;
import com.iflytek.ultraplot.function.head_photo.views.CustomPhoto2View;
import com.iflytek.ultraplot.function.head_photo.views.CustomPhoto3View;

import java.util.ArrayList;
import java.util.List;

public final class MixedPhotoAdapter extends RecyclerView.Adapter<MixedPhotoViewHolder> {


    /**
     * setData copies the outer list, but each inner group is the caller's own list object.
     */
    public final List<List<ImageDataItem>> groups = new ArrayList();

    public final void setData(List<? extends List<ImageDataItem>> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        groups.clear();
        groups.addAll(list);
        // notifyDataSetChanged rebinds every item, which also refreshes the position captured by
        // each click lambda.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MixedPhotoViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View itemView = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        List<ImageDataItem> items = groups.get(i);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        itemView.setOnClickListener(view -> dispatchItemClick(this, items, i, view));
        CustomPhoto1View customPhotoView1 = itemView instanceof CustomPhoto1View ? (CustomPhoto1View)itemView: null;
        CustomPhoto2View customPhotoView2 = itemView instanceof CustomPhoto2View ? (CustomPhoto2View)itemView: null;
        CustomPhoto3View customPhotoView3 = itemView instanceof CustomPhoto3View ? (CustomPhoto3View)itemView: null;
        // Relies on onCreateViewHolder using the same type mapping: for type 0 only
        // customPhotoView1 is non-null, for 1 and 3 only customPhotoView3, and for 2 only
        // customPhotoView2; a view that doesn't match is skipped.
        switch (this.getItemViewType(i)) {
            case 0:
                if (customPhotoView1 != null) {
                    customPhotoView1.layoutImages();
                }

                if (customPhotoView1 != null) {
                    customPhotoView1.setImageDataList(items);
                }
                break;
            case 1:
            case 3:
                if (customPhotoView3 != null) {
                    customPhotoView3.layoutImages();
                }

                if (customPhotoView3 != null) {
                    customPhotoView3.setImageDataList(items);
                }
                break;
            default:
                if (customPhotoView2 != null) {
                    customPhotoView2.layoutImages();
                }

                if (customPhotoView2 != null) {
                    customPhotoView2.setImageDataList(items);
                }
        }

    }

    @Override
    public MixedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();

        View view=null;

        // Example: positions 0, 4 and 8 get CustomPhoto1View, positions 1, 3, 5 and 7 get
        // CustomPhoto3View, and positions 2 and 6 get CustomPhoto2View.
        switch (i) {
            case 0:
                Intrinsics.checkNotNull(context);
                view = (new CustomPhoto1View(context, null, 0));
                break;
            case 1:
            case 3:
                Intrinsics.checkNotNull(context);
                view = (new CustomPhoto3View(context, null, 0));
                break;
            default:
                Intrinsics.checkNotNull(context);
                view = (new CustomPhoto2View(context, null, 0));
        }

        return new MixedPhotoViewHolder(view);
    }

    @Override
    public int getItemViewType(int i) {
        // Cycles 0 to 3 by position, so the layout pattern repeats every four groups whatever the
        // groups contain.
        return i % 4;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Does nothing when no listener is set. Otherwise it sends the pair (items.get(i), i) when the
     * group has more than i entries.
     */
    public static final void dispatchItemClick(MixedPhotoAdapter this$0, List items, int i, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(items, "$items");
        Consumer2 listener = this$0.onItemClickListener;
        if (listener != null && i < items.size()) {
            listener.accept(new Pair<>(items.get(i), i));
        }

    }


    /**
     * Receives the tapped image paired with the adapter position; it is public and can be replaced
     * at any time.
     */
    public Consumer2<Pair<ImageDataItem, Integer>> onItemClickListener;

}
