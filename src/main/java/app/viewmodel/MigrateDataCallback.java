/*
 * Posts the migration data once per request: the payload straight from onSuccess when the response
 * reports success, and null from onComplete when no success was recorded. Failures carry no
 * message, so observers only see data or null.
 */
package app.viewmodel;

import app.network.ApiException;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserMigrateData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class MigrateDataCallback extends BaseRepoCallback<BaseDto<DtoResUserMigrateData>> {
    public boolean success;
    public final CustomLiveData<DtoResUserMigrateData> liveData;

    public MigrateDataCallback(CustomLiveData<DtoResUserMigrateData> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    @Override
    public void onSuccess(BaseDto<DtoResUserMigrateData> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            // A successful response whose data is null also posts null, which observers cannot
            // tell apart from a failure.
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
