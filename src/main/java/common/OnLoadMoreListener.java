/*
 * Second callback form; LoadMoreHelper treats onLoadMore exactly like LoadDataListener.reloadData.
 */
package common;

/** Called by LoadMoreHelper when the list is scrolled near its end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
