/*
 * Posts the error message of a delete request to the caller's CustomLiveData when the call
 * completes. It keeps no success flag: a null errorMessage, left untouched by a successful
 * response, is what signals success.
 */
package app.viewmodel;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class DeleteAvatarsCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    public String errorMessage;
    public final CustomLiveData<String> data;

    public DeleteAvatarsCallback(CustomLiveData<String> data) {
        this.data = data;
    }

    @Override
    public void onSuccess(BaseDto<JsonElement> data) {
        if (data.isSuccess()) {
            return;
        }
        this.errorMessage = data.getMessage();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Posted on every completion, so observers get null after a success and the message after
        // a failure.
        this.data.setValue(this.errorMessage);
    }

    @Override
    public boolean onFail(ApiException e) {
        this.errorMessage = e.getMessage();
        return true;
    }
}
