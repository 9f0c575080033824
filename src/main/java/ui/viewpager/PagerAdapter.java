/*
 * RecyclerView adapter for ViewPager2 pages holding MultiTypeItem values. Callers register a
 * layout and a holder factory for each view type, then supply the list with setItems or
 * setItemsWithDiff. onCreateViewHolder inflates the layout registered for the item's view type and
 * passes the view to that factory, and onBindViewHolder hands the holder its item and position.
 * The adapter owns the items list and changes it in place, so getItems returns the live list.
 * notifyItemChangedWhenIdle holds a change notification back until the pager's inner RecyclerView
 * is neither laying out nor scrolling.
 */
package ui.viewpager;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;

public final class PagerAdapter<T extends MultiTypeItem> extends RecyclerView.Adapter<BaseViewHolder<T>> {
   public static final Companion Companion = new Companion(null);
   /**
    * Backing list owned by the adapter; setItems and setItemsWithDiff copy into it rather than
    * keeping the caller's list.
    */
   public final List<T> items = new ArrayList<>();
   /**
    * Maps each view type to its layout and holder factory; registering the same type again
    * replaces the earlier entry.
    */
   public final Map<Integer, LayoutBinder<T>> viewTypeBinders = new LinkedHashMap<>();

   /**
    * Checks the position again when the deferred action finally runs, because the list may have
    * shrunk while the action waited.
    */
   public static final void notifyItemChangedWhenIdle$lambda$0(PagerAdapter this$0, int $position) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      if (this$0.isValidPosition($position)) {
         this$0.notifyItemChanged($position);
      }
   }

   public final T getItem(int position) {
      // Returns null for an out-of-range position instead of throwing.
      return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
   }

   public final List<T> getItems() {
      return this.items;
   }

   /**
    * With a null pager, the update runs at once on the calling thread.
    */
   public final void notifyItemChangedWhenIdle(int position, ViewPager2 viewPager) {
      Runnable updateAction = () -> notifyItemChangedWhenIdle$lambda$0(this, position);
      if (viewPager != null) {
         Companion.access$runOnIdleRecyclerView(Companion, viewPager, updateAction);
      } else {
         updateAction.run();
      }
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Each item chooses its own view type, and that type must be registered or
      // onCreateViewHolder throws.
      return this.items.get(position).getViewType();
   }

   @Override
   public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      holder.bind(this.items.get(position), position);
   }

   @Override
   public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      LayoutBinder itemViewInfo = this.viewTypeBinders.get(viewType);
      if (itemViewInfo == null) {
         throw new IllegalArgumentException("No ViewHolder registered for type: " + viewType);
      } else {
         // Inflates with attachToRoot false because RecyclerView attaches the view itself.
         View view = LayoutInflater.from(parent.getContext()).inflate(itemViewInfo.getLayoutRes(), parent, false);
         if (view == null) {
            throw new IllegalArgumentException("View create failed");
         } else {
            // The unchecked cast relies on the registered factory building holders for this
            // adapter's item type.
            return (BaseViewHolder<T>) itemViewInfo.getBindFunc().invoke(view);
         }
      }
   }

   @Override
   public void onViewRecycled(BaseViewHolder<T> holder) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      super.onViewRecycled(holder);
      holder.clearImage();
   }

   /**
    * Valid positions run from 0 to size minus 1; with 3 items, position 3 is rejected.
    */
   public final boolean isValidPosition(int $this$isValidPosition) {
      return $this$isValidPosition >= 0 && $this$isValidPosition < this.items.size();
   }

   public final void registerViewType(int viewType, int layoutRes, Function1<? super View, ? extends BaseViewHolder<T>> viewHolderCreator) {
      Intrinsics.checkNotNullParameter(viewHolderCreator, "viewHolderCreator");
      Integer key = viewType;
      this.viewTypeBinders.put(key, new LayoutBinder<>(layoutRes, viewHolderCreator));
   }

   public final void registerLayout(int layoutRes, Function1<? super View, ? extends BaseViewHolder<T>> viewHolderCreator) {
      Intrinsics.checkNotNullParameter(viewHolderCreator, "viewHolderCreator");
      // Registers under view type 0, so items must report view type 0 to use this layout.
      this.registerViewType(0, layoutRes, viewHolderCreator);
   }

   @SuppressLint("NotifyDataSetChanged")
   public final void setItems(List<? extends T> itemList) {
      // A null list empties the adapter. A non-null list is copied in, and either way the whole
      // pager is redrawn.
      if (itemList == null) {
         this.items.clear();
      } else {
         this.items.clear();
         this.items.addAll(itemList);
      }

      this.notifyDataSetChanged();
   }

   @SuppressLint("NotifyDataSetChanged")
   public final void setItemsWithDiff(List<? extends T> itemList) {
      List<? extends T> newItems;
      if (itemList != null) {
         newItems = itemList;
      } else {
         // A null list is diffed as an empty one, so every old item is reported as removed.
         newItems = CollectionsKt.emptyList();
      }

      // The diff is computed against the old contents before they are replaced. It is dispatched
      // only after items holds the new list, so the notifications match the adapter's state.
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback<>(this.items, newItems));
      Intrinsics.checkNotNullExpressionValue(diffResult, "calculateDiff(...)");
      this.items.clear();
      this.items.addAll(newItems);
      diffResult.dispatchUpdatesTo(this);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public Companion() {
      }

      public static final void access$runOnIdleRecyclerView(Companion $this, ViewPager2 viewPager, Runnable updateAction) {
         $this.runOnIdleRecyclerView(viewPager, updateAction);
      }

      /**
       * Body of the posted retry. It re-enters the idle check, so the action can be posted again
       * and again until the list settles.
       */
      public static final void runOnIdleRecyclerView$lambda$0(ViewPager2 $viewPager, Runnable $updateAction) {
         Intrinsics.checkNotNullParameter($viewPager, "$viewPager");
         Intrinsics.checkNotNullParameter($updateAction, "$updateAction");
         PagerAdapter.Companion.runOnIdleRecyclerView($viewPager, $updateAction);
      }

      // Runs the action right away when the pager's RecyclerView is idle, otherwise retries after a post.
      public final void runOnIdleRecyclerView(ViewPager2 viewPager, Runnable updateAction) {
         // Looks for the RecyclerView as the pager's first child; if that child is not a
         // RecyclerView, the action is dropped without running.
         View child = viewPager.getChildAt(0);
         RecyclerView recyclerView;
         if (child instanceof RecyclerView) {
            recyclerView = (RecyclerView)child;
         } else {
            recyclerView = null;
         }

         if (recyclerView == null) {
            return;
         } else if (!recyclerView.isComputingLayout() && recyclerView.getScrollState() == 0) {
            updateAction.run();
         } else {
            recyclerView.post(() -> PagerAdapter.Companion.runOnIdleRecyclerView$lambda$0(viewPager, updateAction));
         }
      }
   }

   /**
    * Pairs a layout resource with the function that builds a holder from the inflated view;
    * equality and hashing use both fields.
    */
   public static final class LayoutBinder<T1> {
      public final int layoutRes;
      public final Function1<View, BaseViewHolder<T1>> bindFunc;

      public LayoutBinder(int layoutRes, Function1<? super View, ? extends BaseViewHolder<T1>> bindViewFunc) {
         super();
         Intrinsics.checkNotNullParameter(bindViewFunc, "bindViewFunc");
         this.layoutRes = layoutRes;
         this.bindFunc = (Function1<View, BaseViewHolder<T1>>)bindViewFunc;
      }

      public final Function1<View, BaseViewHolder<T1>> getBindFunc() {
         return this.bindFunc;
      }

      public final int getLayoutRes() {
         return this.layoutRes;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof LayoutBinder)) {
            return false;
         } else {
            LayoutBinder that = (LayoutBinder)other;
            if (this.layoutRes != that.layoutRes) {
               return false;
            } else {
               return Intrinsics.areEqual(this.bindFunc, that.bindFunc);
            }
         }
      }

      @Override
      public int hashCode() {
         return Integer.hashCode(this.layoutRes) * 31 + this.bindFunc.hashCode();
      }

      @Override
      public String toString() {
         return "ResAndBindViewFunc(layoutRes=" + this.layoutRes + ", bindViewFunc=" + this.bindFunc + ")";
      }
   }
}
