/*
 * Delivers the invite-code response from joining an activity as one pair on the given live data:
 * (data, null) when the response reports success, or (null, message) when it fails. The message
 * comes from the thrown exception or from an unsuccessful response. onComplete posts the failure
 * pair only if onSuccess did not already post a result.
 */
package app.viewmodel;

import app.network.ApiException;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResInviteCode;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class ActivityInviteCallback extends BaseRepoCallback<BaseDto<DtoResInviteCode>> {
    public String errorMessage;
    /**
     * Becomes true only when the response reports success.
     */
    public boolean success;
    public final CustomLiveData<Pair<DtoResInviteCode, String>> liveData;

    public ActivityInviteCallback(CustomLiveData<Pair<DtoResInviteCode, String>> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        this.errorMessage = apiException.getMessage();
        return true;
    }

    @Override
    public void onSuccess(BaseDto<DtoResInviteCode> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            this.liveData.setValue(kotlin.TuplesKt.to(baseDto.data, null));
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
        // Reached after an exception or an unsuccessful response. Observers tell the two outcomes
        // apart by which side of the pair is null.
        this.liveData.setValue(kotlin.TuplesKt.to(null, this.errorMessage));
    }
}
