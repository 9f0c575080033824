package com.iflytek.ultraplot.function.editor_png.fragment;

import com.google.gson.reflect.TypeToken;
import com.iflytek.ultraplot.core.constants.pojo.SelectionInfo;

import java.util.List;

/**
 * Gson type token that keeps the generic type List<? extends SelectionInfo>, so JSON can be read
 * into a list of SelectionInfo objects.
 */
public final class SelectionInfoListToken extends TypeToken<List<? extends SelectionInfo>> {
}
