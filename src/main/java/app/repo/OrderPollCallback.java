/*
 * Handles one order-detail response in PayRepo's polling loop and decides what comes next. Status
 * 2 ends polling with success. Any other status, or no status at all, schedules the next query on
 * the main thread after 2000 ms with the attempt count reduced by one. A request error ends
 * polling at once with a failure. The fields carry the caller's callback, the repository, the
 * trade number and the remaining count from one attempt to the next.
 */
package app.repo;

import app.network.ApiException;
import app.res.StringIds;
import app.util2.ResUtils;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResOrderData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class OrderPollCallback extends BaseAppUtils.SimpleObserver<BaseDto<DtoResOrderData>> {
    public final BaseRepoCallback<BaseDto<DtoResOrderData>> callback;
    public final PayRepo payRepo;
    /**
     * Attempts left, counting this one; PayRepo gives up when it reaches zero.
     */
    public final int retries;
    public final String tradeNo;

    public OrderPollCallback(BaseRepoCallback<BaseDto<DtoResOrderData>> baseRepoCallback, PayRepo payRepo, String str, int i) {
        super();
        this.callback = baseRepoCallback;
        this.payRepo = payRepo;
        this.tradeNo = str;
        this.retries = i;
    }

    @Override
    public void onValue(BaseDto<DtoResOrderData> t) {
        DtoResOrderData data;
        // A null response or null data gives a null status, which is handled like an unfinished
        // order and retried.
        Integer status = (t == null || (data = t.data) == null) ? null : data.getStatus();
        if (status != null && status.intValue() == 2) {
            // onSuccess is followed by onComplete, and polling stops because no further query is
            // scheduled.
            this.callback.onSuccess(t);
            this.callback.onComplete();
            return;
        }
        // Any other status: ask again after two seconds
        BaseAppUtils.runOnMainThreadDelayed(() -> queryAgain(this.payRepo, this.tradeNo, this.callback, this.retries), 2000);
    }

    @Override
    public void onFailed(Throwable throwable) {
        // A failed request is not retried. The throwable's message, or the order-query-failed
        // string when there is none, goes out with code 1048597, the same code PayRepo uses when
        // attempts run out.
        String message = throwable != null ? throwable.getMessage() : null;
        if (message == null) {
            message = ResUtils.getString3(StringIds.str_order_query_fail);
        }
        this.callback.onFailComplete(new ApiException(message, 1048597));
    }

    public static final void queryAgain(PayRepo payRepo, String str, BaseRepoCallback<BaseDto<DtoResOrderData>> baseRepoCallback, int i) {
        // Counts down by one per attempt. With retries 1 the next call receives 0, and PayRepo
        // reports failure without sending a request.
        PayRepo.retryOrderQuery(payRepo, str, baseRepoCallback, i - 1);
    }
}
