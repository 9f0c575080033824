/*
 * DiffUtil callback that compares an old and a new list of MultiTypeItem values, matching items by
 * object identity and contents by index.
 */
package ui.viewpager;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.ui.MultiTypeItem;

public final class ListDiffCallback<T2 extends MultiTypeItem> extends DiffUtil.Callback {
   public final List<T2> oldItems;
   public final List<T2> newItems;

   public ListDiffCallback(List<? extends T2> oldList, List<? extends T2> newList) {
      super();
      Intrinsics.checkNotNullParameter(oldList, "oldList");
      Intrinsics.checkNotNullParameter(newList, "newList");
      this.oldItems = (List<T2>) oldList;
      this.newItems = (List<T2>) newList;
   }

   @Override
   public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      // Uses ==, so an item matches only the very same instance; an equal but newly created object
      // counts as one removal plus one insertion.
      return this.oldItems.get(oldItemPosition) == this.newItems.get(newItemPosition);
   }

   @Override
   public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      // Compares indexes, not items: a matched item that moved from index 1 to 2 is reported as
      // changed, while one still at index 1 counts as unchanged.
      return oldItemPosition == newItemPosition;
   }

   @Override
   public int getNewListSize() {
      return this.newItems.size();
   }

   @Override
   public int getOldListSize() {
      return this.oldItems.size();
   }
}
