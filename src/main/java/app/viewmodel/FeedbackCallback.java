/*
 * Reports the feedback submission as one string posted in onComplete: null when the response
 * reported success, or the error message taken from the exception or the unsuccessful response.
 * The response body is not read.
 */
package app.viewmodel;

import app.network.ApiException;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class FeedbackCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    public String errorMessage;
    public boolean success;
    public final CustomLiveData<String> liveData;

    public FeedbackCallback(CustomLiveData<String> customLiveData) {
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
        } else {
            this.errorMessage = baseDto.getMessage();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // One value per request. Null means the feedback was accepted, and any other string is the
        // failure text.
        this.liveData.setValue(this.success ? null : this.errorMessage);
    }
}
