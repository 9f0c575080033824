/*
 * Posts the image tab list of loadImageTabs exactly as it arrives in the reply, without checking
 * isSuccess, so observers can receive null when the reply carries no data.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

public final class ImageTabListCallback extends BaseRepoCallback<BaseDto<List<ImageTabDataItem>>> {
    public final CustomLiveData<List<ImageTabDataItem>> $liveData;

    public ImageTabListCallback(CustomLiveData<List<ImageTabDataItem>> customLiveData) {
        this.$liveData = customLiveData;
    }

    @Override
    public void onSuccess(BaseDto<List<ImageTabDataItem>> baseDto) {
        this.$liveData.setValue(baseDto.data);
    }
}
