/*
 * Wraps a photo view built by PairPhotoAdapter as a RecyclerView item and keeps no other state.
 */
package app.prinotra;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class PairPhotoViewHolder extends RecyclerView.ViewHolder {
    public PairPhotoViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }
}
