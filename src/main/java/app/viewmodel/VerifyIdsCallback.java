/*
 * Records whether a request succeeded and, if not, the error message from the response or from
 * onFail. onComplete then posts both as a Pair<Boolean, String> to the caller's CustomLiveData,
 * one value per completed call.
 */
package app.viewmodel;

import kotlin.Pair;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class VerifyIdsCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    public boolean succeeded;
    public String errorMessage;
    public final CustomLiveData<Pair<Boolean, String>> data;

    public VerifyIdsCallback(CustomLiveData<Pair<Boolean, String>> data) {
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
        // Posts (true, null) after a successful response, or (false, message) when the call failed
        // or only onFail ran.
        this.data.setValue(new Pair<>(Boolean.valueOf(this.succeeded), this.errorMessage));
    }

    @Override
    public boolean onFail(ApiException e) {
        this.errorMessage = e.getMessage();
        return true;
    }
}
