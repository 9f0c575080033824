/*
 * Turns a finished file download into a Boolean live-data signal; the list of strings the request
 * returns is never read, only its arrival counts.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

/**
 * Publishes TRUE when the download succeeds. On failure it publishes nothing, so observers see no
 * value.
 */
public final class DownloadFilesCallback extends BaseRepoCallback<List<String>> {
    public final CustomLiveData<Boolean> $liveData;

    public DownloadFilesCallback(CustomLiveData<Boolean> customLiveData) {
        this.$liveData = customLiveData;
    }

    @Override
    public void onSuccess(List<String> list) {
        // Always TRUE, whatever the list holds, an empty list included.
        this.$liveData.setValue(Boolean.TRUE);
    }
}
