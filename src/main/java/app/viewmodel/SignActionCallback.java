/*
 * Reports the daily sign-in action as a pair of outcome and message. A successful response posts
 * (true, null) straight from onSuccess. Otherwise onComplete posts (false, message) with the text
 * recorded from the exception or the unsuccessful response. The response body is ignored.
 */
package app.viewmodel;

import app.network.ApiException;

import kotlin.Pair;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class SignActionCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    public String errorMessage;
    public boolean success;
    public final CustomLiveData<Pair<Boolean, String>> liveData;

    public SignActionCallback(CustomLiveData<Pair<Boolean, String>> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        this.errorMessage = apiException.getMessage();
        return true;
    }

    @Override
    public void onSuccess(BaseDto<JsonElement> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            this.liveData.setValue(kotlin.TuplesKt.to(Boolean.TRUE, null));
        } else {
            this.errorMessage = baseDto.getMessage();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (this.success) {
            return;
        }
        // For example, an exception with message m yields (false, m), and an unsuccessful response
        // with message r yields (false, r).
        this.liveData.setValue(kotlin.TuplesKt.to(Boolean.FALSE, this.errorMessage));
    }
}
