/*
 * Keeps no state beyond the item view; MixedPhotoAdapter builds that view per type and reads it
 * back from itemView when binding.
 */
package app.prinotra;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 组合照片布局（CustomPhoto1View / CustomPhoto2View / CustomPhoto3View）的 ViewHolder
 */
public final class MixedPhotoViewHolder extends RecyclerView.ViewHolder {
    public MixedPhotoViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }
}
