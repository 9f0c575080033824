/*
 * Builds the row holder for the erase tool list. The recycler view calls invoke with each inflated
 * item view, and invoke returns an EraseItemHolder that shares the stored column count and owning
 * fragment.
 */
package app.tools;

import android.view.View;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class EraseItemFactory extends Lambda<BaseViewHolder<ImageTabDataItem>> implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
    public final int columnCount;
    public final SecondEraseFragment fragment;

    public EraseItemFactory(int columnCount, SecondEraseFragment fragment) {
        // The arity of 1 matches the single View argument taken by invoke.
        super(1);
        this.columnCount = columnCount;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
        return new EraseItemHolder(v, columnCount, fragment);
    }
}
