/*
 * Base list holder whose recycle first runs the parent's recycle and then the onRecycled hook,
 * which does nothing here.
 */
package app.holder;

import android.view.View;

import app.ui.BaseViewHolder;

/**
 * List holder with a recycle hook: onRecycled is called when the adapter recycles the holder, so
 * a subclass can release images it loaded.
 */
public abstract class ItemHolder<T> extends BaseViewHolder<T> {

    public ItemHolder(View itemView) {
        super(itemView);
    }

    public void onRecycled() {
    }

    @Override
    public void recycle() {
        super.recycle();
        onRecycled();
    }
}
