/*
 * Delivers the tag list from a successful response to the caller's CustomLiveData, with a missing
 * list replaced by an empty one. When onComplete runs without a recorded success, it posts an
 * empty list, so a failure and an empty tag set look the same to observers. No error text is
 * stored.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import java.util.List;

public final class TagListCallbackSecondary extends BaseRepoCallback<BaseDto<List<DtoResTag>>> {
    public boolean succeeded;
    public final CustomLiveData<List<DtoResTag>> data;

    public TagListCallbackSecondary(CustomLiveData<List<DtoResTag>> data) {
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
            // Posted directly from onSuccess; the succeeded flag then keeps onComplete from
            // overwriting it.
            customLiveData.setValue(list);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (!this.succeeded) {
            // Posts an empty list only when onSuccess saw no success, so a value already posted is
            // not replaced.
            this.data.setValue(kotlin.collections.CollectionsKt.emptyList());
        }
    }

    @Override
    public boolean onFail(ApiException e) {
        return true;
    }
}
