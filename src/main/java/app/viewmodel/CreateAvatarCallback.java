/*
 * Delivers created avatar data, or an error message, as a Pair to the caller's CustomLiveData. A
 * successful response is posted straight from onSuccess as (data, null). Otherwise the message
 * from the response or from onFail is kept, and onComplete posts (null, message).
 */
package app.viewmodel;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class CreateAvatarCallback extends BaseRepoCallback<BaseDto<DtoResAvatarData>> {
    public boolean succeeded;
    public String errorMessage;
    public final CustomLiveData<Pair<DtoResAvatarData, String>> data;

    public CreateAvatarCallback(CustomLiveData<Pair<DtoResAvatarData, String>> data) {
        this.data = data;
    }

    @Override
    public void onSuccess(BaseDto<DtoResAvatarData> data) {
        if (data.isSuccess()) {
            this.succeeded = true;
            // The body may itself be null, in which case a success arrives as (null, null).
            this.data.setValue(kotlin.TuplesKt.to(data.data, null));
            return;
        }
        this.errorMessage = data.getMessage();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The succeeded guard keeps onComplete from overwriting the success value that onSuccess
        // already posted.
        if (!this.succeeded) {
            this.data.setValue(kotlin.TuplesKt.to(null, this.errorMessage));
        }
    }

    @Override
    public boolean onFail(ApiException e) {
        this.errorMessage = e.getMessage();
        return true;
    }
}
