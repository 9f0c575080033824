/*
 * Turns the current-activity response into one pair on the supplied live data: the payload with a
 * null message when the response reports success, or a null payload with an error message
 * otherwise. onFail and onSuccess only record state in errorMessage and the success flag.
 * onComplete reads that state and posts the failure pair only when no success was recorded, so
 * each request yields one pair.
 */
package app.viewmodel;

import app.network.ApiException;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class ActivityCurrentCallback extends BaseRepoCallback<BaseDto<DtoResActivityCurrent>> {
    public String errorMessage;
    /**
     * Set only by a successful response; it tells onComplete that the result was already posted.
     */
    public boolean success;
    public final CustomLiveData<Pair<DtoResActivityCurrent, String>> liveData;

    public ActivityCurrentCallback(CustomLiveData<Pair<DtoResActivityCurrent, String>> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        this.errorMessage = apiException.getMessage();
        return true;
    }

    @Override
    public void onSuccess(BaseDto<DtoResActivityCurrent> baseDto) {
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
        // The message comes from whichever step recorded it: the exception in onFail or the
        // unsuccessful response in onSuccess.
        this.liveData.setValue(kotlin.TuplesKt.to(null, this.errorMessage));
    }
}
