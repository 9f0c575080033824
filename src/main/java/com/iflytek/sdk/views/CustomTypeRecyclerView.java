/*
 * Drives a RecyclerView from a single list of items, where each item's view type selects a
 * registered layout id and holder factory. The inner Adapter reads the shared dataList for counts,
 * types and binding, and looks up the factory map when creating holders. So factories must be
 * registered before data is shown. Most change notifications go through Companion.runWhenIdle,
 * which runs them at once when the list is idle and not laying out, and otherwise keeps re-posting
 * them. Optionally the view finds its enclosing ViewPager2 while attached to a window.
 */
package com.iflytek.sdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.jetbrains.annotations.NotNull;

import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;

import kotlin.collections.CollectionsKt;

import ui.viewpager.ListDiffCallback;

import kotlin.jvm.functions.Function1;

import com.iflytek.ultraplot.R.styleable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 按 viewType 注册布局与 ViewHolder 的多类型列表
 */
public final class CustomTypeRecyclerView<T extends MultiTypeItem> extends NestedRecyclerView {

    /**
     * Keyed by view type; registering the same type again replaces the earlier layout and factory.
     */
    public final Map<Integer, ResAndBindViewFunc<T>> viewHolderFactories = new LinkedHashMap<>();
    /**
     * Live backing list for the adapter; getDataList returns this same list, so edits made through
     * it show only after one of the notify methods runs.
     */
    private final List<T> dataList = new ArrayList<>();
    public final CustomTypeRecyclerView<T>.Adapter adapter = new Adapter();

    /**
     * Set from the ctrv_vp2_link attribute; when true the nearest ViewPager2 ancestor is stored in
     * viewPager while attached.
     */
    public boolean linkViewPager = false;
    public ViewPager2 viewPager;

    public void scrollToPositionDelayed(int pos) {
        // The scroll is posted with a 16 ms delay instead of running immediately.
        postDelayed(() -> {
            scrollToPosition(pos);
        }, 16);
    }

    public void scrollToFirst() {
        scrollToPositionDelayed(0);
    }

    public List<T> getDataList() {
        return dataList;
    }

    @SuppressWarnings("unused")
    public void addData(T data, boolean isReset, boolean autoScrollToLast) {
        // The item is appended before notifying: isReset triggers a full refresh, otherwise only
        // the new last index is marked changed, both deferred until the list is idle.
        dataList.add(data);
        if (isReset) {
            notifyDataChangedWhenIdle();
        } else {
            notifyLastItemChangedWhenIdle();
        }
        if (autoScrollToLast) {
            scrollToLast();
        }
    }

    /** Default-argument bridge: bit 2 isReset (default false), bit 4 autoScrollToLast (default true). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void addData$default(CustomTypeRecyclerView recyclerView, MultiTypeItem data, boolean isReset, boolean autoScrollToLast, int mask, Object marker) {
        // Worked example: mask 6 with any flags calls addData(data, false, true); mask 0 passes
        // the given flags through unchanged, and marker is not used.
        recyclerView.addData(data, (mask & 2) != 0 ? false : isReset, (mask & 4) != 0 ? true : autoScrollToLast);
    }

    /**
     * Pairs a layout id with the function that wraps an inflated view in a holder; equality and
     * hash use both fields.
     */
    public static final class ResAndBindViewFunc<T1> {
        public final int layoutRes;
        public final Function1<View, BaseViewHolder<T1>> bindViewFunc;

        public ResAndBindViewFunc(int layoutRes, @NotNull Function1<? super View, ? extends BaseViewHolder<T1>> bindViewFunc) {
            this.layoutRes = layoutRes;
            // The cast through raw Function1 only drops the wildcard bounds; generics are erased,
            // so nothing is checked at runtime.
            this.bindViewFunc = (Function1<View, BaseViewHolder<T1>>) (Function1) bindViewFunc;
        }

        public Function1<View, BaseViewHolder<T1>> getBindViewFunc() {
            return bindViewFunc;
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ResAndBindViewFunc)) return false;

            ResAndBindViewFunc<?> that = (ResAndBindViewFunc<?>) o;

