/*
 * Turns the uploaded object ids into a (message, ids) pair and delivers it first to the LiveData
 * and then to the optional consumer.
 */
package app.viewmodel;

import kotlin.Pair;

import com.iflytek.sdk.blankj.utils.NetworkUtils;
import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

import app.res.StringIds;

import app.util2.ResUtils;

public final class UploadResultCallback extends BaseRepoCallback<List<String>> {
    public final BaseAppUtils.ValueConsumer<Pair<String, List<String>>> $consumer;
    public final CustomLiveData<Pair<String, List<String>>> $liveData;
    public String errorMessage;

    public UploadResultCallback(CustomLiveData<Pair<String, List<String>>> customLiveData, BaseAppUtils.ValueConsumer<Pair<String, List<String>>> consumer) {
        this.$liveData = customLiveData;
        this.$consumer = consumer;
    }

    @Override
    public void onSuccess(List<String> list) {
        String message;
        // A non-empty id list means no message; an empty one picks the upload-failed string when
        // NetworkUtils.d() is true and the network-error string otherwise. Example: an empty list
        // with d() false gives the network-error message paired with the empty list.
        if (!list.isEmpty()) {
            message = null;
        } else if (NetworkUtils.d()) {
            message = ResUtils.getString(StringIds.str_upload_file_fail);
        } else {
            message = ResUtils.getString(StringIds.str_toast_net_error_two);
        }
        // Kept on the callback as well as inside the pair.
        this.errorMessage = message;
        Pair<String, List<String>> result = new Pair<>(message, list);
        this.$liveData.setValue(result);
        BaseAppUtils.ValueConsumer<Pair<String, List<String>>> consumer = this.$consumer;
        if (consumer != null) {
            consumer.accept(result);
        }
    }
}
