/*
 * Gson TypeToken subclass that keeps the generic type List of SelectionInfo at runtime, so JSON
 * arrays can be parsed into selection lists.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.google.gson.reflect.TypeToken;
import com.iflytek.ultraplot.core.constants.pojo.SelectionInfo;

import java.util.List;

public final class SelectionInfoListType extends TypeToken<List<? extends SelectionInfo>> {
    public SelectionInfoListType() {
    }
}
