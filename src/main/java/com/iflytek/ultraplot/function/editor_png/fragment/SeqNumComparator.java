/*
 * Orders SelectionInfo objects by ascending sequence number, so a sort with it puts the lowest
 * number first; any element that is not a SelectionInfo throws ClassCastException.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.ultraplot.core.constants.pojo.SelectionInfo;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class SeqNumComparator<T> implements Comparator {
    public SeqNumComparator() {
    }

    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(((SelectionInfo) t).getSeqNum(), ((SelectionInfo) t2).getSeqNum());
    }
}
