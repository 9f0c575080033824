package ui;

/** A page that can reload its content on request. */
public interface RefreshListener {
    void onRefresh();
}
