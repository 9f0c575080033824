package com.iflytek.ultraplot.mine.fragment;

import com.google.gson.reflect.TypeToken;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserGoodsItem;

import java.util.List;

// Java type token preserving generic signature for GSON parsing
public final class GoodsListTypeToken extends TypeToken<List<? extends DtoResUserGoodsItem>> {
}
