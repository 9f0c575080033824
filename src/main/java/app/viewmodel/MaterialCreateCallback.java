/*
 * Reports a material creation as one Boolean: onSuccess only records the reply's isSuccess, and
 * onComplete posts it. If onComplete runs without onSuccess having run, the posted value is false,
 * the field's initial value.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class MaterialCreateCallback extends BaseRepoCallback<BaseDto<DtoResMaterial>> {
    public boolean success;
    public final CustomLiveData<Boolean> liveData;

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    @Override
    public void onSuccess(BaseDto<DtoResMaterial> baseDto) {
        this.success = baseDto.isSuccess();
    }

    public MaterialCreateCallback(CustomLiveData<Boolean> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        this.liveData.setValue(Boolean.valueOf(this.success));
    }
}
