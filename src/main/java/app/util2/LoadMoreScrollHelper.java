/*
 * Runs a load-more callback once for each list size when the user scrolls down near the end of a
 * RecyclerView. The scroll listener asks checkLoadMore whether the last visible position is within
 * threshold + 1 of the item count. If it is, triggerLoadMore sets loading and stores the count in
 * lastItemCount, so the same size cannot fire again. Any adapter data change resets lastItemCount
 * to -1 through the registered observer. The caller clears loading when its load ends, and release
 * detaches the listener and the observer.
 */
package app.util2;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Arrays;
import java.util.Objects;

import logging.Logger2;

/**
 * RecyclerView 上拉加载更多的滚动监听器。
 * - 通过 LayoutManager 判断是否接近列表底部
 * - 使用加载状态检测机制来控制加载更多的触发
 */
public final class LoadMoreScrollHelper {

    // 加载更多的日志输出
    public static final LoadMoreLogger logger = new LoadMoreLogger();

    public final RecyclerView recyclerView;
    public int lastItemCount; // 上次触发加载时的列表总项数，数据变化时重置，用于防止重复触发
    public boolean loading; // 是否正在加载更多，加载中不触发回调
    public final Action callback; // 加载更多回调
    public final RecyclerView.LayoutManager layoutManager; // 布局管理器，用于获取列表总项数和可见项位置
    public int threshold;
    public RecyclerView.Adapter<?> adapter;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // 补绑定：adapter 可能在构造之后才设置，这里补注册 observer
            bindAdapterObserver();
            // onScrolled also runs with dy 0 after a layout pass, and upward scrolls have dy below
            // 0; neither checks for more.
            if (dy > 0 && !loading && checkLoadMore())
                triggerLoadMore();
        }
    };
    /**
     * Inserts, moves, removes and full changes reset lastItemCount, so an equal count can fire
     * again. onItemRangeChanged is not overridden, so in-place item updates leave it as it was.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            resetLastItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            resetLastItemCount();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            resetLastItemCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            resetLastItemCount();
        }
    };

    public LoadMoreScrollHelper(RecyclerView rv, Action callback) {
        recyclerView = rv;
        this.callback = callback;
        // The layout manager is read only here, so it must be set on the RecyclerView first; with
        // null, checkLoadMore always returns false.
        layoutManager = rv != null ? rv.getLayoutManager() : null;
        threshold = 1;
        // -1 matches no positive item count, so the first check near the end is not blocked.
        lastItemCount = -1;
        attachScrollListener();
        setupTouchListener();
        bindAdapterObserver();
    }

    public void resetLastItemCount() {
        lastItemCount = -1;
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        adapter = null;
    }

    /**
     * 设置加载状态
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void updateLoading(boolean loading) {
        setLoading(loading);
    }

    public void bindAdapterObserver() {
        if (recyclerView == null)
            return;
        var newAdapter = recyclerView.getAdapter();
        // The same adapter returns early so the observer is registered once; a new adapter takes
        // the observer off the old one first. With no adapter on the view, the current
        // registration is kept.
        if (newAdapter == null || newAdapter.equals(adapter))
            return;
        if (adapter != null)
            adapter.unregisterAdapterDataObserver(dataObserver);
        adapter = newAdapter;
        adapter.registerAdapterDataObserver(dataObserver);
    }

    // 监听 RecyclerView 滑动事件 并 检测是否可以加载更多 触发加载更多回调
    public void attachScrollListener() {
        if (recyclerView != null)
            recyclerView.addOnScrollListener(scrollListener);
    }

    // 目前不设置触摸监听
    @SuppressLint("ClickableViewAccessibility")
    public void setupTouchListener() {
    }

    /**
     * 判断是否需要加载更多
     * 
     * @return true: 需要加载更多; false: 不需要加载更多
     */
    public boolean checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        if (layoutManager == null)
            return false;
        // 列表总项数
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount <= 0)
            return false;
        // 最后一个可见项的位置
        int lastVisibleItem = totalItemCount;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastItems = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            Objects.requireNonNull(lastItems);
            // With several spans the furthest column counts: positions [17, 19] give 19. An empty
            // array gives 0.
            Integer lastPosition = kotlin.collections.ArraysKt.maxOrNull(lastItems);
            lastVisibleItem = lastPosition != null ? lastPosition : 0;
        }
        // With threshold 1 and 20 items, last visible position 18 gives 20 - 18 = 2 <= 2, so it
        // loads if lastItemCount is not 20. Position 17 gives 3 and does not load.
        boolean needLoad = totalItemCount - lastVisibleItem <= threshold + 1 &&
                totalItemCount != lastItemCount;
        if (needLoad) {
            LoadMoreLogger.log(logger, "checkLoadMore: totalItemCount=" + totalItemCount
                    + ", lastVisibleItem=" + lastVisibleItem);
        }
        return needLoad;
    }

    public void triggerLoadMore() {
        if (loading || callback == null)
            return;
        // Nothing in this class sets loading back to false; the caller must call setLoading(false)
        // or updateLoading(false), or no further load fires.
        loading = true;
        // 记录当前 item 总数，作为下次重新加载的基准
        lastItemCount = layoutManager != null ? layoutManager.getItemCount() : -1;
        callback.run();
    }

    public static final class LoadMoreLogger {
        public LoadMoreLogger() {
        }

        /**
         * Arrays.toString wraps the arguments in brackets, so log(logger, "x") writes "[x]".
         */
        public void logMessage(Object... args) {
            String message = Arrays.toString(args);
            Logger2.log("LoadMoreScrollHelper", message);
        }

        public static void log(LoadMoreLogger loadMoreLogger, Object... args) {
            loadMoreLogger.logMessage(args);
        }
    }
}
