/*
 * Callback for requests whose outcome nobody needs: a response is discarded, and a failure is only
 * acknowledged by returning true from onFail, so nothing reaches any caller.
 */
package app.viewmodel;

import app.network.ApiException;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class IgnoreResultCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    @Override
    public void onSuccess(BaseDto<JsonElement> baseDto) {
        // The response is not used
    }

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }
}
