/*
 * Payment requests through UserCommonApi: goods lists, prepay for two payment channels, order
 * status polling and share status or claims. Most methods follow the service(), ioScheduler(),
 * observer(callback) path. Order queries instead form a loop with OrderPollCallback: queryOrder
 * starts it with 10 attempts. queryOrderWithRetry sends one orderDetail request, and
 * OrderPollCallback either finishes or calls retryOrderQuery 2000 ms later with one attempt fewer.
 * An order that never reaches status 2 therefore costs 10 requests and about 20 seconds of delay
 * before the callback gets onFailComplete.
 */
package app.repo;

import base.DisposableUtils;
import app.network.ApiException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.StringIds;
import app.util2.ResUtils;
import api.service.UserCommonApi;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResOrderData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPayData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserGoodsItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.Observable;

import java.util.List;

public final class PayRepo extends DisposableUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void listGoodsByCategory(String category, BaseRepoCallback<BaseDto<List<DtoResUserGoodsItem>>> callback) {
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(UserCommonApi.class).goodsCategory(category);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    /**
     * Sends a fixed channel constant with goodsId and payType. The response is parsed as
     * DtoResPayData, while prepayWechat receives a raw JsonElement.
     */
    public final void prepayAlipay(String goodsId, int payType, BaseRepoCallback<BaseDto<DtoResPayData>> callback) {
        Intrinsics.checkNotNullParameter(goodsId, "goodsId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(UserCommonApi.class).aliPrepay("ALIPAY_APP", goodsId, payType);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    /**
     * Same request shape as prepayAlipay but with a different channel constant and an untyped JSON
     * response.
     */
    public final void prepayWechat(String goodsId, int payType, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(goodsId, "goodsId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(UserCommonApi.class).wechatPrepay("WECHATPAY_APP", goodsId, payType);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void queryOrder(String tradeNo, BaseRepoCallback<BaseDto<DtoResOrderData>> callback) {
        Intrinsics.checkNotNullParameter(tradeNo, "tradeNo");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Ten is the polling budget: at most ten orderDetail requests, each followed by a
        // two-second wait when the status is not yet 2.
        queryOrderWithRetry(tradeNo, callback, 10);
    }

    public final void queryOrderWithRetry(final String tradeNo, final BaseRepoCallback<BaseDto<DtoResOrderData>> callback, final int retries) {
        // No attempts left: report the query as failed
        if (retries <= 0) {
            callback.onFailComplete(new ApiException(ResUtils.getString3(StringIds.str_order_query_fail), 1048597));
            return;
        }

        Observable observable = service(UserCommonApi.class).orderDetail(tradeNo);
        // OrderPollCallback replaces observer(callback), because success, retry and failure are
        // decided per response rather than passed through.
        observable.compose(ioScheduler()).subscribe(new OrderPollCallback(callback, this, tradeNo, retries));
    }

    public static final void retryOrderQuery(PayRepo this$0, String tradeNo, BaseRepoCallback<BaseDto<DtoResOrderData>> callback, int retries) {
        // Entry point for OrderPollCallback's delayed retry; it passes the already decremented
        // count back into queryOrderWithRetry.
        this$0.queryOrderWithRetry(tradeNo, callback, retries);
    }

    public final void claimShare(BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(UserCommonApi.class).shareClaim();
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void getShareStatus(BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(UserCommonApi.class).shareStatus();
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }
}
