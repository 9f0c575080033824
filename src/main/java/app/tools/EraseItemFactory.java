package app.tools;

import android.view.View;

import adapter.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * Builds an EraseItemHolder for each inflated item view, passing the column count used to size it
 * and the owning fragment.
 */
public final class EraseItemFactory extends o_2<BaseViewHolder<ImageTabDataItem>> implements m_2<View, BaseViewHolder<ImageTabDataItem>> {
    public final int columnCount;
    public final SecondEraseFragment fragment;

    public EraseItemFactory(int columnCount, SecondEraseFragment fragment) {
        super(1);
        this.columnCount = columnCount;
        this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<ImageTabDataItem> i(View v) {
        return new EraseItemHolder(v, columnCount, fragment);
    }
}