            if (layoutRes != that.layoutRes) return false;
            return Objects.equals(bindViewFunc, that.bindViewFunc);
        }

        @Override
        public int hashCode() {
            int result = layoutRes;
            result = 31 * result + bindViewFunc.hashCode();
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            return "ResAndBindViewFunc(layoutRes=" + layoutRes + ", bindViewFunc=" + bindViewFunc + ")";
        }
    }

    /**
     * Removes registrations and items without notifying the adapter; until types are registered
     * again, any holder creation throws.
     */
    public void clear() {
        viewHolderFactories.clear();
        dataList.clear();
    }

    public ViewPager2 findParentViewPager() {
        ViewPager2 vp2 = null;
        ViewParent parent =  getParent();
        // Walks up the parent chain and stops at the first ViewPager2; returns null if none is
        // found.
        while (parent != null) {
            if (parent instanceof ViewPager2) {
                vp2 = (ViewPager2) parent;
                break;
            }
            parent = parent.getParent();
        }
        return vp2;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up on attach because the parent chain is only complete once the view is in a
        // window.
        if (linkViewPager) viewPager = findParentViewPager();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared on detach so the view does not keep a reference to the pager after leaving the
        // window.
        viewPager = null;
    }

    public void notifyLastItemChangedWhenIdle() {
        Companion.runWhenIdle(CustomTypeRecyclerView.this, () -> notifyLastItemChanged(CustomTypeRecyclerView.this));
    }

    public final class Adapter extends RecyclerView.Adapter<BaseViewHolder<T>> {

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder<T> holder) {
            super.onViewRecycled(holder);
            // Lets each holder release its own resources when RecyclerView reuses it.
            holder.recycle(); // 调用回收
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the item itself, so every type an item can return needs a
            // registration or onCreateViewHolder throws.
            return dataList.get(position).getViewType();
        }

        @NonNull
        @Override
        public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ResAndBindViewFunc<T> factory = viewHolderFactories.get(viewType);
            if (factory == null) {
                throw new IllegalArgumentException("No ViewHolder registered for type: " + viewType);
            }
            final View view = LayoutInflater.from(parent.getContext()).inflate(factory.getLayoutRes(), parent, false);
            if (view == null) throw new IllegalArgumentException("View create failed");
            // Inflated with attachToRoot false, leaving RecyclerView to add the view; the
            // registered function builds the holder around it.
            return factory.getBindViewFunc().invoke(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
            holder.bind(dataList.get(position), position);
        }
    }

    public CustomTypeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTypeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,styleable.CustomTypeRecyclerView, defStyleAttr, 0);
        linkViewPager = a.getBoolean(styleable.CustomTypeRecyclerView_ctrv_vp2_link, false);
        a.recycle();
        // The view uses its own adapter from construction on; setting the item animator to null
        // disables change animations, so partial item updates redraw without cross-fades.
        setAdapter(adapter);
        setItemAnimator(null);
    }
    public void setDataList(@Nullable List<? extends T> newList) {
        if (newList == null) newList = CollectionsKt.emptyList();
        // The diff must be computed while dataList still holds the old items; only then is the
        // list replaced and the updates dispatched, so the adapter reads the new contents. A null
        // list diffs against empty and removes everything. Unlike the other update methods, this
        // dispatches immediately rather than waiting for idle.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback<T>(dataList, newList));
        dataList.clear();
        dataList.addAll(newList);
        diffResult.dispatchUpdatesTo(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDatas(@Nullable List<? extends T> datas) {
        // Both branches empty the list first; a null argument simply leaves it empty before the
        // deferred full refresh.
        if (datas == null) {
            dataList.clear();
        } else {
            dataList.clear();
            dataList.addAll(datas);
        }
        notifyDataChangedWhenIdle();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataChanged() {
        notifyDataChanged(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataChangedWhenIdle() {
        Companion.runWhenIdle(CustomTypeRecyclerView.this, () -> notifyDataChanged(CustomTypeRecyclerView.this));
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < dataList.size();
    }

    public void registerViewHolder(
            int viewType,
            @LayoutRes int layoutRes,
            @NotNull Function1<? super View, ? extends BaseViewHolder<T>> viewHolderCreator
    ) {
        viewHolderFactories.put(viewType, new ResAndBindViewFunc<>(layoutRes, viewHolderCreator));
    }

    public void registerDefaultViewHolder(@LayoutRes int layoutRes, @NotNull Function1<? super View, ? extends BaseViewHolder<T>> viewHolderCreator) {
        // Type 0 serves items whose getViewType returns 0.
        registerViewHolder(0, layoutRes, viewHolderCreator);
    }

    public void scrollToLast() {
        // With an empty list this passes -1 to the delayed scroll.
        scrollToPositionDelayed(dataList.size() - 1);
    }

    public View getViewAtPosition(int position) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        return layoutManager != null ? layoutManager.findViewByPosition(position) : null;
    }

    public void notifyItemChangedWhenIdle(int position) {
        // The position is checked again when the deferred action runs, so an index that became
        // invalid in the meantime is skipped.
        Companion.runWhenIdle(CustomTypeRecyclerView.this, () -> notifyItemChangedAt(CustomTypeRecyclerView.this, position));
    }

    /** Names other callers use: the single-type and typed holder registration. */
    public void setHolderFactory(@LayoutRes int layoutRes, @NotNull Function1<? super View, ? extends BaseViewHolder<T>> viewHolderCreator) {
        registerDefaultViewHolder(layoutRes, viewHolderCreator);
    }

    public void addHolderFactory(int viewType, @LayoutRes int layoutRes, @NotNull Function1<? super View, ? extends BaseViewHolder<T>> viewHolderCreator) {
        registerViewHolder(viewType, layoutRes, viewHolderCreator);
    }

    public void notifyItemChanged(int position) {
        // Shadows nothing in RecyclerView itself; it is the deferred per-item refresh under a
        // shorter name.
        notifyItemChangedWhenIdle(position);
    }

    /** Drops registrations and data when the owner's view goes away. */
    public void release() {
        clear();
    }

    /** Scrolls so the item at position sits in the middle of the list (horizontal or vertical). */
    public void scrollToCenter(int position) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        // Only works with LinearLayoutManager (and its subclasses) and in-range positions;
        // anything else returns without scrolling.
        if (!isValidPosition(position) || !(lm instanceof androidx.recyclerview.widget.LinearLayoutManager)) return;
        androidx.recyclerview.widget.LinearLayoutManager llm = (androidx.recyclerview.widget.LinearLayoutManager) lm;
        boolean horizontal = llm.getOrientation() == androidx.recyclerview.widget.RecyclerView.HORIZONTAL;
        View child = llm.findViewByPosition(position);
        // Example: list width 1080, visible child width 200 gives offset (1080-200)/2 = 440. If
        // the child is not laid out yet its size counts as 0, so offset 540 puts its leading edge
        // at the middle. An item larger than the list gives a negative offset, which is clamped to
        // 0.
        int size = child == null ? 0 : (horizontal ? child.getWidth() : child.getHeight());
        int offset = ((horizontal ? getWidth() : getHeight()) - size) / 2;
        llm.scrollToPositionWithOffset(position, Math.max(offset, 0));
    }

    @SuppressLint("NotifyDataSetChanged")
    private static void notifyDataChanged(@NotNull CustomTypeRecyclerView<?> recyclerView) {
        recyclerView.adapter.notifyDataSetChanged();
    }

    private static void notifyItemChangedAt(@NotNull CustomTypeRecyclerView<?> recyclerView, int position) {
        if (recyclerView.isValidPosition(position)) {
            recyclerView.adapter.notifyItemChanged(position);
        }
    }

    private static void notifyLastItemChanged(@NotNull CustomTypeRecyclerView<?> recyclerView) {
        // An empty list has no last index, so nothing is notified.
        if (!recyclerView.dataList.isEmpty()) {
            recyclerView.adapter.notifyItemChanged(recyclerView.dataList.size() - 1);
        }
    }
    public static final class Companion {
        private static void runWhenIdle(@NotNull RecyclerView recyclerView, Runnable runnable) {
            // Used for every deferred notify; nothing here removes a posted retry, so it runs even
            // if the list is updated again meanwhile.
            runNowOrPost(recyclerView, runnable);
        }

        // 列表空闲时立即执行，否则投递到消息队列后重试
        public static void runNowOrPost(RecyclerView recyclerView, Runnable updateAction) {
            // Notifying during a layout pass or a scroll can throw or glitch, so the update runs
            // only when neither is happening; otherwise it is posted and the same check repeats on
            // each loop pass until it passes.
            if (!recyclerView.isComputingLayout() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                updateAction.run();
            } else {
                recyclerView.post(() -> Companion.retryRunNowOrPost(recyclerView, updateAction));
            }
        }
        private static void retryRunNowOrPost(@NotNull RecyclerView recyclerView, @NotNull Runnable updateAction) {
            runNowOrPost(recyclerView, updateAction);
        }
    }
}
