package app.ui;

/**
 * Base of list items shown by multi-type adapters; the view type selects the holder.
 */
public class MultiTypeItem {
    public int viewType;

    public MultiTypeItem() {
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
