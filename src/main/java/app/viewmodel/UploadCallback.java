/*
 * Reports the head-photo upload as one string posted in onComplete. The string is the error
 * message recorded from an exception or an unsuccessful response, or null when none was recorded.
 * The returned user record is ignored, and the success flag is set but not consulted.
 */
package app.viewmodel;

import app.network.ApiException;

import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class UploadCallback extends BaseRepoCallback<BaseDto<RoomUserInfoTb>> {
    public String errorMessage;
    public boolean success;
    public final CustomLiveData<String> liveData;

    public UploadCallback(CustomLiveData<String> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        this.errorMessage = apiException.getMessage();
        return true;
    }

    @Override
    public void onSuccess(BaseDto<RoomUserInfoTb> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
        } else {
            this.errorMessage = baseDto.getMessage();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Posts errorMessage without checking success. A successful response never sets it, so
        // null means the upload went through.
        this.liveData.setValue(this.errorMessage);
    }
}
