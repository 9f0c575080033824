/*
 * Forwards only the error outcome of a request to the caller's CustomLiveData. onSuccess and
 * onFail record a message for a non-success response or an exception, and onComplete posts that
 * message, or null when none was recorded.
 */
package app.viewmodel;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class ObjectDetailCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    public boolean succeeded;
    public String errorMessage;
    public final CustomLiveData<String> data;

    public ObjectDetailCallback(CustomLiveData<String> data) {
        this.data = data;
    }

    @Override
    public void onSuccess(BaseDto<JsonElement> data) {
        if (data.isSuccess()) {
            this.succeeded = true;
        } else {
            this.errorMessage = data.getMessage();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Posted regardless of outcome, so a null value is the success signal for observers.
        this.data.setValue(this.errorMessage);
    }

    @Override
    public boolean onFail(ApiException e) {
        this.errorMessage = e.getMessage();
        return true;
    }
}
