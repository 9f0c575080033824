/*
 * Handles each goods result from the view model, a pair of goods list and message. A null or empty
 * list shows the message and leaves the rows unchanged. Otherwise the list is serialized to JSON
 * and compared with the cached string this callback was built with: a match returns early, since
 * loadGoodsList already showed that data, while a change is written to the cache and replaces the
 * rows, which selects the first package again.
 */
package com.iflytek.ultraplot.mine.fragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import kotlin.Pair;
import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserGoodsItem;

import app.state.SharedPrefsHelper;

import java.util.List;

import app.util2.JsonUtils;

public final class PointsDataCallback extends Lambda implements Function1 {
        public final String cachedGoods;
        public final MinePointBuyFragment fragment;

        public PointsDataCallback(String str, MinePointBuyFragment minePointBuyFragment) {
            super(1);
            this.cachedGoods = str;
            this.fragment = minePointBuyFragment;
        }

        @Override
        public Object invoke(Object pair) {
            onGoodsResult((Pair) pair);
            return Unit.INSTANCE;
        }

        public final void onGoodsResult(Pair<? extends List<DtoResUserGoodsItem>, String> pair) {
            List<DtoResUserGoodsItem> dtoResUserGoodsItem = pair.getFirst();
            String message = pair.getSecond();
            if (dtoResUserGoodsItem == null || dtoResUserGoodsItem.isEmpty()) {
                fragment.showMessage(message);
                return;
            }
            String json = JsonUtils.toJson(dtoResUserGoodsItem);
            if (Intrinsics.areEqual(json, this.cachedGoods)) {
                return;
            }
            SharedPrefsHelper.saveString(SharedPrefsHelper.Companion.getInstance(), "sp_key_point_goods_data", json, null, null, 12, null);
            fragment.setPackageData(fragment.toPackageItems(dtoResUserGoodsItem));
        }
    }
