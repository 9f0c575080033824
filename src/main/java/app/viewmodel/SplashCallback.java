/*
 * Posts the splash data once per request: the payload from onSuccess when the response reports
 * success, or null from onComplete after an exception or an unsuccessful response. Failure
 * messages are dropped.
 */
package app.viewmodel;

import app.network.ApiException;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class SplashCallback extends BaseRepoCallback<BaseDto<DtoResSplashData>> {
    public boolean success;
    public final CustomLiveData<DtoResSplashData> liveData;

    public SplashCallback(CustomLiveData<DtoResSplashData> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    @Override
    public void onSuccess(BaseDto<DtoResSplashData> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            // Data can be null even on success, which looks the same as a failure to observers.
            this.liveData.setValue(baseDto.data);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (this.success) {
            return;
        }
        this.liveData.setValue(null);
    }
}
