/*
 * Callback form whose reloadData LoadMoreHelper wraps in a Runnable and runs.
 */
package common;

/** Called by LoadMoreHelper when the list needs its next page. */
public interface LoadDataListener {
    void reloadData();
}
