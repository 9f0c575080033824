/*
 * Handles the sticker download-quota response. On a successful response it stores the remaining
 * count in UserViewModel's static remainingDownloads and posts the usage data. Any failure,
 * whether an exception or an unsuccessful response, ends with null posted in onComplete. No error
 * message is kept, so observers see only data or null.
 */
package app.viewmodel;

import app.network.ApiException;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserDownloadUsageData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class DownloadUsageCallback extends BaseRepoCallback<BaseDto<DtoResUserDownloadUsageData>> {
    public boolean success;
    public final CustomLiveData<DtoResUserDownloadUsageData> liveData;

    public DownloadUsageCallback(CustomLiveData<DtoResUserDownloadUsageData> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    @Override
    public void onSuccess(BaseDto<DtoResUserDownloadUsageData> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            UserViewModel.Companion companion = UserViewModel.Companion;
            DtoResUserDownloadUsageData dtoResUserDownloadUsageData = baseDto.data;
            // A successful response without data records 0 remaining. For example, data null gives
            // remainingDownloads = 0, and data with remaining 7 gives 7.
            UserViewModel.setRemainingDownloads(dtoResUserDownloadUsageData != null ? dtoResUserDownloadUsageData.getRemaining() : 0);
            this.liveData.setValue(baseDto.data);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (this.success) {
            return;
        }
        // Null reaches observers after an exception or an unsuccessful response, never after a
        // success.
        this.liveData.setValue(null);
    }
}
