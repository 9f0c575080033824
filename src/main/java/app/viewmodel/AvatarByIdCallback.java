/*
 * Reports only the outcome of a request whose response body is not read. A non-success response or
 * onFail stores an error message, and onComplete posts that message to the caller's
 * CustomLiveData. A posted null therefore means no error was recorded.
 */
package app.viewmodel;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class AvatarByIdCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    public boolean succeeded;
    public String errorMessage;
    public final CustomLiveData<String> data;

    public AvatarByIdCallback(CustomLiveData<String> data) {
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
        // Posted whether or not the call succeeded, so success shows up as a null message rather
        // than as a missing value.
        this.data.setValue(this.errorMessage);
    }

    @Override
    public boolean onFail(ApiException e) {
        this.errorMessage = e.getMessage();
        return true;
    }
}
