/*
 * The constructor registers a scroll listener on the RecyclerView, and each real scroll runs
 * checkLoadMore. That method finds the last visible position and runs the caller's callback when
 * it is close enough to the end. requestedAtCount holds the item count at the last request, and
 * the two setters clear it so another request can follow. Call release when the list goes away to
 * remove the listener.
 */
package common;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Watches a RecyclerView and asks for the next page once the user scrolls to within a few items
 * of the end. It asks once per list size: a new request is made only after the item count has
 * changed, and never while load-more is disabled or the server has no more pages.
 */
public final class LoadMoreHelper {
    /** Items from the end at which the next page is requested. */
    private static final int THRESHOLD = 2;

    public final RecyclerView recyclerView;
    private final Runnable callback;
    /**
     * Assigning these public flags directly skips the reset in the setters, so after a direct
     * write of true the current list size stays blocked.
     */
    public boolean loadMoreEnabled = true;
    public boolean canLoadMore = true;
    /** Item count at the last request; -1 = none yet. */
    private int requestedAtCount = -1;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // RecyclerView also calls onScrolled with zero deltas after a layout; skipping those
            // means a list that fits on screen asks for more only through an explicit
            // checkLoadMore call.
            if (dx == 0 && dy == 0) {
                return;
            }
            checkLoadMore();
        }
    };

    public LoadMoreHelper(RecyclerView recyclerView, OnLoadMoreListener listener) {
        // The Runnable cast picks the private constructor, since a bare lambda would fit all three
        // constructors; a null listener still gives a callback that marks the count as requested
        // but does nothing.
        this(recyclerView, (Runnable) () -> {
            if (listener != null) {
                listener.onLoadMore();
            }
        });
    }

    public LoadMoreHelper(RecyclerView recyclerView, LoadDataListener listener) {
        this(recyclerView, (Runnable) () -> {
            if (listener != null) {
                listener.reloadData();
            }
        });
    }

    private LoadMoreHelper(RecyclerView recyclerView, Runnable callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /** Turns requests on or off; turning them on allows a new request for the current list. */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (enabled) {
            requestedAtCount = -1;
        }
    }

    /** false once the server has no more pages; true again allows a new request. */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (canLoadMore) {
            requestedAtCount = -1;
        }
    }

    public boolean checkLoadMore() {
        if (!loadMoreEnabled || !canLoadMore || recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return false;
        }
        int count = lm.getItemCount();
        // A count equal to the last request means the list has not grown since then; if a load
        // fails without changing the count, no new request comes until a setter re-enables it.
        if (count == 0 || count == requestedAtCount) {
            return false;
        }
        int last = findLastVisible(lm);
        // With THRESHOLD 2 and 20 items, the last visible position must be at least 17 (20 - 1 -
        // 2); -1 means no visible item or an unsupported layout manager.
        if (last < 0 || last < count - 1 - THRESHOLD) {
            return false;
        }
        // The count is recorded before the callback runs, so a callback that scrolls the list
        // cannot start a second request for the same size.
        requestedAtCount = count;
        callback.run();
        return true;
    }

    private static int findLastVisible(RecyclerView.LayoutManager lm) {
        // GridLayoutManager extends LinearLayoutManager and is covered here; any other layout
        // manager type yields -1 and never loads more.
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate one slot per span; the highest position
            // across spans is taken as the last visible item.
            int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : positions) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    public void release() {
        // After release, scrolling no longer triggers loads, though a direct checkLoadMore call
        // still can.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
}
