/*
 * Posts the tag list from a successful response to the caller's CustomLiveData, turning a missing
 * list into an empty one. If no success was seen, onComplete posts an empty list as well, so
 * observers get a list rather than null but cannot tell a failure from an empty result. No error
 * message is kept, and onFail only returns true.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import java.util.List;

public final class TagListCallback extends BaseRepoCallback<BaseDto<List<DtoResTag>>> {
    public boolean succeeded;
    public final CustomLiveData<List<DtoResTag>> data;

    public TagListCallback(CustomLiveData<List<DtoResTag>> data) {
        this.data = data;
    }

    @Override
    public void onSuccess(BaseDto<List<DtoResTag>> data) {
        if (data.isSuccess()) {
            this.succeeded = true;
            CustomLiveData<List<DtoResTag>> customLiveData = this.data;
            List<DtoResTag> list = data.data;
            if (list == null) {
                list = kotlin.collections.CollectionsKt.emptyList();
            }
            // Posting here on success is why onComplete must check succeeded before posting again.
            customLiveData.setValue(list);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (!this.succeeded) {
            // An empty list stands for failure, because this callback records no error message.
            this.data.setValue(kotlin.collections.CollectionsKt.emptyList());
        }
    }

    @Override
    public boolean onFail(ApiException e) {
        return true;
    }
}
